/*
 * Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk): the ad service is not
 * rebuilt; the manager only makes the TTAdNative loaders the screens use.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
