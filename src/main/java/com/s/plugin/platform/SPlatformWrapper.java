/*
 * Adapts the bamen SDK (BMApi) to the PlatformBase contract. onInitialize creates the BMApi
 * instance on the UI thread and registers an account-switch handler. doLogin shows the SDK login
 * dialog and forwards the returned code to startRequest, and doPay builds a payment Bundle from
 * payInfo and the order. Base-class state (initDone, paused, authorized, roleInfo, userInfo,
 * payInfo) governs call order: doLogin only starts initialization while initDone is false. A
 * static timestamp limits login attempts to one per 3 seconds across all instances.
 */
package com.s.plugin.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;
import com.joke.sdk.BMApi;
import com.joke.sdk.BMLoginCallbackListener;
import com.joke.sdk.BMPaymentCallbackListener;
import com.plugin.platform.base.PlatformBase;
import com.plugin.platform.entity.ErrorEntity;
import com.plugin.platform.entity.PayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SPlatformWrapper extends PlatformBase {

    // time of the last login attempt, used to ignore repeated logins within 3 seconds
    private static long lastLoginTime;

    // for bamen
    private BMApi bmApi;

    @Override
    public String getPlatformName() {
        return "bamen";
    }

    @Override
    public String getSdkVersion() {
        return "2.9.9";
    }

    /**
     * Sends the current role and user identifiers to the SDK, reading roleInfo and userInfo from
     * the base class. It is called right after those values are updated by setRoleInfo or a level
     * upgrade.
     */
    private void reportUserInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("report_game_level", roleInfo.roleLevel + "");
        bundle.putString("report_game_role", roleInfo.roleName);
        bundle.putString("report_game_roleId", roleInfo.roleId);
        bundle.putString("report_game_serviceid", roleInfo.zoneId);
        bundle.putString("report_game_service", roleInfo.zoneName);
        bundle.putString("report_game_userId", userInfo.userId);
        BMApi.reportGameUserInfo(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bmApi is still null if initialization has not run or app_id could not be parsed.
        if (bmApi != null) {
            bmApi.onDestroy();
        }
    }

    @Override
    protected void doRealNameVerify() {
        // Reports the fixed result 2 without calling the SDK.
        reportResult(2);
    }

    @Override
    protected void onInitialize() {

        // Initialization is skipped only when both paused and initDone are set; paused is set
        // before the UI-thread work is queued.
        if (paused && initDone) {
            return;
        }

        paused = true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If app_id is missing or not an integer, the exception is printed and bmApi
                    // is left unassigned, yet onPlatformReady still runs.
                    bmApi = BMApi.newInstance(getActivity(), Integer.parseInt(getSdkParams().getString("app_id")), getActivity().getPackageName());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onPlatformReady();
            }
        });
        // This listener is registered on the calling thread, without waiting for the queued UI
        // runnable. On a switch it acknowledges success, logs out, and schedules a new login 2000
        // ms later on the main looper.
        BMApi.bmAccountSwitch280(new BMSwitchAccountCallBackListener() {
            @Override
            public void onBmSwitchAccount(BMSwitchResultListener mBMSwitchResultListener) {
                if (mBMSwitchResultListener != null) {
                    mBMSwitchResultListener.onSwitchSuccess();

                    onLogout();
                    // For this one app key, no automatic re-login follows the switch.
                    if (!getAppInfo().appKey.equals("fznwsbt3")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doLogin();
                            }
                        }, 2000);
                    }

                }
            }
        });
    }

    @Override
    public void doExit() {
        super.doExit();
        notifyExit();
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // authorized is set before the init check, so it stays true even when this call only
        // starts initialization.
        authorized = true;

        // Returns after starting initialization, so this call does not show the login dialog.
        if (!initDone) {
            onInitialize();
            return;
        }

        long now = System.currentTimeMillis();
        // lastLoginTime starts at 0, so the first call passes. A second call 2500 ms later
        // returns, while one 3000 ms later proceeds.
        if (now - lastLoginTime < 3000) {
            return;
        }
        lastLoginTime = now;

        // The dialog opens 1000 ms later on the main looper and needs the bmApi created during
        // initialization.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                bmApi.bmLogin280Dialog(getActivity(), new BMLoginCallbackListener() {
                    @Override
                    public void onLoginSuccess(Bundle mBundle) {
                        Map<String, String> loginData = new HashMap<String, String>();
                        // The SDK's login code is read from its bundle key and passed on under
                        // "code".
                        loginData.put("code", mBundle.getString("com.joke.sdk.code"));
                        startRequest(loginData);
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onRoleLevelUpgrade(int newLevel) {
        super.onRoleLevelUpgrade(newLevel);
        reportUserInfo();
    }

    @Override
    public void setRoleInfo(Map<String, String> config) {
        super.setRoleInfo(config);
        reportUserInfo();
    }

    @Override
    public void doAccountSwitch() {
        // doAccountSwitch goes through doLogin, so it is subject to the same 3000 ms repeat window.
        super.doAccountSwitch();
        // log out
        onLogout();
        // login again
        doLogin();
    }

    @Override
    protected void doPay(final PayOrder order) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle payConfig = new Bundle();
                payConfig.putString("productName", payInfo.productName);
                // The cast binds before the multiplication, so the fraction of the order total
                // (price * count) is dropped first; for example, a total of 6.5 gives 6 * 100 = 600.
                payConfig.putLong("totalAmount", (int) (payInfo.productPrice * payInfo.productCount) * 100);
                // The order number is sent both as gameOrderNo and as remark.
                payConfig.putString("gameOrderNo", order.orderNo);
                payConfig.putString("roleName", payInfo.roleName);
                payConfig.putString("serviceName", payInfo.zoneName);
                payConfig.putString("serviceId", payInfo.zoneId);
                payConfig.putString("roleId", payInfo.roleId);
                payConfig.putString("remark", order.orderNo);
                // Cancel and error outcomes are reported through notifyCallback.
                bmApi.bmPay280Activity(payConfig, new BMPaymentCallbackListener() {
                    @Override
                    public void onPayCancel(String mGamerOrderNo) {
                        notifyCallback(ErrorEntity.createPayCancelError());
                    }

                    @Override
                    public void onPaymentError(int errCode, String errMsg, String mGamerOrderNo) {
                        notifyCallback(ErrorEntity.createPayError(errMsg));
                    }

                    @Override
                    public void onPaymentSuccess(int resultCode, String errMsg, String mGamerOrderNo) {
                        // On success only notifyPause is called; this listener sends no
                        // payment-success callback.
                        notifyPause();
                    }
                });
            }
        });
    }

}
