/*
 * Runs the app's main screen, where four feature tiles start face features, three image links open
 * app-store pages chosen by device brand, and banner and native ads come from two ad SDKs. A tile
 * sets mCurrentType and then opens either the ImagePicker library or, on Android 10 and later, a
 * permission check and a camera-or-album popup. The chosen image is decoded and compressed on a
 * worker thread into mImagePath or mSimilarPath0/1, and MyHandler is then told on the main thread.
 * MyHandler reads mCurrentType to pick a face API call or result screen, so mCurrentType must be
 * set before any picker opens. The face-animation tile is limited by a stored count that an Alipay
 * payment raises by ten, signed with a key read from a Bmob record.
 */
package com.elrovo.blinddate.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lcw.library.imagepicker.ImagePicker;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.elrovo.blinddate.app.adapter.PicassoImageLoader;
import com.elrovo.blinddate.app.bmobObject.AliPayInfo;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.api.ApiHelper;
import com.elrovo.blinddate.app.tools.SystemUtil;
import com.elrovo.blinddate.app.tools.Tools;
import com.elrovo.blinddate.app.tools.toutiaoAD.DislikeDialog;
import com.elrovo.blinddate.app.tools.toutiaoAD.TTAdManagerHolder;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.ImageCompressor;
import com.elrovo.blinddate.app.util.ImageUtils;
import com.elrovo.blinddate.app.util.PayOrderUtil;
import com.elrovo.blinddate.app.util.PayResult;
import com.elrovo.blinddate.app.util.PermissionRequester;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Description: 相亲交友
 */
public class BlindDateActivity extends Activity implements View.OnClickListener,
        UnifiedBannerADListener, NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "BlindDateActivity";

    /**
     * 广告位ID
     */
    private static final String TYPE_AD_TT_NATIVE_SMALL = "YOUR_TT_NATIVE_CODE_ID";
    /**
     * The three TT banner slot IDs that addTTBannerAd picks among at random on each load, one
     * third of the time each.
     */
    private static final String TYPE_AD_TT_BANNER_1 = "YOUR_TT_BANNER_CODE_ID_1";
    private static final String TYPE_AD_TT_BANNER_2 = "YOUR_TT_BANNER_CODE_ID_2";
    private static final String TYPE_AD_TT_BANNER_3 = "YOUR_TT_BANNER_CODE_ID_3";
    private static final String TYPE_AD_GDT_NATIVE = "YOUR_GDT_NATIVE_POS_ID";

    /**
     * Handler消息类型
     */
    private static final int COMPRESS_STARTING = 1000;
    /**
     * The handler codes travel in Message.arg1, not in Message.what. COMPRESS_STARTING has the
     * same value as PICK_SINGLE_IMAGE_CODE, but the two sets never meet: handler codes go only to
     * MyHandler and request codes only to onActivityResult.
     */
    private static final int COMPRESS_STOPING = 1001;
    private static final int COMPRESS_COMPLETED = 1004;

    /**
     * 广点通广告模块
     */
    private ViewGroup mBannerContainer;
    /**
     * Holds the rendered GDT native express view. onRenderSuccess empties it and refills it with
     * the view currently chosen in mNativeExpressADView.
     */
    private RelativeLayout mGDTNativeLayout;

    /**
     * 头条广告模块
     */
    private FrameLayout mTTBannerContainer;
    private FrameLayout mTTAdNativeContainer;
    private TTAdNative mTTAdNative;
    /**
     * Keeps the TT banner ad and the TT native ad that were chosen at random after loading, so
     * that onDestroy can destroy them. Each one is replaced whenever a new load succeeds.
     */
    private TTNativeExpressAd mTTBannerAd;
    private TTNativeExpressAd mTTAd;

    /**
     * Request codes for startActivityForResult, used to branch in onActivityResult. The first
     * three start the ImagePicker library. The two ANDROID10 codes start the system camera and
     * album from the popup shown on Android 10 and later.
     */
    private static final int PICK_SINGLE_IMAGE_CODE = 1000;
    private static final int REQUEST_MANY_PICTURE_CODE = 1001;
    private static final int REQUEST_MANY_PICTURE_ANDROID10_CODE = 1002;
    private static final int ANDROID10_REQUEST_TAKE_PHOTO_CODE = 1005;
    private static final int ANDROID10_PICK_IMAGE_CODE = 1006;

    /**
     * 顶部轮播图
     */
    private Banner mMainBanner = null;

    /**
     * 变脸
     */
    private RelativeLayout mBeAnimationFaceLayout = null;

    /**
     * 人脸检测
     */
    private RelativeLayout mReleaseDateLayout = null;

    /**
     * 人脸对比
     */
    private RelativeLayout mSpouseImageLayout = null;

    /**
     * 换发型
     */
    private RelativeLayout mHuanFaXingLayout = null;

    /**
     * 声明调用哪个功能：变脸（REQUEST_CODE_ANIMATION_FACE），人脸检测（REQUEST_CODE_RELEASE_DATE），人脸对比（REQUEST_CODE_SPOUSE_IMAGE）
     */
    private int mCurrentType = 0;

    /**
     * Values held in mCurrentType. Only MyHandler reads them, and only when COMPRESS_COMPLETED
     * arrives. With the starting value 0, that message falls to the default case and does nothing.
     */
    private static final int REQUEST_CODE_RELEASE_DATE = 123;
    private static final int REQUEST_CODE_SPOUSE_IMAGE = 124;
    private static final int REQUEST_CODE_ANIMATION_FACE = 127;

    /**
     * Compressed paths of the two images to compare. A worker thread in onActivityResult writes
     * them before it posts COMPRESS_COMPLETED. The handler's own worker then reads them to call
     * getMatchResult and to fill the intent extras.
     */
    private String mSimilarPath0 = "";
    private String mSimilarPath1 = "";

    /**
     * 应用推荐模块
     */
    private ImageView mAppsPZFYIv = null;
    private ImageView mAppsSFZGLIv = null;
    private ImageView mAppsPZSWIv = null;

    /**
     * Created in initData, which onCreate calls on the main thread, so the no-argument Handler
     * binds to the main Looper. Because of this, worker threads can post here and have their
     * dialog and activity work run on the UI thread.
     */
    private MyHandler mMyHandler = null;

    /**
     * 页面加载progressbar
     */
    private Dialog mLoadProgressDialog = null;

    /**
     * 手机系统版本是否为android 10及以上
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * A second inflation of the activity layout that is never attached to the window. It is used
     * only as the anchor for showAsDropDown of the camera and pay popups.
     */
    private View mParentView = null;

    /**
     * 相机或者图库选择框的处理
     */
    private PopupWindow mCameraPopWindow = null;
    /**
     * Rows of the camera-or-album popup. Their clicks go to onClick, where each row dismisses the
     * popup.
     */
    private RelativeLayout mCameraLayout = null;
    private RelativeLayout mPickLayout = null;
    private RelativeLayout mCancelLayout = null;

    /**
     * Set by ImageUtils.createImageUri just before the camera launches, or from the album result's
     * data. dealSelectImage reads it later on a worker thread, so it has to stay unchanged until
     * decoding starts.
     */
    private Uri mImageUri;
    /**
     * Compressed path of the single chosen image. It is written on a worker thread and read by
     * MyHandler for the detect and animation flows.
     */
    private String mImagePath = "";

    /**
     * 选择支付渠道支付框的处理
     */
    private PopupWindow mSelectPayPopWindow = null;
    /**
     * Rows of the payment popup. The pay row dismisses the popup and starts gotoPayByAliPay, and
     * the cancel row only dismisses it.
     */
    private RelativeLayout mPayLayout = null;
    private RelativeLayout mCancelPayLayout = null;

    /**
     * 提示弹窗
     */
    private Dialog mTipsDialog = null;

    /**
     * (原生)广告流广告对象
     */
    private NativeExpressAD mNativeExpressAD = null;
    /**
     * The most recent list of views from onADLoaded. renderRandomAdView picks one entry from it
     * and stores that entry in mNativeExpressADView, which is the view shown and the one destroyed
     * before another is rendered.
     */
    private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<>();
    private NativeExpressADView mNativeExpressADView = null;

    /**
     * 根据时间判断双击退出的时间参考
     */
    private long exitTime = 0;


    /**
     * Runs the setup in a fixed order. initView must come before initData, because initBanner uses
     * mMainBanner and the popups use click targets that only exist once the views are found. The
     * ad loads come last because they need the containers and mTTAdNative that initView sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content. Android throws an
        // AndroidRuntimeException if this call comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题栏
        setContentView(R.layout.activity_blind_date);

        initView();

        initData();

        //关闭权限检查标记
        GlobalInfo.setNeedCheckPermission(BlindDateActivity.this, false);

        /**
         * 用户协议和隐私政策提示框
         */
        if (!GlobalInfo.getAgreePrivacyPolicy(this)) {
            // Shown only while GlobalInfo reports that the privacy policy has not been agreed to.
            // Nothing here records agreement, so the dialog appears on every onCreate until other
            // code sets that flag.
            String contentStr = "首次登录请查看《隐私政策》及《用户协议》";
            mTipsDialog = MessageDialog.show(
                    BlindDateActivity.this,
                    contentStr,
                    null,
                    R.string.button_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener first closes the tip dialog and then opens
                            // PrivacyPolicyActivity on top of this screen.
                            if (mTipsDialog != null) {
                                mTipsDialog.dismiss();
                            }
                            Intent intent = new Intent(
                                    BlindDateActivity.this,
                                    PrivacyPolicyActivity.class);
                            startActivity(intent);
                        }
                    },
                    R.string.button_sure);
        }

        // All three ad loads depend on Tools.isShowAd. When it is false, the ad containers keep
        // whatever the layout gives them.
        if (Tools.isShowAd(this)) {
            Random random = new Random();
            // nextInt(5) yields 0 to 4, and only 1 selects the GDT banner. About one launch in
            // five shows a GDT banner, and the other four in five try a TT banner instead.
            if (random.nextInt(5) == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner object is built on a worker thread, but loadAD and the view
                        // changes run through runOnUiThread, because views may only be touched on
                        // the UI thread. A null result skips the UI step.
                        final UnifiedBannerView unifiedBannerView = getBanner("YOUR_GDT_BANNER_POS_ID");
                        if (unifiedBannerView != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    unifiedBannerView.loadAD();
                                    // Emptying the TT container here and the GDT container in
                                    // bindBannerAdListener makes whichever banner arrives last the
                                    // only one on screen.
                                    mTTBannerContainer.removeAllViews();
                                    mBannerContainer.removeAllViews();
                                    mBannerContainer.addView(unifiedBannerView, getUnifiedBannerLayoutParams());
                                }
                            });
                        }
                    }
                }).start();
            } else {
                //加载穿山甲横幅广告
                addTTBannerAd();
            }
            //加载穿山甲信息流广告
            addTTNativeAd();
            //加载腾讯广点通原生广告
            addNativeAd();
        }
    }

    /**
     * 初始化控件变量
     */
    private void initView() {
        /**
         * 广点通横幅广告
         */
        mBannerContainer = findViewById(R.id.adcontent);
        /**
         * 穿山甲横幅广告
         */
        mTTBannerContainer = findViewById(R.id.tt_banner_container);
        /**
         * 穿山甲信息流广告
         */
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // mTTAdNative must exist before addTTBannerAd and addTTNativeAd run, since both request
        // their ads through it.
        mTTAdNativeContainer = findViewById(R.id.tt_native_container);
        // (原生)广告流广告容器
        mGDTNativeLayout = findViewById(R.id.gdt_native_layout);

        //初始化主页广告轮播
        mMainBanner = findViewById(R.id.main_banner);
        // 设置banner样式
        mMainBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        //设置指示器位置
        mMainBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置自动轮播及轮播时间
        mMainBanner.isAutoPlay(true);
        // 3 * 1000 gives 3000 ms between slides. Autoplay is started and stopped again in onStart
        // and onStop.
        mMainBanner.setDelayTime(3 * 1000);

        // The four feature tiles and three app images all send clicks to onClick, which tells them
        // apart by view id.
        mBeAnimationFaceLayout = findViewById(R.id.face_animation_layout);
        mBeAnimationFaceLayout.setOnClickListener(this);
        mReleaseDateLayout = findViewById(R.id.release_date_layout);
        mReleaseDateLayout.setOnClickListener(this);
        mSpouseImageLayout = findViewById(R.id.spouse_image_layout);
        mSpouseImageLayout.setOnClickListener(this);
        mHuanFaXingLayout = findViewById(R.id.huan_faxing_layout);
        mHuanFaXingLayout.setOnClickListener(this);
        mAppsPZFYIv = findViewById(R.id.apps_pzfy_iv);
        mAppsPZFYIv.setOnClickListener(this);
        mAppsSFZGLIv = findViewById(R.id.apps_sfzgl_iv);
        mAppsSFZGLIv.setOnClickListener(this);
        mAppsPZSWIv = findViewById(R.id.apps_pzsw_iv);
        mAppsPZSWIv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initBanner();
        mMyHandler = new MyHandler();
        // A single loading dialog is created once and shared. MyHandler shows it before a face API
        // call and dismisses it on COMPRESS_STOPING, and onDestroy dismisses it if it is still
        // showing.
        mLoadProgressDialog = DialogUtils.createLoadingDialog(this, "加载中...");

        // Inflated separately from setContentView's tree, so it only serves as the popups' anchor
        // and has no on-screen position.
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_blind_date, null,false);
        /**
         * 相册相机图片选择框
         */
        View popView = LayoutInflater.from(this).inflate(R.layout.select_image_way_layout, null, false);
        // Both popups fill the screen and accept outside touches. They are opened with
        // showAsDropDown and closed by their own rows, by the back or home key, or in onDestroy.
        mCameraPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCameraPopWindow.setOutsideTouchable(true);
        mCameraLayout = popView.findViewById(R.id.select_from_camera_layout);
        mCameraLayout.setOnClickListener(this);
        mPickLayout = popView.findViewById(R.id.select_from_album_layout);
        mPickLayout.setOnClickListener(this);
        mCancelLayout = popView.findViewById(R.id.cancel_layout);
        mCancelLayout.setOnClickListener(this);

        /**
         * 支付渠道选择框
         */
        View selectPayView = LayoutInflater.from(this).inflate(R.layout.select_pay_way_layout, null, false);
        // Payment popup. isEnoughCount opens it when the face-animation quota has run out.
        mSelectPayPopWindow = new PopupWindow(selectPayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSelectPayPopWindow.setOutsideTouchable(true);
        mPayLayout = selectPayView.findViewById(R.id.select_pay_money_layout);
        mPayLayout.setOnClickListener(this);
        mCancelPayLayout = selectPayView.findViewById(R.id.cancel_pay_layout);
        mCancelPayLayout.setOnClickListener(this);

    }

    /**
     * 初始化主页广告轮播
     */
    private void initBanner() {
        // Image and title lists are matched by index, so each image needs a title at the same
        // position when the title style is used. The list holds one slide.
        List<String> bannerImages = new ArrayList<>();
        List<String> bannerTitles = new ArrayList<>();
        bannerImages.add("https://cdn.example/bl_app_main02.jpg");
        bannerTitles.add("大变脸");
        /**
         * 在Imageloader中加载网络图片
         */
        mMainBanner.setImages(bannerImages);
        //设置标题集合（当banner样式有显示title时）
        mMainBanner.setBannerTitles(bannerTitles);
        //设置图片加载器
        mMainBanner.setImageLoader(new PicassoImageLoader());
        // start is called after images, titles and loader are set, because those settings are read
        // when the slides are built.
        mMainBanner.start();
    }

    @Override
    public void onClick(View v) {
        // Each click handler that uses a popup dismisses it after starting its own action.
        // setFocusable(false) comes before dismiss in every place a popup is closed.
        switch (v.getId()) {
            case R.id.face_animation_layout:
                //检查是否还有足够的次数给调用
                if (isEnoughCount()) {
                    mCurrentType = REQUEST_CODE_ANIMATION_FACE;
                    gotoTakePicture();
                }
                break;
            case R.id.release_date_layout:
                mCurrentType = REQUEST_CODE_RELEASE_DATE;
                gotoTakePicture();
                break;
            case R.id.spouse_image_layout:
                mCurrentType = REQUEST_CODE_SPOUSE_IMAGE;
                Toast.makeText(BlindDateActivity.this, "请选择二张需要对比的图片", Toast.LENGTH_SHORT).show();
                // On Android 10 and later, picks are read through AndroidTenGlideImageLoader and
                // return under a separate request code. onActivityResult then turns each path into
                // a Uri and back into a file path before compressing.
                if (isAndroidQ) {
                    ImagePicker.getInstance()
                            .setTitle("人脸比对")
                            .showCamera(false)
                            .showImage(true)
                            .showVideo(false)
                            .setSingleType(true)
                            .setMaxCount(2)
                            .setImageLoader(new AndroidTenGlideImageLoader())
                            .start(BlindDateActivity.this, REQUEST_MANY_PICTURE_ANDROID10_CODE);
                } else {
                    ImagePicker.getInstance()
                            .setTitle("人脸比对")
                            .showCamera(false)
                            .showImage(true)
                            .showVideo(false)
                            .setSingleType(true)
                            .setMaxCount(2)
                            .setImageLoader(new GlideImageLoader())
                            .start(BlindDateActivity.this, REQUEST_MANY_PICTURE_CODE);
                }
                break;
            case R.id.huan_faxing_layout:
                Intent hairStyleIntent = new Intent();
                hairStyleIntent.setAction("android.intent.action.VIEW");
                // Opens the hair-style page in whatever app handles VIEW for this URL, usually a
                // browser. Nothing comes back to this activity.
                Uri hairStyleUri = Uri.parse("https://app.fxwapp.com/html/index/home.html?secret=YOUR_SECRET");
                hairStyleIntent.setData(hairStyleUri);
                startActivity(hairStyleIntent);
                break;
            case R.id.apps_pzfy_iv:
                Intent pzfyIntent = new Intent();
                pzfyIntent.setAction("android.intent.action.VIEW");
                // Each store link is chosen by checking whether the brand, in upper case, contains
                // known brand strings. The first match wins and anything unmatched gets the last
                // URL. For example, a brand of "Redmi" becomes "REDMI" and matches the second
                // branch.
                String pzfyDeviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
                Uri pzfyContentUri;
                if (pzfyDeviceBrand.contains("HUAWEI") || pzfyDeviceBrand.contains("HONOR")) {
                    pzfyContentUri = Uri.parse("http://appstore.huawei.com/app/C100343273");
                } else if (pzfyDeviceBrand.contains("XIAOMI") || pzfyDeviceBrand.contains("REDMI")) {
                    pzfyContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.ai.smarttranslate");
                } else if (pzfyDeviceBrand.contains("VIVO")) {
                    pzfyContentUri = Uri.parse("http://info.appstore.vivo.com.cn/detail/2225142");
                } else if (pzfyDeviceBrand.contains("MEIZU")) {
                    pzfyContentUri = Uri.parse("http://app.meizu.com/apps/public/detail?package_name=com.mayt.ai.smarttranslate");
                } else {
                    pzfyContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.ai.smarttranslate");
                }
                pzfyIntent.setData(pzfyContentUri);
                startActivity(pzfyIntent);
                break;
            case R.id.apps_sfzgl_iv:
                Intent sfzIntent = new Intent();
                sfzIntent.setAction("android.intent.action.VIEW");
                // Same brand matching as the previous case, with store links for a different app.
                String sfzglDeviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
                Uri sfzglContentUri;
                if (sfzglDeviceBrand.contains("HUAWEI") || sfzglDeviceBrand.contains("HONOR")) {
                    sfzglContentUri = Uri.parse("https://appgallery.huawei.com/#/app/C100397257");
                } else if (sfzglDeviceBrand.contains("XIAOMI") || sfzglDeviceBrand.contains("REDMI")) {
                    sfzglContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.ai.idcardrecognition");
                } else if (sfzglDeviceBrand.contains("VIVO")) {
                    sfzglContentUri = Uri.parse("http://info.appstore.vivo.com.cn/detail/2039248");
                } else if (sfzglDeviceBrand.contains("MEIZU")) {
                    sfzglContentUri = Uri.parse("http://app.meizu.com/apps/public/detail?package_name=com.mayt.ai.idcardrecognition");
                } else {
                    sfzglContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.ai.idcardrecognition");
                }
                sfzIntent.setData(sfzglContentUri);
                startActivity(sfzIntent);
                break;
            case R.id.apps_pzsw_iv:
                Intent swIntent = new Intent();
                swIntent.setAction("android.intent.action.VIEW");
                // Same brand matching again, for a third app's store links.
                String pzswDeviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
                Uri pzswContentUri;
                if (pzswDeviceBrand.contains("HUAWEI") || pzswDeviceBrand.contains("HONOR")) {
                    pzswContentUri = Uri.parse("http://appstore.huawei.com/app/C100343269");
                } else if (pzswDeviceBrand.contains("XIAOMI") || pzswDeviceBrand.contains("REDMI")) {
                    pzswContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.recognThings.app");
                } else if (pzswDeviceBrand.contains("VIVO")) {
                    pzswContentUri = Uri.parse("http://info.appstore.vivo.com.cn/detail/2044825");
                } else if (pzswDeviceBrand.contains("MEIZU")) {
                    pzswContentUri = Uri.parse("http://app.meizu.com/apps/public/detail?package_name=com.mayt.recognThings.app");
                } else {
                    pzswContentUri = Uri.parse("https://app.mi.com/details?id=com.mayt.recognThings.app");
                }
                swIntent.setData(pzswContentUri);
                startActivity(swIntent);
                break;
            case R.id.select_from_camera_layout:
                // The camera writes its photo to mImageUri through EXTRA_OUTPUT, and the
                // write-permission flag lets the camera app write there. The result intent may
                // carry no data, so onActivityResult relies on the Uri saved here.
                mImageUri = ImageUtils.createImageUri(this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, ANDROID10_REQUEST_TAKE_PHOTO_CODE);

                // The popup is dismissed after the camera activity is started, so it is gone when
                // the user returns.
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            case R.id.select_from_album_layout:
                // ACTION_PICK on the external images collection. The result's data holds the
                // chosen image's content Uri, which onActivityResult stores in mImageUri.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, ANDROID10_PICK_IMAGE_CODE);
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            case R.id.cancel_layout:
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            // The popup closes first, and then payment starts. Payment only touches the popup
            // again if a later quota check opens it.
            case R.id.select_pay_money_layout:
                if (mSelectPayPopWindow != null && mSelectPayPopWindow.isShowing()) {
                    mSelectPayPopWindow.setFocusable(false);
                    mSelectPayPopWindow.dismiss();
                }
                gotoPayByAliPay();
                break;
            case R.id.cancel_pay_layout:
                if (mSelectPayPopWindow != null && mSelectPayPopWindow.isShowing()) {
                    mSelectPayPopWindow.setFocusable(false);
                    mSelectPayPopWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否还有足够的次数给调用
     */
    private boolean isEnoughCount() {
        // When the brand contains the string in the first check and GlobalInfo.getIsHuaWeiUp is
        // true, or when the brand does not contain it, a merge count below 1 opens the pay popup
        // and returns false. Otherwise the result is true. For example, a count of 0 gives false,
        // and a count of 3 gives true.
        String deviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
        if (deviceBrand.contains("HUAWEI")) {
            if (GlobalInfo.getIsHuaWeiUp(Bmob.getApplicationContext())) {
                if (GlobalInfo.getMergeCount(this) < 1) {
                    // The popup is anchored to the detached mParentView, offset 40 pixels down.
                    mSelectPayPopWindow.showAsDropDown(mParentView, 0, 40);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            if (GlobalInfo.getMergeCount(this) < 1) {
                mSelectPayPopWindow.showAsDropDown(mParentView, 0, 40);
                return false;
            } else {
                return true;
            }
        }
        // Reached only when the brand contains the first check's string and getIsHuaWeiUp is
        // false. In that case the count is not consulted and the tile is always allowed.
        return true;
    }

    /**
     * 支付宝支付
     */
    private void gotoPayByAliPay() {
        // A query with no conditions fetches AliPayInfo records from Bmob. done runs with either
        // the list or an exception.
        BmobQuery<AliPayInfo> aliPayInfoBmobQuery = new BmobQuery<>();
        aliPayInfoBmobQuery.findObjects(new FindListener<AliPayInfo>() {
            @Override
            public void done(List<AliPayInfo> aliPayInfos, BmobException e) {
                if (e == null) {
                    // An empty result list quietly does nothing. Payment goes on only when at
                    // least one record exists, and only the first record's key is used.
                    if (aliPayInfos.size() > 0) {
                        // 支付宝服务商APPID
                        String APPID = "YOUR_ALIPAY_APP_ID";
                        // 构建需要传入的参数列表
                        Map<String, String> params = PayOrderUtil.buildOrderParamMap(APPID, true);
                        // 获取参数拼接后的字符串
                        String orderParam = PayOrderUtil.buildOrderParam(params);
                        // 使用后台配置的私钥对参数列表签名
                        String sign = PayOrderUtil.getSign(params, aliPayInfos.get(0).getRSA_PRIVATE(), true);
                        // 参数与签名以&拼接
                        final String orderInfo = orderParam + "&" + sign;
                        // payV2 blocks until the payment flow ends, so it runs on its own thread,
                        // never on the Bmob callback. The result map is wrapped in PayResult to
                        // read the status.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(BlindDateActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i(TAG, result.toString());
                                PayResult payResult = new PayResult(result);
                                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                                String resultStatus = payResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    // On status "9000" the stored merge count goes up by ten; for
                                    // example 0 becomes 10, which passes the next isEnoughCount
                                    // check. Any other status, including a cancelled payment,
                                    // leaves the count unchanged and shows a failure toast.
                                    GlobalInfo.setMergeCount(BlindDateActivity.this, GlobalInfo.getMergeCount(BlindDateActivity.this) + 10);
                                    // Toasts need the UI thread, so both outcomes post through
                                    // runOnUiThread from the pay thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BlindDateActivity.this, "恭喜您，获得10次变脸额度！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BlindDateActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        };
                        // 在子线程中调用支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } else {
                    // A query failure is only logged, and the user sees no message.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * 去拍照或者从图库里获取图片
     */
    private void gotoTakePicture() {
        // On Android 10 and later, permissions are checked first and then the camera-or-album
        // popup opens. On older systems the ImagePicker library opens directly for one image with
        // its camera entry enabled, and returns under PICK_SINGLE_IMAGE_CODE.
        if (isAndroidQ) {
            checkAndRequestPermission();
        } else {
            ImagePicker.getInstance()
                    .setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(BlindDateActivity.this, PICK_SINGLE_IMAGE_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled picker or camera returns here and does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == PICK_SINGLE_IMAGE_CODE) {//单选返回
            // The ImagePicker library returns the chosen file paths in the "selectItems" extra as
            // a list of strings.
            final List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            // An empty list does nothing. A non-empty list whose first path is empty shows a toast
            // instead of compressing.
            if (imagePaths.size() > 0) {
                if (!TextUtils.isEmpty(imagePaths.get(0))) {
                    //启动子线程压缩图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String saveName = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                            // Compression runs off the UI thread. mImagePath is set before
                            // COMPRESS_COMPLETED is posted, so when the handler runs it reads the
                            // new path.
                            mImagePath = ImageCompressor.compress(
                                    BlindDateActivity.this,
                                    imagePaths.get(0),
                                    120,
                                    saveName);

                            Message msg = new Message();
                            msg.arg1 = COMPRESS_COMPLETED;
                            mMyHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    Toast.makeText(BlindDateActivity.this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_MANY_PICTURE_CODE) {//多选返回
            final List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            // Exactly two images are needed for comparison. Any other count shows the toast and no
            // comparison starts.
            if (imagePaths.size() == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String saveName0 = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                        // The two images are compressed one after the other on the same thread.
                        // The completion message is sent only after both paths are set.
                        mSimilarPath0 = ImageCompressor.compress(
                                BlindDateActivity.this,
                                imagePaths.get(0),
                                120,
                                saveName0);

                        String saveName1 = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                        mSimilarPath1 = ImageCompressor.compress(
                                BlindDateActivity.this,
                                imagePaths.get(1),
                                120,
                                saveName1);

                        //开始请求人脸识别比对
                        Message msg = new Message();
                        msg.arg1 = COMPRESS_COMPLETED;
                        mMyHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                Toast.makeText(BlindDateActivity.this, "请选择二张需要对比的图片", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_MANY_PICTURE_ANDROID10_CODE) {//android 10 多选返回
            final List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // On Android 10 and later, each picker path is turned into a content Uri
                        // and back into a file path before compressing. Both resolved paths are
                        // logged.
                        Uri uri0 = ImageUtils.getUriFromPath(BlindDateActivity.this, imagePaths.get(0));
                        String filePath0 = ImageUtils.getPathFromUri(BlindDateActivity.this, uri0);
                        Log.i(TAG, filePath0);

                        Uri uri1 = ImageUtils.getUriFromPath(BlindDateActivity.this, imagePaths.get(1));
                        String filePath1 = ImageUtils.getPathFromUri(BlindDateActivity.this, uri1);
                        Log.i(TAG, filePath1);

                        String saveName0 = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                        mSimilarPath0 = ImageCompressor.compress(
                                BlindDateActivity.this,
                                filePath0,
                                120,
                                saveName0);

                        String saveName1 = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                        mSimilarPath1 = ImageCompressor.compress(
                                BlindDateActivity.this,
                                filePath1,
                                120,
                                saveName1);

                        //开始请求人脸识别比对
                        Message msg = new Message();
                        msg.arg1 = COMPRESS_COMPLETED;
                        mMyHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                Toast.makeText(BlindDateActivity.this, "请选择二张需要对比的图片", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && (requestCode == ANDROID10_REQUEST_TAKE_PHOTO_CODE)) {//相机图片选择
            // The camera branch uses the Uri saved before launch, not data, because the camera
            // wrote its photo to that Uri.
            if (mImageUri != null) {
                dealSelectImage();
            }
        } else if (resultCode == RESULT_OK && (requestCode == ANDROID10_PICK_IMAGE_CODE)
                && data != null) {// 相册图片选择
            // The album branch needs data to be present and uses its Uri. dealSelectImage then
            // decodes the image from that Uri.
            mImageUri = data.getData();
            if (mImageUri != null) {
                dealSelectImage();
            }
        }
    }

    /**
     * Decodes mImageUri into a Bitmap, writes that Bitmap to a file through
     * Tools.GetTakePicturePath, compresses the file into mImagePath, and posts COMPRESS_COMPLETED.
     * A null bitmap or an IO exception stops this quietly, with no message and no toast.
     */
    private void dealSelectImage() {
        //启动子线程压缩图片到一定大小
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Tools.getBitmapFormUri(BlindDateActivity.this, mImageUri);
                    if (bitmap != null) {
                        //把bitmap转file,返回一个path
                        String takePicturePath = Tools.GetTakePicturePath(BlindDateActivity.this, bitmap);
                        String saveName = "yzblImage_" + System.currentTimeMillis() + ".jpg";
                        mImagePath = ImageCompressor.compress(
                                BlindDateActivity.this,
                                takePicturePath,
                                120,
                                saveName);

                        Message msg = new Message();
                        msg.arg1 = COMPRESS_COMPLETED;
                        mMyHandler.sendMessage(msg);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread and drives the flow after compression. It routes COMPRESS_COMPLETED
     * by mCurrentType, shows the loading dialog on COMPRESS_STARTING, and dismisses it on
     * COMPRESS_STOPING.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The switch reads arg1, so every sender in this class sets arg1 and leaves what at
            // its default.
            switch (msg.arg1) {
                case COMPRESS_STARTING:
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case COMPRESS_COMPLETED:
                    // The tile's choice, made in onClick before the picker opened, decides which
                    // face flow runs for this compressed image.
                    switch (mCurrentType) {
                        case REQUEST_CODE_RELEASE_DATE:
                            //人脸检测
                            if (!BlindDateActivity.this.isFinishing()) {
                                if (mLoadProgressDialog != null) {
                                    mLoadProgressDialog.show();
                                }

                                // ApiHelper is called on a new thread because it returns its
                                // JSONObject synchronously. The handler thread is kept free for UI
                                // work.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject resultObj = ApiHelper.getDetectResult(
                                                BlindDateActivity.this, mImagePath);
                                        // COMPRESS_STOPING is posted before the result is checked,
                                        // so the dialog closes whether or not the call succeeded.
                                        // A null result ends here with no message.
                                        Message msg = new Message();
                                        msg.arg1 = COMPRESS_STOPING;
                                        mMyHandler.sendMessage(msg);

                                        if (resultObj != null) {
                                            // The detect result goes to FaceBeautyActivity as a
                                            // JSON string, together with the path of the
                                            // compressed image.
                                            Intent intent = new Intent(BlindDateActivity.this, FaceBeautyActivity.class);
                                            intent.putExtra("PREFERENCES_GLOBAL_FACE_RECOGN", resultObj.toString());
                                            intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", mImagePath);
                                            startActivity(intent);
                                        }
                                    }
                                }).start();
                            }
                            break;
                        case REQUEST_CODE_SPOUSE_IMAGE:
                            //人脸比对
                            if (!BlindDateActivity.this.isFinishing()) {
                                if (mLoadProgressDialog != null) {
                                    mLoadProgressDialog.show();
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both compressed paths are sent to the match call, and
                                        // the result screen gets the same two paths under separate
                                        // keys.
                                        JSONObject resultObj = ApiHelper.getMatchResult(
                                                BlindDateActivity.this,
                                                mSimilarPath0,
                                                mSimilarPath1
                                        );
                                        Message msg = new Message();
                                        msg.arg1 = COMPRESS_STOPING;
                                        mMyHandler.sendMessage(msg);

                                        if (resultObj != null) {
                                            Intent intent = new Intent(BlindDateActivity.this, FaceSimilarActivity.class);
                                            intent.putExtra("PREFERENCES_GLOBAL_SIMILAR_RESULT", resultObj.toString());
                                            intent.putExtra("PREFERENCES_GLOBAL_SIMILAR_IMAGE0", mSimilarPath0);
                                            intent.putExtra("PREFERENCES_GLOBAL_SIMILAR_IMAGE1", mSimilarPath1);
                                            startActivity(intent);
                                        }
                                    }
                                }).start();
                            }
                            break;
                        case REQUEST_CODE_ANIMATION_FACE:
                            //人脸变脸
                            Intent intent = new Intent(BlindDateActivity.this, AnimationResultActivity.class);
                            intent.putExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE", mImagePath);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                case COMPRESS_STOPING:
                    // Dismisses only when the dialog is showing, so a repeated STOPING message
                    // does nothing.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 验证用户的安卓6.0以上的权限
     */
    private void checkAndRequestPermission() {
        // Asks for camera and both storage permissions in one request. The popup opens only when
        // all three are granted, and any refusal goes to onDenied.
        PermissionRequester.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.i(TAG, "已全部授权");
                        // When granted, the popup toggles: if it is already showing it is
                        // dismissed, and otherwise it opens anchored to mParentView.
                        if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                            mCameraPopWindow.setFocusable(false);
                            mCameraPopWindow.dismiss();
                        } else {
                            mCameraPopWindow.showAsDropDown(mParentView, 0, 40);
                        }
                    }

                    @Override
                    public void onDenied() {
                        Log.e(TAG, "没有授权，或者有一个权限没有授权");
                        String contentStr = "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限";
                        // The first listener only closes the dialog. The second closes it and then
                        // opens the app's settings page through ImageUtils.openAppSettings.
                        mTipsDialog = MessageDialog.show(
                                BlindDateActivity.this,
                                contentStr,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mTipsDialog != null) {
                                            mTipsDialog.dismiss();
                                        }
                                    }
                                },
                                R.string.button_cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (mTipsDialog != null) {
                                            mTipsDialog.dismiss();
                                        }
                                        ImageUtils.openAppSettings(BlindDateActivity.this);
                                    }
                                },
                                R.string.button_sure);
                    }
                });
    }

    /**
     * 加载穿山甲广告信息流
     */
    private void addTTNativeAd() {
        //创建广告请求参数AdSlot
        mTTAdNativeContainer.removeAllViews();
        // Requests up to three native express ads for one slot with a 640 width. The container is
        // emptied first so no old ad stays on screen while loading.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TYPE_AD_TT_NATIVE_SMALL)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(640f, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mTTAdNativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the emptied container as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Random random = new Random();
                // One ad is drawn uniformly at random; with three ads, nextInt(3) gives an index
                // from 0 to 2. Its listeners are attached before render, because onRenderSuccess
                // is what adds the view.
                int randomInt = random.nextInt(ads.size());
                mTTAd = ads.get(randomInt);
                bindAdListener(mTTAd);
                //随机选中一条广告进行渲染
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches the render callback that puts the TT native ad into its container, sets the default
     * dislike callback, and adds a download listener only for ads whose interaction type is
     * download.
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
                //返回view的宽高 单位 dp
                mTTAdNativeContainer.removeAllViews();
                mTTAdNativeContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads of any other interaction type return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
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
     * With customStyle true, builds a DislikeDialog from the ad's filter words, or does nothing if
     * there are none. Otherwise it uses the SDK's default dislike popup. Both paths remove the ad
     * from mTTAdNativeContainer when a reason is chosen, and this class passes false.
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
                    mTTAdNativeContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(BlindDateActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mTTAdNativeContainer.removeAllViews();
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
     * 加载广点通横幅广告
     *
     * @param posId 广告位ID
     */
    private UnifiedBannerView getBanner(String posId) {
        // The activity is the listener, so all GDT banner callbacks come to the onNoAD and onAD
        // methods below.
        UnifiedBannerView banner = new UnifiedBannerView(this, posId, this);
        //设置广告轮播时间，单位为s
        banner.setRefresh(60);
        return banner;
    }

    /**
     * 让广告有设定宽度
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Width is the full screen width in pixels, and height is the width divided by 6.4,
        // rounded. For example, 1080 gives 1080 / 6.4 = 168.75, which rounds to 169, keeping a 6.4
        // to 1 banner ratio.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /*********以下是广点通横幅广告自带的接口***********/
    @Override
    public void onNoAD(AdError error) {
        // The GDT banner callbacks only log, and a failed banner leaves the container empty.
        Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    /**
     * 加载穿山甲横幅广告
     */
    private void addTTBannerAd() {

        // Picks one of three banner slots on a worker thread and requests up to two ads for it.
        // The random draw maps 0 to the first slot, 1 to the second and 2 to the third.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                int randomInt = random.nextInt(3);
                String codeId = TYPE_AD_TT_BANNER_1;
                if (randomInt == 1) {
                    codeId = TYPE_AD_TT_BANNER_2;
                } else if (randomInt == 2) {
                    codeId = TYPE_AD_TT_BANNER_3;
                }

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setExpressViewAcceptedSize(640f, 0)
                        .setImageAcceptedSize(640, 320)
                        .build();

                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty or null result returns without touching the container.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        Random random = new Random();
                        int randomInt = random.nextInt(ads.size());
                        // One of the loaded banners is chosen at random and kept in mTTBannerAd
                        // for onDestroy. Listeners are bound before render so that the render
                        // callback is in place.
                        mTTBannerAd = ads.get(randomInt);
                        bindBannerAdListener(mTTBannerAd);
                        mTTBannerAd.render();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "load error : " + code + ", " + message);
                        // The load callback is not assumed to be on the UI thread, so clearing the
                        // container goes through runOnUiThread.
                        BlindDateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTTBannerContainer.removeAllViews();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Mirrors bindAdListener, but a successful render clears both banner containers before adding
     * the view. This way a TT banner replaces any GDT banner shown by onCreate's other branch.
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
                //返回view的宽高 单位 dp
                mTTBannerContainer.removeAllViews();
                mBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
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
     * Same dislike setup as bindDislike, but a chosen reason clears mTTBannerContainer. This class
     * calls it with false, so the default callback is used.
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
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(BlindDateActivity.this, new TTAdDislike.DislikeInteractionCallback() {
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
     * 加载腾讯广点通原生广告
     */
    private void addNativeAd() {
        /**
         * 1.得到NativeExpressAD对象
         * 2.设置参数(可选)
         * 3.调用loadAD()拉取广告
         * 4.广告拉取成功会在回调中返回:onADLoaded(List<NativeExpressADView> views)
         * 5.获取到广告view之后,view.render()之后才可以曝光
         */
        mNativeExpressAD = new NativeExpressAD(this, getMyADSize(), TYPE_AD_GDT_NATIVE, this);
        // Videos start automatically only on Wi-Fi and start muted. The play policy is set to
        // automatic before loading, so it applies to every view returned.
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)//wifi下自动加载视频
                .setAutoPlayMuted(true)//静音
                .build());

        mNativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);//初始化播放策略为自动播放
        // Requests two ads. They arrive in onADLoaded, and only one of them is rendered and shown.
        mNativeExpressAD.loadAD(2);//加载广告
    }

    private ADSize getMyADSize() {
        // Full width with automatic height, measured in dp, so the view's height follows its
        // content.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); //获取Native 自适应,宽高单位为dp
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The new list replaces the old one, and one of its views is rendered. onRenderSuccess
        // then places that view.
        mNativeExpressADViewLists = list;
        renderRandomAdView();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it destroys the view shown before, draws a
     * random index, for example 0 or 1 from a list of two, and renders that view.
     */
    private void renderRandomAdView() {
        if (mNativeExpressADViewLists != null && mNativeExpressADViewLists.size() > 0) {
            if (mNativeExpressADView != null) {
                //先销毁当前广告，再渲染新的广告
                mNativeExpressADView.destroy();
            }
            Random random = new Random();
            int randomInt = random.nextInt(mNativeExpressADViewLists.size());

            mNativeExpressADView = mNativeExpressADViewLists.get(randomInt);
            mNativeExpressADView.render();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Adds mNativeExpressADView, the view picked last, not the callback's argument. The
        // container is emptied first so it never holds two ads.
        if (mGDTNativeLayout != null) {
            mGDTNativeLayout.removeAllViews();
            if (mNativeExpressADView != null) {
                mGDTNativeLayout.addView(mNativeExpressADView);
            }
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    protected void onDestroy() {
        // Closes both popups and the loading dialog, destroys both TT ads and the current GDT
        // native view, empties the GDT banner container, and releases the slide banner.
        super.onDestroy();
        if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
            mCameraPopWindow.setFocusable(false);
            mCameraPopWindow.dismiss();
        }
        if (mSelectPayPopWindow != null && mSelectPayPopWindow.isShowing()) {
            mSelectPayPopWindow.setFocusable(false);
            mSelectPayPopWindow.dismiss();
        }
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }

        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }

        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }

        if (mTTAd != null) {
            mTTAd.destroy();
        }

        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }

        // Releases the slide banner's resources, after its autoplay was already stopped in onStop.
        if (mMainBanner != null) {
            mMainBanner.releaseBanner();
        }
        //销毁广告后手动触发垃圾回收
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home first close an open popup, camera before pay. With no popup open, exiting
        // takes two presses within 2000 ms. For example, a press at 0 ms shows the toast, a second
        // press at 1500 ms finishes, and a second press at 2500 ms shows the toast again and
        // resets the timer.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                mCameraPopWindow.setFocusable(false);
                mCameraPopWindow.dismiss();
            } else if (mSelectPayPopWindow != null && mSelectPayPopWindow.isShowing()) {
                mSelectPayPopWindow.setFocusable(false);
                mSelectPayPopWindow.dismiss();
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Returning true consumes the key, so the default back action never runs here. finish
            // is the only way out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Resumes slide autoplay each time the screen becomes visible, pairing with stopAutoPlay
        // in onStop.
        super.onStart();
        //开始自动轮播
        mMainBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops autoplay while the screen is hidden, so slides do not keep changing in the
        // background.
        mMainBanner.stopAutoPlay();
    }
}
