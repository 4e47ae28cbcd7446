/*
 * Robolectric tests of NVIAPActivity, the Naver payment screen, with the game running and the
 * platform initialized before each test. Each outcome (cancelled, error, paid) must show its
 * toast, clear Beldelin.PAY_PARTENERS_ORDER_ID and finish the screen. The screen is started with
 * product code, price, order id and orientation extras, and the static paid flag on NIAPActivity
 * picks between the cancelled and completed results.
 */
package com.prilarel.coclua;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.naver.NVIAPActivity;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NVIAPActivityTest {

    private static final String TAG = "com.beldelin.platform.android.naver.NVIAPActivity";
    private ActivityController<Main> game;

    @Before
    public void startGameAndPlatform() {
        game = Robolectric.buildActivity(Main.class).setup();
        // Idling runs whatever init posted to the main thread, so the tests start from a settled
        // platform.
        SDKBeldelin.init("KR", "prod-1", "union-1", "sid-1", "G01", 1f);
        Lua.idle();
    }

    @After
    public void destroyGame() {
        // NIAPActivity's paid flag is static, so it is reset after every test to keep
        // completedWhenPaid from leaking into the others.
        NIAPActivity.setPaid(false);
        game.pause().stop().destroy();
    }

    /** Starts the payment screen as the Beldelin SDK does. */
    private static NVIAPActivity pay(String productCode, int price, boolean landscape) {
        // Set beforehand because every outcome is expected to null it.
        Beldelin.PAY_PARTENERS_ORDER_ID = "order-5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NVIAPActivity.class)
                .putExtra("productCode", productCode).putExtra("price", price)
                .putExtra("orderId", "order-5").putExtra("isLandscape", landscape);
        return Robolectric.buildActivity(NVIAPActivity.class, intent).setup().get();
    }

    @Test
    public void cancelled() {
        // With the paid flag false, a valid product and price end as a cancel.
        NVIAPActivity screen = pay("gem_100", 1200, false);
        // While it runs, the content is a ProgressBar; the isLandscape extra picks portrait or
        // landscape.
        assertTrue(((ViewGroup) shadowOf(screen).getContentView()).getChildAt(0) instanceof ProgressBar);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals("결제 취소", ShadowToast.getTextOfLatestToast());
        assertNull(Beldelin.PAY_PARTENERS_ORDER_ID);
        assertTrue(screen.isFinishing());

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pay("gem_100", 1200, true).getRequestedOrientation());
    }

    @Test
    public void error() {
        // A price of 0 ends in the invalid-product toast instead of a cancel.
        NVIAPActivity screen = pay("gem_100", 0, false);
        assertEquals("상품 정보가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(Beldelin.PAY_PARTENERS_ORDER_ID);
        assertTrue(screen.isFinishing());

        // An error result with an unrecognised message gets the generic toast and logs code ERS999
        // under the activity's class-name tag.
        screen.onError(new NIAPResult(NIAPResult.RequestType.PAYMENT, "connection reset", null));
        assertEquals("알 수 없는 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(Lua.logged(TAG, "오류 코드 : ERS999"));
    }

    @Test
    public void completedWhenPaid() {
        NIAPActivity.setPaid(true);
        NVIAPActivity screen = pay("gem_100", 1200, false);
        // When paid, the order is passed to Beldelin's Naver purchase and also kept as unfinished
        // before the completion toast.
        assertTrue(Lua.logged("Beldelin", "naver purchase order order-5"));
        assertTrue(Lua.logged("Beldelin", "unfinished Naver purchase kept, order order-5"));
        assertEquals("[결제 완료]", ShadowToast.getTextOfLatestToast());
        assertNull(Beldelin.PAY_PARTENERS_ORDER_ID);
        assertTrue(screen.isFinishing());
    }
}
