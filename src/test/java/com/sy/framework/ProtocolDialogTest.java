/*
 * Tests the consent dialogs of SYSDK. They cover accepting and its stored flag, the link pages
 * shown in the dialog's WebView with a back arrow, the extra links of the new dialog, an empty
 * link, and login held back until the user consents. Views are found by their exact text using
 * AntiAddictionTest.views.
 */
package com.sy.framework;

import static com.sy.framework.AntiAddictionTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProtocolDialogTest extends SdkTestBase {

    private final AtomicInteger accepted = new AtomicInteger();

    /**
     * Returns the first TextView whose text equals the given text exactly, or null when there is
     * none; tests use the null result to prove a view is gone.
     */
    private static TextView find(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static WebView webView(Dialog dialog) {
        // Throws when the dialog has no WebView, so it must only be called while a link page is
        // open.
        return views(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
    }

    private int agreedFlag() {
        // Reads the stored agreement flag, which is 0 when nothing has been stored.
        return activity.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0);
    }

    @Test
    public void acceptingStoresTheAgreementAndCallsBack() {
        initSdk();
        SYSDK.getInstance().setProtocols("https://example.com/user", "https://example.com/privacy");

        // A null activity is accepted, and no callback may fire until the user acts.
        SYSDK.getInstance().showProtocolDialog(null, accepted::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, accepted.get());
        // Clicking agree closes the dialog, calls back once and stores 1.
        find(dialog, "同意").performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, accepted.get());
        assertEquals(1, agreedFlag());

        ShadowDialog.reset();
        // Once the agreement is stored, the new dialog calls back at once and shows nothing.
        SYSDK.getInstance().showProtocolDialogNew(null, accepted::incrementAndGet);
        assertEquals(2, accepted.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void linkOpensItsPageAndTheArrowReturns() {
        initSdk();
        SYSDK.getInstance().setProtocols("https://example.com/user", "https://example.com/privacy");
        SYSDK.getInstance().showProtocolDialog(activity, accepted::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The link text carries book-title brackets; the page title shows the same text without
        // them, stripped the same way as in NewProtocolDialog.createLink.
        find(dialog, "《隐私政策》").performClick();
        assertEquals("https://example.com/privacy", shadowOf(webView(dialog)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, find(dialog, "隐私政策").getVisibility());
        View titleBar = (View) find(dialog, "隐私政策").getParent();
        // The title bar's height is recorded so the check below can show that switching to another
        // page keeps it.
        int pageHeight = titleBar.getLayoutParams().height;

        find(dialog, "<").performClick();
        find(dialog, "《用户协议》").performClick();
        assertEquals(pageHeight, titleBar.getLayoutParams().height);
        find(dialog, "<").performClick();
        // Going back removes the title and the WebView and leaves the links visible, without
        // accepting.
        assertNull(find(dialog, "隐私政策"));
        assertTrue(views(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>()).isEmpty());
        assertEquals(View.VISIBLE, find(dialog, "《用户协议》").getVisibility());
        assertEquals(0, accepted.get());
    }

    @Test
    public void newDialogAddsChildPrivacyAndSharingLinks() {
        initSdk();
        SYSDK.getInstance().setProtocols("https://example.com/user", "https://example.com/privacy");
        SYSDK.getInstance().showProtocolDialogNew(null, accepted::incrementAndGet);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // In the new dialog, the user-agreement link loads the second address given to
        // setProtocols.
        find(dialog, "《用户协议》").performClick();
        assertEquals("https://example.com/privacy", shadowOf(webView(dialog)).getLastLoadedUrl());
        find(dialog, "<").performClick();
        // The child-privacy and sharing links load addresses that do not come from setProtocols.
        find(dialog, "《儿童隐私保护指引》").performClick();
        assertEquals("http://main.platform-a.example/about/child", shadowOf(webView(dialog)).getLastLoadedUrl());
        find(dialog, "<").performClick();
        find(dialog, "《第三方信息共享清单》").performClick();
        assertEquals("http://main.platform-a.example/about/share", shadowOf(webView(dialog)).getLastLoadedUrl());
        find(dialog, "<").performClick();

        find(dialog, "同意").performClick();
        assertEquals(1, accepted.get());
    }

    @Test
    public void emptyLinkShowsNoDialog() {
        initSdk();
        // An empty link is enough to show no dialog and never call back.
        SYSDK.getInstance().setProtocols("", "https://example.com/privacy");
        SYSDK.getInstance().showProtocolDialog(null, accepted::incrementAndGet);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, accepted.get());
    }

    @Test
    public void loginWaitsForConsentWhenInitTurnedItOn() {
        backend.userProtocolUrl = "https://example.com/user";
        backend.privacyUrl = "https://example.com/privacy";
        initSdk();
        waitFor(() -> com.s.core.common.SDataCenter.getInstance().isShowProtocolDialog());

        // With consent required by init, doLogin opens the dialog first, and no login request is
        // sent while it is open.
        SYSDKPlatform.getInstance().doLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, "《用户协议》").performClick();
        assertEquals("https://example.com/user", shadowOf(webView(dialog)).getLastLoadedUrl());
        find(dialog, "<").performClick();
        settle();
        assertTrue(backend.received("login").isEmpty());

        // Agreeing lets the held login go ahead to event 3 and stores the flag.
        find(dialog, "同意").performClick();
        waitFor(() -> lastEvent(3) != null);
        assertEquals(1, agreedFlag());
    }
}
