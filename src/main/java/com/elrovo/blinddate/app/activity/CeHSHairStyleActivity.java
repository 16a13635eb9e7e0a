/*
 * Lets the user pick one of four hair-style options and supply one photo, which is shrunk and
 * passed to FaceImageChecker. A result with conclusionType 1 opens FaceHSHairStyleResultActivity
 * with the compressed path and the chosen type; any other result shows a toast with the conclusion
 * text. Each gotoHairType_* call sets hairType and then passes through the permission check. That
 * check leads either to the ImagePicker (request 1000) or, on Android Q and later, to a popup
 * offering camera (1001) or album (1002). onActivityResult hands the image Uri to a worker thread,
 * which compresses it into imagePath and posts arg1 codes to MessageHandler to show the loading
 * dialog and start the check. Separately, onCreate loads three ad feeds into their own containers
 * when Tools.isShowAd allows.
 */
package com.elrovo.blinddate.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.lcw.library.imagepicker.ImagePicker;
import com.elrovo.blinddate.app.MyApplication;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.elrovo.blinddate.app.service.FaceImageChecker;
import com.elrovo.blinddate.app.tools.Tools;
import com.elrovo.blinddate.app.tools.toutiaoAD.TTAdManagerHolder;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.ImageCompressor;
import com.elrovo.blinddate.app.util.ImageUtils;
import com.elrovo.blinddate.app.util.PermissionRequester;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The click listener serves the back button and the popup's three rows. The four gotoHairType_*
 * methods are public and take a single View, the signature a layout onClick attribute needs.
 */
public class CeHSHairStyleActivity extends Activity implements OnClickListener {
    private ImageView backButton = null;
    private FrameLayout feedAdContainer;//信息流广告容器（快手广告）
    private TTNativeExpressAd expressAd;//模版广告实体（头条广告）
    private FrameLayout expressAdContainer;//模版广告容器（头条广告）
    /**
     * Created in initViews; loadTouTiaoExpressAd calls loadNativeExpressAd on it, so initViews
     * must run before that loader.
     */
    private TTAdNative ttAdNative;

    /**
     * Created in initPopupWindow on the UI thread, so its handleMessage runs on the main looper
     * even when compressImage posts from a worker thread.
     */
    private MessageHandler messageHandler = null;
    private Dialog loadingDialog = null;
    /**
     * Output Uri handed to the camera app in onClick; onActivityResult reads it back for request
     * 1001 instead of reading the returned Intent.
     */
    private Uri photoUri;
    /**
     * Code "0" to "3" set by the gotoHairType_* methods before picking starts, then forwarded to
     * the result screen; defaults to "0".
     */
    private String hairType = "0";

    private boolean isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;//是否为安卓 Q 或以上版本
    private View anchorView = null;//弹框锚点
    private PopupWindow popupWindow = null;
    private RelativeLayout cameraLayout = null;
    private RelativeLayout albumLayout = null;
    private RelativeLayout closeLayout = null;
    /**
     * Written by compressImage on a worker thread and read by the 1004 branch of MessageHandler;
     * empty until the first compression returns.
     */
    private String imagePath = "";
    /**
     * Holds whichever MessageDialog is currently showing, the rationale or the denial notice, so
     * each button handler can dismiss it.
     */
    private Dialog permissionDialog = null;

    private RelativeLayout nativeAdContainer = null;
    /**
     * The ad view currently shown; it is destroyed when a new load replaces it and again in
     * onDestroy.
     */
    private NativeExpressADView nativeExpressAdView = null;

    /**
     * 加载腾讯广告
     */
    private void loadTencentExpressAd() {
        //原生模版广告；广告返回成功则展示
        NativeExpressAD nativeExpressAD = new NativeExpressAD(CeHSHairStyleActivity.this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e("CeHSHairStyleActivity", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // Only a non-empty list is used. With three ads, nextInt(3) yields 0, 1 or
                        // 2, so one ad is chosen at random.
                        if (null != ads && ads.size() > 0) {
                            //先销毁之前的广告
                            if (null != nativeExpressAdView) {
                                nativeExpressAdView.destroy();
                            }
                            Random rand = new Random();
                            int randomIndex = rand.nextInt(ads.size());
                            nativeExpressAdView = ads.get(randomIndex);
                            // render() adds nothing itself; the view is placed in the container
                            // only when onRenderSuccess fires.
                            nativeExpressAdView.render();
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        // The stored nativeExpressAdView is added, not the adView argument, and
                        // removeAllViews first keeps at most one ad in the container.
                        if (null != nativeAdContainer) {
                            nativeAdContainer.removeAllViews();
                            if (null != nativeExpressAdView) {
                                nativeAdContainer.addView(nativeExpressAdView);

                                // adLoadingFrameLayout becomes visible only after a successful
                                // render and is hidden again in onADClosed.
                                findViewById(R.id.adLoadingFrameLayout).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // Clearing the container and hiding the wrapper returns the layout to its
                        // no-ad state.
                        nativeAdContainer.removeAllViews();
                        findViewById(R.id.adLoadingFrameLayout).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                    }

                }
        );
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); // 本次拉回的视频广告，从用户的角度看是否自动播放
        // Asks for one ad; the video option above applies to whatever this request returns.
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载信息流广告（快手）
     */
    private void loadKuaishouFeedAd() {
        feedAdContainer.removeAllViews();//先清空广告容器
        KsScene scene = new KsScene.Builder(0L) // 快手广告位 id
                .adNum(1)
                .build();
        // Results arrive asynchronously in the listener; errors are only logged and leave the
        // container empty.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("CeHSHairStyleActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // A null or empty list leaves the container empty; otherwise only the first ad is
                // used, matching adNum(1).
                if (adList == null || adList.isEmpty()) {
                    return;
                }

                //显示快手广告信息流广告
                KsFeedAd ksFeedAd = adList.get(0);
                //定义广告交互监听器
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        findViewById(R.id.adFloatView).setVisibility(View.VISIBLE);//广告展示后才显示悬浮视图
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedAdContainer.removeAllViews();//删除广告展示
                        findViewById(R.id.adFloatView).setVisibility(View.GONE);//隐藏悬浮视图
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });

                // The feed view is added right away, but adFloatView becomes visible only once
                // onAdShow reports that the ad was displayed.
                feedAdContainer.addView(ksFeedAd.getFeedView(CeHSHairStyleActivity.this));
            }
        });
    }

    /**
     * 加载头条广告
     */
    private void loadTouTiaoExpressAd() {
        expressAdContainer.removeAllViews();//先清空广告容器
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)//期望模板广告view的size：宽640，高0
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("CeHSHairStyleActivity", "load error : " + code + ", " + message);
                // Clears the container so a failed load leaves no ad from an earlier request.
                expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Random rand = new Random();
                // One ad is picked at random from what was returned; for example, a list of two
                // gives index 0 or 1.
                int randomIndex = rand.nextInt(ads.size());
                expressAd = ads.get(randomIndex);

                // Rendering is asynchronous: the ad view reaches expressAdContainer only in
                // onRenderSuccess below.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("CeHSHairStyleActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("CeHSHairStyleActivity", "广告展示");
                        findViewById(R.id.adFloatView2).setVisibility(View.VISIBLE);//广告展示后才显示悬浮视图
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("CeHSHairStyleActivity", "渲染成功");
                        expressAdContainer.removeAllViews();//防止渲染成功重复添加view
                        expressAdContainer.addView(view);
                    }
                });

                // The dislike callback is bound to this Activity. Choosing a reason removes the ad
                // and hides adFloatView2, undoing what onAdShow did.
                expressAd.setDislikeCallback(CeHSHairStyleActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        expressAdContainer.removeAllViews();//移除广告
                        findViewById(R.id.adFloatView2).setVisibility(View.GONE);//隐藏悬浮视图
                    }

                    @Override
                    public void onCancel() {
                        Log.i("CeHSHairStyleActivity", "点击取消");
                    }
                });

                // Download progress is attached only to ads whose interaction type is download,
                // and each state is only logged.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("CeHSHairStyleActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSHairStyleActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSHairStyleActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            Log.i("CeHSHairStyleActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("CeHSHairStyleActivity", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("CeHSHairStyleActivity", "点击安装");
                        }
                    });
                }
                expressAd.render();//调用render开始渲染广告
            }
        });
    }

    /**
     * Collects whichever of CAMERA and read/write storage is not yet granted. If none is missing,
     * it opens the picker directly. Otherwise it shows a rationale dialog whose confirm button
     * starts the runtime request through PermissionRequester. checkSelfPermission on Activity
     * needs API 23, which is why pickImage calls this only from M on.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> permissionList = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // From Q on, the popup works as a toggle: if it is showing it is dismissed, otherwise it
        // drops down under anchorView with a 40 pixel vertical offset. Before Q, the picker with a
        // camera tile opens on request 1000.
        if (permissionList.size() == 0) {
            if (isAndroidQOrLater) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(anchorView, 0, 40);
                }
            } else {
                ImagePicker.getInstance().setTitle("图片选择")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new GlideImageLoader())
                        .start(CeHSHairStyleActivity.this, 1000);
            }
        } else {
            // Cancel only closes the dialog, so nothing is requested and no picker opens until the
            // user taps a hair type again.
            permissionDialog = MessageDialog.show(CeHSHairStyleActivity.this, "权限申请：\n【1】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相机权限用于拍照检测人脸；\n【2】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相册功能用于获取人脸图片进行识别；\n【3】使用人脸识别、人脸比对、人脸融合功能，需要您的读写SD卡权限，用于图像处理的文件读写。\n", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                }
            }, R.string.cancel, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }

                    // All three permissions are requested again, including any already granted.
                    // onGranted repeats the branch above, so the flow continues without another
                    // tap.
                    PermissionRequester.requestPermissions(CeHSHairStyleActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (isAndroidQOrLater) {
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.setFocusable(false);
                                            popupWindow.dismiss();
                                        } else {
                                            popupWindow.showAsDropDown(anchorView, 0, 40);
                                        }
                                    } else {
                                        ImagePicker.getInstance().setTitle("图片选择")
                                                .showCamera(true)
                                                .showImage(true)
                                                .showVideo(false)
                                                .setSingleType(true)
                                                .setMaxCount(1)
                                                .setImageLoader(new GlideImageLoader())
                                                .start(CeHSHairStyleActivity.this, 1000);
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    Log.e("CeHSHairStyleActivity", "没有授权，或者有一个权限没有授权");
                                    // After a denial, confirm dismisses this notice and opens the
                                    // app's settings screen through ImageUtils.openAppSettings;
                                    // cancel only closes it.
                                    permissionDialog = MessageDialog.show(CeHSHairStyleActivity.this, "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (permissionDialog != null) {
                                                permissionDialog.dismiss();
                                            }
                                        }
                                    }, R.string.cancel, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (permissionDialog != null) {
                                                permissionDialog.dismiss();
                                            }

                                            ImageUtils.openAppSettings(CeHSHairStyleActivity.this);
                                        }
                                    }, R.string.confirm);
                                }
                            });
                }
            }, R.string.confirm);
        }
    }

    /**
     * The four gotoHairType_* methods differ only in the code they store before pickImage, so
     * hairType is already set when the result screen is later started.
     */
    public void gotoHairType_0(View view) {
        hairType = "0";
        pickImage();
    }

    public void gotoHairType_1(View view) {
        hairType = "1";
        pickImage();
    }

    public void gotoHairType_2(View view) {
        hairType = "2";
        pickImage();
    }

    public void gotoHairType_3(View view) {
        hairType = "3";
        pickImage();
    }

    /**
     * 压缩图片
     *
     * @param uri
     */
    private void compressImage(Uri uri) {
        // Runs on the worker thread from processImageAsync, so it drives the UI only through
        // messageHandler. Code 1000 shows the loading dialog before compression, and code 1004
        // starts the face check afterwards. A null uri sends neither message.
        if (uri != null) {
            Message message = new Message();
            message.arg1 = 1000;
            messageHandler.sendMessage(message);

            String nowPath = ImageUtils.getPathFromUri(this, uri);
            // The millisecond timestamp gives each compression a distinct name of the form
            // ccyzbImage_<millis>.jpg. ImageCompressor receives the source path, 120 and this
            // name, and its return value becomes imagePath.
            String fileName = "ccyzbImage_" + System.currentTimeMillis() + ".jpg";
            imagePath = ImageCompressor.compress(this, nowPath, 120, fileName);
            // Sent only after compress returns, so the 1004 branch reads the new imagePath.
            Message message1 = new Message();
            message1.arg1 = 1004;
            messageHandler.sendMessage(message1);
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // Below API 23 permissions are granted at install time, so the picker opens directly on
        // request 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            ImagePicker.getInstance().setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(CeHSHairStyleActivity.this, 1000);
        }
    }

    /**
     * 初始化弹框
     */
    private void initPopupWindow() {
        // Must exist before any image is processed; onCreate calls this method before any click
        // can reach pickImage.
        messageHandler = new MessageHandler();

        // A single loading dialog is reused for every check: code 1000 shows it, and it is
        // dismissed when the check ends.
        loadingDialog = DialogUtils.createLoadingDialog(CeHSHairStyleActivity.this, getString(R.string.head_show_res));

        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_window, null, false);
        // Full-screen popup whose camera, album and close rows all route to this Activity's
        // onClick.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        cameraLayout = view.findViewById(R.id.layout_camera);
        cameraLayout.setOnClickListener(this);
        albumLayout = view.findViewById(R.id.layout_album);
        albumLayout.setOnClickListener(this);
        closeLayout = view.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, since findViewById needs the layout, and before the ad
     * loaders that use these containers and ttAdNative.
     */
    private void initViews() {
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);


        feedAdContainer = findViewById(R.id.feedAdContainer);
        expressAdContainer = findViewById(R.id.expressAdFrameLayout);

        //创建TTAdNative对象
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);

        nativeAdContainer = findViewById(R.id.nativeAdContainer);
    }

    /**
     * 异步处理图片
     *
     * @param imageUri
     */
    private void processImageAsync(final Uri imageUri) {
        // A new Thread per image keeps compression and the face-check setup off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != imageUri) {
                    // 压缩图片
                    compressImage(imageUri);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three request codes are handled. 1000 is the picker from pickImage or checkPermissions,
        // which returns file paths under selectItems. 1001 is the camera, whose image lands at
        // photoUri. 1002 is the popup's album picker, whose path goes through
        // ImageUtils.getUriFromPath. Other codes, and results that are not RESULT_OK, are ignored.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            List<String> pathList = data.getStringArrayListExtra("selectItems");
            if (pathList.size() > 0) {
                // An empty first path shows a toast instead of processing anything; an empty list
                // does nothing at all.
                if (!TextUtils.isEmpty(pathList.get(0))) {
                    Uri imageUri = Uri.fromFile(new File(pathList.get(0)));
                    if (null != imageUri) {
                        // 处理选择的图片（包含压缩）
                        processImageAsync(imageUri);
                    }
                } else {
                    Toast.makeText(CeHSHairStyleActivity.this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // The camera writes to the photoUri set in onClick, so the data Intent is not
            // consulted here.
            Uri imageUri = photoUri;
            if (null != imageUri) {
                // 处理拍摄的图片（包含压缩）
                processImageAsync(imageUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1002) {
            List<String> pathList = data.getStringArrayListExtra("selectItems");
            if (pathList.size() > 0) {
                Uri imageUri = ImageUtils.getUriFromPath(CeHSHairStyleActivity.this, pathList.get(0));
                if (null != imageUri) {
                    // 处理选择的图片（包含压缩）
                    processImageAsync(imageUri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.layout_album:
                // The album row opens the picker without a camera tile, using
                // AndroidTenGlideImageLoader, on request 1002, then closes the popup.
                ImagePicker.getInstance().setTitle("图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(CeHSHairStyleActivity.this, 1002);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.layout_camera:
                // Kept in a field because onActivityResult needs the same Uri for request 1001.
                // The write-permission flag lets the camera app write to it.
                photoUri = ImageUtils.createImageUri(this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 1001);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.closeLayout:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the order of these two
        // lines matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cehs_hairstyle);

        // initViews must come before the ad loaders, which use the containers and ttAdNative it
        // sets up.
        initViews();
        initPopupWindow();

        // Ads load only when Tools.isShowAd returns true. The three requests are independent, and
        // each fills its own container.
        if (Tools.isShowAd(this)) {
            //加载信息流广告（快手）
            loadKuaishouFeedAd();

            //加载模版广告（头条）
            loadTouTiaoExpressAd();

            //加载原生模版广告（腾讯广告）
            loadTencentExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup and the loading dialog, and destroys the two ad objects held in
        // fields.
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (expressAd != null) {
            expressAd.destroy();
        }
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        System.gc();
    }

    /**
     * Dispatches on arg1: 1000 shows the loading dialog unless the Activity is finishing, 1001
     * dismisses it, and 1004 starts the face check.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    if (!isFinishing()) {
                        if (null != loadingDialog) {
                            loadingDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 1004:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on another thread so the blocking call stays off the
                            // UI thread; it reads imagePath at this moment.
                            JSONObject hegui = FaceImageChecker.checkImage(CeHSHairStyleActivity.this, imagePath);
                            Log.i("CeHSHairStyleActivity", "hegui is " + hegui.toString());
                            // optInt defaults to 0 when conclusionType is absent, so such a result
                            // takes the failure branch. Only the value 1 opens the result screen.
                            // For example, {conclusionType:1} proceeds, while {conclusionType:2,
                            // conclusion:"x"} shows the toast ending in x.
                            final int conclusionType = hegui.optInt("conclusionType", 0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed on the UI thread before branching,
                                    // whichever way the check turned out.
                                    if (null != loadingDialog && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });

                            if (1 == conclusionType) {
                                Intent intent = new Intent(CeHSHairStyleActivity.this, FaceHSHairStyleResultActivity.class);
                                // Passes the compressed path and the hairType chosen earlier under
                                // these two extra keys.
                                intent.putExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE", imagePath);
                                intent.putExtra("PREFERENCES_GLOBAL_HS_HAIR_TYPE", hairType);
                                startActivity(intent);
                            } else {
                                final String conclusion = hegui.optString("conclusion", "");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast uses the application context and is posted to
                                        // the UI thread; a missing conclusion gives an empty
                                        // suffix.
                                        Toast.makeText(MyApplication.getContext(), "图片不合规，请重试！" + conclusion, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
            }
        }
    }
}
