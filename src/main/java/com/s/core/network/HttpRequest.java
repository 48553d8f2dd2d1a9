/*
 * Wraps one asynchronous HTTP call with its method, URL, params and listener. execute sends GET
 * for method 1 and POST for method 2, and reports the body or error to whatever listener is set
 * when the response arrives. On failure it also moves the shared API base URL in SDataCenter to
 * the next spare URL. On the first success against the new base it reports that URL once and
 * clears the changed flag. A private key slot lets a wrapping listener decrypt the response.
 */
package com.s.core.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.SYSDK;

import java.util.Map;

import org.apache.http.Header;

public class HttpRequest {
    public int httpMethod;

    public String url;

    public Map<String, String> params;

    public ResponseListener listener;

    public AsyncHttpClient client;

    /**
     * Handle of the last request started by execute; stays null until a GET or POST has been sent.
     */
    public RequestHandle requestHandle;
    // 用于存储解密私钥的变量
    private String privateKey;

    public HttpRequest() {
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false if nothing was started or the call already finished; otherwise cancels,
     * allowing interruption, and reports whether the cancel took effect.
     */
    public boolean cancelRequest() {
        if (null == requestHandle || requestHandle.isFinished()) {
            return false;
        }

        requestHandle.cancel(true);

        return requestHandle.isCancelled();
    }

    /**
     * Cancels any call in flight and drops the listener, so a late response reaches nobody.
     */
    public void release() {
        cancelRequest();
        listener = null;
    }

    public HttpRequest(int httpMethod, String url, Map<String, String> params,
            ResponseListener listener) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void setPrivateKey(String key) {
        this.privateKey = key;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void clearPrivateKey() {
        this.privateKey = null;
    }

    /**
     * A client assigned beforehand is reused; its timeout is set on every call to 30 * 1000 =
     * 30000 ms.
     */
    public void execute() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        client.setTimeout(30 * 1000);

        // 原始的响应处理逻辑
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                    Throwable e) {
                SLog.e(
                        String.format("onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
                                url, statusCode, errorResponse != null ? new String(errorResponse)
                                        : "",
                                e != null ? e.toString() : ""));
                // The listener field is read when the callback fires, so a listener replaced
                // before the response arrives is the one that is notified.
                if (listener != null) {
                    // 将错误信息也返回给业务层
                    listener.onError(statusCode, e != null ? e.getMessage() : "Unknown error");
                }
                // The base URL switch runs after the listener is told, so retries made inside
                // onError still use the old base.
                switchSpareUrl(url);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                SLog.d(
                        String.format("onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s",
                                url, statusCode, responseBytes != null ? new String(responseBytes)
                                        : ""));
                if (listener != null) {
                    // 返回原始的，可能是加密的响应字符串
                    listener.onSuccess(responseBytes != null ? new String(responseBytes) : null);
                }
                // Only a success on a URL containing the new base, made after a switch, triggers
                // the single report; clearing the flag stops any later report.
                if (SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(SDataCenter.getInstance().getApiURL())) {//备用url切换成功后，上报1次
                    SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                    SDataCenter.getInstance().setApiUrlChanged(false);
                }

            }
        };

        RequestParams params = new RequestParams(this.params);
        // Any method other than 1 or 2 sends nothing and leaves requestHandle unchanged.
        switch (httpMethod) {
        case 1:
            requestHandle = client.get(url, params, handler);
            break;
        case 2:
            requestHandle = client.post(url, params, handler);
            break;
        }
    }

    /**
     * 切换备用 api url
     * 
     * @param rawUrl
     */
    private void switchSpareUrl(final String rawUrl) {
        try {
            if (SDataCenter.getInstance().isUseSpareURL() && SDataCenter.getInstance().getSpareURLs() != null
                    && SDataCenter.getInstance().getSpareURLs().length > 0) {
                // as requesting host is equal to current base api host
                if(rawUrl.startsWith(SDataCenter.getInstance().getApiURL())){
                    int index = SDataCenter.getInstance().getSpareURLIndex();
                    // Example: spares [A, B] with index 0; a failure switches the base to A and
                    // sets the index to 1, the next one switches to B and sets it to 2, and after
                    // that 2 < 2 fails, so nothing changes.
                    if (SDataCenter.getInstance().getSpareURLs().length > 0 && index < SDataCenter.getInstance().getSpareURLs().length) {
                        SDataCenter.getInstance().setApiUrlChanged(true);
                        SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);//change to spare url at current index
                        SNotificationCenter.getInstance().post("spare_url_changed", index);
                        SDataCenter.getInstance().setSpareURLIndex(index + 1);//update index to next
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
