/*
 * Base class for platform plugins that connects a platform SDK to this framework. init loads the
 * SDK parameters and shows an optional splash overlay. It then runs the subclass set-up hooks and
 * fetches device IDs, after which it reports an init analytics event whose response sets network
 * and protocol flags in SDataCenter. The class implements InitCallback, LoginCallback and
 * OrderCallback and passes itself to its request objects; those methods store the session (init
 * response, user, role, product) in fields and forward numbered events to the SIPlatformFinal
 * plugin through callback. setRoleInfo needs a prior login, doPay and the web-page methods need
 * both user and role, and resetState (run on logout and release) clears the session.
 */
package com.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.ParamMap;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.ApiResponse;
import com.s.core.entity.AppInfo;
import com.s.core.entity.ErrorInfo;
import com.s.core.entity.VersionInfo;
import com.s.core.helper.IDListener;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.language.LanguageManager;
import com.s.core.module.PluginManager;
import com.s.core.network.RequestCache;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.ui.RealNameDialog;
import com.s.core.ui.RealNameListener;
import com.plugin.platform.entity.ErrorEntity;
import com.plugin.platform.entity.InitResponse;
import com.plugin.platform.entity.LoginResult;
import com.plugin.platform.entity.PayOrder;
import com.plugin.platform.entity.ProductInfo;
import com.plugin.platform.entity.RoleInfo;
import com.plugin.platform.entity.UserInfo;
import com.s.plugin.platform.request.AnalyticsRequest;
import com.s.plugin.platform.request.FormRequest;
import com.s.plugin.platform.request.InitCallback;
import com.s.plugin.platform.request.LoginCallback;
import com.s.plugin.platform.request.OrderCallback;
import com.s.plugin.platform.request.OrderRequest;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses must supply onInitialize, doRealNameVerify and doPay(PayOrder); the rest of the
 * login, order, role and web-page flow is handled here and reported to the framework as integer
 * event codes.
 */
public abstract class PlatformBase extends PlatformPlugin implements InitCallback, LoginCallback, OrderCallback {

    /**
     * Read once when the plugin is constructed. When true, validation failures in setRoleInfo and
     * openWebViewPage throw instead of showing a toast.
     */
    protected final boolean debugMode = SDataCenter.getInstance().isDebug();

    /**
     * When already true as onPlatformReady runs, the login is started immediately after the ready
     * event.
     */
    protected boolean authorized;
    /**
     * Becomes true in onPlatformReady, just before event 1 is sent.
     */
    protected boolean initDone;
    protected boolean paused;

    /**
     * Holds the InitResponse delivered to onInitSuccess; doAntiAddictionQuery reads its
     * anti-addiction fields and does nothing while it is null. Cleared by resetState.
     */
    protected InitResponse loginResult;
    /**
     * Non-null only after onInitSuccess; getUserInfo turns it into the "logged in" test used by
     * setRoleInfo, doPay and openWebViewPage.
     */
    protected UserInfo userInfo;
    protected RoleInfo roleInfo;
    /**
     * Built from the arguments of the latest doPay call and then filled in with defaults before
     * buildPayParams reads it.
     */
    protected ProductInfo payInfo;

    protected JSONObject sdkParams;

    /**
     * Bound to the looper of the thread that constructs the plugin, so sendInitAnalytics runs on
     * that thread even though the device-ID listener may call back on another thread.
     */
    private Handler mainHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                sendInitAnalytics(); // 设备id获取完成后上报init事件
            }
        }
    };

    /**
     * Limits the automatic login retry on error 30000 to one; resetState sets it back to false so
     * a new session gets its own retry.
     */
    private boolean retried;

    @Override
    public void init(Activity activity) {
        // The steps run in this order: splash timer, SDK params, initPlatform, debug toast,
        // onInitialize, asynchronous device-ID lookup, then the request cache.
        super.init(activity);

        // 1.5秒后显示闪屏图片
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplashImage();
            }
        }, 1500);

        // Loaded eagerly here; getSdkParams reloads it lazily if release has cleared it.
        sdkParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());

        initPlatform();

        if (SDataCenter.getInstance().isDebug()) {
            SUtils.showToast(getActivity(), "现在正在使用调试模式");
        }

        onInitialize();

        // 获取设备id
        new SDevicesHelper(activity).getIDS(new IDListener() {
            @Override
            public void onResult(boolean isSupport, String oaid, String vaid, String aaid) {
                SDataCenter.getInstance().setOaid(oaid);
                SDataCenter.getInstance().setVaid(vaid);
                SDataCenter.getInstance().setAaid(aaid);
                mainHandler.sendEmptyMessage(0);
            }
        });

        // The cache has to be initialised with the activity before retryAllRequests can resend
        // requests left over from earlier runs.
        RequestCache.getInstance().init(getActivity());

        RequestCache.getInstance().retryAllRequests();
    }

    /**
     * 上报init事件，并按服务端返回的配置设置网络上报、备用地址和协议链接
     */
    private void sendInitAnalytics() {
        SAnalytics.sendData(getActivity(), "init", null, new SAnalyticsListener() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Each server flag counts as enabled only when its value is exactly 1; a missing
                // key defaults to 0, which means off.
                if(response.success && response.data != null){
                    boolean isCleanHistory = 1 == response.data.optInt("clean_history_request", 0);
                    boolean isEnableNetReport = 1 == response.data.optInt("network_report_enable", 0);
                    boolean isUseSpareUrl = 1 == response.data.optInt("use_spare_url", 0);

                    SDataCenter.getInstance().setNetReportEnabled(isEnableNetReport);
                    SDataCenter.getInstance().setUseSpareURL(isUseSpareUrl);

                    if (isCleanHistory) {
                        // Only runs when the server sets clean_history_request to 1; it clears the
                        // stored network configuration through SNetworkConfigHelper.
                        SNetworkConfigHelper.getInstance(getActivity()).clean();
                    }

                    if (SDataCenter.getInstance().isNetReportEnabled()) {
                        SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                    }

                    // The value of user_protocol_url goes to setPrivacyUrl and the value of
                    // privacy_url goes to setPolicyUrl.
                    String privacyUrl = response.data.optString("user_protocol_url", "");
                    String policyUrl = response.data.optString("privacy_url", "");

                    // The protocol dialog is turned on only when both URLs are non-empty; if
                    // either one is missing, nothing about the URLs or the dialog is changed.
                    if (privacyUrl.length() > 0 && policyUrl.length() > 0) {
                        SDataCenter.getInstance().setPolicyUrl(policyUrl);
                        SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
                        SDataCenter.getInstance().setShowProtocolDialog(true);
                    }
                }
            }
        });
    }

    /**
     * The splash is optional: if SResources/splash.png is absent from the assets, a warning is
     * logged and nothing is shown.
     */
    private void showSplashImage() {
        InputStream stream;
        try {
            stream = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            SLog.w("未放置闪屏图片");
            stream = null;
        }
        if (stream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // The stream is closed after decoding, and a failure to close is ignored, because the
            // bitmap has already been read.
            try {
                stream.close();
            } catch (IOException e) {
            }
            final ImageView splashView = new ImageView(getActivity());
            splashView.setImageBitmap(bitmap);
            // The image is laid over the existing content, sized with the window's layout
            // attributes and stretched with FIT_XY. Since it appears 1.5 seconds after init and
            // hides 2 seconds later, it is visible from about 1.5 s to 3.5 s.
            getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());
            splashView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 2秒后隐藏闪屏图片
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is only hidden with GONE, not removed, so it stays in the view
                    // hierarchy.
                    splashView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    protected final AppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    @Override
    protected void release() {
        super.release();

        // Clearing the cached parameters here makes getSdkParams load them again from SDataCenter
        // on its next call.
        sdkParams = null;

        resetState();
    }

    /**
     * Returns the cached SDK parameters, reloading them from SDataCenter when release has set the
     * field to null.
     */
    protected JSONObject getSdkParams() {
        if (sdkParams == null) {
            sdkParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        }
        return sdkParams;
    }

    /**
     * Clears every per-session value, including the retry flag. After this, getUserInfo returns
     * null, so role, payment and web-page calls fail validation until the next successful login.
     */
    protected void resetState() {
        loginResult = null;
        userInfo = null;
        roleInfo = null;
        payInfo = null;
        retried = false;
    }

    @Override
    public final Map<String, String> getUserInfo() {
        Map<String, String> user = null;
        if (userInfo != null) {
            user = userInfo.getPropertys();
        }
        return user;
    }

    /**
     * Hook that receives every action passed to onLoginResult; it does nothing unless a subclass
     * overrides it.
     */
    protected void onEvent(String eventType, LoginResult result) {

    }

    protected final void onLogout() {
        // The session is cleared before event 5 is sent, so a listener reacting to the logout
        // already sees getUserInfo return null.
        resetState();

        callback(5, null);
    }

    protected final void notifyExit() {
        callback(10, null);
    }

    protected final void notifyEnterBackground() {
        callback(7, null);
    }

    protected final void notifyPause() {
        callback(9, null);
    }

    protected final void onPlatformReady() {
        // initDone is set before event 1 is sent, so code that reacts to the event sees the
        // platform as initialised.
        initDone = true;

        callback(1, null);

        if (authorized) {
            onLoginRequired();
        }
    }

    protected abstract void onInitialize();

    /**
     * Platform-specific set-up run by init before onInitialize; does nothing unless a platform
     * needs it.
     */
    protected void initPlatform() {
    }

    /**
     * Starts the login once the platform is ready, and again once after error 30000.
     */
    protected void onLoginRequired() {
        doLogin();
    }

    protected abstract void doRealNameVerify();

    @Override
    public final void onLoginResult(String action, LoginResult result) {
        onEvent(action, result);
    }

    @Override
    public void onInitSuccess(InitResponse result) {
        // The InitResponse and its userInfo are kept for later use by doAntiAddictionQuery,
        // setRoleInfo, doPay and the web-page URLs.
        loginResult = result;

        userInfo = loginResult.userInfo;

        Map<String, String> argsMap = userInfo.getPropertys();
        // isHoliday is added to the property map taken from userInfo, and that map is sent with
        // event 3.
        argsMap.put("isHoliday", String.valueOf(result.isHoliday));

        // The SDK info is attached as "extend" only when it is present and the game ID equals one
        // specific value.
        if (result.sdkInfo != null && SDataCenter.getInstance().getAppInfo().gameId.equals("dalsp")) {
            argsMap.put("extend", result.sdkInfo.toString());
        }
        callback(3, argsMap);
    }

    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        InitResponse result = this.loginResult;
        if (result != null) {
            // If the server already has an auth result, it is reported directly. Otherwise
            // verification uses the built-in dialog or the subclass, depending on
            // showCertification.
            if (1 == result.antiAddiction) {
                int authResult = result.realNameStatus;
                if (authResult != 0) {
                    reportResult(authResult);
                } else if (1 == result.showCertification) {
                    new RealNameDialog(getActivity(), userInfo.userId, new RealNameListener() {
                        @Override
                        public void onRealNameStatus(String status) {
                            // The dialog returns the status as a string; Integer.parseInt throws
                            // NumberFormatException if that string is not a whole number.
                            reportResult(Integer.parseInt(status));
                        }
                    }).showDialog();
                } else {
                    doRealNameVerify();
                }
            } else {
                // When anti-addiction is off (antiAddiction is not 1), status 2 is reported
                // without showing any verification.
                reportResult(2);
            }
        }
    }

    @Override
    public void onFailure(ErrorInfo error) {
        // Every failure is first reported as event 8. Error code 30104 then also starts the
        // anti-addiction check, which reports its outcome separately as event 13.
        notifyCallback(error);

        if (error.code == 30104) {
            doAntiAddictionQuery();
        }
    }

    @Override
    public void onUpdate(VersionInfo result) {
        // Forwards the version properties as event 12, or null when no version info was given.
        callback(12, result != null ? result.getPropertys() : null);
    }

    @Override
    public final void onError(ErrorInfo error) {
        // On the first error 30000 of a session the login is started again without telling the
        // game. A second 30000 shows the message and sends event 4, the same event every other
        // error code sends at once.
        if (error.code == 30000) {
            if (retried) {
                SUtils.showToast(getActivity(), error.message);

                callback(4, error != null ? error.getPropertys() : null);
            } else {
                // retried is set only after onLoginRequired returns. If a subclass reported a
                // second 30000 synchronously inside that call, it would trigger another retry.
                onLoginRequired();
                retried = true;
            }
        } else {
            callback(4, error != null ? error.getPropertys() : null);
        }
    }

    @Override
    public final void onCancel() {
        // A cancelled request is reported to the game the same way as a pause, as event 9.
        notifyPause();
    }

    protected final void reportResult(int status) {
        // Example: reportResult(2) sends event 13 with the map {"result": "2"}.
        Map<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("result", String.valueOf(status));

        callback(13, argsMap);
    }

    protected final void notifyCallback(ErrorInfo error) {
        callback(8, error != null ? error.getPropertys() : null);
    }

    @Override
    public final void onSuccess(PayOrder order) {
        // If the server response marks the order for web payment, its URL is opened in a web view
        // and the subclass's doPay is skipped.
        if (order.useWebPay) {
            SUtils.openWebView(getActivity(), order.webPayUrl);
        } else {
            doPay(order);
        }
    }

    protected abstract void doPay(PayOrder order);

    private void callback(int event, Map<String, String> args) {
       // Every event in this class goes through here to the SIPlatformFinal plugin's _callback,
       // together with the event code and an optional string map.
       PluginManager.getInstance().findPlugin(SIPlatformFinal.class)._callback(event, args);
    }

    protected final void startRequest(Map<String, String> params) {
        // 这里发起请求
        new FormRequest(getActivity(), params, this);
    }

    /**
     * Builds the order request parameters from the current user, role and product. Each group is
     * added only when its source object is non-null.
     */
    protected Map<String, String> buildPayParams() {
        ParamMap<String, String> params = new ParamMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.userId);
        }

        if (roleInfo != null) {
            // An empty zoneId on the order falls back to the role's zoneId for psid.
            String sid = payInfo.zoneId;
            if (sid == null || sid.length() <= 0) {
                sid = roleInfo.zoneId;
            }
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("level", String.valueOf(roleInfo.roleLevel));
            params.put("psid", sid);
            params.put("psname", roleInfo.zoneName);
        }

        if (payInfo != null) {
            // Example: a price of 6.0 and a count of 2 gives amount "12.0", because the product of
            // a float is turned into a string with its decimal part.
            params.put("amount", String.valueOf(payInfo.productPrice * payInfo.productCount));
            params.put("extinfo", payInfo.extendInfo);
            params.put("paytype", String.valueOf(payInfo.productType));
            params.put("orderType", payInfo.orderType);
            params.put("cp_sku", payInfo.productId);
            // 商品信息
            params.put("productId", payInfo.productId);
            params.put("productName", payInfo.productName);
            params.put("productDesc", payInfo.productDesc);
        }
        return params.getMap();
    }

    @Override
    public Map<String, String> getPayInfo() {
        return null;
    }

    /**
     * 统计角色数据时调用，返回要附加的参数
     */
    protected Map<String, String> getExtraParams(Map<String, String> roleParams) {
        // Hook for extra analytics fields. setRoleInfo passes it the raw role arguments and the
        // level and name updates pass null, so an override must accept null. The default null adds
        // nothing.
        return null;
    }

    /**
     * 统计角色数据时调用（如升级，改名等）
     */
    private Map<String, String> buildRoleParams(Map<String, String> extraArgs) {
        // The caller's event fields seed the map, and the role fields and then the user fields are
        // put after them. psid here is always the role's zoneId, unlike in buildPayParams.
        ParamMap<String, String> params = new ParamMap<String, String>(extraArgs);
        if (roleInfo != null) {
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("psid", roleInfo.zoneId);
            params.put("psname", roleInfo.zoneName);
            params.put("rolelevel", String.valueOf(roleInfo.roleLevel));
            params.put("roleVipLevel", String.valueOf(roleInfo.roleVipLevel));
            params.put("extInfo", roleInfo.extInfo);

        }

        if (userInfo != null) {
            params.put("uid", userInfo.userId);
            params.put("puid", userInfo.platformUserId);
        }
        return params.getMap();
    }

    @Override
    public void setRoleInfo(Map<String, String> args) {
        super.setRoleInfo(args);
        // The new RoleInfo replaces the old one before any validation, so it is stored and used
        // even when the checks below fail.
        roleInfo = new RoleInfo(args);

        // The checks run in sequence, and each failing check overwrites errMsg, so only the
        // message of the last failure is reported.
        String errMsg = null;

        // 设置角色信息前需要登录成功
        if (getUserInfo() == null) {
            errMsg = "还未登录成功?";
        }
        if (args == null || roleInfo == null) {
            errMsg = "角色信息为空";
        }

        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            errMsg = "角色信息->角色ID为空";
        }

        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            errMsg = "角色信息->角色名为空";
        }

        if (roleInfo.roleLevel <= 0) {
            errMsg = "角色信息->角色等级小于或等于0";
        }

        if (roleInfo.roleVipLevel < 0) {
            errMsg = "角色信息->角色VIP等级小于0";
        }

        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            errMsg = "角色信息->区服ID为空";
        }

        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            errMsg = "角色信息->区服名为空";
        }

        if (roleInfo.balance < 0f) {
            errMsg = "角色信息->用户游戏币余额不能小于0";
        }

        if (args.get("isNewRole") == null) {
            errMsg = "角色信息->是否新角色为空";
        } else {
            // A non-numeric isNewRole makes Integer.parseInt throw NumberFormatException; it does
            // not set an error message.
            int isNewRole = Integer.parseInt(args.get("isNewRole"));
            if (isNewRole != 0 && 1 != isNewRole) {
                errMsg = "角色信息->是否新角色只能传0或1";
            }
        }

        // In debug mode a validation failure throws. Otherwise a toast is shown and execution
        // continues, so the role event is still sent.
        if (errMsg != null) {

            if (debugMode) {
                throw new RuntimeException(errMsg);
            } else {
                SUtils.showToast(getActivity(), errMsg);
            }
        }

        Map<String, String> roleEvent = new HashMap<String, String>();

        if (roleInfo != null) {
            roleEvent.put("level", String.valueOf(roleInfo.roleLevel));
            // isnew comes from the parsed RoleInfo, not from the raw isNewRole string validated
            // above.
            roleEvent.put("isnew", roleInfo.isNewRole ? "1" : "0");

            Map<String, String> ex = getExtraParams(args);
            if (ex != null && ex.size() > 0) {
                roleEvent.putAll(ex);
            }
        }

        new AnalyticsRequest(getActivity(), "role", buildRoleParams(roleEvent), this);
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        if (roleInfo != null) {
            // The cached level is updated so that later role events and pay parameters carry the
            // new level. The gamelevelchange event is sent even when no role is set.
            roleInfo.roleLevel = level;
        }

        Map<String, String> roleEvent = new HashMap<String, String>();

        Map<String, String> ex = getExtraParams(null);
        if (ex != null && ex.size() > 0) {
            roleEvent.putAll(ex);
        }

        new AnalyticsRequest(getActivity(), "gamelevelchange", buildRoleParams(roleEvent), this);
    }

    @Override
    public void onRoleNameUpdate(String newName) {
        super.onRoleNameUpdate(newName);

        if (roleInfo != null) {
            // As with the level, the new name is cached for later events, and rolenamechange is
            // sent even when no role is set.
            roleInfo.roleName = newName;
        }

        Map<String, String> roleEvent = new HashMap<String, String>();

        Map<String, String> ex = getExtraParams(null);
        if (ex != null && ex.size() > 0) {
            roleEvent.putAll(ex);
        }

        new AnalyticsRequest(getActivity(), "rolenamechange", buildRoleParams(roleEvent), this);
    }

    @Override
    public final void doPay(Map<String, String> args) {
        super.doPay(args);
        // payInfo is replaced before validation, but a failed check reports event 8 through
        // notifyCallback and returns before any order is created.
        payInfo = new ProductInfo(args);

        String errMsg = null;
        if (args == null) {
            errMsg = "支付信息为空";
        }
        if (getUserInfo() == null) {
            errMsg = "未登录状态不能支付";
        }
        if (payInfo.productPrice <= 0f) {
            errMsg = "支付信息中productPrice必须大于0";
        }
        if (payInfo.productCount <= 0) {
            errMsg = "支付信息中productCount必须大于0";
        }
        if (payInfo.coinRate <= 0) {
            errMsg = "支付信息中coinRate必须大于0";
        }
        if (roleInfo == null) {
            errMsg = "角色信息为空，未调用setRoleInfo?";
        }
        if (errMsg != null) {
            notifyCallback(ErrorEntity.create(errMsg));
            return;
        }

        // 未传商品ID时按 gameId_类型_金额 生成
        if (payInfo.productId == null || payInfo.productId.length() <= 0) {
            // Example: game ID g1, product type 0, price 6.0 and count 2 give the product ID
            // "g1_0_12.0".
            payInfo.productId = getAppInfo().gameId + "_" + payInfo.productType + "_" + (payInfo.productPrice * payInfo.productCount);
        }

        // 未传商品名时按商品类型生成
        if (payInfo.productName == null || payInfo.productName.length() <= 0) {
            switch (payInfo.productType) {
                case 0:
                    // For type 0 the name is the coin amount followed by the coin name. Example:
                    // price 6.0, count 2 and coinRate 10 give "120.0" plus coinName. Types 1 to 6
                    // also replace coinName, and any other type leaves the name empty.
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount * payInfo.coinRate) + payInfo.coinName;
                    break;
                case 1:
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount) + "元月卡";
                    payInfo.coinName = "月卡";
                    break;
                case 2:
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount) + "元周卡";
                    payInfo.coinName = "周卡";
                    break;
                case 3:
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount) + "元季卡";
                    payInfo.coinName = "季卡";
                    break;
                case 4:
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount) + "元年卡";
                    payInfo.coinName = "年卡";
                    break;
                case 5:
                    payInfo.productName = String.valueOf(payInfo.productPrice * payInfo.productCount) + "元终身卡";
                    payInfo.coinName = "终身卡";
                    break;
                case 6:
                    payInfo.productName = "福利";
                    payInfo.coinName = "福利";
                    break;
                default:
                    break;
            }
        }

        if (payInfo.productDesc == null || payInfo.productDesc.length() <= 0) {
            // The default description is the localized "buy" string followed by the product name,
            // which may itself be one of the defaults generated above.
            payInfo.productDesc = LanguageManager.getInstance().getString("buy") + payInfo.productName;
        }

        // The order request reports back through onSuccess(PayOrder) for a created order and
        // through the failure methods otherwise.
        new OrderRequest(getActivity(), buildPayParams(), this);
    }


    @Override
    public void doShowDiscountGift(int activityId) {

        super.doShowDiscountGift(activityId);

        // The URL reads roleInfo and userInfo before openWebViewPage validates them, so both must
        // already be set. Only the token is URL-encoded.
        String doorUrl = SDataCenter.getInstance().getApiURL() + "sdkh5activity/discount/" + getAppInfo().gameId + "?roleid=" + roleInfo.roleId + "&psid=" + roleInfo.zoneId + "&uid=" + userInfo.userId + "&token=" + urlEncode(userInfo.acToken) + "&acid=" + activityId;

        SLog.d("折扣礼包：" + doorUrl);

        openWebViewPage(doorUrl, true);

    }

    @Override
    public void doShowSuperStore(int superType) {
        super.doShowSuperStore(superType);

        // String.valueOf turns a null API URL into the text "null" instead of throwing.
        String doorUrl = String.valueOf(SDataCenter.getInstance().getApiURL());

        // 积分商城
        if (superType == 0) {
            doorUrl = doorUrl + "sdkh5activity/point_store/" + getAppInfo().gameId + "?roleid=" + roleInfo.roleId + "&psid=" + roleInfo.zoneId + "&uid=" + userInfo.userId + "&token=" + urlEncode(userInfo.acToken) + "&acid=" + superType;

            SLog.d("积分商城：" + doorUrl);
        } else if (superType == 7) {
            // Type 7 returns at once and opens no page.
            return;
        } else if (superType == 1) {
            doorUrl = doorUrl + "sdkh5activity/home/" + getAppInfo().gameId + "?roleid=" + roleInfo.roleId + "&psid=" + roleInfo.zoneId + "&uid=" + userInfo.userId + "&token=" + urlEncode(userInfo.acToken) + "&acid=" + superType;

            SLog.d("自动返利：" + doorUrl);
        } else if (superType == 2) {
            doorUrl = doorUrl + "sdkh5activity/drbigplan/" + getAppInfo().gameId + "?roleid=" + roleInfo.roleId + "&psid=" + roleInfo.zoneId + "&uid=" + userInfo.userId + "&token=" + urlEncode(userInfo.acToken) + "&acid=" + superType;

            SLog.d("单日充值兑换：" + doorUrl);
        } else {
            // Any type other than 0, 1, 2 and 7 uses the same home path as type 1, with the type
            // itself as acid. Example: type 3 gives ".../sdkh5activity/home/<gameId>?...&acid=3".
            doorUrl = doorUrl + "sdkh5activity/home/" + getAppInfo().gameId + "?roleid=" + roleInfo.roleId + "&psid=" + roleInfo.zoneId + "&uid=" + userInfo.userId + "&token=" + urlEncode(userInfo.acToken) + "&acid=" + superType;

            SLog.d("其他：" + doorUrl);
        }

        openWebViewPage(doorUrl, true);
    }

    /**
     * Encodes the value with UTF-8 for form-style URLs, so "a b&c" becomes "a+b%26c". If the
     * encoding is rejected, the input is returned unchanged.
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    @Override
    public void doShowCloseAccount() {

        super.doShowCloseAccount();

        // The role name and token are URL-encoded, and the page opens in a non-landscape web view.
        String doorUrl = SDataCenter.getInstance().getApiURL() + getAppInfo().gameId + "/destory" + "?roleid=" + roleInfo.roleId + "&sid=" + roleInfo.zoneId + "&htuid=" + userInfo.userId + "&role_level=" + roleInfo.roleLevel + "&role_name=" + urlEncode(String.valueOf(roleInfo.roleName)) + "&pfid=" + userInfo.platformId + "&token=" + urlEncode(userInfo.token);

        SLog.d("注销账号：" + doorUrl);
        openWebViewPage(doorUrl, false);
    }

    /**
     * Checks the login and the role fields before opening the page; the VIP level and balance are
     * not checked here. A failure throws in debug mode, or shows a toast and returns without
     * opening anything.
     */
    private void openWebViewPage(String doorUrl, boolean canUseLandscape) {
        String errMsg = null;

        // 打开页面前需要登录成功
        if (getUserInfo() == null) {
            errMsg = "还未登录成功?";
        }

        // As in setRoleInfo, each failing check overwrites errMsg, so the message shown is the one
        // from the last failure.
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            errMsg = "角色信息->角色ID为空";
        }

        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            errMsg = "角色信息->角色名为空";
        }

        if (roleInfo.roleLevel <= 0) {
            errMsg = "角色信息->角色等级小于或等于0";
        }

        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            errMsg = "角色信息->区服ID为空";
        }

        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            errMsg = "角色信息->区服名为空";
        }

        if (errMsg != null) {

            if (debugMode) {
                throw new RuntimeException(errMsg);
            } else {
                SUtils.showToast(getActivity(), errMsg);
            }
            return;
        }

        // canUseLandscape is passed on unchanged. The activity pages pass true and the
        // account-closing page passes false.
        SUtils.openWebView(getActivity(), doorUrl, canUseLandscape);

    }
}
