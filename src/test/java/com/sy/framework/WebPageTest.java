/*
 * Checks the web pages the platform opens for a logged-in player who has a role. It compares each
 * started Intent's url extra with the backend URL plus a page path and the role and login fields,
 * and checks the translucent flag. It also checks that SWebActivity loads that URL in its WebView,
 * that some super-store types open nothing, and that a role failing its zone-name check opens no
 * page.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.plugin.platform.base.PlatformBase;
import com.s.core.activity.SWebActivity;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WebPageTest extends SdkTestBase {

    /**
     * The params of login's event 3, which supply userId, acToken and token for the expected URLs.
     */
    private Map<String, String> user;

    private void loginWithRole(Map<String, String> role) {
        initSdk();
        user = login();
        SYSDKPlatform.getInstance().setRoleInfo(role);
    }

    private Intent nextPage() {
        // Robolectric removes the Intent it returns, so each call gives the next page started, or
        // null if none was.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String query(String activityId) {
        // g100 is initSdk's gameId, and r-7 and s1 come from RoleTest.role(). acToken is
        // URL-encoded because the backend issues it as Base64, which can contain +, / and =.
        return "g100?roleid=r-7&psid=s1&uid=" + user.get("userId") + "&token="
                + PlatformBase.urlEncode(user.get("acToken")) + "&acid=" + activityId;
    }

    @Test
    public void discountGiftOpensItsPageInSWebActivity() {
        loginWithRole(RoleTest.role());
        SYSDKPlatform.getInstance().doShowDiscountGift(5);

        Intent page = nextPage();
        assertEquals(backend.url() + "sdkh5activity/discount/" + query("5"), page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("translucent", false));
        SWebActivity web = Robolectric.buildActivity(SWebActivity.class, page).setup().get();
        // The WebView is expected as the first child of the Activity's content view.
        WebView shown = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(shown).getLastLoadedUrl());
    }

    @Test
    public void superStoreTypesAndCloseAccountBuildTheirUrls() {
        loginWithRole(RoleTest.role());
        SYSDKPlatform platform = SYSDKPlatform.getInstance();
        platform.doShowSuperStore(0);
        assertEquals(backend.url() + "sdkh5activity/point_store/" + query("0"), nextPage().getStringExtra("url"));
        platform.doShowSuperStore(1);
        assertEquals(backend.url() + "sdkh5activity/home/" + query("1"), nextPage().getStringExtra("url"));
        platform.doShowSuperStore(2);
        assertEquals(backend.url() + "sdkh5activity/drbigplan/" + query("2"), nextPage().getStringExtra("url"));
        // Types 0, 1 and 2 each have their own path, and 9 falls back to home like 1, but 7 opens
        // no page at all.
        platform.doShowSuperStore(9);
        assertEquals(backend.url() + "sdkh5activity/home/" + query("9"), nextPage().getStringExtra("url"));
        platform.doShowSuperStore(7);
        assertNull(nextPage());

        platform.doShowCloseAccount();
        Intent page = nextPage();
        // Uses other parameter names (sid, htuid) and the login token unencoded, and adds the
        // role's level 12, its name and pfid 8, which the backend's login reply returns.
        assertEquals(backend.url() + "g100/destory?roleid=r-7&sid=s1&htuid=" + user.get("userId")
                + "&role_level=12&role_name=Archer&pfid=8&token=" + user.get("token"), page.getStringExtra("url"));
        // The default is true, so getting false proves the extra is present and false.
        assertFalse(page.getBooleanExtra("translucent", true));
    }

    @Test
    public void roleMissingZoneNameOpensNoPage() {
        Map<String, String> role = RoleTest.role();
        role.put("zoneName", "");
        loginWithRole(role);
        SYSDKPlatform.getInstance().doShowDiscountGift(5);
        // With debug off the failed check only shows a toast; it is the same message RoleTest
        // expects from the exception in debug mode.
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextPage());
    }
}
