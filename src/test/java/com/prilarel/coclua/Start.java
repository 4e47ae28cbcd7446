/*
 * Launches Main, pauses and stops it, presses back while stopped, then restarts, resumes and tears
 * it down. It asserts nothing, so it fails only if a lifecycle step throws.
 */
package com.prilarel.coclua;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, the Android host here: Main is launched through its
 * launcher intent and runs its lifecycle, with the app's log on standard output.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, launcher).setup();
        // Runs work posted during startup before the pause.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.pause().stop().get().onBackPressed();
        main.restart().resume().pause().stop().destroy();
    }
}
