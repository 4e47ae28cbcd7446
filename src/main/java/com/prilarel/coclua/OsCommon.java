/*
 * Static getters and a notice scheduler for Lua; the getters return the package fields that
 * Coclua.onCreate fills, which are empty before that.
 */
package com.prilarel.coclua;

import android.util.Log;

import org.cocos2dx.lib.CCLuaJavaBridge;

public class OsCommon {
	static public String getVersionName() {
		Log.d("coclua","getVersionName.......");
		return Coclua.versionName;
	}
	static public String getPackageName() {
		Log.d("coclua","getPackageName.......");
		return Coclua.packageId;
	}
	
	/**
	 * time must be a decimal long string, or parseLong throws before anything is scheduled and
	 * onComplete is neither called nor released; otherwise onComplete is called on the GL thread
	 * right after scheduling.
	 */
	static public void showNotice(String time,String info,int id,int onComplete)
	{

		Log.d("SDKOppo","set notice in OsCommon:");
		long rtime=Long.parseLong(time);
		 PollingUtils.startPollingService(id, rtime, info);
		Coclua.context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				CCLuaJavaBridge.callLuaFunctionWithString(onComplete, "");
				CCLuaJavaBridge.releaseLuaFunction(onComplete);
			}
		});
	}
	
}
