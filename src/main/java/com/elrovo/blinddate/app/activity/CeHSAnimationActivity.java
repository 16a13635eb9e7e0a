/*
 * Lets the user pick one of five cartoon styles, get a single photo from a picker or the camera,
 * compress it on a worker thread and open FaceHSAnimationResultActivity with the compressed path
 * and the chosen style. onCreate finds the views and builds the loading dialog and the
 * camera/album popup before any style can be tapped. Each gotoAniType_* method stores a style key,
 * then pickImage checks runtime permissions and, on Android Q and later, shows the popup instead
 * of the picker. Results return to onActivityResult under request codes 1000, 1001 or 1002, and
 * each can lead to processImageInBackground, which talks back to the UI through MessageHandler.
 * When Tools.isShowAd allows it, three ad feeds load into their own containers, and onDestroy
 * releases the two ad objects kept in fields.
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
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.elrovo.blinddate.app.dialog.MessageDialog;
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

public class CeHSAnimationActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton = null;

    /**
     * Created in initPopupAndDialog during onCreate, so it binds to the main thread's Looper and
     * handleMessage runs on the UI thread; that is why the worker thread in processSelectedImage
     * posts dialog and navigation steps here instead of doing them itself.
     */
    private MessageHandler handler = null;
    private Dialog loadingDialog = null;

    /**
     * Stays empty until a gotoAniType_* method runs; it is read only when the 1004 message
     * launches the result screen, so a style tapped later before a photo is processed overwrites
     * the earlier choice.
     */
    private String animationType = "";

    /**
     * Evaluated once when the activity object is built; true routes picking through the
     * camera/album popup, false through ImagePicker with its built-in camera tile.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Inflated in initPopupAndDialog only to serve as the anchor for showAsDropDown.
     */
    private View anchorView = null;
    private PopupWindow popupWindow = null;
    private RelativeLayout cameraItem = null;
    private RelativeLayout albumItem = null;
    private RelativeLayout cancelItem = null;

    /**
     * Written by the worker thread from ImageCompressor.compress and read by the handler when it
     * handles 1004.
     */
    private String resultImagePath = "";
    /**
     * Set when the capture item is tapped and passed to the camera as EXTRA_OUTPUT; the 1001
     * result branch reads it back because the image is written to this URI rather than returned in
     * the result Intent.
     */
    private Uri cameraImageUri;

    /**
     * One field holds both the rationale dialog and the denial dialog; each button listener
     * dismisses whichever dialog is currently stored.
     */
    private Dialog permissionDialog = null;

    private FrameLayout feedAdContainer;
    private FrameLayout expressAdContainer;
    private TTAdNative adNative;
    /**
     * Kept after loading so onDestroy can destroy it.
     */
    private TTNativeExpressAd expressAd;

    private RelativeLayout nativeAdContainer = null;

    /**
     * Kept so a later onADLoaded can destroy the previous view before replacing it, and so
     * onDestroy can release it.
     */
    private NativeExpressADView gdtAdView = null;

    /**
     * Dispatches on msg.arg1, not msg.what: 1000 shows the loading dialog, 1001 hides it, and 1004
     * hides it and opens the result screen; any other value falls through the switch and does
     * nothing.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // The isFinishing check keeps the dialog from being shown over an activity
                    // that is already closing.
                    if (!isFinishing() && loadingDialog != null)
                        loadingDialog.show();

                    break;

                case 1001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;

                case 1004:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    // 进入动漫换脸结果页
                    Intent intent = new Intent(CeHSAnimationActivity.this, FaceHSAnimationResultActivity.class);
                    // The result screen receives the compressed image path and the style key under
                    // these two extra keys; both must match what that screen reads.
                    intent.putExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE", resultImagePath);
                    intent.putExtra("PREFERENCES_GLOBAL_HS_ANIMATION_TYPE", animationType);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Must run before pickImage or processSelectedImage, which use handler, popupWindow and
     * anchorView; onCreate calls it right after initViews.
     */
    private void initPopupAndDialog() {
        handler = new MessageHandler();

        String requestText = getString(R.string.dialog_title_prompt);
        loadingDialog = DialogUtils.createLoadingDialog(this, requestText);

        anchorView = LayoutInflater.from(this).inflate(R.layout.layout_header_nav, null, false);

        View view = LayoutInflater.from(this).inflate(R.layout.gym_pop_menu, null, false);

        // The popup fills the whole window, and setOutsideTouchable lets touches outside its
        // content reach it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);

        // All three menu rows route to this activity's onClick, which switches on the view id.
        cameraItem = view.findViewById(R.id.id_menu_capture);
        cameraItem.setOnClickListener(this);
        albumItem = view.findViewById(R.id.id_menu_album);
        albumItem.setOnClickListener(this);
        cancelItem = view.findViewById(R.id.id_menu_cancel);
        cancelItem.setOnClickListener(this);
    }

    private void initViews() {
        closeButton = findViewById(R.id.id_system_back);
        closeButton.setOnClickListener(this);

        feedAdContainer = findViewById(R.id.hscartoon_ad_view);
        expressAdContainer = findViewById(R.id.gendercartoon_ad_view);
        adNative = TTAdManagerHolder.get().createAdNative(this);

        nativeAdContainer = findViewById(R.id.id_home_gdt_adlayout);
    }

    /**
     * Builds the list of missing permissions among camera, read storage and write storage; with
     * none missing it opens the picker or toggles the popup, otherwise it shows a rationale dialog
     * whose second button asks for all three.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissionsAndPick() {
        boolean hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        List<String> permissions = new ArrayList<>();
        if (!hasCameraPermission) permissions.add(Manifest.permission.CAMERA);
        if (!hasReadPermission) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasWritePermission) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Example: if only CAMERA is denied the list holds one entry, so the size is 1 and the
        // rationale dialog is shown instead of the picker.
        if (permissions.size() == 0) {
            // On Q and later a second tap while the popup is open dismisses it; otherwise it opens
            // 40 pixels below the anchor so the user can choose camera or album.
            if (isAndroidQ) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(anchorView, 0, 40);
                }
            } else {
                // Single-image pick with a camera tile under request code 1000, whose result
                // arrives as the "selectItems" string list in onActivityResult.
                ImagePicker.getInstance()
                        .setTitle("图片选择").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                        .setImageLoader(new GlideImageLoader()).start(this, 1000);
            }
        } else {
            permissionDialog = MessageDialog.show(this,
                    "权限申请：\n" +
                            "【1】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相机权限用于拍照检测人脸；\n" +
                            "【2】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相册功能用于获取人脸图片进行识别；\n" +
                            "【3】使用人脸识别、人脸比对、人脸融合功能，需要您的读写SD卡权限，用于图像处理的文件读写。\n",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.dialog_button_later, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            // Asks for the full set of three permissions regardless of which ones
                            // were missing; the callback then repeats the same popup-or-picker
                            // choice as the already-granted path.
                            PermissionRequester.requestPermissions(CeHSAnimationActivity.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new PermissionRequester.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (isAndroidQ) {
                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                    popupWindow.setFocusable(false);
                                                    popupWindow.dismiss();
                                                } else {
                                                    popupWindow.showAsDropDown(anchorView, 0, 40);
                                                }
                                            } else {
                                                ImagePicker.getInstance()
                                                        .setTitle("图片选择").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                                                        .setImageLoader(new GlideImageLoader()).start(CeHSAnimationActivity.this, 1000);
                                            }
                                        }

                                        @Override
                                        public void onDenied() {
                                            Log.e("CeHSAnimationActivity", "没有授权，或者有一个权限没有授权");

                                            // On denial a second dialog replaces the first in
                                            // permissionDialog; its second button sends the user
                                            // to the app's settings page through
                                            // ImageUtils.openAppSettings.
                                            permissionDialog = MessageDialog.show(CeHSAnimationActivity.this, "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }
                                                        }
                                                    }, R.string.dialog_button_later, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }

                                                            ImageUtils.openAppSettings(CeHSAnimationActivity.this);
                                                        }
                                                    }, R.string.dialog_button_now);
                                        }
                                    });
                        }
                    }, R.string.dialog_button_now);
        }
    }

    /**
     * Below Android M permissions are granted at install and the device cannot be on Q, so the
     * picker is started directly without the popup branch.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsAndPick();
        } else {
            ImagePicker.getInstance()
                    .setTitle("图片选择").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                    .setImageLoader(new GlideImageLoader()).start(this, 1000);
        }
    }

    /**
     * Each style handler stores a fixed key and then starts the same pick flow; the key later
     * travels to the result screen unchanged.
     */
    public void gotoAniType_classic_cartoon(View view) {
        animationType = "classic_cartoon";

        pickImage();
    }

    public void gotoAniType_hkcartoon(View view) {
        animationType = "hkcartoon";

        pickImage();
    }

    public void gotoAniType_jpcartoon(View view) {
        animationType = "jpcartoon";

        pickImage();
    }

    public void gotoAniType_jpcartoon_head(View view) {
        animationType = "jpcartoon_head";

        pickImage();
    }

    public void gotoAniType_tccartoon(View view) {
        animationType = "tccartoon";

        pickImage();
    }

    /**
     * Runs on the worker thread: posts 1000 to show loading, resolves a file path from the URI,
     * compresses it into a file named "ccyzbImage_" plus the millisecond clock, then posts 1004 to
     * navigate. A null URI does nothing, so no loading dialog appears.
     */
    private void processSelectedImage(Uri imageUri) {
        if (imageUri != null) {
            // 弹出loading
            Message message = new Message();
            message.arg1 = 1000;
            handler.sendMessage(message);

            String imageFileName = "ccyzbImage_" + System.currentTimeMillis() + ".jpg";
            String firstCutImagePath = ImageUtils.getPathFromUri(this, imageUri);
            // Compression blocks until done, which is why this method is only called from
            // processImageInBackground; the 120 argument is passed through as it stands.
            resultImagePath = ImageCompressor.compress(CeHSAnimationActivity.this, firstCutImagePath, 120, imageFileName);

            // 发送消息处理结果
            Message message2 = new Message();
            // Sent only after resultImagePath has been assigned, so the handler reads the new path
            // when it launches the result screen.
            message2.arg1 = 1004;
            handler.sendMessage(message2);
        }
    }

    /**
     * Starts a new thread for each selected image so decoding and compression stay off the UI
     * thread.
     */
    private void processImageInBackground(final Uri imageUri) {
        // 开一个异步处理线程，处理相关的图片操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageUri != null) {
                    processSelectedImage(imageUri);
                }
            }
        }).start();
    }

    /**
     * Results that are not RESULT_OK, or that carry any other request code, are ignored. Code 1000
     * comes from the full picker, 1001 from the camera and 1002 from the album-only picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1000) {
            ArrayList<String> result = data.getStringArrayListExtra("selectItems");
            // Only the first entry is used, matching setMaxCount(1) on the picker.
            if (result.size() > 0) {
                String selectImagePath = result.get(0);

                // An empty path shows a toast and nothing is processed; otherwise the path is
                // wrapped as a file URI.
                if (!TextUtils.isEmpty(selectImagePath)) {
                    // 开一个异步处理线程，处理相关的图片操作
                    Uri imageUri = Uri.fromFile(new File(selectImagePath));
                    if (imageUri != null) {
                        processImageInBackground(imageUri);
                    }

                } else {
                    Toast.makeText(this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // The camera result carries no image; the photo is at cameraImageUri, which was set
            // before the capture intent started.
            if (cameraImageUri != null) {
                // 开一个异步处理线程，处理相关的图片操作
                processImageInBackground(cameraImageUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == 1002) {
            ArrayList<String> result = data.getStringArrayListExtra("selectItems");
            if (result.size() > 0) {
                // The album picker returns a path, which ImageUtils.getUriFromPath converts to a
                // URI before processing; if that gives null, nothing happens.
                Uri imageUri = ImageUtils.getUriFromPath(this, result.get(0));

                if (imageUri != null) {
                    // 开一个异步处理线程，处理相关的图片操作
                    processImageInBackground(imageUri);
                }
            }
        }
    }

    /**
     * Handles the back button and the three popup rows; each popup row dismisses the popup after
     * acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_system_back:
                finish();
                break;

            case R.id.id_menu_album:
                // Album-only picker without a camera tile, using AndroidTenGlideImageLoader and
                // request code 1002.
                ImagePicker.getInstance()
                        .setTitle("图片选择").showCamera(false).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader()).start(this, 1002);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;

            case R.id.id_menu_capture:

                // The target URI is created and stored before launching the camera so the 1001
                // branch can find the photo.
                cameraImageUri = ImageUtils.createImageUri(CeHSAnimationActivity.this);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                startActivityForResult(captureIntent, 1001);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;

            case R.id.id_menu_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Clears its container, then requests one feed ad; on success it takes the first ad, wires its
     * close-button visibility and adds the ad view. Load errors are only logged and leave the
     * container empty.
     */
    private void loadKsFeedAd() {
        feedAdContainer.removeAllViews();
        KsScene scene = new KsScene.Builder(0L) // 广告位id
                .adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("CeHSAnimationActivity", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // A null or empty list returns early, so the container and close button stay as
                // they were.
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                KsFeedAd feedAd = adList.get(0);
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {
                        // The close view appears only once the ad has actually been shown; a
                        // dislike clears the container and hides it again.
                        findViewById(R.id.hscartoon_ad_close).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedAdContainer.removeAllViews();
                        findViewById(R.id.hscartoon_ad_close).setVisibility(View.GONE);
                    }
                });

                View feedView = feedAd.getFeedView(CeHSAnimationActivity.this);
                feedAdContainer.addView(feedView);

            }
        });
    }

    /**
     * Requests one template ad, picks one at random from the returned list, attaches interaction,
     * dislike and, for download-type ads, download listeners, then calls render; the ad view is
     * added to the container only in onRenderSuccess.
     */
    private void loadTtExpressAd() {
        expressAdContainer.removeAllViews();

        // 创建请求
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID") //广告位id
                .setSupportDeepLink(true) //设置是否支持deeplink
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("CeHSAnimationActivity", "load error : " + code + ", " + message);

                expressAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // nextInt(n) returns 0 to n-1; with one ad returned n is 1, so the index is 0.
                int randomIndex = (new Random()).nextInt(ads.size());
                expressAd = ads.get(randomIndex);

                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("CeHSAnimationActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("CeHSAnimationActivity", "广告展示");

                        findViewById(R.id.gendercartoon_ad_close).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("CeHSAnimationActivity", "渲染成功");
                        // Clearing before adding keeps a second render success from stacking views
                        // in the container.
                        expressAdContainer.removeAllViews();

                        expressAdContainer.addView(view);
                    }
                });
                // Picking a dislike reason removes the ad and hides its close view.
                expressAd.setDislikeCallback(CeHSAnimationActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        expressAdContainer.removeAllViews();

                        findViewById(R.id.gendercartoon_ad_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onCancel() {
                        Log.i("CeHSAnimationActivity", "点击取消");
                    }
                });
                // The download listener is attached only for download-type ads, and each callback
                // only logs.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("CeHSAnimationActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSAnimationActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSAnimationActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSAnimationActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("CeHSAnimationActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("CeHSAnimationActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // Rendering is started last, after all listeners are set, so render callbacks
                // reach them.
                expressAd.render();
            }
        });

    }

    /**
     * Loads one full-width, auto-height express ad; onADLoaded destroys any previous view, picks
     * one at random and renders it, onRenderSuccess puts the kept view into the container and
     * shows the close view, and onADClosed removes it again.
     */
    private void loadGdtNativeAd() {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // 广告加载成功回调
                        if (adList != null && adList.size() > 0) {
                            // The old view is destroyed before the field is overwritten, so only
                            // one loaded view is held at a time.
                            if (gdtAdView != null) {
                                gdtAdView.destroy();  // 销毁前一个广告
                            }
                            int ad_idx = new Random().nextInt(adList.size());
                            gdtAdView = adList.get(ad_idx); // 取出广告组件
                            gdtAdView.render();
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        // 广告数据渲染完成回调
                        if (nativeAdContainer != null) {
                            nativeAdContainer.removeAllViews();
                            // The view added is the one kept in gdtAdView by the last onADLoaded,
                            // not the callback argument.
                            if (gdtAdView != null) {
                                nativeAdContainer.addView(gdtAdView);

                                findViewById(R.id.ad_close).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        // 广告曝光回调
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        // 广告点击回调
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        // 广告关闭回调
                        nativeAdContainer.removeAllViews();
                        findViewById(R.id.ad_close).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        // 广告从app跳转到其他页面回调
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // 广告加载失败回调
                        Log.e("CeHSAnimationActivity", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
                    }
                });
        // Video ads autoplay only on Wi-Fi and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * requestWindowFeature must come before setContentView, and initViews must come before the ad
     * loaders because they use the containers and adNative that it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_cehs_animation);

        initViews();

        initPopupAndDialog();

        // Ads load only when Tools.isShowAd returns true; otherwise the containers stay empty.
        if (Tools.isShowAd(this)) {
            loadKsFeedAd();
            loadTtExpressAd();

            loadGdtNativeAd();
        }
    }

    /**
     * Dismisses the popup and loading dialog so no window stays attached to the destroyed
     * activity, then destroys whichever ad objects were loaded.
     */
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

        if (expressAd != null) {
            expressAd.destroy();
        }
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        System.gc();
    }
}
