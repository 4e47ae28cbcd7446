/*
 * Runs a single in-app payment through the store SDK's base activity. onCreate shows a centered
 * spinner, initializes the SDK with the app code and key from manifest metadata, then requests
 * payment for the product, price and order id carried in the launching intent. The SDK answers
 * through the callback methods. A completed payment is handed to Beldelin for platform-side
 * processing. Cancel, error and a null completion result each close the purchase and finish the
 * activity. The context field holds this activity so the anonymous listener and every exit path
 * can finish it.
 */
package com.beldelin.platform.android.naver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONObject;

public class NVIAPActivity extends NIAPActivity {

    private final static String TAG = "com.beldelin.platform.android.naver.NVIAPActivity";
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A negative value means no orientation is fixed; only then does the "isLandscape" extra
        // choose one, and portrait is used when the extra is absent.
        if (getRequestedOrientation() < 0) {
            boolean isLandscape=getIntent().getBooleanExtra(
                    "isLandscape",false);
            int reqOrientation= isLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            super.setRequestedOrientation(reqOrientation);
        }
        // This has to come before setContentView, which is called a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout main = new RelativeLayout(this);
        main.addView(new ProgressBar(this), lp);
        setContentView(main);

        context = this;


        String APP_CODE = BeldelinUtil.getMetadata(context, "NAVER_APP_CODE");
        String IAP_KEY = BeldelinUtil.getMetadata(context, "NAVER_IAP_KEY");

        // Initialization runs before the payment request that follows.
        initialize(APP_CODE,IAP_KEY);

        Intent intent = getIntent();

       // A missing price extra becomes 0, and a missing productCode or orderId becomes null.
       int price = intent.getIntExtra("price",0);
        String productCode = intent.getStringExtra("productCode");
        String orderId = intent.getStringExtra("orderId");
        this.requestPayment(productCode, price, orderId);

    }

    public void onPaymentCompleted(NIAPResult result) {


        // With a null result, platform processing is skipped and the purchase is only closed.
        if ( result != null ) {
            String requestType = "요청타입 : " + result.getRequestType().getDesc();
            String resultString = "결과 : " + result.getResult();
            Log.i(TAG,"결제 완료:[결제 완료]:" + requestType + ":" + resultString);

            final String resultStr=result.getResult();
            final String extraValueJson=result.getExtraValue();
            // The partner order id comes from a Beldelin static field, not from the intent's
            // orderId extra.
            final String partnersOrderId=Beldelin.PAY_PARTENERS_ORDER_ID;
            Beldelin.naverPurchasePlatForm(resultStr, extraValueJson, partnersOrderId, new Beldelin.PurchaseListener() {
                @Override
                public void onComplete(int code, String message) {
                    // Code 0 is success. Any other code saves the result, extra value and order id
                    // as an unfinished purchase before the shared closing steps.
                    if(code==0){
                        BeldelinUtil.logd(TAG,"naver pay success");
                    }else{
                        Beldelin.doSaveUnFinishedNaverPlayPurchase(resultStr,extraValueJson,partnersOrderId);
                        BeldelinUtil.logd(TAG,message);
                    }
                    // The toast, close and finish below run for both outcomes.
                    BeldelinToastUtil.showMessage(NVIAPActivity.this.context ,"[결제 완료]");
                    //支付关闭
                    Beldelin.purchaseClose("on Naver Purchase PlatForm");
                    // The isFinishing check stops finish from being called on an activity that is
                    // already finishing.
                    if(!NVIAPActivity.this.context.isFinishing()){
                        NVIAPActivity.this.context.finish();
                    }
                }
            });


        } else {
            //支付关闭
            Beldelin.purchaseClose("on Naver Payment Completed result is null");
            if(!context.isFinishing()){
                context.finish();
            }
        }

    }

    public void onReceivedProductInfos(NIAPResult result) {

        // The info callbacks only log, and only in debug mode; they never close the purchase.
        if(Beldelin.DEBUG_MODE){

            printResult("상품 목록 조회", result);
        }

    }

    public void onReceivedPaymentSeq(NIAPResult result) {

        if(Beldelin.DEBUG_MODE){
            printResult("결제키 발급", result);
        }

    }

    public void onReceivedReceipt(NIAPResult result) {

        if(Beldelin.DEBUG_MODE){
            printResult("결제 내역 확인", result);
        }
    }

    //结算取消
    public void onPaymentCanceled(NIAPResult result) {
        // Unlike the debug-gated callbacks, a cancel is always logged before the purchase closes.
        printResult("결제 취소", result);
        //支付关闭
        Beldelin.purchaseClose("on Naver Payment Canceled");
        BeldelinToastUtil.showMessage(this, "결제 취소");
        if(!context.isFinishing()){
            context.finish();
        }
    }

    public void onError(NIAPResult result) {
        // Parsing, the toast, the close and the finish are all done inside printErrorResult.
        printErrorResult(result);
    }


    private void printResult(String str, NIAPResult result) {
        if ( result != null ) {
            String resultString = "[ " + str + " ]";
            String requestType = "요청타입 : " + result.getRequestType().getDesc();
            String resultStr = "결과 : " + result.getResult();

            Log.i(TAG,resultString + ":" + requestType + ":" + resultStr);
        }
    }

    //错误打印
    private void printErrorResult(NIAPResult result) {
        String requestType = "";
        String errorCode = "";
        String errorMSG = "";
        if ( result != null ) {
            requestType = result.getRequestType().getDesc();
            // Suppose "code" parses but "message" is missing. The catch then replaces the parsed
            // code with "ERS999", and this default message stays.
            errorMSG = "알 수 없는 오류가 발생하였습니다.";

            try {

                JSONObject json = new JSONObject(result.getResult());
                errorCode = json.getString("code");
                errorMSG = json.getString("message");

            } catch (Exception e) {
                //에러 코드 파싱 실패
                errorCode = "ERS999";
            }

            BeldelinToastUtil.showMessage(this, errorMSG);
        }
        // For a null result, all three fields stay empty and no toast is shown, but the purchase
        // is still closed.
        Log.e(TAG,"요청 타입 : " + requestType + "," + "\n오류 코드 : " + errorCode + "," + "\n오류 설명 " + errorMSG);
        //支付关闭
        Beldelin.purchaseClose("naverPurchase error "+errorMSG);
        if(!context.isFinishing()){
            context.finish();
        }
    }


}
