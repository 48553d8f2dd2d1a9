/*
 * Tests doLogin end to end against the stub backend and the BMApi channel stub. It checks the user
 * map of event 3, the refusal event 4, the update event 12, the handling of expired and repeated
 * logins, and login called before init has finished.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.joke.sdk.BMApi;
import com.plugin.platform.entity.InitResponse;
import com.s.core.common.LoadingDialogHelper;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginTest extends SdkTestBase {

    @Test
    public void doLoginGivesEvent3WithTheBackendsUser() {
        initSdk();
        assertFalse(SYSDKPlatform.getInstance().isLogined());
        // The channel stub's account becomes the platformUserId of the logged-in user.
        BMApi.account = "alice";

        Map<String, String> user = login();

        assertEquals("alice", user.get("platformUserId"));
        // The backend's userId has the form "u…", while the token must match the one getUser
        // keeps.
        assertTrue(user.get("userId").startsWith("u"));
        assertEquals("0", user.get("isHoliday"));
        assertEquals(user.get("token"), SYSDKPlatform.getInstance().getUser().get("token"));
        assertTrue(SYSDKPlatform.getInstance().isLogined());
    }

    @Test
    public void backendRefusalsReachTheGame() {
        initSdk();
        // An unknown code from the channel arrives as event 4 with that code, and the user stays
        // logged out.
        BMApi.issueUnknownCode = true;
        login();
        assertEquals("1001", lastEvent(4).get("code"));
        assertFalse(SYSDKPlatform.getInstance().isLogined());
    }

    @Test
    public void newerVersionGivesEvent12() {
        // A minimum version above the app's makes the backend demand an update. The game gets
        // event 12, with the version data as strings, instead of a login.
        backend.minVersionCode = 5;
        initSdk();
        SYSDKPlatform.getInstance().doLogin();
        waitFor(() -> lastEvent(12) != null);
        Map<String, String> version = lastEvent(12);
        assertEquals("5", version.get("versionCode"));
        assertEquals("true", version.get("isForce"));
        assertEquals("发现新版本\n请更新后进入游戏", version.get("content"));
        assertFalse(SYSDKPlatform.getInstance().isLogined());
    }

    @Test
    public void expiredLoginRetriesOnceSilentlyThenGivesEvent4() throws Exception {
        // A negative lifetime makes every issued login code already expired.
        backend.codeLifetimeMillis = -1;
        initSdk();
        SYSDKPlatform.getInstance().doLogin();
        // The player takes longer than the wrapper's 3 s repeat window in the channel's dialog.
        Thread.sleep(3100);
        waitFor(() -> lastEvent(4) != null);

        // Two login requests but only one event 4 (30000): the first expiry is retried silently,
        // and only the second reaches the game, together with a toast.
        assertEquals(2, backend.received("login").size());
        assertEquals("30000", lastEvent(4).get("code"));
        assertEquals("login expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, codes.stream().filter(c -> c == 4).count());
    }

    @Test
    public void loginAskedBeforeInitFinishedStartsOncePlatformIsReady() throws Exception {
        SYSDK sdk = SYSDK.getInstance();
        SYSDKPlatform.getInstance().setListener((code, map) -> {
            codes.add(code);
            params.add(map);
        });
        sdk.setApiURL(backend.url());
        // init runs and finishes on another thread, so doLogin comes before the platform is ready.
        // The login must be queued, not dropped: event 1 comes first, then exactly one login
        // request.
        Thread init = new Thread(() -> sdk.init(activity, map("gameId", "g1", "appId", "1001")));
        init.start();
        init.join();

        SYSDKPlatform.getInstance().doLogin();
        waitFor(() -> lastEvent(3) != null);

        assertEquals(Integer.valueOf(1), codes.get(0));
        assertEquals(1, backend.received("login").size());
    }

    @Test
    public void repeatedLoginsAreDropped() {
        initSdk();
        Map<String, String> first = login();
        // A doLogin after a successful login sends nothing, so the backend still has a single
        // login request.
        SYSDKPlatform.getInstance().doLogin();
        settle();
        assertEquals(1, backend.received("login").size());
        assertNotNull(first);
        assertNotEquals(0, first.get("token").length());
    }

    @Test
    public void loadingDialogDismissedBeforeItShowsStaysHidden() {
        LoadingDialogHelper loading = new LoadingDialogHelper(activity);
        // Calling dismiss before the main looper has run the show must keep the dialog hidden once
        // the looper idles.
        loading.show("loading");
        loading.dismiss();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginReplyWithANullActivateStillGivesTheUser() {
        initSdk();
        // A null activate field parses to a null activateInfo, while the user data is still read.
        InitResponse reply = new InitResponse("{\"code\":0,\"data\":{\"uid\":\"u1\",\"puid\":\"p1\","
                + "\"pfid\":8,\"token\":\"t1\",\"activate\":null}}");
        assertEquals("u1", reply.userInfo.userId);
        assertNull(reply.activateInfo);
    }
}
