package com.s.core.plugin.share;

import com.s.core.common.SLog;
import com.s.core.plugin.Plugin;

import java.util.Map;

/**
 * Base for share plugins; the doShare overloads only log by default.
 */
public abstract class SharePlugin extends Plugin {
    @Override
    public int getTag() {
        // Tag 1 marks a share plugin; it must differ from PlatformPlugin's 0.
        return 1;
    }

    /**
     * 调起分享
     *
     * @param info 分享信息
     */
    public void doShare(Map<String, Object> info) {
        SLog.d(this.getClass().getName()+"->doShare contents:"+info.toString());
    }

    /**
     * 调起分享
     *
     * @param info 分享信息
     * @param type 分享目标类型
     */
    public void doShare(Map<String, Object> info, int type) {
        SLog.d(this.getClass().getName()+"->doShare contents:"+info.toString()+"\ttoSocial:"+type);
    }

    /**
     * 调起分享
     *
     * @param info 分享信息
     * @param types 分享类型数组
     */
    public void doShare(Map<String, Object> info, int[] types) {
        // types must not be null; like the varargs logs, the array prints as its identity string,
        // not its contents.
        SLog.d(this.getClass().getName()+"->doShare contents:"+info.toString()+"\ttoSocials:"+types.toString());
    }

    /**
     * 获取分享SDK的版本
     */
    public abstract String getShareSDKVersion();
}
