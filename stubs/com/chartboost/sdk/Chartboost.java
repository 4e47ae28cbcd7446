/*
 * Stand-in for Chartboost's SDK (an ad service, not served in this version): it logs what it
 * would do; no interstitial is ever shown, so it never consumes the back key.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static final Chartboost INSTANCE = new Chartboost();

    public static Chartboost sharedChartboost() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        Log.d(TAG, "onCreate appId=" + appId);
    }

    /**
     * This stub only logs, while Chartboost's SDK would fetch and show an interstitial ad.
     */
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial: no ad to show");
    }

    public void startSession() {
        Log.d(TAG, "startSession");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public boolean onBackPressed() {
        return false;
    }
}
