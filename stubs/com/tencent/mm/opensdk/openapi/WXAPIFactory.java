/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): sign-in and share are not rebuilt.
 * The handle acts as an installed WeChat that accepts each request and keeps the last one
 * (getLastRequest(), for tests and tries).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                return true;
            }
        };
    }

    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
