package com.s.core.ui;

/**
 * 实名结果监听器
 */
public interface RealNameListener {
    /**
     * 通知实名结果
     *
     * @param status 服务端返回的实名状态
     */
    public void onRealNameStatus(String status);
}
