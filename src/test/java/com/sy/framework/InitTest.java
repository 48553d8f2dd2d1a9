/*
 * Tests what init sends and how the init reply is stored in SDataCenter, using the stub backend's
 * flags and URLs.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.s.core.common.SDataCenter;
import com.s.core.entity.AppInfo;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initSendsEvent1AndAppliesTheInitReply() {
        backend.networkReportEnable = 1;
        backend.useSpareUrl = 1;
        backend.userProtocolUrl = backend.url() + "protocol";
        backend.privacyUrl = backend.url() + "privacy";

        initSdk();
        // The init reply is applied asynchronously, so the test waits for one of its effects
        // before asserting.
        waitFor(() -> SDataCenter.getInstance().isShowProtocolDialog());

        assertEquals(Integer.valueOf(1), codes.get(0));
        // The very first request, init, already goes out encrypted.
        assertTrue(backend.all().get(0).encrypted);
        SDataCenter data = SDataCenter.getInstance();
        assertTrue(data.isNetReportEnabled());
        assertTrue(data.isUseSpareURL());
        assertTrue(data.isShowProtocolDialog());
        // The test pins the two getters crosswise: getPrivacyUrl returns the user-protocol
        // address, and getPolicyUrl returns the privacy address.
        assertEquals(backend.url() + "protocol", data.getPrivacyUrl());
        assertEquals(backend.url() + "privacy", data.getPolicyUrl());
    }

    @Test
    public void serverType3IsReachedOverHttps() {
        // serverType "3" alone is enough to make the API URL use https.
        SDataCenter.getInstance().setAppInfo(new AppInfo(map("serverType", "3")));
        assertTrue(SDataCenter.getInstance().getApiURL().startsWith("https://"));
    }
}
