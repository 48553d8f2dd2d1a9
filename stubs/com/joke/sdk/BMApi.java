/*
 * Stand-in for the channel SDK's API (com.joke.sdk: sign-in and billing), written for this project
 * from its callers; it is not the channel's code. The login dialog signs in the account a run or
 * test names and answers with a fresh one-time code, which the backend stand-in redeems. Payment
 * answers unpaid unless a test's own call sets another answer. What the game reports and the
 * switch listener it registers are kept where a run or test can read or play them.
 */
package com.joke.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BMApi {

    /** How the channel answers a payment. */
    public enum PayAnswer { UNPAID, CANCEL, PAID }

    /** A code the login dialog issued: whose it is and when it was issued. */
    public static final class IssuedCode {
        public final String account;
        public final long issuedAt;

        IssuedCode(String account, long issuedAt) {
            this.account = account;
            this.issuedAt = issuedAt;
        }
    }

    /** The account the player signs in with at the next login dialog. */
    public static volatile String account = "player1";

    /** For a test: the next login dialog answers a code the channel never issued. */
    public static volatile boolean issueUnknownCode;

    public static volatile Bundle lastUserInfo;
    public static volatile Bundle lastPayment;
    public static volatile boolean destroyed;
    public static volatile int switchesDone;

    private static final Map<String, IssuedCode> codes = new HashMap<String, IssuedCode>();
    private static PayAnswer payAnswer = PayAnswer.UNPAID;
    private static BMSwitchAccountCallBackListener switchListener;

    private final int appId;

    private BMApi(int appId) {
        this.appId = appId;
    }

    public static BMApi newInstance(Activity activity, int appId, String packageName) {
        return new BMApi(appId);
    }

    public void bmLogin280Dialog(Activity activity, BMLoginCallbackListener listener) {
        String code = appId + "-" + UUID.randomUUID();
        if (issueUnknownCode) {
            issueUnknownCode = false;
        } else {
            synchronized (codes) {
                codes.put(code, new IssuedCode(account, System.currentTimeMillis()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("com.joke.sdk.code", code);
        listener.onLoginSuccess(bundle);
    }

    /** Takes a code once: null for a code never issued or already used. */
    public static IssuedCode redeem(String code) {
        synchronized (codes) {
            return code == null ? null : codes.remove(code);
        }
    }

    public void bmPay280Activity(Bundle payConfig, BMPaymentCallbackListener listener) {
        lastPayment = payConfig;
        String orderNo = payConfig.getString("gameOrderNo");
        switch (payAnswer) {
            case PAID:
                listener.onPaymentSuccess(0, "", orderNo);
                break;
            case CANCEL:
                listener.onPayCancel(orderNo);
                break;
            default:
                listener.onPaymentError(-1, "unpaid", orderNo);
                break;
        }
    }

    /** For a test's own call only: how the next payments answer. */
    public static void setPayAnswer(PayAnswer answer) {
        payAnswer = answer;
    }

    public void onDestroy() {
        destroyed = true;
    }

    public static void reportGameUserInfo(Bundle bundle) {
        lastUserInfo = bundle;
    }

    public static void bmAccountSwitch280(BMSwitchAccountCallBackListener listener) {
        switchListener = listener;
    }

    /** Plays the user switching account in the channel's own UI to the given account. */
    public static void playSwitch(String nextAccount) {
        account = nextAccount;
        switchListener.onBmSwitchAccount(new BMSwitchResultListener() {
            @Override
            public void onSwitchSuccess() {
                switchesDone++;
            }
        });
    }

    /** Forgets everything, as a new process would. */
    public static void reset() {
        account = "player1";
        issueUnknownCode = false;
        lastUserInfo = null;
        lastPayment = null;
        destroyed = false;
        switchesDone = 0;
        payAnswer = PayAnswer.UNPAID;
        switchListener = null;
        synchronized (codes) {
            codes.clear();
        }
    }
}
