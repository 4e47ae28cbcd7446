/* Stand-in for MobileAppTracker's install receiver (an ad service): it logs the install referrer it would report. */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MobileAppTracker", "install referrer=" + intent.getStringExtra("referrer"));
    }
}
