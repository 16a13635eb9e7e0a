/*
 * Stand-in for GDT's NativeExpressADView (com.qq.e.ads.nativ): one plain ad ("广告" label and a
 * close mark "×"). render() reports success on the main thread; being on screen and a tap go to
 * the listener as exposure and click; the close mark takes the ad off screen, as destroy() does,
 * and then tells the listener.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view stays empty until render() fills it, and exposure is checked only on attach, so it is
 * reported only when the view is attached after rendering. destroy() drops the listener, so a
 * render still pending then does nothing. The close handler keeps the listener before calling
 * destroy() so it can still report the close. onRenderFail and onADLeftApplication are never
 * called here.
 */
public class NativeExpressADView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener listener;
    private final String title;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize adSize, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(
                adSize.getWidth() == ADSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : dp(adSize.getWidth()),
                adSize.getHeight() == ADSize.AUTO_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(adSize.getHeight())));
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                removeAllViews();
                int pad = dp(16);
                TextView label = new TextView(getContext());
                label.setText("广告 · " + title);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.rgb(0x00, 0x89, 0x7B));
                label.setGravity(Gravity.CENTER);
                label.setPadding(pad, pad, pad, pad);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked(NativeExpressADView.this);
                        }
                    }
                });
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setTextColor(Color.WHITE);
                close.setPadding(pad / 2, 0, pad / 2, 0);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeExpressAD.NativeExpressADListener closed = listener;
                        destroy();
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(NativeExpressADView.this);
                        }
                        if (closed != null) {
                            closed.onADClosed(NativeExpressADView.this);
                        }
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && listener != null && getChildCount() > 0) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
