/*
 * Lets the user pick or shoot one photo, compresses it off the UI thread, runs a face-image
 * compliance check on it and, when the check passes, opens FaceHSEmoticonEditResultActivity with
 * the compressed file path and the chosen type, while also hosting three ad slots. Each
 * gotoEeType_ handler records a type from 0 to 3 and calls choosePhoto, which either starts
 * ImagePicker directly or, on Android 6.0+, goes through a runtime permission check and, on
 * Android 10+, a take-photo/album popup. Picked images come back through onActivityResult under
 * request code 1000, 1001 or 1002 and are handed to processImage on a worker thread. processImage
 * posts messages whose arg1 codes (1000 to show loading, 1004 to run the check) drive
 * MessageHandler, which reads the shared imagePath and selectedType fields. onDestroy dismisses
 * the popup and the loading dialog and destroys the held ad objects.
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
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.dialog.MessageDialog;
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

public class CeHSEmoticonEditActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag for every log line in this class except the two render-status lines, which use
     * "ExpressView".
     */
    private static final String TAG = "CeHSEmoticonEdit";
    private ImageView closeButton = null;
    /**
     * Receives the single KsFeedAd view in loadKsFeedAd and is emptied again when that ad is
     * disliked.
     */
    private FrameLayout adContainer;
    /**
     * Gets the TTNativeExpressAd view only after it renders successfully, and is emptied on load
     * error or dislike.
     */
    private FrameLayout expressAdContainer;
    /**
     * The ad picked from the loaded list, kept in a field so onDestroy can call destroy() on it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Created in bindViews, which onCreate runs before loadTtExpressAd, so it is set before the
     * load request uses it.
     */
    private TTAdNative adNative;
    /**
     * Created on the UI thread in initPopupAndDialog, so handleMessage runs on the UI thread even
     * though processImage posts to it from a worker thread.
     */
    private MessageHandler messageHandler = null;

    /**
     * Set just before the camera intent is launched and read back for request code 1001; the
     * camera writes the photo into this Uri through EXTRA_OUTPUT, so the result intent's data is
     * not needed.
     */
    private Uri photoUri;
    /**
     * Shown on message 1000 and dismissed once the compliance check returns, on message 1001, or
     * in onDestroy.
     */
    private Dialog loadingDialog = null;//加载动画
    /**
     * Range 0 to 3, set by the gotoEeType_ handlers and passed unchanged to the result activity as
     * PREFERENCES_GLOBAL_HS_EMOTICONEDIT_TYPE.
     */
    private int selectedType = 0;

    /**
     * Evaluated once when the activity object is built; true sends selection through the
     * photo/album popup, false starts ImagePicker with its own camera tile.
     */
    private boolean isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;//是否 Android 10.0 或更高版本

    /**
     * Inflated and never added to this activity's content; its only use is as the anchor passed to
     * popupWindow.showAsDropDown.
     */
    private View anchorView = null;
    /**
     * Full-screen popup whose three items (take photo, album, cancel) route their clicks to
     * onClick.
     */
    private PopupWindow popupWindow = null;
    private RelativeLayout takePhotoItem = null;
    private RelativeLayout albumItem = null;
    private RelativeLayout cancelItem = null;
    /**
     * Written by the worker thread in processImage before message 1004 is sent, then read by the
     * check thread and forwarded to the result activity.
     */
    private String imagePath = "";//合规检测的目标图像路径；
    /**
     * Holds whichever MessageDialog is on screen; it is reassigned for the denial dialog so each
     * button dismisses the dialog it belongs to.
     */
    private Dialog permissionDialog = null;

    private RelativeLayout nativeAdContainer = null;//优量汇信息流容器

    /**
     * Replaced on each successful load after the previous view is destroyed, and destroyed again
     * in onDestroy.
     */
    private NativeExpressADView gdtAdView = null;//优量汇广告view


    /**
     * Records type 0 and starts photo selection; the View argument is not read.
     */
    public void gotoEeType_0(View view) {
        selectedType = 0;
        choosePhoto();
    }

    /**
     * Same as type 0 but records type 1.
     */
    public void gotoEeType_1(View view) {
        selectedType = 1;
        choosePhoto();
    }

    /**
     * Same as type 0 but records type 2.
     */
    public void gotoEeType_2(View view) {
        selectedType = 2;
        choosePhoto();
    }

    /**
     * Same as type 0 but records type 3.
     */
    public void gotoEeType_3(View view) {
        selectedType = 3;
        choosePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results and unknown request codes fall through every branch, so a cancelled
        // picker or camera does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 comes from ImagePicker on the pre-Android-10 paths; only the first entry of
        // "selectItems" is used because the picker is limited to one image.
        if (resultCode == RESULT_OK && requestCode == 1000) {//选择相册图片
            List<String> imgPathList = data.getStringArrayListExtra("selectItems");
            // An empty list does nothing, while a non-empty list with an empty first path shows
            // the "selection cannot be empty" toast.
            if (imgPathList.size() > 0) {
                String path = imgPathList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    Uri fUri = Uri.fromFile(file);
                    if (fUri != null) {
                        processImageAsync(fUri);
                    }
                } else {
                    Toast.makeText(this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // 相机拍照成功后处理
            if (photoUri != null) {
                // Uses the Uri created in onClick before launching the camera, not anything from
                // the returned intent.
                processImageAsync(photoUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1002) {//Android 10.0
            // Code 1002 comes from the album item of the Android 10+ popup; an empty path is not
            // toasted here, and a null Uri from getUriFromPath is silently ignored.
            List<String> imgPathList = data.getStringArrayListExtra("selectItems");
            if (imgPathList.size() > 0) {
                String path = imgPathList.get(0);
                Uri fUri = ImageUtils.getUriFromPath(this, path);
                if (fUri != null) {
                    processImageAsync(fUri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the close button and the popup's three items, which bindViews and
        // initPopupAndDialog all register with this activity as listener.
        switch (v.getId()) {
            case R.id.close_button://关闭页面
                finish();
                break;
            case R.id.takePhotoItem:
                // The target Uri must exist before launch so onActivityResult can find the photo
                // for code 1001.
                photoUri = ImageUtils.createImageUri(CeHSEmoticonEditActivity.this);
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write into the Uri owned by this app.
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePhotoIntent, 1001);
                // The popup is closed after the camera is launched so it is gone when the user
                // returns.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.albumItem:
                // Album path for Android 10+: no camera tile because the popup has its own photo
                // item, and request code 1002 makes onActivityResult resolve the path through
                // ImageUtils.getUriFromPath.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(this, 1002);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancelItem:
                // Cancel only closes the popup and leaves selectedType as it was.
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
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_he_emoticon_edit);
        // Runs before the ad loads because they use the containers and adNative that bindViews
        // sets.
        bindViews();
        initPopupAndDialog();
        // All three ad loads are skipped when Tools.isShowAd(this) is false, and their
        // containers stay empty.
        if (Tools.isShowAd(this)) {
            loadKsFeedAd();//快手信息流广告
            loadTtExpressAd();//穿山甲广告
            loadGdtNativeAd();//优量汇广告
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Releases the ad objects held in fields; the KsFeedAd is not kept in a field, so it has
        // nothing to release here.
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        // Only asks the runtime to collect garbage; it does not force a collection.
        System.gc();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        adContainer = findViewById(R.id.ad_container);//快手
        expressAdContainer = findViewById(R.id.express_ad_container);//穿山甲
        // adNative comes from the shared TTAdManagerHolder instance and is bound to this activity
        // as context.
        adNative = TTAdManagerHolder.get().createAdNative(this);
        nativeAdContainer = findViewById(R.id.ad_native_container);//优量汇
    }

    private void initPopupAndDialog() {
        // Must be created on the UI thread so later posts from worker threads are handled there.
        messageHandler = new MessageHandler();
        loadingDialog = DialogUtils.createLoadingDialog(CeHSEmoticonEditActivity.this, getString(R.string.empty));

        // Passing null as parent with attachToRoot false gives a detached view used only as a
        // drop-down anchor.
        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_about_my, null, false);

        View contentView = LayoutInflater.from(this).inflate(R.layout.upload_select_cover_layout, null, false);
        // MATCH_PARENT in both directions makes the popup cover the screen, with the item layout
        // inside it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside the popup content may dismiss it.
        popupWindow.setOutsideTouchable(true);

        takePhotoItem = contentView.findViewById(R.id.takePhotoItem);
        takePhotoItem.setOnClickListener(this);
        albumItem = contentView.findViewById(R.id.albumItem);
        albumItem.setOnClickListener(this);
        cancelItem = contentView.findViewById(R.id.cancelItem);
        cancelItem.setOnClickListener(this);
    }

    private void processImageAsync(Uri uri) {
        // Starts one new thread per picked image so compression and the check trigger stay off the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 后台处理来结果
                if (uri != null) {
                    processImage(uri);
                }
            }
        }).start();
    }

    private void choosePhoto() {
        // Below Android 6.0 there are no runtime permissions and isAndroidQOrLater is false, so
        // the picker starts directly with its camera tile and request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Build.VERSION_CODES.M（6.0）以上检查权限
            checkPermissionsAndPick();
        } else {
            ImagePicker.getInstance()
                    .setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(CeHSEmoticonEditActivity.this, 1000);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissionsAndPick() {
        // Android 6.0+ 的运行时权限检查
        List<String> permissionsNeeded = new ArrayList<>();

        // Collects only the permissions not yet granted; any missing one leads to the explanation
        // dialog below.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//缺少摄像头权限
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//缺少SD卡读权限
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//缺少SD卡写权限
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionsNeeded.size() == 0) {//权限均已授予
            // With all permissions granted, Android 10+ toggles the popup: a second call while it
            // is showing dismisses it instead of showing it again.
            if (isAndroidQOrLater) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                } else {
                    // Shows the popup 40 pixels below the anchor view.
                    popupWindow.showAsDropDown(anchorView, 0, 40);
                }
            } else {
                // Before Android 10 the picker's own camera tile replaces the popup, and its
                // result arrives under code 1000.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new GlideImageLoader())
                        .start(CeHSEmoticonEditActivity.this, 1000);
            }
        } else {

            // Explains why camera and storage access are needed; the first listener only closes
            // the dialog, the second closes it and requests permissions.
            permissionDialog = MessageDialog.show(this
                    , "权限申请：\n【1】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相机权限用于拍照检测人脸；\n【2】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相册功能用于获取人脸图片进行识别；\n【3】使用人脸识别、人脸比对、人脸融合功能，需要您的读写SD卡权限，用于图像处理的文件读写。\n"
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.dialog_button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            // 使用封装好的权限请求方法
                            PermissionRequester.requestPermissions(CeHSEmoticonEditActivity.this, new String[]{
                                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    new PermissionRequester.PermissionCallback() {//权限请求回调接口
                                        @Override
                                        public void onGranted() {//权限请求成功

                                            // Runs the same popup-or-picker choice as the
                                            // already-granted branch.
                                            if (isAndroidQOrLater) {
                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                    popupWindow.setFocusable(false);
                                                    popupWindow.dismiss();
                                                } else {
                                                    popupWindow.showAsDropDown(anchorView, 0, 40);
                                                }
                                            } else {
                                                ImagePicker.getInstance()
                                                        .setTitle("图片选择")
                                                        .showCamera(true)
                                                        .showImage(true)
                                                        .showVideo(false)
                                                        .setSingleType(true)
                                                        .setMaxCount(1)
                                                        .setImageLoader(new GlideImageLoader())
                                                        .start(CeHSEmoticonEditActivity.this, 1000);
                                            }
                                        }

                                        @Override
                                        public void onDenied() {
                                            // Reached when any one of the requested permissions is
                                            // refused.
                                            Log.e(TAG, "没有授权，或者有一个权限没有授权");
                                            // Replaces the field so the buttons below close this
                                            // denial dialog; the second button also opens the
                                            // app's settings page.
                                            permissionDialog = MessageDialog.show(CeHSEmoticonEditActivity.this
                                                    , "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限"
                                                    , new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }
                                                        }
                                                    }, R.string.dialog_button_cancel, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }
                                                            // Sends the user to the system app-info screen so
                                                            // the permissions can be granted by hand.
                                                            ImageUtils.openAppSettings(CeHSEmoticonEditActivity.this);//跳转设置
                                                        }
                                                    }, R.string.dialog_button_next);
                                        }
                                    });
                        }
                    }, R.string.dialog_button_next);

        }
    }


    /**
     * Dispatches on msg.arg1 rather than msg.what, so senders must set arg1 to 1000, 1001 or 1004.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Skips showing the dialog once the activity is finishing, since a dialog
                    // cannot show on a finishing activity window.
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 1004:
                    // The compliance check runs on yet another worker thread; the loading dialog
                    // stays up until it returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Returns a JSON result whose conclusionType decides the outcome.
                            JSONObject hegui = FaceImageChecker.checkImage(CeHSEmoticonEditActivity.this, imagePath);
                            Log.i(TAG, "hegui is " + hegui.toString());
                            // A missing conclusionType reads as 0 and so counts as a failure.
                            int conclusion = hegui.optInt("conclusionType", 0);
                            // The dialog is dismissed through runOnUiThread because this code runs
                            // on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            // Only conclusionType 1 passes: for example, after gotoEeType_2 the
                            // result activity receives imagePath and type 2.
                            if (1 == conclusion) {
                                Intent intent = new Intent(CeHSEmoticonEditActivity.this, FaceHSEmoticonEditResultActivity.class);
                                intent.putExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE", imagePath);
                                intent.putExtra("PREFERENCES_GLOBAL_HS_EMOTICONEDIT_TYPE", selectedType);
                                startActivity(intent);
                            } else {
                                // For any other value the "conclusion" text, or "" if absent, is
                                // appended to the toast: a conclusion of "X" shows "图片不合规，请重试！X".
                                String msg = hegui.optString("conclusion", "");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uses the application context because this runnable posts
                                        // from the check thread.
                                        Toast.makeText(MyApplication.getContext(), "图片不合规，请重试！" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();

                    break;
                default:
                    break;
            }
        }
    }

    private void processImage(Uri uri) {
        // 在子线程中执行耗时操作
        if (uri != null) {

            // 显示加载动画
            Message loadStartMessage = new Message();
            // Code 1000 shows the loading dialog on the UI thread while compression runs here.
            loadStartMessage.arg1 = 1000;
            messageHandler.sendMessage(loadStartMessage);

            // 压缩图片并保存
            String filename = "ccyzbImage_" + System.currentTimeMillis() + ".jpg";
            // imagePath must be assigned before message 1004 is sent, because the check thread
            // reads the field rather than a copy passed in the message.
            imagePath = ImageCompressor.compress(CeHSEmoticonEditActivity.this, ImageUtils.getPathFromUri(CeHSEmoticonEditActivity.this, uri), 120, filename);
            Message loadEndMessage = new Message();
            // Code 1004 starts the compliance check; the loading dialog is dismissed only after
            // that check finishes.
            loadEndMessage.arg1 = 1004;
            messageHandler.sendMessage(loadEndMessage);
        }
    }


    // 加载快手信息流广告
    private void loadKsFeedAd() {
        // 清除previous广告
        adContainer.removeAllViews();

        // 创建Ks场景
        KsScene scene = new KsScene.Builder(0L) // 广告位id
                .adNum(1) // 加载一条广告
                .build();

        // 调用信息流广告加载接口
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            // A load error is only logged, so the container stays empty and the tv_pub label stays
            // in its layout state.
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // Only the first ad of the list is shown, matching the request for one ad.
                if (adList != null && !adList.isEmpty()) {
                    KsFeedAd ad = adList.get(0);
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdShow() {
                            // The tv_pub label becomes visible only once the ad has actually been
                            // shown.
                            findViewById(R.id.tv_pub).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDislikeClicked() {
                            // 点击不喜欢，将adContainer中的广告模版从视图中关闭
                            adContainer.removeAllViews();
                            // Hides the label together with the removed ad so no empty section
                            // header remains.
                            findViewById(R.id.tv_pub).setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }
                    });
                    // The feed view is added directly; no render step is needed before adding it.
                    View feedView = ad.getFeedView(CeHSEmoticonEditActivity.this);
                    // 渲染广告模版后，可在adContainer中添加模版view
                    adContainer.addView(feedView);
                }
            }
        });
    }

    /**
     * 加载穿山甲横幅广告
     */
    private void loadTtExpressAd() {
        // 清除previous广告
        expressAdContainer.removeAllViews();
        //新建广告样式
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1) //限制广告加载数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的宽高
                .setImageAcceptedSize(640, 320)//使用原生模板广告的宽、高
                .build();

        //加载模板广告请求
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clears the container so a failed load leaves no stale view behind.
                Log.e(TAG, "load error : " + code + ", " + message);
                expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the container as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Random random = new Random();
                // Picks a random ad from the list; with the usual single ad, nextInt(1) returns 0
                // and the only ad is used.
                int index = random.nextInt(ads.size());
                // Stored in the field so onDestroy can destroy it.
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "广告展示");
                        // The tv_pl_ca_pub label is shown only when the ad is displayed.
                        findViewById(R.id.tv_pl_ca_pub).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i(TAG, "渲染成功");
                        // The view reaches the screen only here, after render() succeeds,
                        // replacing anything already in the container.
                        expressAdContainer.removeAllViews();
                        expressAdContainer.addView(view);
                    }
                });

                expressAd.setDislikeCallback(CeHSEmoticonEditActivity.this, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        //用户选择不喜欢原因后，移除广告展示
                        expressAdContainer.removeAllViews();
                        findViewById(R.id.tv_pl_ca_pub).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "点击取消");
                    }
                });
                // The download listener is attached only for download-type ads; its callbacks only
                // log.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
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
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i(TAG, "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i(TAG, "安装完成，点击图片打开");
                        }
                    });
                }

                // Starts rendering; success or failure is reported through onRenderSuccess or
                // onRenderFail set above.
                expressAd.render();
            }
        });
    }

    /**
     * 加载优量汇信息流广告
     */
    private void loadGdtNativeAd() {
        // Requests a full-width ad whose height adapts to its content.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(CeHSEmoticonEditActivity.this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POSITION_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
//根据需要使用广告view
                if (adList != null && adList.size() > 0) {
                    // The previous view is destroyed before the field is overwritten, so only one
                    // loaded ad view is kept.
                    if (gdtAdView != null) {
                        gdtAdView.destroy();
                    }
                    Random random = new Random();
                    // Random pick as in loadTtExpressAd; a one-element list always gives index 0.
                    int index = random.nextInt(adList.size());
                    gdtAdView = adList.get(index);
                    // The view is added to the container only in onRenderSuccess, not here.
                    gdtAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
//广告渲染失败
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                //广告渲染成功
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                    if (gdtAdView != null) {
                        // Adds the view held in the field, not the callback's adView, and shows
                        // the tvShangSheHuoBan label with it.
                        nativeAdContainer.addView(gdtAdView);
                        findViewById(R.id.tvShangSheHuoBan).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
//广告曝光
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
//广告点击
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
//广告已关闭
                nativeAdContainer.removeAllViews();
                // Hides the label together with the removed ad view.
                findViewById(R.id.tvShangSheHuoBan).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
//广告离开应用
            }

        });
        // Videos autoplay only on Wi-Fi and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Asks for one ad, so onADLoaded normally gets a single-element list.
        nativeExpressAD.loadAD(1);//请求一条广告
    }
}
