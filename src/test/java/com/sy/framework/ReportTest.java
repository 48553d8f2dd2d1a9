/*
 * Tests client event reporting, the network diagnosis reports with their local store, failover to
 * a spare API URL, request encryption, and the request cache. Unreachable URLs come from a stub
 * server that is started and then stopped at once.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.s.core.common.SDataCenter;
import com.s.core.entity.ReportData;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.RequestCache;
import com.s.stub.BackendServer;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;

import java.util.Map;

public class ReportTest extends SdkTestBase {

    /**
     * The server is stopped before its URL is used, so connections to that address are refused.
     */
    private static String deadUrl() throws Exception {
        BackendServer dead = new BackendServer();
        dead.stop();
        return dead.url();
    }

    /**
     * Strips the scheme and the slashes, leaving the "host:port" form that the stored records and
     * reports use.
     */
    private static String host(String url) {
        return url.replace("http://", "").replace("/", "");
    }

    /**
     * The fixed dnsTime of 7 separates a stored record from a fresh diagnosis in the sent
     * requests.
     */
    private static ReportData record(String host) {
        ReportData data = new ReportData();
        data.host = host;
        data.dnsTime = "7";
        return data;
    }

    @Test
    public void luaErrorsAreKeptWhileUnreachableAndSentOnceLater() throws Exception {
        initSdk();
        SLuaErrorDataHelper store = SLuaErrorDataHelper.getInstance(activity);
        // While the API URL is unreachable, each Lua error is kept in the local store instead of
        // being lost.
        SYSDK.getInstance().setApiURL(deadUrl());
        SYSDK.getInstance().reportClientEvent("gameLuaError", "e1");
        SYSDK.getInstance().reportClientEvent("gameLuaError", "e2");
        waitFor(() -> store.query().size() == 2);

        SYSDK.getInstance().setApiURL(backend.url());
        // Reporting again once the URL works drains the store. The backend ends with exactly two
        // clientevent2 requests and the store is empty.
        SYSDK.getInstance().reportClientEvent("gameLuaError", "e1");
        waitFor(() -> store.query().isEmpty());

        assertEquals(2, backend.received("clientevent2").size());
        for (Map<String, String> sent : backend.received("clientevent2")) {
            assertEquals("gameLuaError", sent.get("event_name"));
        }
        // Events with other names never go out as clientevent2.
        SYSDK.getInstance().reportClientEvent("other", "x1");
        settle();
        assertEquals(2, backend.received("clientevent2").size());
    }

    @Test
    public void initTurnsNetworkReportsOnAndTheDiagnosisIsSent() {
        // With network reports enabled by the init reply, a network diagnosis of the API host is
        // sent, and its store ends empty.
        backend.networkReportEnable = 1;
        initSdk();
        waitFor(() -> !backend.received("clientevent").isEmpty());

        Map<String, String> sent = backend.received("clientevent").get(0);
        assertEquals("network", sent.get("event_name"));
        assertEquals(host(backend.url()), sent.get("host"));
        assertTrue(Integer.parseInt(sent.get("dns_time")) >= 0);
        waitFor(() -> SNetworkConfigHelper.getInstance(activity).query().isEmpty());
    }

    @Test
    public void storedRecordsOfTheHostAreSentFirstAndOthersKept() {
        backend.networkReportEnable = 1;
        initSdk();
        waitFor(() -> !backend.received("clientevent").isEmpty());
        SNetworkConfigHelper store = SNetworkConfigHelper.getInstance(activity);
        waitFor(() -> store.query().isEmpty());
        // Two records are stored: one for the API host and one for another host.
        store.update(record(host(backend.url())));
        store.update(record("elsewhere.example:80"));

        SYSDK.getInstance().reportNetworkData(backend.url());
        // The stored record for the requested host goes out before the fresh report (dns_time 7 at
        // index 1), and the other host's record is kept.
        waitFor(() -> backend.received("clientevent").size() == 3);
        assertEquals("7", backend.received("clientevent").get(1).get("dns_time"));
        waitFor(() -> store.query().size() == 1);
        assertEquals("elsewhere.example:80", new ReportData(store.query().get(0)).host);

        // An empty URL sends no report.
        SYSDK.getInstance().reportNetworkData("");
        settle();
        assertEquals(3, backend.received("clientevent").size());
    }

    @Test
    public void reportsOffSendNothingAndInitCanCleanTheStore() {
        // cleanHistoryRequest makes init empty the store. Because reports are off,
        // reportNetworkData then sends nothing.
        backend.cleanHistoryRequest = 1;
        SNetworkConfigHelper.getInstance(activity).update(record("elsewhere.example:80"));
        initSdk();
        waitFor(() -> SNetworkConfigHelper.getInstance(activity).query().isEmpty());

        SYSDK.getInstance().reportNetworkData(backend.url());
        settle();
        assertTrue(backend.received("clientevent").isEmpty());
    }

    @Test
    public void failingRequestMovesToTheSpareUrlWhichReportsTheNetworkOnce() throws Exception {
        backend.useSpareUrl = 1;
        backend.networkReportEnable = 1;
        BackendServer spare = new BackendServer();
        try {
            initSdk();
            waitFor(() -> !backend.received("clientevent").isEmpty());
            SYSDK.getInstance().setSpareURLs(new String[] { spare.url() });
            // The primary URL is dead and a spare is configured, so the login fails over to the
            // spare. The spare becomes the API URL, and event 4 is still sent.
            SYSDK.getInstance().setApiURL(deadUrl());

            SYSDKPlatform.getInstance().doLogin();
            waitFor(() -> lastEvent(4) != null);
            assertEquals(spare.url(), SDataCenter.getInstance().getApiURL());

            SYSDK.getInstance().reportClientEvent("gameLuaError", "e1");
            waitFor(() -> !spare.received("clientevent").isEmpty());
            // The first client event after the switch sends one network report about the spare
            // host and clears the changed flag. The later one adds no second report.
            assertEquals(host(spare.url()), spare.received("clientevent").get(0).get("host"));
            assertFalse(SDataCenter.getInstance().isApiUrlChanged());
            SYSDK.getInstance().reportClientEvent("gameLuaError", "e2");
            waitFor(() -> spare.received("clientevent2").size() == 2);
            settle();
            assertEquals(1, spare.received("clientevent").size());
        } finally {
            spare.stop();
        }
    }

    @Test
    public void wrongKeyFailsAtTheBackendAndNoKeySendsPlain() throws Exception {
        initSdk();
        assertTrue(backend.all().get(0).encrypted);
        // A fresh RSA key that does not match the backend's makes the backend reject the request,
        // which arrives as event 4 with code 400.
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String otherKey = android.util.Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(),
                android.util.Base64.NO_WRAP);
        SDataCenter.getInstance().getSDKParams(activity).put("serverPublicKey", otherKey);
        SYSDKPlatform.getInstance().doLogin();
        waitFor(() -> lastEvent(4) != null);
        assertEquals("400", lastEvent(4).get("code"));

        // With an empty key, requests go out as plaintext.
        SDataCenter.getInstance().getSDKParams(activity).put("serverPublicKey", "");
        SYSDK.getInstance().reportClientEvent("gameLuaError", "e1");
        waitFor(() -> !backend.received("clientevent2").isEmpty());
        assertFalse(backend.all().get(1).encrypted);
        assertEquals("e1", backend.received("clientevent2").get(0).get("lua_err_data"));
    }

    @Test
    public void storedRequestKeepsEqualsSignsAndCommasInItsValues() {
        // The cache database is written directly, with a params text whose values hold '=' and
        // ','. loadRequests must read both values back whole.
        SQLiteDatabase db = activity.openOrCreateDatabase("ht_game_proxy_request_cache.db", 0, null);
        db.execSQL("CREATE TABLE history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
        db.execSQL("INSERT INTO history VALUES (?, ?, ?, ?, ?)",
                new Object[] { "r1", 2, "http://127.0.0.1/", "{data=YWI=, name=a,b}", 0 });
        db.close();
        RequestCache.getInstance().init(activity);
        Map<String, String> stored = RequestCache.getInstance().loadRequests().get(0).params;
        assertEquals("YWI=", stored.get("data"));
        assertEquals("a,b", stored.get("name"));
    }
}
