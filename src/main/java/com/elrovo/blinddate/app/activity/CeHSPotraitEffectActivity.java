/*
 * Lets the user pick a portrait style effect, get one photo, shrink it, run a content check on it,
 * and then open the result screen with the compressed image path and the chosen effect type. Each
 * goto_ handler stores the effect type and starts picking. Before Android 10 the photo comes from
 * the ImagePicker library, which has a camera tile. On Android 10 and later a popup offers a
 * camera row or an album row. Every source ends in onActivityResult, then processPhotoAsync. The
 * UiHandler steps then show the loading dialog, run the check and hide the dialog. When
 * Tools.isShowAd allows it, onCreate also loads three ad SDKs into three containers.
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
import com.elrovo.blinddate.app.service.FaceImageChecker;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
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
 * The activity is its own click listener, so the close button and the three popup menu rows all go
 * through onClick, which dispatches on the view id.
 */
public class CeHSPotraitEffectActivity extends Activity implements View.OnClickListener {
    private ImageView closeButton = null;

    private UiHandler uiHandler = null;
    private Dialog loadingDialog = null;

    /**
     * Overwritten by each goto_ handler before picking starts, then sent to the result activity as
     * an extra. It stays "pixar" only if no handler has run.
     */
    private String effectType = "pixar";
    /**
     * Created in the camera row handler just before the capture intent starts. It is read back in
     * onActivityResult for request code 1001, because the camera app writes the photo into this
     * uri and does not return it in the result intent.
     */
    private Uri cameraImageUri;

    /**
     * Evaluated once when the activity is constructed. It picks between the popup menu path (API
     * 29 and up) and the ImagePicker path with its built-in camera.
     */
    private boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Inflated in initPopupAndDialogs and used only as the anchor for showAsDropDown, with a 40
     * pixel vertical offset.
     */
    private View popupAnchorView = null;
    private PopupWindow menuPopup = null;
    private RelativeLayout cameraItem = null;
    private RelativeLayout albumItem = null;
    private RelativeLayout cancelItem = null;

    /**
     * Path of the compressed JPEG. It stays empty until the first photo is processed, and it is
     * overwritten on every pick. processPhoto sets it before posting message 1004, so the check
     * thread started by that message reads the new path.
     */
    private String imagePath = "";

    /**
     * Needs API 23 because checkSelfPermission is a runtime permission call. It collects camera,
     * read storage and write storage permissions that are not yet granted. If none is missing it
     * goes straight to the picking path. Otherwise it first shows an explanation dialog, and only
     * that dialog's confirm button starts the system request.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionsAndPick() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // An empty list means all three permissions are already granted.
        if (permissions.size() == 0) {
            if (isAndroid10OrLater) {
                // Works as a toggle: a second tap while the popup is open closes it instead of
                // showing it again. Focus is cleared before dismiss, in the same way every other
                // dismiss site here does it.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.setFocusable(false);
                    menuPopup.dismiss();
                } else {
                    menuPopup.showAsDropDown(popupAnchorView, 0, 40);
                }
            } else {
                // Single image, no video, camera tile on. Request code 1000 sends the result to
                // the first branch of onActivityResult.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new GlideImageLoader())
                        .start(this, 1000);
            }
        } else {
            // The dialog is stored in the shared permissionDialog field. Each button listener
            // reads that field when clicked, so it dismisses whichever dialog is stored at that
            // moment.
            permissionDialog = MessageDialog.show(CeHSPotraitEffectActivity.this,
                    "权限申请：\n" +
                            "【1】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相机权限用于拍照检测人脸；\n" +
                            "【2】使用人脸识别、人脸比对、人脸融合功能，需要使用您的相册功能用于获取人脸图片进行识别；\n" +
                            "【3】使用人脸识别、人脸比对、人脸融合功能，需要您的读写SD卡权限，用于图像处理的文件读写。\n",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    },
                    R.string.dialog_colse,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            // All three permissions are requested, not just the missing ones.
                            // onGranted repeats the same popup-or-picker branch used when nothing
                            // was missing.
                            PermissionRequester.requestPermissions(CeHSPotraitEffectActivity.this, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (CeHSPotraitEffectActivity.this.isAndroid10OrLater) {
                                        if (menuPopup != null && menuPopup.isShowing()) {
                                            menuPopup.setFocusable(false);
                                            menuPopup.dismiss();
                                        } else {
                                            menuPopup.showAsDropDown(popupAnchorView, 0, 40);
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
                                                .start(CeHSPotraitEffectActivity.this, 1000);
                                    }
                                }
                                @Override
                                public void onDenied() {
                                    Log.e("CeHSPotraitEffect", "没有授权，或者有一个权限没有授权");
                                    // On denial the field is reassigned to a second dialog. Its
                                    // confirm button closes it and opens the app's system settings
                                    // page, so the user can grant the permissions there.
                                    permissionDialog = MessageDialog.show(CeHSPotraitEffectActivity.this,
                                            "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (permissionDialog != null) {
                                                        permissionDialog.dismiss();
                                                    }
                                                }
                                            },
                                            R.string.dialog_colse,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (permissionDialog != null) {
                                                        permissionDialog.dismiss();
                                                    }
                                                    ImageUtils.openAppSettings(CeHSPotraitEffectActivity.this);
                                                }
                                            },
                                            R.string.dialog_jump);
                                }
                            });

                        }
                    },
                    R.string.dialog_jump);
        }
    }

    /**
     * Declared after its first use, which Java allows for fields. It holds the most recently shown
     * MessageDialog.
     */
    private Dialog permissionDialog = null;

    /**
     * Below API 23, permissions are granted at install time, so no runtime check is made. The
     * picker opens directly with the same options and the same request code 1000.
     */
    private void startImagePicker() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsAndPick();
        } else {
            ImagePicker.getInstance()
                    .setTitle("图片选择")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(this, 1000);
        }
    }

    /**
     * Runs on a worker thread (see processPhotoAsync). It posts 1000 to show the loading dialog,
     * resolves the uri to a file path, and compresses that file into a new file name. It then
     * posts 1004 to start the check. A null uri does nothing, and no loading dialog appears.
     */
    private void processPhoto(Uri uri) {
        if(uri != null) {
            // A fresh Message is built for each send because a Message that is already queued
            // cannot be enqueued again. The handler switches on arg1, not on what.
            Message msg = new Message();
            msg.arg1 = 1000;
            uiHandler.sendMessage(msg);

            String tmpPath = ImageUtils.getPathFromUri(CeHSPotraitEffectActivity.this, uri);

            // The timestamp keeps names distinct between picks. For example, a millisecond value
            // of 12345 gives "ccyzbImage_12345.jpg".
            String fileName = "ccyzbImage_" + System.currentTimeMillis() + ".jpg";

            imagePath = ImageCompressor.compress(CeHSPotraitEffectActivity.this, tmpPath, 120, fileName);

            msg = new Message();
            msg.arg1 = 1004;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Created in initPopupAndDialogs on the main thread with the no-argument Handler constructor.
     * That binds it to the main looper, so handleMessage can touch dialogs even when messages come
     * from worker threads. Codes: 1000 shows loading, 1001 hides it, 1004 starts the content
     * check.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.arg1) {
                case 1000:
                    // Showing a dialog while the activity is finishing would attach it to a window
                    // that is going away, so the show is skipped in that state.
                    if(!CeHSPotraitEffectActivity.this.isFinishing()) {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 1004:
                    // The check runs on a new background thread, off the main thread. Only its
                    // conclusionType decides whether the flow moves to the result screen.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject heguiObj = FaceImageChecker.checkImage(CeHSPotraitEffectActivity.this, imagePath);
                            Log.i("CeHSPotraitEffect", "hegui is " + heguiObj.toString());
                            // A missing field defaults to 0, so only an explicit 1 passes. For
                            // example, {"conclusionType":2,"conclusion":"X"} leads to the toast
                            // with "X" appended.
                            int conclusionType = heguiObj.optInt("conclusionType", 0);
                            // The loading dialog is dismissed on the UI thread in both outcomes,
                            // before the branch is taken.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            if(1 == conclusionType) {
                                // The result activity receives the compressed image path and the
                                // effect type that was current when the check finished.
                                Intent intent = new Intent(CeHSPotraitEffectActivity.this, FaceHSPotraitEffectResultActivity.class);
                                intent.putExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE", imagePath);
                                intent.putExtra("PREFERENCES_GLOBAL_HS_POTRAITEFFECT_TYPE", effectType);
                                startActivity(intent);
                            } else {
                                // The conclusion defaults to an empty string, so a reply without
                                // it shows only the fixed "image not compliant, please retry"
                                // text.
                                final String conclusion = heguiObj.optString("conclusion", "");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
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

    /**
     * Must run before any picking, because processPhoto and UiHandler use uiHandler and
     * loadingDialog. The popup fills the whole screen and closes on outside touches. Its three
     * rows are routed to onClick.
     */
    private void initPopupAndDialogs() {
        uiHandler = new UiHandler();
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading_progress_hint_id));

        popupAnchorView = LayoutInflater.from(this).inflate(R.layout.activity_chat, null, false);
        View menuView = LayoutInflater.from(this).inflate(R.layout.popup_menu_album_and_camera_version, null, false);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setOutsideTouchable(true);
        cameraItem = menuView.findViewById(R.id.album_and_camera_popup_menu_camera_item);
        cameraItem.setOnClickListener(this);
        albumItem = menuView.findViewById(R.id.album_and_camera_popup_menu_album_item);
        albumItem.setOnClickListener(this);
        cancelItem = menuView.findViewById(R.id.album_and_camera_popup_menu_cancel_item);
        cancelItem.setOnClickListener(this);
    }

    /**
     * Each goto_ method is public and takes a single View, the signature a layout onClick
     * attribute needs. It records its effect type and then starts the permission and picking flow.
     */
    public void goto_pe_3d_cartoon(View view) {
        effectType = "3d_cartoon";
        startImagePicker();
    }

    public void goto_pe_amcartoon(View view) {
        effectType = "amcartoon";
        startImagePicker();
    }

    public void goto_pe_angel(View view) {
        effectType = "angel";
        startImagePicker();
    }

    public void goto_pe_bopu_cartoon(View view) {
        effectType = "bopu_cartoon";
        startImagePicker();
    }

    public void goto_pe_demon(View view) {
        effectType = "demon";
        startImagePicker();
    }

    public void goto_pe_pixar(View view) {
        effectType = "pixar";
        startImagePicker();
    }

    public void goto_pe_ukiyoe_cartoon(View view) {
        effectType = "ukiyoe_cartoon";
        startImagePicker();
    }

    /**
     * Must run before the ad loaders, since they dereference these containers and ttAdNative
     * without null checks. The close button's click also lands in onClick.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.close_app_id_copy);
        closeButton.setOnClickListener(this);

        // 快手信息流广告容器
        feedAdContainer = findViewById(R.id.xianshi_app_8_id);
        // 初始化穿山甲广告，banner广告
        bannerAdContainer = findViewById(R.id.banner_container);

        ttAdNative = TTAdManagerHolder.get().createAdNative(this);

        // 初始化广点通广告
        adContainer = findViewById(R.id.xianshi_app_7_id);
    }

    /**
     * Moves decoding and compression off the main thread. The null check repeats the one in
     * processPhoto, so no thread work happens for a null uri.
     */
    private void processPhotoAsync(final Uri imageUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(imageUri != null) {
                    processPhoto(imageUri);
                }
            }
        }).start();
    }

    /**
     * Three request codes meet here. 1000 is ImagePicker with camera (before Android 10), 1001 is
     * the camera capture, and 1002 is the album-only picker (Android 10 and up). Each turns its
     * result into a uri and hands it to processPhotoAsync. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1000) {
            // The picker returns paths under "selectItems". With setMaxCount(1) only the first
            // entry is used.
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if(imagePaths.size() > 0) {
                if(!TextUtils.isEmpty(imagePaths.get(0))) {
                    String selectedImagePath = imagePaths.get(0);

                    Uri imageUri = Uri.fromFile(new File(selectedImagePath));

                    if(imageUri != null) {
                        processPhotoAsync(imageUri);
                    }
                } else {
                    Toast.makeText(this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        } else if(resultCode == RESULT_OK && requestCode == 1001) {
            // The intent data is not read for the camera. The photo is already in the uri created
            // before launch.
            if(cameraImageUri != null) {
                processPhotoAsync(cameraImageUri);
            }
        } else if(resultCode == RESULT_OK && requestCode == 1002) {
            List<String> sdcardImagePaths = data.getStringArrayListExtra("selectItems");
            if(sdcardImagePaths.size() > 0) {
                String realSDCardImagePath = sdcardImagePaths.get(0);

                // The album path goes through ImageUtils.getUriFromPath rather than Uri.fromFile.
                // A null result skips processing silently.
                final Uri sdcardImageUri = ImageUtils.getUriFromPath(this, realSDCardImagePath);

                if(sdcardImageUri != null) {
                    processPhotoAsync(sdcardImageUri);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_app_id_copy:
                finish();
                break;
            case R.id.album_and_camera_popup_menu_camera_item:
            {
                // The output uri is created and stored before launch, because onActivityResult
                // cannot get it back from the camera's result.
                cameraImageUri = ImageUtils.createImageUri(this);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Lets the camera app write into the uri this activity created.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(intent, 1001);

                // The popup is closed after the camera intent has been sent, so it is gone when
                // the user returns.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.setFocusable(false);
                    menuPopup.dismiss();
                }
            }
                break;
            case R.id.album_and_camera_popup_menu_album_item:
                // The camera tile is hidden because the popup has its own camera row. This branch
                // uses AndroidTenGlideImageLoader and request code 1002.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(this, 1002);

                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.setFocusable(false);
                    menuPopup.dismiss();
                }
                break;
            case R.id.album_and_camera_popup_menu_cancel_item:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.setFocusable(false);
                    menuPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 以下是广告加载的代码实现
     */

    private FrameLayout feedAdContainer;
    /**
     * Created in bindViews from TTAdManagerHolder and used by loadTtExpressAd.
     */
    private TTAdNative ttAdNative;
    private FrameLayout bannerAdContainer;

    /**
     * The TTNativeExpressAd chosen by the latest load. onDestroy destroys it.
     */
    private TTNativeExpressAd expressAd;

    // 广点通原生模板广告
    private RelativeLayout adContainer = null;
    /**
     * The rendered NativeExpressAD view currently in use. A previous view is destroyed before
     * being replaced, and onDestroy destroys the last one.
     */
    private NativeExpressADView gdtAdView = null;

    /**
     * Requests a full-width, auto-height template ad. onADLoaded picks one view and calls render,
     * and only onRenderSuccess puts it into adContainer and shows its close control. The success
     * callback adds the stored gdtAdView field, not its parameter.
     */
    private void loadGdtExpressAd() {
        final NativeExpressAD ad
                = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("CeHSPotraitEffect", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if(list != null && list.size() > 0) {
                    if(gdtAdView != null) {
                        gdtAdView.destroy();
                    }

                    Random random = new Random();
                    // nextInt(n) returns 0 to n-1. With loadAD(1) a one-item list always gives
                    // index 0, and a list of 3 could give 0, 1 or 2.
                    int randomIndex = random.nextInt(list.size());

                    gdtAdView = list.get(randomIndex);
                    gdtAdView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if(adContainer != null) {
                    adContainer.removeAllViews();
                    if(gdtAdView != null) {
                        adContainer.addView(gdtAdView);
                        findViewById(R.id.xianshi_app_close_id_2).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing clears the container and hides the matching close control, which
                // reverses what onRenderSuccess did.
                adContainer.removeAllViews();
                findViewById(R.id.xianshi_app_close_id_2).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });

        // Video ads auto-play only on Wi-Fi and start muted.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Asks for a single ad, so onADLoaded normally receives at most one view.
        ad.loadAD(1);
    }

    /**
     * Clears any previous feed view, asks for one ad with a scene built on position id 0L, and
     * uses only the first returned ad. An empty or null list leaves the container empty.
     */
    private void loadKsFeedAd() {
        feedAdContainer.removeAllViews();

        KsScene scene = new KsScene.Builder(0L)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("CeHSPotraitEffect", "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                if(list == null || list.isEmpty()) {
                    return;
                }
                KsFeedAd feedAd = list.get(0);

                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {
                        // The close control appears only once the ad is actually shown, and a
                        // dislike removes the ad and hides the control again.
                        findViewById(R.id.xianshiApp8CloseId).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedAdContainer.removeAllViews();
                        findViewById(R.id.xianshiApp8CloseId).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });


                // The feed view is added as soon as the ad loads. No separate render step happens
                // before it.
                feedAdContainer.addView(feedAd.getFeedView(CeHSPotraitEffectActivity.this));
            }
        });

    }

    /**
     * Clears the banner container and requests one express ad with an accepted express width of
     * 640 and image size 640x320. One ad is chosen at random, listeners are attached, and render
     * is called. The view enters the container only in onRenderSuccess.
     */
    private void loadTtExpressAd() {
        bannerAdContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640,320)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("CeHSPotraitEffect", "load error : " + code + ", " + message);
                // A load error leaves the banner container empty.
                bannerAdContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads == null || ads.size() == 0) {
                    return;
                }
                Random random = new Random();
                // Same pick as in the NativeExpressAD path. With setAdCount(1) a one-item list
                // always gives index 0.
                int randomIndex = random.nextInt(ads.size());
                expressAd = ads.get(randomIndex);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("CeHSPotraitEffect", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("CeHSPotraitEffect", "广告展示");
                        findViewById(R.id.xianshiApp7CloseId).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView","render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView","render suc ");
                        Log.i("CeHSPotraitEffect", "渲染成功");
                        // The container's contents are replaced with the rendered view, so
                        // repeated renders never stack views.
                        bannerAdContainer.removeAllViews();
                        bannerAdContainer.addView(view);
                    }
                });

                //dislike设置
                expressAd.setDislikeCallback(CeHSPotraitEffectActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing any dislike reason removes the banner and hides its close
                        // control. Cancelling the dislike dialog only logs.
                        bannerAdContainer.removeAllViews();
                        findViewById(R.id.xianshiApp7CloseId).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("CeHSPotraitEffect", "点击取消");
                    }
                });

                // The download listener is attached only for download-type ads, and every callback
                // in it only logs.
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("CeHSPotraitEffect", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSPotraitEffect", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSPotraitEffect", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("CeHSPotraitEffect", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("CeHSPotraitEffect", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("CeHSPotraitEffect", "点击安装");
                        }
                    });
                }
                // Render is called after both listeners are set, so the render success callback
                // and the dislike callback are in place when it completes.
                expressAd.render();
            }
        });

    }

    /**
     * requestWindowFeature must come before setContentView. bindViews must run before the ad
     * loads, and ads load only when Tools.isShowAd(this) returns true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hsportrait_effect);

        bindViews();
        initPopupAndDialogs();

        // 初始化广告
        if(Tools.isShowAd(this)) {
            // The three loaders are independent and each fills its own container. One failing does
            // not stop the others.
            loadKsFeedAd();
            loadTtExpressAd();
            loadGdtExpressAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open windows are dismissed so none outlives the activity, and both ad objects are
        // released.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.setFocusable(false);
            menuPopup.dismiss();
        }
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        // Only a hint to the VM, which may ignore it.
        System.gc();
    }
}
