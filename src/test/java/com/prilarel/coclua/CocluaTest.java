/*
 * Robolectric tests of the Coclua and OsCommon calls the game makes. Each test starts a fresh Main
 * through its whole lifecycle, makes one call and checks the Android effect through shadows, such
 * as a started Intent, a dialog, a download request, an alarm or a notification. What Lua received
 * is read through Lua.calls, where each handle shows up as a "call" entry and then a "release"
 * entry. setTopActivity sets the task list that the foreground checks see.
 */
package com.prilarel.coclua;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CocluaTest {

    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void startMain() {
        // setup runs create, start, postCreate, resume and visible, so Main has finished its
        // startup work before each test body runs.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void destroyMain() {
        // Runs the rest of the lifecycle so that no live Main outlasts a test; in
        // appAndDeviceFacts this tears down the rebuilt controller.
        controller.pause().stop().destroy();
    }

    /**
     * Replaces the running task list with one task whose top activity is the given class name in
     * this package.
     */
    private void setTopActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.prilarel.coclua", className);
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("1.0", OsCommon.getVersionName());
        assertEquals("com.prilarel.coclua", OsCommon.getPackageName());
        // Model and product come back exactly as set. The default fingerprint keeps isEmulator
        // false, and the generic sdk_gphone fingerprint below makes it true.
        ShadowBuild.setModel("SM-G930");
        ShadowBuild.setProduct("heroltexx");
        assertEquals("SM-G930", Coclua.getModel());
        assertEquals("heroltexx", Coclua.getProduct());
        assertFalse(Coclua.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/1:userdebug/dev-keys");
        assertTrue(Coclua.isEmulator());
        setTopActivity(Main.class.getName());
        assertEquals(Main.class.getName(), Coclua.getCurrentActivityName());

        // The id is 16 characters, the same on a second call, and the same after Main is destroyed
        // and rebuilt, so it has to outlive the activity.
        String openUDID = Coclua.getOpenUDID();
        assertEquals(16, openUDID.length());
        assertEquals(openUDID, Coclua.getOpenUDID());
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Main.class).setup();
        assertEquals(openUDID, Coclua.getOpenUDID());
    }

    @Test
    public void networkState() {
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Wi-Fi is set both as the active network and in the per-type table, so that each check
        // has something to read.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(Coclua.isInternetConnectionAvailable());
        assertTrue(Coclua.isLocalWifiAvailable());

        // Clearing both entries makes both checks false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(Coclua.isInternetConnectionAvailable());
        assertFalse(Coclua.isLocalWifiAvailable());
    }

    @Test
    public void encodedStringsDecodeBack() {
        // Includes a '|' and Hangul with a space, so the round trip is tested with a bar character
        // and non-ASCII text as well as a plain word.
        String[] strings = {"hero", "p|ss", "레벨 10"};
        assertArrayEquals(strings, Coclua.decodeStrings(Coclua.encodeStrings(strings)));
    }

    @Test
    public void openUrlStartsAView() {
        // getNextStartedActivity takes the Intent off Main's shadow queue, so openUrl must start
        // it from that activity.
        Coclua.openUrl("https://example.com/notice");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), view.getData());
    }

    @Test
    public void dialogButtonsCallTheirLuaHandles() {
        // A box with one button puts it in the negative slot. A click calls handle 11 with empty
        // text, hence the trailing space in "call 11 ", and then releases handle 11.
        Coclua.showMessageBox("공지", "점검 중입니다", "확인", 11, false);
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("공지", shadowOf(box).getTitle());
        assertEquals("점검 중입니다", shadowOf(box).getMessage());
        assertEquals("확인", box.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("call 11 ", "release 11"), Lua.calls());

        // Clearing the log leaves only this dialog's bridge entries in the next expected list.
        ShadowLog.clear();
        Coclua.showDialog("종료", "게임을 끝낼까요?", "예", "아니오", 21, 22, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("예", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clicked positive button calls only its own handle, 21, and then both handles are
        // released, the negative one first.
        assertEquals(List.of("call 21 ", "release 22", "release 21"), Lua.calls());

        ShadowLog.clear();
        Coclua.showDialog("종료", "게임을 끝낼까요?", "예", "아니오", 31, 32, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button mirrors this: 32 is called, and then 32 and 31 are released, again
        // the negative handle first.
        assertEquals(List.of("call 32 ", "release 32", "release 31"), Lua.calls());
    }

    @Test
    public void downloadedApkIsInstalled() {
        // With the downloads UI launcher resolvable, downloadFile enqueues a request.
        // noDownloadWithoutTheDownloadManager makes the same call without it.
        Intent downloads = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(
                "com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(downloads, new ResolveInfo());
        Coclua.downloadFile("https://example.com/game.apk", "game.apk", "Game", "New version", 41);

        DownloadManager manager = main.getSystemService(DownloadManager.class);
        // There must be exactly one request; its id is read back from the query to look at the
        // request itself.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor enqueued = manager.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(Uri.parse("https://example.com/game.apk"), shadowOf(request).getUri());
        assertEquals("Game", shadowOf(request).getTitle());
        assertEquals("New version", shadowOf(request).getDescription());
        Uri destination = shadowOf(request).getDestination();
        assertTrue(destination.toString(), destination.getPath().endsWith("/Download/game.apk"));
        // Handle 41 is called with empty text and released as soon as the request is enqueued,
        // before the download finishes.
        assertEquals(List.of("call 41 ", "release 41"), Lua.calls());

        // Marks the request successful and broadcasts DOWNLOAD_COMPLETE with its id, as the system
        // does when a download ends. Idling then lets the receiver start the package installer
        // view.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Lua.idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(destination.getPath(), install.getData().getPath());

        // The second download gets id + 1. Completing it must start an install for patch.apk only,
        // and the null check proves that no second install Intent for game.apk is queued.
        Coclua.downloadFile("https://example.com/patch.apk", "patch.apk", "Patch", "Fix", 42);
        DownloadManager.Request patch = shadowOf(manager).getRequest(id + 1);
        assertEquals(Uri.parse("https://example.com/patch.apk"), shadowOf(patch).getUri());
        shadowOf(patch).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        Lua.idle();
        assertEquals(shadowOf(patch).getDestination().getPath(),
                shadowOf(main).getNextStartedActivity().getData().getPath());
        assertNull("the earlier apk is not installed again", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noDownloadWithoutTheDownloadManager() {
        // Without the downloads launcher resolvable, nothing is enqueued, Lua gets neither a call
        // nor a release, and a log line gives the reason.
        Coclua.downloadFile("https://example.com/game.apk", "game.apk", "Game", "New version", 41);
        assertEquals(0, shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount());
        assertTrue(Lua.calls().isEmpty());
        assertTrue(Lua.logged("Coclua", "DownloadManager is not available"));
    }

    @Test
    public void splashScreenOnlyOverTheGameInFront() {
        // With another app on top, gotoSplashScreen starts nothing and logs "not in foreground";
        // with Main on top it starts SplashScreen.
        setTopActivity("com.example.Other");
        Coclua.gotoSplashScreen();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Lua.logged("Coclua", "not in foreground"));

        setTopActivity(Main.class.getName());
        Coclua.gotoSplashScreen();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        // Builds the splash from the captured Intent. The splash shows R.drawable.splash and stays
        // open until the looper passes its delay.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        ImageView image = (ImageView) shadowOf(splash).getContentView();
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(splash.isFinishing());
        // Three seconds exceeds the 2000 ms delay, so the posted Runnable runs: reinit is logged
        // under Cocos2dxRenderer and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertTrue(Lua.logged("Cocos2dxRenderer", "reinit"));
    }

    @Test
    public void finishActivitiesFinishesEveryRegisteredOne() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Only the splash is added here, yet Main must finish too, so Main is already registered
        // by its own startup.
        Coclua.addActivity(splash);
        Coclua.finishActivities();
        assertTrue(main.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noticeIsPostedLaterAndReplacedBySameId() {
        // showNotice takes the seconds as text, so "60" schedules the alarm at before + 60,000 ms;
        // the clock does not move between these lines.
        long before = ShadowSystem.currentTimeMillis();
        OsCommon.showNotice("60", "건물이 완성되었습니다", 7, 51);
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(before + 60_000, alarm.triggerAtTime);
        // Firing the alarm broadcasts to NoticeReceiver. The second notice reuses id 7, so after
        // idling only one notification remains, and it holds the newer text.
        alarms.fireAlarm(alarm);
        OsCommon.showNotice("1", "보상을 받으세요", 7, 52);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Lua.idle();

        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification notice = shadowOf(notifications).getNotification(7);
        // The title is the app name and the icon is R.drawable.icon, the same values MainTest
        // finds in Coclua's statics after startup.
        assertEquals("Coclua", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("보상을 받으세요", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notice.getSmallIcon().getResId());
    }
}
