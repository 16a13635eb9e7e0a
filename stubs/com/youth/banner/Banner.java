/*
 * Stand-in for youth Banner 1.4's Banner view (com.youth.banner; the served 2.x has another
 * API): shows the images through the given ImageLoader one at a time, with the page's title
 * and a dot indicator, turning to the next every delay while auto play is on.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages turn only by a main-thread timer that redraws one shared ImageView and writes the
 * indicator as text dots, unlike the library's ViewPager-based Banner, so pages cannot be swiped
 * and there is no click listener.
 */
public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView indicatorView;
    private ImageView imageView;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR_TITLE;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1 && autoPlay) {
                showPage((current + 1) % images.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 底部一栏：标题在左，指示器在右
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x66000000);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        bar.addView(indicatorView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The setters here return void, while the library's return the Banner so that calls can be
     * chained.
     */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setIndicatorGravity(int gravity) {
        indicatorView.setGravity(gravity);
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void start() {
        if (imageView != null) {
            removeView(imageView);
        }
        imageView = imageLoader.createImageView(getContext());
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boolean showTitle = bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE;
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        showPage(0);
        startAutoPlay();
    }

    public void startAutoPlay() {
        handler.removeCallbacks(turnRunnable);
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(turnRunnable, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(turnRunnable);
    }

    public void releaseBanner() {
        handler.removeCallbacksAndMessages(null);
    }

    private void showPage(int position) {
        if (images.isEmpty()) {
            return;
        }
        current = position;
        imageLoader.displayImage(getContext(), images.get(position), imageView);
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            dots.append(i == position ? "●" : "○");
        }
        indicatorView.setText(dots);
    }
}
