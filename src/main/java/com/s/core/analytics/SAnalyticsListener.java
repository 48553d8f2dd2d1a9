/*
 * Callback for a successful analytics submission; it receives the parsed server reply.
 */
package com.s.core.analytics;

import com.s.core.entity.ApiResponse;

public interface SAnalyticsListener {

    /**
     * 服务器返回结果回调
     * @param response 服务器结果对象
     */
    public void onSuccess(ApiResponse response);
}
