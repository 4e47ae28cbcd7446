/*
 * Stand-in for Naver App Store's in-app payment screen (a billing SDK, not served). A request
 * with a missing app code or key, product code or price answers onError; otherwise no payment is
 * made and it answers onPaymentCanceled (unpaid), unless a test's own call to setPaid set it paid.
 */
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public abstract class NIAPActivity extends Activity {

    private static boolean paid = false;
    private String appCode;
    private String iapKey;

    public static void setPaid(boolean paid) {
        NIAPActivity.paid = paid;
    }

    protected void initialize(String appCode, String iapKey) {
        this.appCode = appCode;
        this.iapKey = iapKey;
    }

    /**
     * This stub answers through a callback before returning, while Naver's SDK opens its payment
     * screen and answers later.
     */
    protected void requestPayment(String productCode, int price, String orderId) {
        try {
            if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(iapKey)) {
                onError(result(new JSONObject().put("code", "ERS001").put("message", "앱 코드 또는 IAP 키가 없습니다.")));
            } else if (TextUtils.isEmpty(productCode) || price <= 0) {
                onError(result(new JSONObject().put("code", "ERS002").put("message", "상품 정보가 올바르지 않습니다.")));
            } else if (!paid) {
                onPaymentCanceled(result(new JSONObject().put("code", "CANCELED").put("orderId", orderId)));
            } else {
                JSONObject payment = new JSONObject().put("productCode", productCode).put("price", price)
                        .put("orderId", orderId);
                String extra = new JSONObject().put("paymentSeq", UUID.randomUUID().toString()).toString();
                onPaymentCompleted(new NIAPResult(NIAPResult.RequestType.PAYMENT, payment.toString(), extra));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static NIAPResult result(JSONObject json) {
        return new NIAPResult(NIAPResult.RequestType.PAYMENT, json.toString(), null);
    }

    public abstract void onPaymentCompleted(NIAPResult result);

    public abstract void onReceivedProductInfos(NIAPResult result);

    public abstract void onReceivedPaymentSeq(NIAPResult result);

    public abstract void onReceivedReceipt(NIAPResult result);

    public abstract void onPaymentCanceled(NIAPResult result);

    public abstract void onError(NIAPResult result);
}
