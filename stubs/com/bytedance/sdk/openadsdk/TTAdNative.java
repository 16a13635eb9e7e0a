/*
 * Stand-in for Pangle's TTAdNative (com.bytedance.sdk.openadsdk): ad services are not rebuilt.
 * Each load hands back the asked number of plain ads on the main thread, as the SDK answers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    // 信息流模板广告
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, "信息流广告", listener);
    }

    // 横幅模板广告
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, "横幅广告", listener);
    }

    private void load(final AdSlot adSlot, final String kind, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                    ads.add(new TTNativeExpressAd(context, adSlot, kind + " " + (i + 1)));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
