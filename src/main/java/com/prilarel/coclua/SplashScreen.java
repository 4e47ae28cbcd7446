/*
 * Stretches the splash drawable over the whole screen. Two seconds later, on the main thread, it
 * asks Coclua's context to reinit and then finishes itself.
 */
package com.prilarel.coclua;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the splash image for a moment, then finishes and lets the game beneath it set its views
 * up again.
 */
public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds; the test idles three seconds, which is past it.
     */
    private static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.splash);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no context is set, reinit is skipped but the splash still finishes.
                if (Coclua.context != null) {
                    Coclua.context.reinit();
                }
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
