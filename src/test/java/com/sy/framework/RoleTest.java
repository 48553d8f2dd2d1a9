/*
 * Checks what the platform sends once a player's role is set. It covers the fields the backend
 * receives for the role, a level change and a rename, and the copy reported to the channel through
 * BMApi. It also covers how a role that fails its checks is handled: with debug off it shows a
 * toast and is still sent with a corrected value, and with debug on it throws and sends nothing.
 * Each test starts from the fresh process that SdkTestBase builds, then runs init and login before
 * touching roles.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.joke.sdk.BMApi;
import com.s.core.common.SDataCenter;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RoleTest extends SdkTestBase {

    /**
     * A complete, valid role, returned as a mutable HashMap so a test can overwrite one field to
     * break one check. WebPageTest and SessionTest reuse it, and their expected URLs depend on
     * roleId r-7, zoneId s1, roleLevel 12 and roleName Archer.
     */
    static Map<String, String> role() {
        return map("roleId", "r-7", "roleName", "Archer", "roleLevel", "12", "roleVipLevel", "2",
                "zoneId", "s1", "zoneName", "Server 1", "balance", "30", "isNewRole", "1");
    }

    @Test
    public void roleLevelAndNameReachBackendAndChannel() {
        initSdk();
        Map<String, String> user = login();
        SYSDKPlatform platform = SYSDKPlatform.getInstance();

        platform.setRoleInfo(role());
        platform.onRoleLevelUpgrade(13);
        platform.onRoleNameUpdate("Bowman");
        // Waiting on the total count, not on one path, ensures both change requests have arrived
        // before any of them is read.
        waitFor(() -> backend.all().size() == 5); // init, login, role, gamelevelchange, rolenamechange

        Map<String, String> sent = backend.received("role").get(0);
        assertEquals("12", sent.get("level"));
        assertEquals("1", sent.get("isnew"));
        assertEquals("r-7", sent.get("roleid"));
        assertEquals("Server 1", sent.get("psname"));
        assertEquals(user.get("userId"), sent.get("uid"));
        // puid is the channel account, which is BMApi's "player1" after reset, and not the
        // backend's uid.
        assertEquals("player1", sent.get("puid"));
        assertEquals("13", backend.received("gamelevelchange").get(0).get("rolelevel"));
        Map<String, String> renamed = backend.received("rolenamechange").get(0);
        assertEquals("Bowman", renamed.get("rolename"));
        // The rename carries level 13 from the upgrade just before it, not the role's original 12,
        // so the platform must keep the upgraded level.
        assertEquals("13", renamed.get("rolelevel"));

        // BMApi keeps only the latest report. The test expects it to hold level 13 but the name
        // Archer, so no later report carries "Bowman".
        Bundle reported = BMApi.lastUserInfo;
        assertEquals("13", reported.getString("report_game_level"));
        assertEquals("Archer", reported.getString("report_game_role"));
        assertEquals("r-7", reported.getString("report_game_roleId"));
        assertEquals("s1", reported.getString("report_game_serviceid"));
        assertEquals("Server 1", reported.getString("report_game_service"));
        assertEquals(user.get("userId"), reported.getString("report_game_userId"));
    }

    @Test
    public void failedChecksToastTheLastRuleAndStillSendInRelease() {
        initSdk();
        login();
        Map<String, String> bad = role();
        bad.put("roleName", "");
        // Two checks fail here: an empty name and isNewRole 2. The expected toast is the isNewRole
        // one, and the role still reaches the backend with isnew "0".
        bad.put("isNewRole", "2");

        SYSDKPlatform.getInstance().setRoleInfo(bad);
        waitFor(() -> backend.received("role").size() == 1);

        assertEquals("角色信息->是否新角色只能传0或1", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.received("role").get(0).get("isnew"));
    }

    @Test
    public void failedCheckThrowsInDebugModeAndSendsNothing() {
        // Set after newProcess has nulled SDataCenter's static fields, so the flag applies to this
        // test only.
        SDataCenter.getInstance().setDebug(true);
        initSdk();
        login();
        Map<String, String> bad = role();
        bad.put("zoneName", "");
        try {
            SYSDKPlatform.getInstance().setRoleInfo(bad);
            fail("debug mode throws");
        } catch (RuntimeException e) {
            assertEquals("角色信息->区服名为空", e.getMessage());
        }
        // Gives any request already sent time to arrive, so the empty check cannot pass just
        // because a request is still in flight.
        settle();
        assertTrue(backend.received("role").isEmpty());
    }
}
