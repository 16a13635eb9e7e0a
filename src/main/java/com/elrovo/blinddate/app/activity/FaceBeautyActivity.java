/*
 * Shows a face-analysis result passed in by the launching screen. The JSON in an intent extra is
 * parsed into a beauty score, an age, a gender icon and a comment built from expression, face
 * shape and emotion, and the analysed image is loaded with Glide. onCreate runs initView before
 * initData, because initData and changeView write into the views that initView looks up. Tapping
 * the face opens a full-screen popup with the same image, and back closes that popup or a loading
 * dialog before it closes the screen. When the ad check passes, a banner ad and a native express
 * ad are requested; each is picked at random, rendered, placed in its container, and released in
 * onDestroy.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.dialog.BaseDialog;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.tools.Tools;
import com.elrovo.blinddate.app.tools.toutiaoAD.DislikeDialog;
import com.elrovo.blinddate.app.tools.toutiaoAD.TTAdManagerHolder;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.view.CircleImageView;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜值评分
 */
public class FaceBeautyActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "FaceBeautyActivity";
    private ImageView mBackImageView = null;
    /**
     * 上个页面传递过来的参数值
     */
    private String mFaceResult = "";
    /**
     * Image location read from the intent extra; onClick reuses it each time the enlarged popup
     * opens, so it must stay set after initData.
     */
    private String mImagePath = "";
    private ImageView mFaceImageView = null;
    private TextView mBeautyNumberTextView = null;
    private TextView mBeautyTextView = null;
    private ProgressBar mBeautyProgressBar = null;
    /**
     * Parsed beauty score with 25 added; see changeView for how it is derived.
     */
    private int mCurrentBeauty = 0;
    private TextView mAgeTextView = null;
    private int mAge = 0;
    private CircleImageView mSexImageView = null;
    /**
     * Gender type read from the result; only "male" selects the boy icon, and every other value
     * selects the girl icon.
     */
    private String mGender = "";

    /**
     * 显示图片的PopupWindow
     */
    private PopupWindow mImagePopWindow = null;
    private ImageView mBigImageView = null;
    /**
     * A second, separately inflated copy of the screen layout, used only as the anchor when the
     * image popup is shown.
     */
    private View mParentView = null;
    private BaseDialog mBaseDialog = null;
    /**
     * Loading dialog that MyHandler shows and hides; onKeyDown lets back dismiss it before the
     * screen closes.
     */
    private Dialog mLoadProgressDialog = null;
    private MyHandler mMyHandler = null;

    /**
     * Ad loader created in initView; both ad requests go through it.
     */
    private TTAdNative mTTAdNative;
    private FrameLayout mTTBannerContainer;
    /**
     * Banner ad chosen from the last load, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTBannerAd;
    private FrameLayout mExpressContainer;
    /**
     * Native express ad chosen from the last load, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Ads are requested only after initView, since both requests use the loader and containers it
     * sets; when the ad check is false, both containers are left untouched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_beauty_layout);
        initView();
        initData();
        if(Tools.isShowAd(this)) {
            addTTBannerAd();
            addTTNativeAd();
        }
    }

    /**
     * Looks up every view the class writes into and registers this activity as the click handler
     * for the back and face images; onClick tells them apart by id.
     */
    private void initView()
    {
        mBackImageView = this.findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mFaceImageView = this.findViewById(R.id.face_imageView);
        mFaceImageView.setOnClickListener(this);
        mBeautyNumberTextView = this.findViewById(R.id.beauty_number_textView);
        mBeautyTextView = this.findViewById(R.id.beauty_textView);
        mBeautyProgressBar = this.findViewById(R.id.beauty_progressBar);
        mAgeTextView = this.findViewById(R.id.age_textView);
        mSexImageView = this.findViewById(R.id.sex_icon_imageview);
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_face_beauty_layout, null, false);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        mExpressContainer = findViewById(R.id.express_container);
        mTTBannerContainer = findViewById(R.id.tt_banner_container);
    }
    /**
     * Reads the two intent extras, builds the image popup and loading dialog, then fills the
     * result views. Both extras default to empty, so with no intent extras the image load is
     * skipped and the JSON parse fails.
     */
    private void initData()
    {
        if(this.getIntent() != null && this.getIntent().getExtras() != null ) {
            mFaceResult = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_FACE_RECOGN","");
            Log.i(TAG, "mFaceResult is " + mFaceResult);
            mImagePath = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", "");
            // Glide is asked to load only when a location was passed; otherwise the face view
            // keeps whatever the layout gives it.
            if(!TextUtils.isEmpty(mImagePath)){
                Glide.with(this).load(mImagePath).into(mFaceImageView);
            }
        }
        //创建显示的PopuWindows
        View popupWindowsView = LayoutInflater.from(this).inflate(R.layout.activity_show_picture,null, false);
        // Tapping anywhere on the enlarged picture closes the popup; focus is dropped before
        // dismissing, as in every other place that closes it.
        popupWindowsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImagePopWindow != null && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }
            }
        });

        mImagePopWindow = new PopupWindow(popupWindowsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable, together with outside-touchable, lets a touch outside the popup
        // dismiss it.
        mImagePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mImagePopWindow.setOutsideTouchable(true);
        mImagePopWindow.setTouchable(true);
        mBigImageView = popupWindowsView.findViewById(R.id.show_imageView);
        mLoadProgressDialog = DialogUtils.createLoadingDialog(this, getString(R.string.harding_loading));
        // The handler is created here on the main thread, so its messages run on the UI thread and
        // may touch the dialog.
        mMyHandler = new MyHandler();

        // When the extra is missing or is not a JSON object, or its face entry is missing or lacks
        // a field, parsing throws here and the screen keeps its layout defaults. The no-face
        // dialog appears only for valid JSON that lacks a "result" object.
        try {
            JSONObject obj = new JSONObject(mFaceResult);
            changeView(obj);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the score, comment, age and gender views from the first entry of result.face_list. The
     * three descriptive phrases are separated by one space each, and a type matching none of the
     * listed values adds no text while its space still appears. For example, an unmatched
     * expression, shape "oval" and emotion "happy" give a leading space, the oval phrase, a space,
     * then the happy phrase.
     */
    private void changeView(JSONObject obj)
    {
        JSONObject resultObj = obj.optJSONObject("result");
        if (resultObj != null) {
            // Only index 0 is read, so when several faces are returned all but the first are
            // ignored.
            JSONArray faceListArray = resultObj.optJSONArray("face_list");
            //颜值分数
            mCurrentBeauty = (int) Double.parseDouble(faceListArray.optJSONObject(0).optString("beauty", "")) + 25;
            // The score is truncated to an int, then 25 is added: a beauty of "62.7" gives 62 + 25
            // = 87, which is set on the bar and shown as 87 followed by the points suffix.
            mBeautyProgressBar.setProgress(mCurrentBeauty);
            mBeautyNumberTextView.setText(mCurrentBeauty + "分");
            StringBuffer sBuffer = new StringBuffer();
            //表情
            String expressionType = faceListArray.optJSONObject(0).optJSONObject("expression").optString("type", "");
            if (expressionType.equals("none")) {
                sBuffer.append("不开心，没有笑！");
            } else if (expressionType.equals("smile")) {
                sBuffer.append("嘴角上扬，微微一笑！");
            } else if (expressionType.equals("laugh")) {
                sBuffer.append("开怀大笑，笑口常开呦！");
            }
            sBuffer.append(" ");
            //脸型
            String faceType = faceListArray.optJSONObject(0).optJSONObject("face_shape").optString("type", "");
            if (faceType.equals("square")) {
                sBuffer.append("方方正正的国字脸！");
            } else if (faceType.equals("triangle")) {
                sBuffer.append("秀气的瓜子脸！");
            } else if (faceType.equals("oval")) {
                sBuffer.append("鹅蛋脸好漂亮呢！");
            } else if (faceType.equals("heart")) {
                sBuffer.append("心形脸！");
            } else if (faceType.equals("round")) {
                sBuffer.append("圆圆的脸好可爱呢！");
            }
            sBuffer.append(" ");
            //情绪
            String emotionType = faceListArray.optJSONObject(0).optJSONObject("emotion").optString("type", "");
            if (emotionType.equals("angry")) {
                sBuffer.append("愤怒中。。。");
            } else if (emotionType.equals("disgust")) {
                sBuffer.append("厌恶中。。。！");
            } else if (emotionType.equals("fear")) {
                sBuffer.append("恐惧中。。。");
            } else if (emotionType.equals("happy")) {
                sBuffer.append("高兴中。。。");
            } else if (emotionType.equals("sad")) {
                sBuffer.append("伤心中。。。");
            } else if (emotionType.equals("surprise")) {
                sBuffer.append("惊讶中。。。");
            } else if (emotionType.equals("neutral")) {
                sBuffer.append("面无表情。。。");
            } else if(emotionType.equals("pouty")){
                sBuffer.append("撅嘴。。。");
            } else if(emotionType.equals("grimace")){
                sBuffer.append("扮鬼脸。。。");
            }
            //评论
            mBeautyTextView.setText(sBuffer.toString());
            //年龄
            mAge = (int) Double.parseDouble(faceListArray.optJSONObject(0).optString("age", ""));
            // Age is truncated, not rounded, so "23.8" is shown as 23.
            mAgeTextView.setText(mAge + "岁");
            //性别
            mGender = faceListArray.optJSONObject(0).optJSONObject("gender").optString("type", "");
            // Any gender type other than "male", including a missing one, shows the girl icon.
            if (mGender.equals("male")) {
                mSexImageView.setImageDrawable(this.getResources().getDrawable(R.mipmap.boy_icon));
            } else {
                mSexImageView.setImageDrawable(this.getResources().getDrawable(R.mipmap.girl_icon));
            }
        } else {
            // With no result object, a message dialog is shown whose listener dismisses it and
            // finishes the activity; mBaseDialog is kept so onDestroy can dismiss it as well. The
            // age and comment texts are then cleared.
            mBaseDialog = MessageDialog.show(this, "没有识别到人脸，请重试！", null, R.string.button_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseDialog != null) {
                        mBaseDialog.dismiss();
                    }
                    finish();
                }
            }, R.string.button_sure);
            mAgeTextView.setText("");
            mBeautyTextView.setText("");
        }
    }

    @Override
    public void onClick(View v)
    {
        // Back finishes the activity; the face image toggles the enlarged popup open or closed.
        switch(v.getId()) {
            case R.id.go_back_imageView:
                this.finish();
                break;
            case R.id.face_imageView:
                if(mImagePopWindow != null && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }else{
                    // The image is loaded into the popup again on every open, from the same
                    // location as the small view.
                    Glide.with(this).load(mImagePath).into(mBigImageView);
                    // The popup is anchored to mParentView with zero offsets, and its own size is
                    // full screen in both directions.
                    mImagePopWindow.showAsDropDown(mParentView, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are handled in layers: an open popup closes first, then a showing loading
        // dialog, and only then does the activity finish. Returning true in the first two cases
        // consumes the key, so the default back handling does not also run.
        switch (keyCode) {// keyCode得到所按的键
            case KeyEvent.KEYCODE_BACK:// KEYCODE_BACK按的退出键
            case KeyEvent.KEYCODE_HOME:// KEYCODE_HOME按的主页键
                if (mImagePopWindow != null && mImagePopWindow.isShowing()){
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                    return true;
                }else{
                    if(mLoadProgressDialog != null){
                        if(mLoadProgressDialog.isShowing()){
                            mLoadProgressDialog.dismiss();
                            return true;
                        }else{
                            this.finish();
                        }
                    }else{
                        this.finish();
                    }
                }
                break;
        }
        // Reached after finish() for back or home, and for every other key, so the default key
        // handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drives the loading dialog from messages keyed on arg1: 1000 shows it unless the activity is
     * finishing, and 1001 hides it if it is showing. Any other arg1 is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1000 :
                    // Show is skipped on a finishing activity so no window is opened for a screen
                    // that is going away.
                    if(!FaceBeautyActivity.this.isFinishing()){
                        if(mLoadProgressDialog != null){
                            mLoadProgressDialog.show();
                        }
                    }
                    break;
                case 1001 :
                    if(mLoadProgressDialog != null){
                        if(mLoadProgressDialog.isShowing()){
                            mLoadProgressDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * banner广告
     */
    private void addTTBannerAd() {
        // Clearing first removes whatever is in the banner slot before a new ad arrives.
        mTTBannerContainer.removeAllViews();
        // Three ads are requested, with an express view width of 640 and height 0, and images
        // sized 640 by 320.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        TTAdNative.NativeExpressAdListener nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                // On a load error the container is emptied, so no earlier ad stays visible.
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // One returned ad is picked at random; with three returned, each has a
                // one-in-three chance, and the rest are neither rendered nor kept.
                int index = new Random().nextInt(ads.size());
                mTTBannerAd = ads.get(index);
                bindBannerAdListener( mTTBannerAd);
                // The rendered view reaches the container only in onRenderSuccess, set by
                // bindBannerAdListener.
                mTTBannerAd.render();
            }
        };
        mTTAdNative.loadBannerExpressAd(adSlot, nativeExpressAdListener);
    }

    /**
     * Attaches display, dislike and, for download-type ads only, download callbacks to the chosen
     * banner ad; apart from render success and a dislike choice, these callbacks only log.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                // Removing before adding keeps at most one rendered banner in the container.
                mTTBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad,false);
        //可选，下载监听器（仅下载类广告）

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            // Ads of any other interaction type get no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });
    }

    /**
     * Its one call site passes false, so the SDK's own dislike dialog is used through
     * setDislikeCallback. The custom branch builds a DislikeDialog from the ad's filter words and
     * returns without setting anything when there are none.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // Choosing a reason empties the banner container; cancelling only logs.
        ad.setDislikeCallback(FaceBeautyActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * 加载原生模板广告
     */
    private void addTTNativeAd() {
        // Same flow as addTTBannerAd, but through loadNativeExpressAd and the express container,
        // with the chosen ad kept in mTTAd.
        mExpressContainer.removeAllViews();
        //加载广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_NATIVE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(640,0)
                .setImageAcceptedSize(640,320)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // As with the banner, one returned ad is chosen at random and rendered; the others
                // are dropped.
                int index = new Random().nextInt(ads.size());
                mTTAd = ads.get(index);
                bindAdListener( mTTAd);
                mTTAd.render();
            }
        });
    }

    /**
     * Counterpart of bindBannerAdListener for the native express ad, placing the rendered view in
     * the express container.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                // Clearing first keeps only the newest rendered ad in the express container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });

        //dislike设置
        bindDislike(ad, false);
        //可选，下载监听器（仅下载类广告）
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            // Only download-type ads go on to get the download listener below.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });
    }

    /**
     * Same as bindDislikeBannerAd, except that a dislike choice clears the express container; its
     * one call site passes false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(FaceBeautyActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }
            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    /**
     * Dismisses the message dialog if one was shown and destroys both chosen ads so the SDK can
     * release them; an ad that never loaded is null and is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseDialog != null) {
            mBaseDialog.dismiss();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // Only asks the runtime to collect garbage; nothing in this class waits on it.
        System.gc();
    }
}
