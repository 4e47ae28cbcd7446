/* Stand-in for GoCPA's tracker (an ad service, not served): it logs what it would report. */
package com.gocpa.android.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class GocpaTracker {

    private final Context context;

    private GocpaTracker(Context context) {
        this.context = context;
    }

    public static GocpaTracker getInstance(Context context) {
        return new GocpaTracker(context);
    }

    public void reportDevice() {
        Log.d("GocpaTracker", "report device model=" + Build.MODEL + " package=" + context.getPackageName());
    }
}
