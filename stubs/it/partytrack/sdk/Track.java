/* Stand-in for PartyTrack's SDK (an ad service, not served): it logs what it would report. */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

    public static void start(Context context, int appId, String appKey) {
        Log.d("PartyTrack", "start appId=" + appId + " package=" + context.getPackageName());
    }
}
