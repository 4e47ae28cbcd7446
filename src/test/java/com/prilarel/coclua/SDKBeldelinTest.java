/*
 * Robolectric tests of SDKBeldelin, the Lua-facing wrapper over Beldelin. Each test starts Main
 * and calls init, then makes wrapper calls with integer handles and reads the JSON each handle
 * received through Lua.got. Beldelin here answers from its arguments and local preferences, and
 * billing stays unpaid until setPaid(true). The tests therefore check how the wrapper maps those
 * answers, its tracker logs, and that it drops calls after destroy.
 */
package com.prilarel.coclua;

import com.beldelin.platform.android.Beldelin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKBeldelinTest {

    private ActivityController<Main> controller;

    @Before
    public void startMainAndInit() {
        controller = Robolectric.buildActivity(Main.class).setup();
        SDKBeldelin.init("KR", "prod-1", "union-1", "sid-1", "G01", 1f);
    }

    @After
    public void destroyMain() {
        // Beldelin's paid flag is static, so initServerRetriesUnfinishedPurchases would otherwise
        // leave later tests paid.
        Beldelin.setPaid(false);
        controller.pause().stop().destroy();
    }

    @Test
    public void callsBeforeInitDoNotReachLua() {
        // After destroy, every wrapper call is dropped before reaching Lua, so no handle is called
        // or released.
        SDKBeldelin.destroy();
        SDKBeldelin.login("hero", "secret", 1);
        SDKBeldelin.doLogin(2);
        SDKBeldelin.purchase("order-1", 3);
        assertTrue(Lua.calls().isEmpty());
    }

    @Test
    public void registAndLogin() throws Exception {
        // A successful regist returns retCode 0 and the name, and also logs a registration to
        // MobileAppTracker.
        SDKBeldelin.regist("hero", "secret", 1);
        JSONObject regist = Lua.got(1);
        assertEquals(0, regist.getInt("retCode"));
        assertEquals("hero", regist.getString("loginName"));
        assertTrue(Lua.logged("MobileAppTracker", "action registration"));

        SDKBeldelin.login("hero", "secret", 2);
        JSONObject login = Lua.got(2);
        assertEquals(0, login.getInt("retCode"));
        // userId is a name-based UUID of gameCode and name ("G01:hero"), so regist and login
        // agree, while each call draws a fresh random sessionId.
        assertEquals(regist.getString("userId"), login.getString("userId"));
        assertNotEquals(regist.getString("sessionId"), login.getString("sessionId"));

        ShadowLog.clear();
        // The clear above means the final check sees only this call: an empty name gives a nonzero
        // retCode, no userId and no tracked registration.
        SDKBeldelin.regist("", "secret", 3);
        JSONObject refused = Lua.got(3);
        assertNotEquals(0, refused.getInt("retCode"));
        assertFalse(refused.has("userId"));
        assertFalse(Lua.logged("MobileAppTracker", "action registration"));
    }

    @Test
    public void quickAndFacebookLoginsAreNewOnlyOnce() throws Exception {
        // The first quick login creates and stores a guest account, so it is new. The second reads
        // that account back with the same userId and is not new.
        SDKBeldelin.doLogin(1);
        SDKBeldelin.doLogin(2);
        assertTrue(Lua.got(1).getBoolean("isNewUser"));
        assertFalse(Lua.got(2).getBoolean("isNewUser"));
        assertEquals(Lua.got(1).getString("userId"), Lua.got(2).getString("userId"));

        SDKBeldelin.facebookAppLogin(3);
        SDKBeldelin.facebookAppLogin(4);
        // Logging out removes the stored Facebook account, so the next Facebook login is new
        // again. Guest and Facebook names differ, so their userIds differ.
        SDKBeldelin.facebookLogout();
        SDKBeldelin.facebookAppLogin(5);
        assertTrue(Lua.got(3).getBoolean("isNewUser"));
        assertFalse(Lua.got(4).getBoolean("isNewUser"));
        assertTrue(Lua.got(5).getBoolean("isNewUser"));
        assertNotEquals(Lua.got(1).getString("userId"), Lua.got(3).getString("userId"));
    }

    @Test
    public void facebookFeedAndRequest() {
        // The wrapper hands these fields to Beldelin, which only logs them.
        SDKBeldelin.facebookPublishFeed("My castle", "Level 10", "Come and see", "https://example.com", "castle.png");
        SDKBeldelin.facebookSendRequest("Join my clan");
        assertTrue(Lua.logged("Beldelin", "name=My castle caption=Level 10"));
        assertTrue(Lua.logged("Beldelin", "message=Join my clan"));
    }

    @Test
    public void initServerRetriesUnfinishedPurchases() {
        // One unfinished order is saved. Unpaid, each initServer retries and keeps it (two
        // retries); once paid, the next retry succeeds and removes it, so the last call finds
        // nothing, giving 3.
        Beldelin.doSaveUnFinishedNaverPlayPurchase("{\"paymentSeq\":\"p-1\"}", "{}", "order-9");
        SDKBeldelin.initServer("server-7");
        SDKBeldelin.initServer("server-7");
        Beldelin.setPaid(true);
        SDKBeldelin.initServer("server-8");
        SDKBeldelin.initServer("server-8");
        Lua.idle();
        int retries = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beldelin")) {
            if (item.msg.startsWith("naver purchase order order-9 server server-")) {
                retries++;
            }
        }
        assertEquals("kept while unpaid, dropped once paid", 3, retries);
    }

    @Test
    public void purchasesAnswerUnpaidAndPurchaseIsTracked() throws Exception {
        // The wrapper answers on the GL thread, so nothing is logged until Lua.got idles the
        // looper. Unpaid billing gives a nonzero retCode.
        SDKBeldelin.purchase("order-1", 1);
        assertTrue("Lua is answered on the GL thread", ShadowLog.getLogsForTag("CCLuaJavaBridge").isEmpty());
        assertNotEquals(0, Lua.got(1).getInt("retCode"));
        SDKBeldelin.purchaseTH("gem_100", "order-2", 2);
        JSONObject th = Lua.got(2);
        // The failure message carries the order id.
        assertNotEquals(0, th.getInt("retCode"));
        assertTrue(th.getString("message"), th.getString("message").contains("order-2"));

        // Revenue 5f is logged as "5.0 USD" after the looper idles.
        SDKBeldelin.tracePurchase(5f);
        Lua.idle();
        assertTrue(Lua.logged("MobileAppTracker", "action purchase revenue=5.0 USD"));
    }

    @Test
    public void initAdThenCheckVersion() throws Exception {
        // initAd stores the activity that checkVersion needs. The answer is the package's own
        // versionName, 1.0, with a store URL ending in the package id.
        SDKBeldelin.initAd("com.prilarel.coclua", "");
        Lua.idle();
        assertTrue(Lua.logged("Beldelin", "initAd packageId=com.prilarel.coclua"));
        SDKBeldelin.checkVersion("app-1", 1);
        JSONObject version = Lua.got(1);
        assertEquals(0, version.getInt("retCode"));
        assertEquals("1.0", version.getString("lastVersion"));
        assertFalse(version.getBoolean("forceUpdate"));
        assertTrue(version.getString("updateURL").endsWith("id=com.prilarel.coclua"));

        // An empty appId is refused with a nonzero code before the activity is consulted.
        SDKBeldelin.checkVersion("", 2);
        assertNotEquals(0, Lua.got(2).getInt("retCode"));
    }
}
