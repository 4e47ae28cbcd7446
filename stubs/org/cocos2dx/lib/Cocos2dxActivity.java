/*
 * Stand-in for the cocos2d-x engine's activity (the engine and its native library are not
 * rebuilt): no rendering. onCreate lays out the views through init(), and the game's thread is
 * the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public abstract void init();

    public abstract Cocos2dxGLSurfaceView onCreateView();

    /**
     * This stub runs the task later on the main thread, while cocos2d-x queues it on the GL
     * renderer's thread.
     */
    public void runOnGLThread(Runnable task) {
        glThread.post(task);
    }

    public static boolean isAndroidEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.startsWith("sdk")
                || Build.MODEL.contains("Emulator");
    }
}
