/* Part of the Beldelin platform SDK stand-in: reads the application's meta-data and logs in debug mode. */
package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class BeldelinUtil {

    public static String getMetadata(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void logd(String tag, String message) {
        if (Beldelin.DEBUG_MODE) {
            Log.d(tag, message);
        }
    }
}
