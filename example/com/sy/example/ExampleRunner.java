/*
 * Runs a whole SDK session under Robolectric with no assertions, only printed output. A
 * BackendServer's url() goes into the launch intent, so GameActivity.onCreate can point the SDK at
 * it. After the activity is set up, the test calls SYSDKPlatform's login, role, pay and exit in
 * turn. Between calls, play pumps the main looper so that queued work and backend replies can
 * arrive before the next step.
 */
package com.sy.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.s.stub.BackendServer;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the host under Robolectric: starts the backend stand-in, launches GameActivity, then logs
 * in, sets the role, pays and exits as a player would, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // The server must exist before the activity is built, because its url() is read into the
        // intent that onCreate uses.
        BackendServer backend = new BackendServer();
        try {
            Intent intent = new Intent().putExtra("api_url", backend.url());
            // setup() drives create, start and resume, so the SDK is initialised and the lifecycle
            // hooks have reached SPluginWrapper before any platform call below.
            Robolectric.buildActivity(GameActivity.class, intent).setup();
            play(3000);

            SYSDKPlatform platform = SYSDKPlatform.getInstance();
            System.out.println("doLogin");
            platform.doLogin();
            play(3000);
            System.out.println("getUser: " + platform.getUser());

            Map<String, String> role = new HashMap<String, String>();
            role.put("roleId", "r-1");
            role.put("roleName", "Archer");
            role.put("roleLevel", "12");
            role.put("roleVipLevel", "1");
            role.put("zoneId", "s1");
            role.put("zoneName", "Server 1");
            role.put("balance", "30");
            role.put("isNewRole", "1");
            System.out.println("setRoleInfo " + role);
            platform.setRoleInfo(role);
            play(1500);
            System.out.println("backend got role: " + backend.received("role"));

            // The order map is a copy of the role map plus product fields. The role keys therefore
            // travel with the payment, and role itself stays unchanged.
            Map<String, String> pay = new HashMap<String, String>(role);
            pay.put("productPrice", "6");
            pay.put("productCount", "1");
            pay.put("productType", "0");
            pay.put("coinRate", "10");
            pay.put("coinName", "gems");
            System.out.println("doPay " + pay);
            platform.doPay(pay);
            play(3000);

            System.out.println("doExit");
            platform.doExit();
            play(500);
        } finally {
            // Stopped in finally so the server closes even when a step throws.
            backend.stop();
        }
    }

    /** Runs the main looper for about this many milliseconds of real time. */
    private static void play(long millis) throws InterruptedException {
        // Uses wall-clock time, so each pass takes at least 20 ms. For 3000 ms that gives at most
        // 150 passes, which advance the looper's clock by up to 150 × 100 ms = 15 s.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper's clock forward 100 ms and runs every task due by then.
            // The sleep on the next line gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
