/*
 * Provides two static network checks: whether the application context reports an active network
 * that is available, and a DNS lookup of a host name that records the elapsed milliseconds. The
 * lookup returns a map keyed by "remoteInet" and "useTime", filled in the finally block, so both
 * keys are present even after an UnknownHostException.
 */
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class NetworkProbe {
    /**
     * 检查当前网络状态
     *
     * @param context 上下文
     * @return 网络可用时为 <code>true</code>，否则为 <code>false</code>
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as no network.
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo gives null, so the result is false.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 解析 host 的地址并记录耗时
     *
     * @param hostname host的域名
     * @return 解析结果 (remoteInet: 地址数组, useTime: 耗时)
     */
    public static Map<String, Object> resolveHost(String hostname) {
        Map<String, Object> result = new HashMap<String, Object>();
        InetAddress[] address = null;
        String useTime = null;
        long time = 0L;
        try {
            time = System.currentTimeMillis();
            address = InetAddress.getAllByName(hostname);
            long timeFinish = System.currentTimeMillis();
            // Elapsed time is stored as a decimal string, for example a lookup taking 120 ms gives
            // "120".
            useTime = (timeFinish - time) + "";
        } catch (UnknownHostException e) {
            // On failure the address stays null, but the time spent before the failure is still
            // recorded.
            address = null;
            long timeFinish = System.currentTimeMillis();
            useTime = (timeFinish - time) + "";
            e.printStackTrace();
        } finally {
            result.put("remoteInet", address);
            result.put("useTime", useTime);
        }
        return result;
    }
}
