/* Stand-in for MobileAppTracker (an ad service, not served in this version): it logs the events it would report. */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";
    private final String advertiserId;
    private String referrer;

    /**
     * Only advertiserId is kept; the real tracker uses context and conversionKey to send its
     * requests.
     */
    public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
    }

    public void trackInstall() {
        Log.d(TAG, "install advertiserId=" + advertiserId);
    }

    public void setEventReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void trackAction(String event) {
        Log.d(TAG, "action " + event + " referrer=" + referrer);
    }

    public void trackAction(String event, double revenue, String currency) {
        Log.d(TAG, "action " + event + " revenue=" + revenue + " " + currency);
    }
}
