/* Stand-in for PartyTrack's install receiver (an ad service): it logs the install referrer it would report. */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PartyTrack", "install referrer=" + intent.getStringExtra("referrer"));
    }
}
