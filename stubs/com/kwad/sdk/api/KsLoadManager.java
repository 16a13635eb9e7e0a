/*
 * Stand-in for Kuaishou's KsLoadManager (com.kwad.sdk.api): ad services are not rebuilt.
 * A feed load hands back the scene's number of plain feed ads on the main thread.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    ads.add(new KsFeedAd("信息流 " + (i + 1)));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }
}
