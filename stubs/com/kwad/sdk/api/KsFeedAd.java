/*
 * Stand-in for Kuaishou's KsFeedAd (com.kwad.sdk.api): one plain feed ad ("广告" label and a
 * close mark "×"). Being on screen, a tap and the close mark go to the listener as show,
 * click and dislike.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds its feed view once and returns that same view on later calls, whatever context is passed
 * then. The listener is read at each event, so a listener set after the view is first attached
 * misses the single show report. The two download-tips callbacks are never called here.
 */
public class KsFeedAd {
    private final String title;
    private AdInteractionListener listener;
    private View feedView;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(String title) {
        this.title = title;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView != null) {
            return feedView;
        }
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView label = new TextView(context);
        label.setText("广告 · " + title);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0xC2, 0x18, 0x5B));
        label.setGravity(Gravity.CENTER);
        label.setPadding(pad, pad, pad, pad);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(pad / 2, 0, pad / 2, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        feedView = view;
        return view;
    }
}
