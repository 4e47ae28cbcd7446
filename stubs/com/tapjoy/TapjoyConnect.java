/* Stand-in for Tapjoy's connect call (an ad service, not served in this version): it logs what it would report. */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.d("TapjoyConnect", "connect appId=" + appId + " package=" + context.getPackageName());
    }
}
