/*
 * Tests the anti-addiction query, which reports event 13, and the real-name dialog. Each test
 * first sets flags on the stub backend, then runs init and login, then calls doAntiAddictionQuery.
 * The tests then read the dialog, the requests the backend received, and the events the SDK
 * delivered.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AntiAddictionTest extends SdkTestBase {

    /**
     * Walks the view tree depth first and adds every view of the given type to found, in layout
     * order, parents before their children. It returns the same list, so callers can index into it
     * directly; ProtocolDialogTest reuses this helper.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * antiAddiction and showCertification must be set before init and login so that the login
     * reply enables the dialog; the query then opens the dialog instead of answering straight
     * away.
     */
    private Dialog openRealNameDialog() {
        backend.antiAddiction = 1;
        backend.showCertification = 1;
        initSdk();
        login();
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * This depends on the dialog's layout order: the first EditText is the name, the second is the
     * id, and the first Button submits.
     */
    private void certify(Dialog dialog, String name, String id) {
        List<EditText> inputs = views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        inputs.get(0).setText(name);
        inputs.get(1).setText(id);
        views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
    }

    @Test
    public void realNameDialogSendsTheIdAndReportsTheStatus() {
        Dialog dialog = openRealNameDialog();
        assertTrue(dialog.isShowing());
        // Debug logging is switched on before submitting so that the check below covers the SDK's
        // most verbose output.
        SYSDK.getInstance().setDebug(true);

        certify(dialog, "张三", "110101199001011234");
        waitFor(() -> lastEvent(13) != null);
        // The id number must appear in no log line, even with debug output on.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("110101199001011234")));

        Map<String, String> sent = backend.received("idcardadd").get(0);
        // The uid sent with the id is the userId that the login event (3) handed to the game.
        assertEquals(lastEvent(3).get("userId"), sent.get("uid"));
        assertEquals("张三", sent.get("name"));
        assertEquals("110101199001011234", sent.get("idcard"));
        assertEquals("1", lastEvent(13).get("result"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogChecksTheInputBeforeSendingAndTheBackendDecidesTheStatus() {
        Dialog dialog = openRealNameDialog();
        // Each malformed input only raises a toast. The settle below confirms that none of them
        // reached the backend.
        certify(dialog, "", "110101199001011234");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        certify(dialog, "李四", "");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        certify(dialog, "李四", "110101199013011234");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        certify(dialog, "李四", "11010119901301");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(backend.received("idcardadd").isEmpty());

        // A second well-formed id is sent, and the backend picks the status (3 here). The dialog
        // passes that status through as event 13's result.
        certify(dialog, "李四", "110101201501011234");
        waitFor(() -> lastEvent(13) != null);
        assertEquals("3", lastEvent(13).get("result"));
    }

    @Test
    public void queryAnswersFromTheLoginReplyWithoutDialog() {
        initSdk();
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
        // Before login there is no reply to answer from, so the query reports nothing at all.
        assertNull(lastEvent(13)); // before any login nothing is reported

        login();
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
        assertEquals("2", lastEvent(13).get("result")); // anti-addiction off
    }

    @Test
    public void serverStatusIsReportedAsItIs() {
        backend.antiAddiction = 1;
        backend.realNameStatus = 3;
        initSdk();
        login();
        // When the login reply already carries a real-name status, the query reports it unchanged
        // and shows no dialog.
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
        assertEquals("3", lastEvent(13).get("result"));
    }

    @Test
    public void withoutStatusOrDialogThePlatformsOwnCheckAnswers() {
        backend.antiAddiction = 1;
        initSdk();
        login();
        SYSDKPlatform.getInstance().doAntiAddictionQuery();
        assertEquals("2", lastEvent(13).get("result")); // SPlatformWrapper.doRealNameVerify
        Dialog latest = ShadowDialog.getLatestDialog();
        // With no status and no dialog enabled, the platform's own check answers, and at most a
        // progress dialog may appear.
        assertTrue(latest == null || latest instanceof ProgressDialog);
    }
}
