/*
 * Submits analytics events through HttpRequests.requestWithDeviceInfo, parses each reply as an
 * ApiResponse and logs the outcome with SLog. The senders differ in what they do with the result.
 * Plain events only notify an optional listener on success. Lua error reports are deleted from
 * SLuaErrorDataHelper once any reply arrives, and updated there on a transport error. Network
 * reports are deleted from SNetworkConfigHelper once any reply arrives. The listener-less sendData
 * overload moves onto the main looper before calling the full version.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.ApiResponse;
import com.s.core.entity.ReportData;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.HttpRequests;
import com.s.core.network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public final class SAnalytics {

    /**
     * 发送任务数据
     *
     * @param eventName id
     * @param propertys 发送属性
     * @param listener  结果回调
     */
    public static void sendData(final Context context, final String eventName,
                                final Map<String, String> propertys, final SAnalyticsListener listener) {
        // Server-side failures and transport errors are only logged, so the listener hears only
        // about replies whose success flag is set and gets no callback on failure.
        HttpRequests.requestWithDeviceInfo(context, 2, eventName, propertys, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                final ApiResponse response = new ApiResponse(responseStr);
                if (response.success) {
                    SLog.i("Analytics " + eventName + " 提交成功");
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } else {
                    SLog.e("Analytics " + eventName + " 提交失败，error is " + response.errorMessage);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SLog.e("Analytics " + eventName + " 提交失败，error is " + errorMsg);
            }
        });
    }

    /**
     * 发送lua报错数据
     *
     * @param luaErrorData lua代码报错信息
     */
    public static void sendLuaErrorData(final Context context, final String luaErrorData) {
        // Null or empty input sends nothing and leaves the helper's stored record untouched.
        if (TextUtils.isEmpty(luaErrorData)) {
            return;
        }
        final Map<String, String> propertys = new HashMap<String, String>();
        propertys.put("event_name", "gameLuaError");
        propertys.put("lua_err_data", luaErrorData);
        // Any reply, even one flagged as failed, removes the stored entry through delete; only a
        // transport error leaves it in place, through update instead of delete.
        HttpRequests.requestWithDeviceInfo(context, 2, "clientevent2", propertys, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                final ApiResponse response = new ApiResponse(responseStr);
                if (response.success) {
                    SLog.i("reportData " + "clientevent2" + " 提交成功");
                } else {
                    SLog.e("reportData " + "clientevent2" + " 提交失败，error is " + response.errorMessage);
                }
                SLuaErrorDataHelper.getInstance(context).delete(luaErrorData);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SLog.e("reportData " + "clientevent2" + " 提交失败，error is " + errorMsg);
                SLuaErrorDataHelper.getInstance(context).update(luaErrorData);
            }
        });
    }

    /**
     * 发送网络上报数据
     *
     * @param reportData 网络上报信息
     */
    public static void sendReportData(final Context context, final ReportData reportData) {
        // A null report is dropped without a request.
        if (reportData == null) {
            return;
        }
        final String eventName = "clientevent";
        // The event_name entry is written into the map returned by getPropertys before sending, so
        // the request carries it alongside the report's own properties.
        final Map<String, String> prop = reportData.getPropertys();
        prop.put("event_name", "network");
        HttpRequests.requestWithDeviceInfo(context, 2, eventName, prop, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                final ApiResponse response = new ApiResponse(responseStr);
                if (response.success) {
                    SLog.i("reportData " + eventName + " 提交成功");
                } else {
                    SLog.e("reportData " + eventName + " 提交失败，error is " + response.errorMessage);
                }
                // Deleted after any reply, whether or not it is flagged as a success; on a
                // transport error the report stays in SNetworkConfigHelper because onError does
                // not touch it.
                SNetworkConfigHelper.getInstance(context).delete(reportData);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SLog.e("reportData " + eventName + " 提交失败，error is " + errorMsg);
            }
        });
    }

    public static void sendData(final Context context, final String eventName,
                                final Map<String, String> propertys) {
        try {
            // The request starts from a runnable on the main looper, so this overload returns at
            // once and may be called from any thread; exceptions while posting are printed, not
            // thrown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendData(context, eventName, propertys, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
