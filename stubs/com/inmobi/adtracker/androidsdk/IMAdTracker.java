/* Stand-in for InMobi's ad tracker (an ad service, not served in this version): it logs what it would report. */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {

    private static final IMAdTracker INSTANCE = new IMAdTracker();
    private String appId;

    public static IMAdTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        Log.d("IMAdTracker", "init appId=" + appId + " package=" + context.getPackageName());
    }

    public void reportAppDownloadGoal() {
        Log.d("IMAdTracker", "report download goal appId=" + appId);
    }
}
