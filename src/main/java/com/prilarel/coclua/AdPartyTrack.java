/*
 * Keeps the Main activity handed to setActivity in a static field and logs each call.
 */
package com.prilarel.coclua;

import android.util.Log;

public class AdPartyTrack {

    private static Main activity = null;

    public static void setActivity(Main activity) {
        Log.d("AdPartyTrack", "setActivity");

        AdPartyTrack.activity = activity;
    }
}
