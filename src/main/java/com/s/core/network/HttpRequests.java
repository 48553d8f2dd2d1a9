/*
 * Builds, signs, optionally encrypts and starts HTTP requests over one shared client.
 * requestByPath composes the URL from the API base, app id, path and platform name. createRequest
 * can add app, device, platform and user fields, then adds a timestamp and an MD5 token over the
 * sorted params, then the channel. When a server public key is configured, it swaps the params for
 * their encrypted form and wraps the listener so the response is decrypted before the caller sees
 * it. Each method starts the request before returning it.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.ParamMap;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.common.SdkInfo;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.plugin.PluginFactory;
import com.s.core.plugin.platform.PlatformPlugin;

import java.util.Map;

public final class HttpRequests {

    /**
     * One client shared by every request built here; each execute sets its timeout again.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static HttpRequest request(Context context, int httpMethod, String url, ResponseListener listener, boolean isWithDevices) {
        return createRequest(context, httpMethod, url, null, listener, isWithDevices);
    }

    public static HttpRequest requestByPath(Context context, int httpMethod, String fullPath, Map<String, String> params, ResponseListener listener, boolean isWithDevices) {
        // Throws a RuntimeException when no platform plugin is registered, so callers must
        // register one before using path-based requests.
        PlatformPlugin platform = (PlatformPlugin) PluginFactory.getInstance().findPlugin(PlatformPlugin.class);
        if (platform == null) {
            throw new RuntimeException("获取平台实例为空");
        }
        // For example, base B, app id 10, path "user/login" and platform "p" give B +
        // "10/user/login/p"; the base must end with "/" for the parts to join.
        String url = SDataCenter.getInstance().getApiURL() + SDataCenter.getInstance().getAppInfo().appId + "/" + fullPath + "/" + platform.getPlatformName();
        return createRequest(context, httpMethod, url, params, listener, isWithDevices);
    }

    public static HttpRequest requestWithDeviceInfo(Context context, int httpMethod, String path, Map<String, String> params, ResponseListener listener) {
        return HttpRequests.requestByPath(context, httpMethod, path, params, listener, true);
    }

    public static HttpRequest createRequest(Context context, int httpMethod, String url, Map<String, String> params, ResponseListener listener, boolean isWithDevices) {
        ParamMap _params = new ParamMap(params);
        // Device fields are added only when requested; the signature below covers whichever fields
        // are present.
        if (isWithDevices) {
            SPackageInfoHelper helper = new SPackageInfoHelper(context);
            _params.put("vcode", helper.getVersionCode() + "");
            _params.put("vname", helper.getVersionName());
            _params.put("app_identifier", helper.getPackageName());
            _params.put("app_name", helper.getAppName());
            _params.put("chid", helper.attainChannelFromMETAINF());

            PlatformPlugin platform = (PlatformPlugin) PluginFactory.getInstance().findPlugin(PlatformPlugin.class);
            if (platform == null) {
                throw new RuntimeException("获取平台实例为空");
            }
            _params.put("vcc", platform.getSdkVersion());
            _params.put("vhc", SdkInfo.getVersion());
            _params.put("os_platform", SdkInfo.getPlatform());

            SDevicesHelper devicesHelper = new SDevicesHelper(context);
            _params.put("udid", devicesHelper.getGuid());
            // 国内且系统版本 28 及以上时使用 OAID，取不到时传该设备生成的唯一id
            String imei = "";
            // OAID is read only for non-overseas builds on Android 9 (API 28) or later; in every
            // other case imei stays empty and falls back to the GUID.
            if(!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                imei = devicesHelper.getOAID();
            }
            // An empty value or the all-zero identifier is replaced by the device GUID, so the
            // imei field is never sent empty.
            _params.put("imei", imei.equals("") || imei.equals("00000000-0000-0000-0000-000000000000") ? devicesHelper.getGuid() : imei);
            // AAID and VAID are sent only when the helper returns a non-empty value.
            if (!TextUtils.isEmpty(devicesHelper.getAAID())) {
                _params.put("aaid", devicesHelper.getAAID());
            }
            if (!TextUtils.isEmpty(devicesHelper.getVAID())) {
                _params.put("vaid", devicesHelper.getVAID());
            }
            _params.put("device", Build.MODEL);
            _params.put("os_platform", SdkInfo.getPlatform());
            _params.put("os_vname", Build.VERSION.RELEASE);
            _params.put("os_vcode", Build.VERSION.SDK_INT + "");
            _params.put("resolution", devicesHelper.getScreenResolution("*"));
            _params.put("net_env", devicesHelper.getNetworkType());
            _params.put("os_brand", Build.BRAND);
            _params.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0");
            _params.put("lang", SDataCenter.getInstance().getLanguageString());
            // User info from the platform is added last among the device fields, after the
            // platform check above has ensured a platform exists.
            _params.putAll(platform.getUserInfo());
        }

        // stime is added before sorting, so the timestamp is covered by the token.
        final String timestamp = System.currentTimeMillis() + "";
        _params.put("stime", timestamp);
        ParamMap alphabetParams = new ParamMap(_params.getSortedMap());
        // stoken = MD5(sorted query string + MD5(appId + stime)); any field added before this line
        // is part of the signature, and stoken itself is not.
        _params.put("stoken", SUtils.getMD5(alphabetParams.toQueryString() + SUtils.getMD5(SDataCenter.getInstance().getAppInfo().appId + timestamp)));
        // channel is added after signing, so it is outside the token.
        _params.put("channel", SDataCenter.getInstance().getSonChannel());

        // 参数加密
        String privateKey = null;
        boolean needDecrypt = false;
        try {
            // If the key is missing, encryptParams returns null, or an exception is thrown, the
            // request goes out with the signed plain params and the caller's own listener.
            String serverPublicKey = SDataCenter.getInstance().getSDKParams(context).getString("serverPublicKey");
            if (TextUtils.isEmpty(serverPublicKey)) {
                SLog.d("serverPublicKey为空，跳过参数加密");
            } else {
                // The result map is expected to hold the replacement params under "request_params"
                // and the key for the response under "private_key".
                Map<String, Object> encryptResult = RequestEncryptor.encryptParams(_params.getMap(), serverPublicKey);
                if (encryptResult != null) {
                    Map<String, String> encryptedParams = (Map<String, String>) encryptResult.get("request_params");
                    privateKey = (String) encryptResult.get("private_key");
                    // All plain params, including stime and stoken, are replaced by the encrypted
                    // set.
                    _params.clear();
                    _params.putAll(encryptedParams);
                    needDecrypt = true;
                    SLog.d("请求参数已加密");
                }
            }
        } catch (Exception e) {
            SLog.e("参数加密异常: " + e.getMessage());
        }

        final HttpRequest httpRequest = new HttpRequest(httpMethod, url, _params.getMap(), listener);
        if (!TextUtils.isEmpty(privateKey)) {
            httpRequest.setPrivateKey(privateKey);
        }
        // The shared client is assigned before execute, so execute does not create a new one.
        httpRequest.client = client;
        
        // 根据是否加密来设置回调
        if (needDecrypt) {
            // 使用自动解密包装器
            SLog.d("请求已加密，包装监听器以支持自动解密。");
            // The wrapper must be installed before execute so that every callback passes through
            // decryption.
            setupDecryption(httpRequest, listener);
        } else {
             SLog.d("请求未加密，使用原始监听器。");
        }

        SLog.d((1 == httpMethod ? "GET:" : "POST:") + url + "?" + _params.toQueryString()); // 打印请求地址
        httpRequest.execute(); // 开始执行请求
        return httpRequest;
    }

    /**
     * 包装监听器以实现自动解密
     */
    private static void setupDecryption(final HttpRequest request, final ResponseListener originalListener) {
        request.setListener(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                final String privateKeyBase64 = request.getPrivateKey();
                if (TextUtils.isEmpty(privateKeyBase64) || TextUtils.isEmpty(response)) {
                    request.clearPrivateKey();
                    originalListener.onSuccess(response);
                    return;
                }
                
                try {
                    SLog.d("收到加密响应, 尝试自动解密...");
                    String decryptedData = RequestEncryptor.decryptResponse(response, privateKeyBase64);
                    request.clearPrivateKey(); // 使用后清理密钥
                    SLog.d("响应自动解密成功，并回调原始监听器");
                    originalListener.onSuccess(decryptedData);
                } catch (Exception e) {
                    request.clearPrivateKey(); // 出错时也清理
                    SLog.e("响应解密失败: " + e.getMessage());
                    originalListener.onError(-1003, "Decryption failed: " + e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                request.clearPrivateKey();
                SLog.e("网络请求失败, code=" + code + ", msg=" + message);
                originalListener.onError(code, message);
            }
        });
    }

}
