/*
 * Adds advertising and install-tracking SDKs on top of Coclua. onCreate runs Coclua's setup first
 * and then starts each SDK in its own try block, so one failure does not stop the rest. Later
 * lifecycle callbacks and the tracking methods use the Chartboost and MobileAppTracker objects
 * made there. If creating one failed, the exception from using it is caught and printed.
 */
package com.prilarel.coclua;

import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.gocpa.android.sdk.GocpaTracker;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;

import it.partytrack.sdk.Track;

public class Main extends Coclua {
	private static final String INMOBI_APP_ID = "YOUR_INMOBI_APP_ID";
	private static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	private static final String TAPJOY_APP_SECRET_KEY = "YOUR_TAPJOY_APP_SECRET_KEY";
	private static final int PARTYTRACK_APP_ID = 0;
	private static final String PARTYTRACK_APP_KEY = "YOUR_PARTYTRACK_APP_KEY";
	private static final String MAT_ADVERTISER_ID = "YOUR_MAT_ADVERTISER_ID";
	private static final String MAT_CONVERSION_KEY = "YOUR_MAT_CONVERSION_KEY";
	private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String CHARTBOOST_APP_SIGNATURE =  "YOUR_CHARTBOOST_APP_SIGNATURE";
	/**
	 * Stays null if Chartboost setup throws; every later use sits in a try block, so the resulting
	 * NullPointerException is only printed.
	 */
	private Chartboost cb;
	//ADS Tracking
	private MobileAppTracker mobileAppTracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first so Coclua.context and the package fields are set before any SDK starts.
		super.onCreate(savedInstanceState);
	 // Beldelin
		SDKBeldelin.setActivity(this);
		AdPartyTrack.setActivity(this);
		// InMobi  track activation:
		try
		{
			IMAdTracker.getInstance().init(getApplicationContext(),INMOBI_APP_ID);
		    IMAdTracker.getInstance().reportAppDownloadGoal();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapjoy
		 try
		 {
			 TapjoyConnect.requestTapjoyConnect(getApplicationContext(), TAPJOY_APP_ID, TAPJOY_APP_SECRET_KEY);
		 } catch (Exception e) {
			e.printStackTrace();
		}
		// GoCPA
		try
		{
			   GocpaTracker.getInstance(this).reportDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//ChartBoost
		try
		{
			 cb = Chartboost.sharedChartboost();
			  cb.onCreate(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, null);         
			  // The interstitial is requested right after setup, on every onCreate.
			  cb.showInterstitial();  
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Mobile App Tracker
		try
		{
			  mobileAppTracker = new MobileAppTracker(this,MAT_ADVERTISER_ID, MAT_CONVERSION_KEY);
			  mobileAppTracker.trackInstall();
		} catch (Exception e) {
			e.printStackTrace();
		}
   		//PartyTrack
   		try
   		{
   			     Track.start(this,PARTYTRACK_APP_ID,PARTYTRACK_APP_KEY);
   		} catch (Exception e) {
			e.printStackTrace();
		}
				
		
	}
	@Override
	public void onStart(){
		super.onStart();
		try
		{
				  // startSession runs on every onStart, not only the first one.
				  cb.startSession();
				  cb.onStart(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	    try
	    {

			  // getCallingPackage is null unless the activity was started for a result.
			  mobileAppTracker.setEventReferrer(getCallingPackage());
			  mobileAppTracker.trackAction("open");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	   @Override
	    public void onStop() {
	        super.onStop();        
		   	try
		   	{
		   		cb.onStop(this);
		   	
		   } catch (Exception e) {
				e.printStackTrace();
			}
		   	
	    }
	   @Override
	   public void onBackPressed() {
			try
			{
				// chartboost action
			   if ( !cb.onBackPressed() )
			   {
					super.onBackPressed();
			   }

			} catch (Exception e) {
				
				e.printStackTrace();
			}


	   }
	   
	
	   @Override
	   protected void onDestroy() {
		   super.onDestroy();
		   // Runs after super.onDestroy, which has already removed this activity from Coclua's
		   // list.
		   SDKBeldelin.destroy();
		   try
		   {
			   cb.onDestroy(this);
		      
		   } catch (Exception e) {
					
					e.printStackTrace();
		   }

	   }
	
	   @Override
	   protected void onResume() {
		   super.onResume();

		   // Tracking Facebook ActivateApp
			AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
	   }
	   
	public void trackRegistration() {
		try
		{
	 	   mobileAppTracker.trackAction("registration");

		}catch (Exception e) {
				
			e.printStackTrace();
		}

	}
	public void trackPurchase(float price ) {
	  	 try
		  	{

	  		// The price is always reported in USD.
	  		mobileAppTracker.trackAction("purchase", price, "USD");
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		
	}

}
