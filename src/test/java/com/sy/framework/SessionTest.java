/*
 * Covers the session events around login. Exit sends event 10, and an account switch, started
 * either by the platform or in the channel's UI, sends logout event 5 and then a new login event
 * 3. The app key fznwsbt3 only logs out on a channel switch. Other tests forward Activity
 * lifecycle calls to the channel, check that release clears the session, check the version and
 * function queries, check that using the platform before init throws, and check that events raised
 * before a listener exists are delivered once one is set.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.joke.sdk.BMApi;
import com.joke.sdk.BmHostInit;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends SdkTestBase {

    @Test
    public void doExitSendsEvent10() {
        initSdk();
        SYSDKPlatform.getInstance().doExit();
        // Checked with no looper turn, so event 10 is delivered within doExit itself.
        assertEquals(Integer.valueOf(10), codes.get(codes.size() - 1));
    }

    @Test
    public void accountSwitchLogsOutThenInTheNextPlayer() throws Exception {
        initSdk();
        String first = login().get("userId");
        Thread.sleep(3100); // the wrapper drops logins within 3 s of the last one
        // Changed after the first login, so the next login dialog signs in as bob.
        BMApi.account = "bob";

        SYSDKPlatform.getInstance().doAccountSwitch();
        // Logout and the cleared user are checked with no looper turn, so both happen within
        // doAccountSwitch; the new login comes later, through waitFor.
        assertEquals(Integer.valueOf(5), codes.get(codes.size() - 1));
        assertNull(SYSDKPlatform.getInstance().getUser());
        waitFor(() -> codes.get(codes.size() - 1) == 3);

        assertEquals("bob", lastEvent(3).get("platformUserId"));
        // The backend derives uid from an md5 of the account, so bob's uid differs from player1's.
        assertFalse(first.equals(lastEvent(3).get("userId")));
    }

    @Test
    public void channelSwitchLogsOutAndLogsInAgain() throws Exception {
        initSdk();
        login();
        Thread.sleep(3100);

        BMApi.playSwitch("carol");
        // One success callback shows the platform confirmed the switch back to the channel within
        // playSwitch.
        assertEquals(1, BMApi.switchesDone);
        assertEquals(Integer.valueOf(5), codes.get(codes.size() - 1));
        waitFor(() -> codes.get(codes.size() - 1) == 3);
        assertEquals("carol", lastEvent(3).get("platformUserId"));
    }

    @Test
    public void channelSwitchForFznwsbt3OnlyLogsOut() throws Exception {
        initSdk("appKey", "fznwsbt3");
        login();
        Thread.sleep(3100);

        BMApi.playSwitch("carol");
        // Two settles, about 600 ms of real time, give any login time to happen; the single login
        // request shows none was made.
        settle();
        settle();
        assertEquals(Integer.valueOf(5), codes.get(codes.size() - 1));
        assertEquals(1, backend.received("login").size());
    }

    @Test
    public void lifecycleReachesThePluginAndReleaseClearsTheSession() {
        // Expected to be set before the test makes any SDK call, by the application's own
        // start-up.
        assertSame(RuntimeEnvironment.getApplication(), BmHostInit.application);
        initSdk();
        login();
        // A role is set so that the pay error after release shows whether release cleared it.
        SYSDKPlatform.getInstance().setRoleInfo(RoleTest.role());

        SPluginWrapper.onStart();
        SPluginWrapper.onRestart();
        SPluginWrapper.onResume();
        SPluginWrapper.onNewIntent(new Intent());
        SPluginWrapper.onActivityResult(1, 0, null);
        SPluginWrapper.onRequestPermissionsResult(1, new String[0], new int[0]);
        SPluginWrapper.onConfigurationChanged(new Configuration());
        SPluginWrapper.onWindowFocusChanged(true);
        SPluginWrapper.onSaveInstanceState(new Bundle());
        SPluginWrapper.onBackPressed();
        SPluginWrapper.onPause();
        SPluginWrapper.onStop();
        // Every earlier lifecycle call leaves the channel untouched; only onDestroy reaches
        // BMApi.onDestroy.
        assertFalse(BMApi.destroyed);
        SPluginWrapper.onDestroy();
        assertTrue(BMApi.destroyed);

        SYSDK.getInstance().release();
        assertNull(SYSDKPlatform.getInstance().getUser());
        SYSDKPlatform.getInstance().doPay(PayTest.order("0", "1"));
        // Event 8 reports that role info is empty, so release cleared the role set above as well
        // as the user.
        assertEquals("角色信息为空，未调用setRoleInfo?", lastEvent(8).get("message"));
    }

    @Test
    public void versionsAndFunctionsAnswerFromTheCode() {
        initSdk();
        assertEquals("2.11", SYSDK.getInstance().getSDKVersion());
        SYSDKPlatform platform = SYSDKPlatform.getInstance();
        assertEquals("2.9.9", platform.getPlatformSDKVersion());
        // Function 1 is unsupported, and both call variants answer an empty string rather than
        // null.
        assertFalse(platform.isFunctionSupported(1));
        assertEquals("", platform.callFunctionForResult(1));
        assertEquals("", platform.callFunctionWithParamsForResult(1, "a"));
    }

    @Test
    public void platformBeforeSdkThrows() {
        // No initSdk: newProcess has cleared all static fields, so no earlier test's init counts,
        // and the message says the platform plugin is not initialised.
        try {
            SYSDKPlatform.getInstance().doLogin();
            fail();
        } catch (RuntimeException e) {
            assertEquals("SPluginPlatform未初始化", e.getMessage());
        }
    }

    @Test
    public void eventsBeforeTheListenerAreDeliveredWhenItIsSet() {
        SYSDK.getInstance().setApiURL(backend.url());
        SYSDK.getInstance().init(activity, map("gameId", "g1", "appId", "1001"));
        // Nothing is recorded yet because initSdk, which sets the listener, was not called.
        assertTrue(codes.isEmpty());
        SYSDKPlatform.getInstance().setListener((code, map) -> codes.add(code));
        // Event 1 arrives during setListener itself, with no looper turn.
        assertEquals(Integer.valueOf(1), codes.get(0));
        SYSDKPlatform.getInstance().doExit();
        // The queued event is delivered only once, and the exit event follows it in order.
        assertEquals("[1, 10]", codes.toString());
    }
}
