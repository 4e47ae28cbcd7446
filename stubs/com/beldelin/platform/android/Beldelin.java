/*
 * Stand-in for the Beldelin platform SDK, a sign-in and billing service whose servers can't be
 * had. It answers through the listeners from what it was given. Billing answers unpaid; only a
 * test's own call to setPaid may change that.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class Beldelin {

    public static boolean DEBUG_MODE = false;
    /** The order id of the Naver purchase under way, set before NVIAPActivity is started. */
    public static String PAY_PARTENERS_ORDER_ID = null;

    private static final String TAG = "Beldelin";
    private static final String UNFINISHED = "beldelin_unfinished_naver";
    private static Activity activity = null;
    private static String gameCode = null;
    private static String serverId = null;
    private static boolean paid = false;
    private static String preparedOrderId = null;
    private static PurchaseDialogListener preparedListener = null;

    public interface RegistListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface LoginListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface PurchaseListener {
        void onComplete(int code, String message);
    }

    public interface CheckVersionListListener {
        void onComplete(int retCode, String retMsg, BeldelinVersionEntity versionEntity);
    }

    public static void setPaid(boolean paid) {
        Beldelin.paid = paid;
    }

    public static void init(Activity activity, String location, String productId, String unionId,
            String unionSid, String gameCode, boolean debug) {
        Beldelin.activity = activity;
        Beldelin.gameCode = gameCode;
        DEBUG_MODE = debug;
        Log.d(TAG, "init location=" + location + " productId=" + productId + " unionId=" + unionId
                + " unionSid=" + unionSid + " gameCode=" + gameCode + " debug=" + debug);
    }

    public static void regist(Activity activity, String name, String password, RegistListener listener) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            listener.onComplete(1, "user name and password are required", null);
            return;
        }
        listener.onComplete(0, "regist success", account(name, true));
    }

    public static void login(Activity activity, String name, String password, LoginListener listener) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            listener.onComplete(1, "user name and password are required", null);
            return;
        }
        listener.onComplete(0, "login success", account(name, false));
    }

    public static void doLogin(Activity activity, LoginListener listener) {
        quickLogin(activity, "guest", listener);
    }

    public static void facebookAppLogin(Activity activity, LoginListener listener) {
        quickLogin(activity, "facebook", listener);
    }

    public static void facebookLogout(Activity activity) {
        accounts(activity).edit().remove("facebook").apply();
        Log.d(TAG, "facebook logout");
    }

    public static void facebookPublishFeed(Activity activity, String name, String caption,
            String description, String link, String picture) {
        Log.d(TAG, "facebook feed name=" + name + " caption=" + caption + " description="
                + description + " link=" + link + " picture=" + picture);
    }

    public static void facebookSendRequest(Activity activity, String message) {
        Log.d(TAG, "facebook request message=" + message);
    }

    public static void initServer(String serverId) {
        Beldelin.serverId = serverId;
        Log.d(TAG, "initServer serverId=" + serverId);
    }

    public static void doUnFinishedPurchase() {
        final SharedPreferences unfinished = unfinished();
        for (final Map.Entry<String, ?> order : unfinished.getAll().entrySet()) {
            try {
                JSONObject purchase = new JSONObject((String) order.getValue());
                naverPurchasePlatForm(purchase.getString("result"), purchase.getString("extra"),
                        order.getKey(), new PurchaseListener() {
                            @Override
                            public void onComplete(int code, String message) {
                                if (code == 0) {
                                    unfinished.edit().remove(order.getKey()).apply();
                                }
                            }
                        });
            } catch (JSONException e) {
                Log.w(TAG, "unreadable unfinished purchase " + order.getKey());
            }
        }
    }

    public static void doSaveUnFinishedNaverPlayPurchase(String result, String extraJson, String orderId) {
        try {
            String purchase = new JSONObject().put("result", result).put("extra", extraJson).toString();
            unfinished().edit().putString(orderId, purchase).apply();
            Log.d(TAG, "unfinished Naver purchase kept, order " + orderId);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    public static void naverPurchasePlatForm(String result, String extraJson, String orderId,
            PurchaseListener listener) {
        Log.d(TAG, "naver purchase order " + orderId + " server " + serverId + " result " + result);
        listener.onComplete(billed(), billing("order " + orderId));
    }

    public static void purchase(Activity activity, String orderId, PurchaseDialogListener listener) {
        listener.onComplete(billed(), billing("order " + orderId));
    }

    public static void prepareSingleChannelPurchase(Activity activity, String orderId,
            PurchaseDialogListener listener) {
        preparedOrderId = orderId;
        preparedListener = listener;
    }

    public static void googlePlayPurchaseV3(Activity activity, String goodsId) {
        PurchaseDialogListener listener = preparedListener;
        preparedListener = null;
        if (listener == null) {
            Log.w(TAG, "no purchase prepared for goods " + goodsId);
        } else {
            listener.onComplete(billed(), billing("goods " + goodsId + " of order " + preparedOrderId));
        }
    }

    public static void purchaseClose(String reason) {
        PAY_PARTENERS_ORDER_ID = null;
        Log.d(TAG, "purchase closed: " + reason);
    }

    public static void initAd(Activity activity, String packageId) {
        Beldelin.activity = activity;
        Log.d(TAG, "initAd packageId=" + packageId);
    }

    public static void checkVersion(String appId, CheckVersionListListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onComplete(1, "appId is required", null);
        } else if (activity == null) {
            listener.onComplete(3, "call init or initAd first", null);
        } else {
            try {
                String packageName = activity.getPackageName();
                String version = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                listener.onComplete(0, "success", new BeldelinVersionEntity(version, false,
                        "https://play.google.com/store/apps/details?id=" + packageName));
            } catch (PackageManager.NameNotFoundException e) {
                listener.onComplete(4, e.getMessage(), null);
            }
        }
    }

    /** Billing's answer code: unpaid (2) unless a test set it paid (0). */
    private static int billed() {
        return paid ? 0 : 2;
    }

    private static String billing(String what) {
        return what + (paid ? " paid" : " is not paid");
    }

    private static BeldelinEntity account(String name, boolean isNewUser) {
        String userId = UUID.nameUUIDFromBytes((gameCode + ":" + name).getBytes(StandardCharsets.UTF_8)).toString();
        return new BeldelinEntity(userId, name, UUID.randomUUID().toString(), isNewUser);
    }

    /** One quick account of each kind for this device: made on the first call, the same after. */
    private static void quickLogin(Activity activity, String kind, LoginListener listener) {
        SharedPreferences accounts = accounts(activity);
        String name = accounts.getString(kind, null);
        boolean isNewUser = name == null;
        if (isNewUser) {
            name = kind + "_" + UUID.randomUUID().toString().substring(0, 8);
            accounts.edit().putString(kind, name).apply();
        }
        listener.onComplete(0, "login success", account(name, isNewUser));
    }

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("beldelin_accounts", Context.MODE_PRIVATE);
    }

    private static SharedPreferences unfinished() {
        return activity.getSharedPreferences(UNFINISHED, Context.MODE_PRIVATE);
    }
}
