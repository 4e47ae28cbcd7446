/* Part of the Beldelin platform SDK stand-in: keeps the install referrer. */
package com.beldelin.platform.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BeldelinReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        context.getSharedPreferences("beldelin_referrer", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer).apply();
        Log.d("Beldelin", "install referrer=" + referrer);
    }
}
