/* Stand-in for InMobi's install receiver (an ad service): it logs the install referrer it would report. */
package com.inmobi.adtracker.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMAdTrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IMAdTracker", "install referrer=" + intent.getStringExtra("referrer"));
    }
}
