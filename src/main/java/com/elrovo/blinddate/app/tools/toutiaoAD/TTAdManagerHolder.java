/*
 * Lazily creates one shared TTAdManager on the first get call; the method is synchronized so
 * concurrent first calls still create only one.
 */
package com.elrovo.blinddate.app.tools.toutiaoAD;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 穿山甲广告管理类的持有者
 */
public class TTAdManagerHolder {
    private static TTAdManager sTTAdManager;

    public static synchronized TTAdManager get() {
        if (sTTAdManager == null) {
            sTTAdManager = new TTAdManager();
        }
        return sTTAdManager;
    }
}
