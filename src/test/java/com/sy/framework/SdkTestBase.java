/*
 * Gives every SDK test a clean start. Before each test it clears the listed singletons' static
 * fields by reflection, resets BMApi, opens a backend on a free local port and builds an Activity,
 * and after the test it stops the backend. Helpers drive the SDK as a game would: initSdk records
 * each listener event into the parallel lists codes and params, and login waits for a login event.
 * Robolectric's main looper only runs when idle() advances it, so settle and waitFor keep turning
 * it while real time passes and the backend answers.
 */
package com.sy.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.joke.sdk.BMApi;
import com.s.stub.BackendServer;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts each test as a new game process would: the SDK's singletons forgotten, a fresh backend
 * stand-in, a game Activity, and a listener that records every event.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Classes whose static non-final fields newProcess clears. A singleton left off this list
     * keeps its state from the previous test, and a name that cannot be loaded makes Class.forName
     * throw, failing every test.
     */
    private static final String[] SINGLETONS = {
            "com.sy.framework.SYSDK", "com.sy.framework.platform.SYSDKPlatform",
            "com.sy.framework.share.SYSDKShare", "com.s.core.plugin.PluginFactory",
            "com.s.core.module.PluginManager", "com.s.core.common.SDataCenter",
            "com.s.core.network.RequestCache", "com.s.core.helper.SLuaErrorDataHelper",
            "com.s.core.helper.SNetworkConfigHelper", "com.s.plugin.platform.SPlatformWrapper" };

    protected BackendServer backend;
    protected Activity activity;
    /**
     * codes and params are parallel lists: index i in each belongs to the same event, which
     * lastEvent relies on.
     */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<Map<String, String>> params = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // A long field gets 0L because Field.set with null on a primitive field throws
                    // IllegalArgumentException. No other primitive type is handled, so the listed
                    // classes must hold only long or reference fields of this kind.
                    field.set(null, field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
        // BMApi's static fields are not in the list; its own reset restores them, including the
        // account "player1".
        BMApi.reset();
        backend = new BackendServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the arguments as key, value pairs; for example map("a", "1", "b", "2") gives {a=1,
     * b=2}. A repeated key keeps its last value, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    protected static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** What a game does at start: listener, API URL, init; returns once init's reply is in. */
    protected void initSdk(String... extraArgs) {
        SYSDK sdk = SYSDK.getInstance();
        SYSDKPlatform.getInstance().setListener((code, map) -> {
            codes.add(code);
            params.add(map);
        });
        sdk.setApiURL(backend.url());
        Map<String, String> args = map("gameId", "g100", "appId", "1001", "appKey", "key100");
        // Extra arguments are added after the defaults, so they override them; for example,
        // initSdk("appKey", "fznwsbt3") replaces key100.
        args.putAll(map(extraArgs));
        sdk.init(activity, args);
        waitFor(() -> !backend.received("init").isEmpty());
        // The backend having received init does not mean the client has handled the reply, so the
        // looper keeps turning a little longer.
        settle();
    }

    /** Lets the replies in flight reach the main looper. */
    protected void settle() {
        // Runs on wall time: about 300 ms of real time, in which each idle() moves the looper
        // clock 100 ms, so the looper clock advances much further than 300 ms.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** Logs the current BMApi account in through SYSDKPlatform and waits for event 3 or 4. */
    protected Map<String, String> login() {
        int before = codes.size();
        SYSDKPlatform.getInstance().doLogin();
        // Only events after `before` count, so an earlier login's 3 or 4 cannot end the wait. A
        // login that ends with only event 4 returns the last earlier event 3, or null if there is
        // none.
        waitFor(() -> codes.subList(before, codes.size()).stream().anyMatch(c -> c == 3 || c == 4));
        return lastEvent(3);
    }

    /**
     * Searches from the newest event backwards and returns null if the code never occurred.
     */
    protected Map<String, String> lastEvent(int code) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i) == code) {
                return params.get(i);
            }
        }
        return null;
    }

    protected void idle() {
        // Runs the tasks due within the next 100 ms of the looper's clock and moves that clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (its clock moves 100 ms a turn) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of real time. The 10 ms sleep between turns lets other threads
        // deliver replies, and the failure message dumps every event and the backend's request
        // count.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; events " + codes + " " + params + ", backend got " + backend.all().size());
    }
}
