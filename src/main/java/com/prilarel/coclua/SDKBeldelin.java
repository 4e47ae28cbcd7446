/*
 * Lets Lua scripts drive the Beldelin account, Facebook, purchase and version-check SDK through
 * static methods that share two fields: the host activity and the inited flag. setActivity must
 * run before any other call, because every method uses the activity to post work and as the SDK
 * context. Most methods return at once until init's posted task has set inited; tracePurchase,
 * initAd and checkVersion skip that check. Methods that take an int onComplete treat it as a Lua
 * function handle: they call it once with a JSON string built from the SDK listener's result, then
 * release it.
 */
package com.prilarel.coclua;

import android.util.Log;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinVersionEntity;

import org.cocos2dx.lib.CCLuaJavaBridge;
import org.json.JSONObject;

/**
 * Bridges Lua calls to the Beldelin SDK. SDK calls are posted to the UI thread, and the results go
 * back to Lua on the GL thread as a JSON string passed to the Lua function handle.
 */
public class SDKBeldelin {

	/**
	 * Used both to post Runnables to the UI and GL threads and as the context argument for
	 * Beldelin calls; a call made before setActivity dereferences null.
	 */
	private static Main activity = null;
	/**
	 * Set to true only inside the posted UI-thread task, after Beldelin.init has run. A call made
	 * right after init() can still see false and return early.
	 */
	private static boolean inited = false;

	public static void setActivity(Main activity) {
		Log.d("SDKBeldelin", "setActivity");

		SDKBeldelin.activity = activity;
	}

	/**
	 * Only the flag is cleared and the activity is kept, so a later init() runs Beldelin.init again.
	 */
	public static void destroy() {
		Log.d("SDKBeldelin", "destroy");

		inited = false;
	}

	/**
	 * The float flag becomes a boolean by comparing against 0.1: 1 from Lua gives true, 0 gives
	 * false, and 0.05 also gives false.
	 */
	public static void init(final String location, final String productId,
			final String unionId, final String unionSid, final String gameCode,
			final float enableDebugLog) {

		if (inited) {
			Log.d("SDKBeldelin", "Already inited!");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Lua passes the debug flag as a number
				Beldelin.init(SDKBeldelin.activity, location, productId,
						unionId, unionSid, gameCode, enableDebugLog > 0.1);

				// Set only after Beldelin.init returns, so the guards in the other methods pass
				// only once the SDK init call has run on the UI thread.
				inited = true;

			}
		});
	}

	/**
	 * When inited is false this returns without calling or releasing onComplete, so the Lua
	 * callback never fires for that call.
	 */
	public static void regist(final String userName, final String password,
			final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		Log.d("SDKBeldelin", "regist, userName=" + userName);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.regist(SDKBeldelin.activity, userName, password,
						new Beldelin.RegistListener() {
							@Override
							public void onComplete(final int retCode,
									final String retMsg, final BeldelinEntity entity) {

								// Runs in the listener's own callback before the GL hop, and only
								// for retCode 0, so a failed registration is not tracked.
								if (retCode == 0)
								{
									SDKBeldelin.activity.trackRegistration();
								}

								SDKBeldelin.activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Log.d("SDKBeldelin", "regist retCode:"
												+ retCode + " retMsg:" + retMsg);
										String jsonResult = "";

										// On success the JSON for retCode 0, message "ok", user id
										// 42, name bob and session abc is
										// {"retCode":0,"message":"ok","userId":"42","loginName":"bob","sessionId":"abc"}.
										// message and loginName go through JSONObject.quote, which
										// escapes them, while userId and sessionId are wrapped in
										// bare quotes without escaping.
										if (retCode == 0) {
											jsonResult = "{\"retCode\":"
													+ retCode + ",\"message\":"
													+ JSONObject.quote(retMsg) + ","
													+ "\"userId\":" + "\""
													+ entity.getUserId() + "\","
													+ "\"loginName\":"
													+ JSONObject.quote(entity.getUname()) + ","
													+ "\"sessionId\":" + "\""
													+ entity.getKLSSO() + "\""
													+ "}";
										} else {
											// The failure branch reads nothing from entity, so a
											// null entity on a non-zero retCode does not reach
											// this code.
											jsonResult = "{\"retCode\":"
													+ retCode + ",\"message\":"
													+ JSONObject.quote(retMsg) + "}";
										}

										CCLuaJavaBridge
												.callLuaFunctionWithString(
														onComplete, jsonResult);
										// Releasing right after the call means each handle serves
										// one completion; Lua must pass a fresh function for the
										// next request.
										CCLuaJavaBridge
												.releaseLuaFunction(onComplete);
									}
								});
							}
						});
			}
		});
	}

	/**
	 * Builds the same JSON as regist on success, but skips the registration tracking step.
	 */
	public static void login(final String userName, final String password,
			final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		Log.d("SDKBeldelin", "login, userName=" + userName);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.login(SDKBeldelin.activity, userName, password,
						new Beldelin.LoginListener() {
							@Override
							public void onComplete(final int retCode,
									final String retMsg, final BeldelinEntity entity) {

								SDKBeldelin.activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Log.d("SDKBeldelin", "login retCode:"
												+ retCode + " retMsg:" + retMsg);
										String jsonResult = "";

										if (retCode == 0) {
											jsonResult = "{\"retCode\":"
													+ retCode + ",\"message\":"
													+ JSONObject.quote(retMsg) + ","
													+ "\"userId\":" + "\""
													+ entity.getUserId() + "\","
													+ "\"loginName\":"
													+ JSONObject.quote(entity.getUname()) + ","
													+ "\"sessionId\":" + "\""
													+ entity.getKLSSO() + "\""
													+ "}";
										} else {
											jsonResult = "{\"retCode\":"
													+ retCode + ",\"message\":"
													+ JSONObject.quote(retMsg) + "}";
										}

										CCLuaJavaBridge
												.callLuaFunctionWithString(
														onComplete, jsonResult);
										CCLuaJavaBridge
												.releaseLuaFunction(onComplete);
									}
								});
							}
						});
			}
		});
	}

	/**
	 * Takes no credentials; the SDK runs its own login flow. The success JSON adds isNewUser.
	 */
	public static void doLogin(final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.doLogin(SDKBeldelin.activity, new Beldelin.LoginListener() {
					@Override
					public void onComplete(final int retCode, final String retMsg,
							final BeldelinEntity entity) {
						SDKBeldelin.activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.d("SDKBeldelin", "login retCode:" + retCode
										+ " retMsg:" + retMsg);
								String jsonResult = "";

								if (retCode == 0) {
									// isNewUser is written unquoted, so the JSON carries a
									// boolean, e.g. "isNewUser":true, next to the string userId.
									boolean isNewUser = entity
											.getIsNewUser();

									jsonResult = "{\"retCode\":" + retCode
											+ ",\"message\":" + JSONObject.quote(retMsg) + ","
											+ "\"isNewUser\":" + isNewUser + ","
											+ "\"userId\":" + "\""
											+ entity.getUserId() + "\"," + "\"loginName\":"
											+ JSONObject.quote(entity.getUname()) + "," + "\"sessionId\":"
											+ "\"" + entity.getKLSSO() + "\"" + "}";
								} else {
									jsonResult = "{\"retCode\":" + retCode
											+ ",\"message\":" + JSONObject.quote(retMsg) + "}";
								}

								CCLuaJavaBridge.callLuaFunctionWithString(onComplete,
										jsonResult);
								CCLuaJavaBridge.releaseLuaFunction(onComplete);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Returns the same JSON shape as doLogin, including isNewUser, on success.
	 */
	public static void facebookAppLogin(final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.facebookAppLogin(SDKBeldelin.activity, new Beldelin.LoginListener() {
					@Override
					public void onComplete(final int retCode, final String retMsg,
							final BeldelinEntity entity) {
						SDKBeldelin.activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Log.d("SDKBeldelin", "login retCode:" + retCode
										+ " retMsg:" + retMsg);
								String jsonResult = "";

								if (retCode == 0) {
									boolean isNewUser = entity
											.getIsNewUser();

									jsonResult = "{\"retCode\":" + retCode
											+ ",\"message\":" + JSONObject.quote(retMsg) + ","
											+ "\"isNewUser\":" + isNewUser + ","
											+ "\"userId\":" + "\""
											+ entity.getUserId() + "\"," + "\"loginName\":"
											+ JSONObject.quote(entity.getUname()) + "," + "\"sessionId\":"
											+ "\"" + entity.getKLSSO() + "\"" + "}";
								} else {
									jsonResult = "{\"retCode\":" + retCode
											+ ",\"message\":" + JSONObject.quote(retMsg) + "}";
								}

								CCLuaJavaBridge.callLuaFunctionWithString(onComplete, jsonResult);
								CCLuaJavaBridge.releaseLuaFunction(onComplete);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Posts the feed without a Lua callback, so Lua gets no result for this call.
	 */
	public static void facebookPublishFeed(final String name, final String caption, final String description, final String link, final String picture) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("SDKBeldelin", "calling Beldelin.facebookPublishFeed name="+name+", caption="+caption);

				Beldelin.facebookPublishFeed(activity, name, caption, description, link, picture);
			}
		});
	}

	/**
	 * Like facebookPublishFeed, this sends the request without a callback and returns nothing to
	 * Lua.
	 */
	public static void facebookSendRequest(final String message) {
		
		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("SDKBeldelin", "calling Beldelin.facebookSendRequest message="+message);
				Beldelin.facebookSendRequest(activity, message);
			}
		});
	}
	
	public static void facebookLogout() {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.facebookLogout(SDKBeldelin.activity);
			}
		});
	}

	/**
	 * Both SDK calls run inside one UI task, so the server is set before doUnFinishedPurchase
	 * runs.
	 */
	public static void initServer(final String serverId) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.initServer(serverId);

				Beldelin.doUnFinishedPurchase();
			}
		});
	}

	/**
	 * The order id and the goods id go to two separate SDK calls in one UI task. The listener is
	 * registered through prepareSingleChannelPurchase first, and only then does
	 * googlePlayPurchaseV3 start with goodsId.
	 */
	public static void purchaseTH(final String goodsId, final String orderId, final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		Log.d("SDKBeldelin", "goodsId = " + goodsId + ", orderId = " + orderId);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.prepareSingleChannelPurchase(SDKBeldelin.activity, orderId, new Beldelin.PurchaseDialogListener() {

							@Override
							public void onComplete(int retCode, String retMsg) {
								Log.d("PurchaseDialogListener:", "Purchase process finished.");
								SDKBeldelin.activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										// The JSON carries only retCode and message whatever the
										// outcome, e.g. {"retCode":0,"message":"ok"}.
										String jsonResult = "{\"retCode\":" + retCode + ",\"message\":"
												+ JSONObject.quote(retMsg) + "}";

										CCLuaJavaBridge.callLuaFunctionWithString(onComplete, jsonResult);
										CCLuaJavaBridge.releaseLuaFunction(onComplete);
									}
								});
							}
						});

				Beldelin.googlePlayPurchaseV3(SDKBeldelin.activity, goodsId);
			}
		});

	}

	/**
	 * Passes the order id and listener in a single SDK call, and reports the same two-field JSON
	 * as purchaseTH.
	 */
	public static void purchase(final String orderId, final int onComplete) {

		if (inited == false) {
			Log.d("SDKBeldelin", "not inited");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Beldelin.purchase(SDKBeldelin.activity, orderId, new Beldelin.PurchaseDialogListener() {

							@Override
							public void onComplete(int retCode, String retMsg) {
								SDKBeldelin.activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Log.d("SDKBeldelin", "purchase retCode:" + retCode + " retMsg:" + retMsg);
										String jsonResult = "{\"retCode\":" + retCode + ",\"message\":" + JSONObject.quote(retMsg) + "}";
										CCLuaJavaBridge.callLuaFunctionWithString(onComplete, jsonResult);
										CCLuaJavaBridge.releaseLuaFunction(onComplete);
									}
								});
							}
						});
			}
		});
	}

	/**
	 * Has no inited check; it needs only a non-null activity, and it hands price to the activity's
	 * tracking method on the UI thread.
	 */
	public static void tracePurchase(final float price)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKBeldelin.activity.trackPurchase(price);
			}
		});
	}

  	/**
  	 * Runs without the inited guard, so it can be called before init().
  	 */
  	public static void initAd(final String packageId, String referer)
  	{
  		activity.runOnUiThread(new Runnable() {
 			@Override
 			public void run() {
 				Beldelin.initAd(SDKBeldelin.activity, packageId);
 			}
 		});
    }

  	/**
  	 * Has no inited guard, so a version check can run before init().
  	 */
  	public static void checkVersion(final String appId, final int onComplete) {

  		activity.runOnUiThread(new Runnable() {
  			@Override
  			public void run() {
  				Beldelin.checkVersion(appId, new Beldelin.CheckVersionListListener() {
  					@Override
  					public void onComplete(final int retCode, final String retMsg, final BeldelinVersionEntity versionEntity) {
                                                if(activity == null){
                                                        Log.d("SDKBeldelin", "activity is null");
                                                }                      
  						SDKBeldelin.activity.runOnGLThread(new Runnable() {
                            
							@Override
							public void run() {
								Log.d("SDKBeldelin", "checkVersion retCode:" + retCode + " retMsg:" + retMsg);

								String jsonResult = "";

								// On success lastVersion and updateURL are wrapped in bare quotes
								// without escaping, while forceUpdate is written bare. For last
								// version 1.2, forceUpdate true and URL u, the result is
								// {"retCode":0,"message":"ok","lastVersion":"1.2","forceUpdate":true,"updateURL":"u"}.
								if (retCode == 0) {
									jsonResult = "{\"retCode\":" + retCode + ",\"message\":" + JSONObject.quote(retMsg) + ","
											+ "\"lastVersion\":" + "\"" + versionEntity.getLastVersion() + "\"," 
											+ "\"forceUpdate\":" + versionEntity.getForceUpdate() + ","
											+ "\"updateURL\":" + "\"" + versionEntity.getUpdateUrl() + "\"" + "}";
								} else {
									// On failure versionEntity is not read, and Lua gets only
									// retCode and message.
									jsonResult = "{\"retCode\":" + retCode + ",\"message\":" + JSONObject.quote(retMsg) + "}";
								}

								CCLuaJavaBridge.callLuaFunctionWithString(onComplete, jsonResult);
								CCLuaJavaBridge.releaseLuaFunction(onComplete);
							}

						});
					}
				});
			}
		});
	}
}
