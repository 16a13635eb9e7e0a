/*
 * Stand-in for GDT's UnifiedBannerView (com.qq.e.ads.banner2): ad services are not rebuilt.
 * loadAD() shows one plain banner ("广告" label and a close mark "×") and reports it received
 * on the main thread; with a refresh time set, a new banner comes every that many seconds.
 * Being on screen, a tap and the close mark go to the listener as exposure, click and close.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Each loadAD() rebuilds the banner on the main thread and, with a refresh time set, schedules
 * refreshRunnable to call loadAD() again. Closing or detaching cancels that, and reattaching does
 * not restart it. Exposure is reported once per view, either on the first load while attached or
 * on the first attach after a load. posId is never used and onNoAD never fires, unlike the real
 * SDK, which requests ads by position and reports failed loads.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refreshSeconds;
    private int loadCount;
    private boolean exposed;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAD();
        }
    };

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    // 轮播时间，单位秒；0不轮播
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadCount++;
                removeAllViews();
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                TextView label = new TextView(getContext());
                label.setText("广告 · 横幅 " + loadCount);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.rgb(0xE6, 0x4A, 0x19));
                label.setGravity(Gravity.CENTER);
                label.setPadding(pad, pad, pad, pad);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setTextColor(Color.WHITE);
                close.setPadding(pad, 0, pad, 0);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(refreshRunnable);
                        removeAllViews();
                        listener.onADClosed();
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                listener.onADReceive();
                if (isAttachedToWindow() && !exposed) {
                    exposed = true;
                    listener.onADExposure();
                }
                if (refreshSeconds > 0) {
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, refreshSeconds * 1000L);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && getChildCount() > 0) {
            exposed = true;
            listener.onADExposure();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(refreshRunnable);
    }
}
