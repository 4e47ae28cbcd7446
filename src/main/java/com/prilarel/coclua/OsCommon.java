package com.prilarel.coclua;

import android.util.Log;

public class OsCommon {
	static public String getVersionName() {
		Log.d("coclua","getVersionName.......");
		return Coclua.versionName;
	}
	static public String getPackageName() {
		Log.d("coclua","getPackageName.......");
		return Coclua.packageId;
	}
	
	static public void showNotice(String time,String info,int id,int onComplete)
	{

		Log.d("SDKOppo","set notice in OsCommon:");
		Long rtime=Long.parseLong(time);
		 PollingUtils.startPollingService(id, rtime, info);
		return ; 
	}
	
}
