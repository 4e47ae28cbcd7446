/*
 * Robolectric tests of Main's startup. One test launches through the package's launcher intent,
 * checks the three layers of the content frame and the Coclua statics, and then pauses to see the
 * movie hidden and the game view shown. The other sends an install-referrer broadcast and checks
 * that every tracker tag logs it.
 */
package com.prilarel.coclua;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launchBuildsTheGameFrameAndPauseStopsTheMovie() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prilarel.coclua");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launcher).setup();
        Main main = controller.get();

        FrameLayout frame = (FrameLayout) shadowOf(main).getContentView();
        // Children are in drawing order: the movie at the bottom, hidden at start, then the text
        // input, then the GL view on top.
        assertEquals(3, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof MoviePlayer);
        assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
        assertTrue(frame.getChildAt(1) instanceof Cocos2dxEditText);
        assertSame(main.getGLSurfaceView(), frame.getChildAt(2));
        assertEquals("Coclua", Coclua.appName);
        assertEquals("1.0", Coclua.versionName);
        assertEquals(R.drawable.icon, Coclua.appIconId);
        assertTrue(Lua.logged("MobileAppTracker", "install"));

        // Shows the movie and hides the game views as during playback, so the test can see the
        // pause undo both.
        frame.getChildAt(0).setVisibility(View.VISIBLE);
        main.hideViews();
        controller.pause();
        assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, frame.getChildAt(2).getVisibility());
        controller.stop().destroy();
    }

    @Test
    public void installReferrerReachesEveryTrackerAndBeldelin() {
        // setPackage makes the broadcast explicit to this app so that its receiver gets it. After
        // idling, each of the four tags must have logged the referrer.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("com.prilarel.coclua").putExtra("referrer", "utm_source=store"));
        Lua.idle();
        for (String tag : new String[] {"IMAdTracker", "Beldelin", "PartyTrack", "MobileAppTracker"}) {
            assertTrue(tag, Lua.logged(tag, "install referrer=utm_source=store"));
        }
    }
}
