/*
 * Passes one install broadcast to four tracking receivers in turn, each getting the same context
 * and intent, so every SDK sees the same event.
 */
package com.prilarel.coclua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.inmobi.adtracker.androidsdk.IMAdTrackerReceiver;
import com.beldelin.platform.android.BeldelinReceiver;
import com.mobileapptracker.Tracker;

import it.partytrack.sdk.ReferrerReceiver;

public class AdInstallReceiver extends BroadcastReceiver {
	/**
	 * Each receiver is a fresh instance used once, and an exception from any one of them stops the
	 * ones after it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    // InMobi Install Tracking
	    new IMAdTrackerReceiver().onReceive(context, intent);

	    // Beldelin
	   new BeldelinReceiver().onReceive(context, intent);

	    // PartyTrack
	    new ReferrerReceiver().onReceive(context, intent);
	    // MobileAppTracker
	    new Tracker().onReceive(context, intent);

}}
