/*
 * Hosts the cocos2d-x game activity and gives Lua a set of static helpers through the Java bridge:
 * dialogs, URLs, network checks, device info, APK download and install, and activity teardown.
 * onCreate fills the static package fields and the shared context that every helper uses, so none
 * may run before it. Helpers move to the UI thread with runOnUiThread for Android work and back to
 * the GL thread with runOnGLThread to call Lua, releasing each Lua function handle once it has
 * fired. init builds the view stack of movie player, edit text and GL surface.
 */
package com.prilarel.coclua;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.CCLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Coclua extends Cocos2dxActivity {

	/**
	 * OsCommon reads these package fields; they keep these defaults (empty, -1) until onCreate
	 * fills them, and keep them if the package lookup throws.
	 */
	public static String versionName = "";
	public static String packageId =""; 
	public static String appName = "";
	public static int appIconId = -1;
	
    /**
     * Activities registered through addActivity. The list is not synchronized; finishAll reaches
     * it only through runOnUiThread, and the lifecycle callbacks that add and remove entries also
     * run on the UI thread.
     */
    private static LinkedList<Activity> activities = new LinkedList<Activity>();
    /**
     * Assigned at the end of onCreate and never cleared; every static helper dereferences it, so
     * calling one earlier throws NullPointerException.
     */
    static public Coclua context = null;

    private LuaGLSurfaceView glSurfaceView = null;
    private Cocos2dxEditText mEditText = null;
    private FrameLayout mFramelayout = null;
	private MoviePlayer mMoviePlayer = null;

   
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * clear empties the list even for activities whose onDestroy has not yet removed them, so a
     * later removeActivity finds nothing to remove.
     */
    private static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }

        activities.clear();
    }
    public static void finishActivities() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Coclua.finishAll();
            }
        });
    }

    /**
     * Finishes every tracked activity and then kills the process from the UI thread.
     */
    public static void exit() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Coclua.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }
    
    /**
     * Syncs OpenUDID on first use if init has not already done so, then returns the manager's
     * value.
     */
    public static String getOpenUDID() {
        if(! OpenUDID_manager.isInitialized()) OpenUDID_manager.sync(context);
        String openUDID =OpenUDID_manager.getOpenUDID(); 
        Log.d("Coclua", "openUDID :: " + openUDID);
        return openUDID;
    }

	public static boolean isEmulator() {
        return isAndroidEmulator();
    }

	/**
	 * Joins with "||" as separator, so ("a", "b") gives "a||b"; a value that itself contains "||"
	 * would split apart again in decodeStrings.
	 */
	public static String encodeStrings(String ...strings) {
		return TextUtils.join("||", strings);
	}

	/**
	 * split takes a regular expression, so each pipe is escaped; "a||b" yields ["a", "b"].
	 */
	public static String[] decodeStrings(String s) {
		return TextUtils.split(s, "\\|\\|");
	}
	/**
	 * Hands url to whatever activity handles ACTION_VIEW for it, started from the UI thread.
	 */
	public static void openUrl(final String url) {

		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);

			}
		});

	}

	/**
	 * onComplete is a Lua function handle. It is called with an empty string on the GL thread,
	 * where Lua runs, and then released, both when the button is tapped and when the dialog is
	 * cancelled.
	 */
	public static void showMessageBox(final String title, final String message, final String button, final int onComplete, final boolean cancelable) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
	            .setTitle(title)
	            .setMessage(message)
	            .setNegativeButton(button, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    // dismiss does not fire the cancel listener, so only this path calls and
	                    // releases the handle.
	                    dialog.dismiss();
	                    context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								CCLuaJavaBridge.callLuaFunctionWithString(onComplete, "");
								CCLuaJavaBridge.releaseLuaFunction(onComplete);
							}
						});
	                }
	            })
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                // Reached only when cancelable is true, for example through the back key.
	                public void onCancel(DialogInterface dialog) {
	                    context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								CCLuaJavaBridge.callLuaFunctionWithString(onComplete, "");
								CCLuaJavaBridge.releaseLuaFunction(onComplete);
							}
						});
	                }
	            })
	            .setCancelable(cancelable)
	            .create().show();
			}
		});
	}

	/**
	 * Only one of onOk and onCancel is called, but every path releases both handles, so neither
	 * stays held after the dialog closes; the negative button and cancellation both lead to
	 * onCancel.
	 */
	public static void showDialog(final String title, final String message, final String ok, final String cancel, final int onOk, final int onCancel, final boolean cancelable) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
	            .setTitle(title)
	            .setMessage(message)
	            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    dialog.dismiss();
	                    context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								CCLuaJavaBridge.callLuaFunctionWithString(onCancel, "");
								CCLuaJavaBridge.releaseLuaFunction(onCancel);
								CCLuaJavaBridge.releaseLuaFunction(onOk);
							}
						});
	                }
	            })
	            .setPositiveButton(ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                	context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								CCLuaJavaBridge.callLuaFunctionWithString(onOk, "");
								CCLuaJavaBridge.releaseLuaFunction(onCancel);
								CCLuaJavaBridge.releaseLuaFunction(onOk);
							}
						});
	                }
	            })
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                public void onCancel(DialogInterface dialog) {
	                    context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								CCLuaJavaBridge.callLuaFunctionWithString(onCancel, "");
								CCLuaJavaBridge.releaseLuaFunction(onCancel);
								CCLuaJavaBridge.releaseLuaFunction(onOk);
							}
						});
	                }
	            })
	            .setCancelable(cancelable)
	            .create().show();
			}
		});
	}

    /**
     * Looks only at the active network; with no network getActiveNetworkInfo returns null, which
     * gives false.
     */
    public static boolean isInternetConnectionAvailable() {
    	ConnectivityManager connectivityManager = 
    		    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    	return (netInfo != null && netInfo.isConnected());
    }
    
    /**
     * Checks the Wi-Fi network alone, whether or not it is the active one.
     */
    public static boolean isLocalWifiAvailable() {
    	ConnectivityManager connectivityManager = 
    		    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	return (netInfo != null && netInfo.isConnected());
    }
  
    /**
     * Treats DownloadManager as usable only if the stock downloads UI activity resolves; below
     * Gingerbread, or if the lookup throws, the result is false.
     */
    private static boolean isDownloadManagerAvailable() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                return list.size() > 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

	/**
	 * Queues url with the system DownloadManager into the public Downloads folder as filename,
	 * then installs the file once it finishes. onRequestSuccess fires right after queueing, not on
	 * completion. If DownloadManager is unavailable, only a log line is written and the handle is
	 * neither called nor released.
	 */
	public static void downloadFile(final String url, final String filename, final String title, final String desc, final int onRequestSuccess) {
	    context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Log.d("Coclua", "downloadFile");
	            
	            if (isDownloadManagerAvailable()) {
	                Log.d("Coclua", "Trying to download from " + url);
	                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
	                request.setDescription(desc);
	                request.setTitle(title);
	                // allowScanningByMediaScanner and setNotificationVisibility need API 11, so
	                // older devices skip them.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                    request.allowScanningByMediaScanner();
	                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	                }
	                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
	                final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	                // The receiver below compares each broadcast's download id with this id to
	                // ignore other downloads.
	                final long enqueue = manager.enqueue(request);
	                
	                BroadcastReceiver onComplete = new BroadcastReceiver() {
	                    @Override
	                    public void onReceive(Context ctx, Intent intent) {
	                        Log.d("Coclua", "Received download complete: " + url);
	                        String action = intent.getAction();
	                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
	                            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	                            // Broadcasts for other downloads return here and leave the
	                            // receiver registered.
	                            if (downloadId != enqueue) {
	                                return;
	                            }
	                            // Unregisters on the first matching broadcast, so the receiver
	                            // handles this one download only.
	                            ctx.unregisterReceiver(this);
	                            DownloadManager.Query query = new DownloadManager.Query();
	                            
	                            query.setFilterById(enqueue);
	                            Cursor c = manager.query(query);
	                            // An empty cursor or a status other than successful installs
	                            // nothing; the cursor is closed either way.
	                            if (c.moveToFirst()) {
	                                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	                                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
	                                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	                                    Log.d("Coclua", "download complete enqueue=" + enqueue + " downloadId=" + downloadId+ " uri=" + uriString);
	                                    // local_uri is a file:// URI; installApk expects a plain path
	                                    installApk(Uri.parse(uriString).getPath());
	                                }
	                            }
	                            c.close();
	                        }
	                    }
	                };
	                context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	                context.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							CCLuaJavaBridge.callLuaFunctionWithString(onRequestSuccess, "");
							CCLuaJavaBridge.releaseLuaFunction(onRequestSuccess);
						}
					});
	            } else {
	                Log.d("Coclua", "DownloadManager is not available");
	            }
	        }
	    });
	}
	
	/**
	 * Sends ACTION_VIEW on the file with the APK MIME type, which the system routes to its package
	 * installer for the user to confirm. path must be a plain file path, not a URI.
	 */
	public static void installApk(final String path) {
	    context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Log.d("Coclua", "installApk path=" + path);
	            File apkFile = new File(path);
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	            context.startActivity(intent);
	        }
	    });
	}
	

	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getProduct() {
		return Build.PRODUCT;
	}

    /**
     * Reads the top activity of the most recent task; get(0) throws if getRunningTasks returns an
     * empty list.
     */
    public static String getCurrentActivityName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        String activityName = componentInfo.getClassName();
        Log.d("Coclua", "CURRENT Activity :: " +  activityName);
        return activityName;
        
    }

    
    /**
     * Starts SplashScreen only while this activity is on top. getClass gives the runtime class, so
     * when running as Main the comparison uses Main's name, not Coclua's.
     */
    public static void gotoSplashScreen() {
		 
	    context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Log.d("Coclua", "gotoSplashScreen");
	            if (context.getClass().getCanonicalName().equals(Coclua.getCurrentActivityName())) {
                    Intent intent = new Intent(context, SplashScreen.class);
                    context.startActivity(intent);
                }
                else {
                    Log.d("Coclua", "not in foreground");
                }
	        }
	    });
		
	}
   
	/**
	 * Package fields and registration come first and context is assigned last, so the static
	 * helpers work only once onCreate has returned.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Coclua", "onCreate: " + this.getClass().getCanonicalName());
        if (detectOpenGLES20())
            Log.d("Coclua", "support OpenGLES20");
        else
            Log.w("Coclua", "doesn't support OpenGLES20!");
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(), 0);
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            packageId = packageInfo.packageName;
            appIconId = appInfo.icon;
            appName = pm.getApplicationLabel(appInfo).toString();

        } catch(Exception e) {
            Log.w("Coclua", e.getMessage());
        }

        addActivity(this);
        Log.d("Coclua","=============================Start polling service...=========================");
        // PollingUtils keeps its own static reference to this activity.
        PollingUtils.context=this;
        context = this;
        
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Coclua", "onDestroy");
		removeActivity(this);
	}
	

    @Override
    protected void onStart() {		
        super.onStart();
    	Log.d("Coclua", "onStart");
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("Coclua", "onRestart");
	}
    @Override
    protected void onStop() {
		super.onStop();
		Log.d("Coclua", "onStop");
	}
    @Override
    protected void onResume() {
    	super.onResume();
        Log.d("Coclua", "onResume");
    }

	@Override
    protected void onPause() {
        super.onPause();
        Log.d("Coclua", "onPause");
		// Stops playback every time the activity leaves the foreground.
		MoviePlayer.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.d("Coclua", "onConfigurationChanged");
    }

    /**
     * Left empty so the back key does not finish the activity; Main overrides this and offers the
     * key to Chartboost first.
     */
    @Override
    public void onBackPressed() {
     
    }
  
    /**
     * Keeps the LuaGLSurfaceView in glSurfaceView for getGLSurfaceView; init stores the same
     * object in mGLSurfaceView.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new LuaGLSurfaceView(this);
		return glSurfaceView;
    }
 
	/**
	 * Builds the content view: a FrameLayout whose children stack in the order they are added,
	 * movie player at the bottom, then the edit text, then the GL surface on top.
	 */
	@Override
	public void init() {
		Log.d("Coclua", "init frame layout");
		OpenUDID_manager.sync(this);

		// FrameLayout
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        mFramelayout = new FrameLayout(this);
        mFramelayout.setLayoutParams(framelayout_params);

        // MoviePlayer layout
        ViewGroup.LayoutParams video_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);

        
        // MoviePlayer is shared through getInstance and may still sit in an earlier layout; a view
        // that already has a parent cannot be added again, so it is detached first.
        mMoviePlayer = MoviePlayer.getInstance(this);
		ViewParent parent = mMoviePlayer.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mMoviePlayer);
		}
   		mMoviePlayer.setLayoutParams(video_layout_params);
		// Starts hidden; hideViews and showViews leave it alone.
		mMoviePlayer.setVisibility(View.INVISIBLE);
        mFramelayout.addView(mMoviePlayer);
        
		// Cocos2dxEditText layout
        ViewGroup.LayoutParams edittext_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditText = new Cocos2dxEditText(this);
        mEditText.setLayoutParams(edittext_layout_params);
        mFramelayout.addView(mEditText);

        // Cocos2dxGLSurfaceView
        mGLSurfaceView = onCreateView();
        mFramelayout.addView(mGLSurfaceView);

        // The arguments are red, green, blue, alpha, depth and stencil bits: the emulator gets
        // RGBA 8888, devices get RGB 565 with no alpha, and both get 8-bit depth and stencil.
        if (isAndroidEmulator() == true)
        {
        	mGLSurfaceView.setEGLConfigChooser(8 , 8, 8, 8, 8, 8);
        }
        else
        {
            mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 8, 8);
        }

        // Set framelayout as the content view
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        mGLSurfaceView.setCocos2dxEditText(mEditText);
        // Keeps the screen on while the surface is shown.
        mGLSurfaceView.getHolder().setKeepScreenOn(true);
        setContentView(mFramelayout);
	}

   
	/**
	 * reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower, so
	 * 0x20000 means 2.0 and any later version passes too; fingerprints starting with "generic"
	 * pass whatever they report.
	 */
	private boolean detectOpenGLES20() {
        ActivityManager am =
            (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return (info.reqGlEsVersion >= 0x20000 ||
                Build.FINGERPRINT.startsWith("generic"));
    }

    /**
     * Reinitializes the renderer, restores the frame layout as the content view and gives focus
     * back to the GL surface so input reaches it.
     */
    public void reinit()
    {
        Cocos2dxRenderer.reinit();
    	setContentView(mFramelayout);
        mGLSurfaceView.requestFocus();
    }
	
	public LuaGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}

	/**
	 * Hides only the GL surface and edit text; the movie player keeps its own visibility.
	 */
	public void hideViews() {
		mGLSurfaceView.setVisibility(View.INVISIBLE);
		mEditText.setVisibility(View.INVISIBLE);		
	}

	public void showViews() {
		mGLSurfaceView.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.VISIBLE);		
	}

    static {
    	// Loads the native coclua library when the class is first loaded, before onCreate or any
    	// native call can run.
    	Log.d("Coclua", "static init");
        System.loadLibrary("coclua");
    }
}
