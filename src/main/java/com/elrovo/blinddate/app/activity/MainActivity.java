/*
 * Home screen for picking a photo and applying a face effect to it. Each feature button first
 * checks the stored user name and sends the user to LoginActivity when it is empty; otherwise it
 * records an effect code in faceChangeType and starts image selection. On API 23 and up, selection
 * passes through a permission check. It then opens a camera/album popup on API 29 and up, or the
 * library image picker below that. onActivityResult sends the chosen URI to a worker thread for
 * compression, and ResultHandler then opens FaceEditattrResultActivity with the compressed path,
 * effect code and target age. onCreate also starts a background sync whose response is stored
 * through GlobalInfo.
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
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.adapter.AndroidTenGlideImageLoader;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.elrovo.blinddate.app.api.ApiHelper;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.dialog.ChangeAgeDialog;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.listener.AgeInputListener;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.ImageCompressor;
import com.elrovo.blinddate.app.util.ImageUtils;
import com.elrovo.blinddate.app.util.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener{


    /**
     * Effect code set by each goto method before selection starts ("", TO_MALE, TO_OLD, TO_FEMALE
     * or V2_AGE); it is read only when ResultHandler handles arg1 1004.
     */
    private String faceChangeType = "";//传出一个参数，告诉下一个Activity相关参数
    /**
     * Output location created when the camera item is tapped; the camera app writes the photo
     * there, and onActivityResult reads it back for request code 1001.
     */
    private Uri cameraUri;
    /**
     * Sent with every effect, not only V2_AGE; it keeps 18 until the age dialog parses a value,
     * and later effects reuse the last value parsed.
     */
    private int targetAge = 18;
    /**
     * Created in initViews on the main thread, so messages posted from worker threads are handled
     * on the UI thread.
     */
    private ResultHandler handler = null;
    private Dialog loadingDialog = null;
    /**
     * Evaluated once at construction; when true, selection goes through popupWindow instead of
     * opening ImagePicker directly.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * A separately inflated copy of activity_main, used only as the anchor for showAsDropDown.
     */
    private View anchorView = null;
    private PopupWindow popupWindow = null;
    private RelativeLayout cameraItem = null;
    private RelativeLayout albumItem = null;
    private RelativeLayout cancelItem = null;
    /**
     * Written by the worker thread in processPickedImage before it posts arg1 1004; the handler
     * reads it to fill the result intent.
     */
    private String editImagePath = "";
    /**
     * Holds whichever MessageDialog is showing, so that its own buttons can dismiss it; the denied
     * dialog replaces the first one here.
     */
    private Dialog permissionDialog = null;
    /**
     * Time of the first back press in a double-press exit; starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackPressTime = 0L;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // An empty list means all three permissions are already granted.
        if(permissions.size() == 0){
            //权限都开了:
            // 选择图片
            if (isAndroidQ) {
                // Calling this while the popup is visible closes it instead, so repeated taps
                // toggle it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }else{
                    // Shows the popup 40 pixels below the anchor view.
                    popupWindow.showAsDropDown(anchorView, 0, 40);
                }
            }else {
                // Single-image picker with a camera entry; its result comes back to
                // onActivityResult under request code 1000.
                ImagePicker.getInstance()
                        .setTitle("")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new GlideImageLoader())
                        .start(MainActivity.this, 1000);
            }
        }else{
            //有权限没有通过，需要申请
            permissionDialog = MessageDialog.show(MainActivity.this, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    }, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            // All three permissions are requested, even when only some of them
                            // were missing.
                            PermissionRequester.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // 选择图片
                                if (isAndroidQ) {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.setFocusable(false);
                                        popupWindow.dismiss();
                                    }else{
                                        popupWindow.showAsDropDown(anchorView, 0, 40);
                                    }
                                }else {
                                    ImagePicker.getInstance()
                                            .setTitle("")
                                            .showCamera(true)
                                            .showImage(true)
                                            .showVideo(false)
                                            .setSingleType(true)
                                            .setMaxCount(1)
                                            .setImageLoader(new GlideImageLoader())
                                            .start(MainActivity.this, 1000);
                                }

                            }

                            @Override
                            public void onDenied() {
                                Log.e("MainActivity", "没有授权，或者有一个权限没有授权");
                                // A refusal cannot be retried from here, so this dialog's confirm
                                // button opens the app's settings page for manual granting.
                                permissionDialog = MessageDialog.show(MainActivity.this, "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (permissionDialog != null) {
                                            permissionDialog.dismiss();
                                        }
                                    }
                                }, R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (permissionDialog != null) {
                                            permissionDialog.dismiss();
                                        }
                                        ImageUtils.openAppSettings(MainActivity.this);
                                    }
                                }, R.string.sure);
                            }
                        });
                    }
                    }, R.string.sure);
        }
    }


    /**
     * 处理选择的图片
     */
    private void processPickedImage(Uri uri){
        // A null URI returns before any message is sent, so the loading dialog never appears.
        if (uri == null) {
            return;
        }

        // ResultHandler switches on arg1, not on what, so the code has to go in arg1.
        Message msg1 = new Message();
        msg1.arg1 = 1000;
        handler.sendMessage(msg1);

        String fileName = System.currentTimeMillis() + ".jpg";
        String imagePath = ImageUtils.getPathFromUri(MainActivity.this, uri);

        // 120 is passed to the compressor as given.
        editImagePath = ImageCompressor.compress(MainActivity.this, imagePath,
                120, fileName);

        Message msg2 = new Message();
        msg2.arg1 = 1004;
        handler.sendMessage(msg2);

    }

    /**
     * 请求服务器同步状态信息
     */
    private void syncWithServer(){
        // Runs the request on a new thread because Android forbids network access on the main
        // thread; the raw response string is stored through GlobalInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultJsonString = ApiHelper.request(
                        "", "");

                GlobalInfo.saveSyncResult(MainActivity.this, resultJsonString);
            }
        }).start();
    }

    /**
     * Must run before any selection, because handler, loadingDialog and popupWindow are only
     * created here; onCreate calls it first.
     */
    private void initViews() {
        handler = new ResultHandler();

        loadingDialog = DialogUtils.createLoadingDialog(MainActivity.this, getString(R.string.loading));
        // 初始化选择图片弹窗
        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_item_select_image, null, false);
        // The popup fills the screen, and touches outside its content are allowed to close it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // All three popup items route to this activity's onClick, which switches on the view id.
        cameraItem = popView.findViewById(R.id.camera_item);
        cameraItem.setOnClickListener(this);
        albumItem = popView.findViewById(R.id.album_item);
        albumItem.setOnClickListener(this);
        cancelItem = popView.findViewById(R.id.cancel_item);
        cancelItem.setOnClickListener(this);
    }

    private void initData(){

    }

    /**
     * Keeps path lookup and compression off the UI thread; each call starts a new thread.
     */
    private void processUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (uri != null) {
                    processPickedImage(uri);
                }
            }
        }).start();
    }

    /**
     * Below API 23, permissions are granted at install time, so the picker opens straight away
     * with request code 1000.
     */
    private void openImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkAndRequestPermissions();
        }else{
            // 选择图片 开始
            ImagePicker.getInstance()
                    .setTitle("")
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .setSingleType(true)
                    .setMaxCount(1)
                    .setImageLoader(new GlideImageLoader())
                    .start(MainActivity.this, 1000);
            // 选择图片 结束
        }

    }

    /**
     * 集合整形
     */
    public void gotoAnimationFace(View view){
        // TextUtils.isEmpty treats both null and "" as not logged in; this same check begins every
        // goto method.
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(MainActivity.this, CeHSAnimationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 合成Q版
     */
    public void gotoBeChild(View view) {
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            // An empty code selects the plain effect on the result screen.
            faceChangeType = "";
            openImagePicker();
        }
    }


    /**
     * 帅哥变身
     */
    public void gotoBeMan(View view) {
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            faceChangeType = "TO_MALE";
            openImagePicker();
        }
    }

    /**
     * 老人滤镜
     */
    public void gotoBeOld(View view) {
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            faceChangeType = "TO_OLD";
            openImagePicker();
        }
    }

    /**
     * 美女变身
     */
    public void gotoBeWoman(View view) {
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            faceChangeType = "TO_FEMALE";
            openImagePicker();
        }
    }

    /**
     * 换年龄
     */
    public void gotoChangeAge(View view) {
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            faceChangeType = "V2_AGE";
            // Both dialog buttons only dismiss it; an age entered through AgeInputListener is what
            // starts selection.
            final ChangeAgeDialog changeAgeDialog = new ChangeAgeDialog();
            changeAgeDialog.show(this,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeAgeDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeAgeDialog.dismiss();
                }
            }, new AgeInputListener() {
                @Override
                public void onAgeInput(String age) {
                    Log.i("MainActivity", age + "");
                    // The parsed value is stored even when out of range. For example, "90" is
                    // stored and a toast is shown, "30" opens the picker, and "abc" becomes 0 and
                    // shows the toast.
                    try {
                        targetAge = Integer.parseInt(age);
                    } catch (NumberFormatException e) {
                        targetAge = 0; // 没填或不是数字，按超出范围提示
                    }
                    // Accepted ages run from 1 to 85 inclusive.
                    if(targetAge >85 || targetAge<1){
                        Toast.makeText(MainActivity.this, "请输入年龄(1-85岁)", Toast.LENGTH_SHORT).show();
                    }else{
                        openImagePicker();
                    }
                }
            });
        }

    }

    public void gotoFaxing(View view){
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{

            // Hands a fixed web address to whichever app handles ACTION_VIEW, instead of opening
            // an activity of this app.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");

            Uri txUri = Uri.parse("http://app.fxwapp.com/html/index.html?secret=YOUR_SECRET");
            intent.setData(txUri);
            startActivity(intent);
        }

    }

    /**
     * 大头贴，多张脸相交识别
     */
    public void gotoMergeFace(View view){
        if( TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "",Toast.LENGTH_SHORT).show();

        }else{
            Intent intent = new Intent(MainActivity.this, CeMergeActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 1000){ // 获取选择的图片的URI
            List<String> selectedMedias = data.getStringArrayListExtra("selectItems");
            // An empty selection does nothing, and an empty first path only shows a toast.
            if (selectedMedias.size() > 0){
                String photoPathSelected = selectedMedias.get(0);
                if (!TextUtils.isEmpty(photoPathSelected)) {
                    // The picker returns a plain file path, so it is wrapped as a file URI.
                    Uri uri = Uri.fromFile(new File(photoPathSelected));
                    if (uri != null) {
                        processUriAsync(uri);
                    }
                } else {
                    Toast.makeText(this, "选择照片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 1001){  //相机   获取拍照后的图片URI
            if (cameraUri != null) {
                processUriAsync(cameraUri);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            List<String> selectedMedias = data.getStringArrayListExtra("selectItems");
            if(selectedMedias.size() > 0){
                Uri uri = ImageUtils.getUriFromPath(MainActivity.this, selectedMedias.get(0));
                if (uri != null) {
                    processUriAsync(uri);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera_item:
                //开启相机 自己写的类，实现拍照功能
                cameraUri = ImageUtils.createImageUri(MainActivity.this);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, 1001);
                // The popup is closed after each choice, so it does not remain under the next
                // screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.album_item:
                //相册
                ImagePicker.getInstance()
                        .setTitle("")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(MainActivity.this, 1002);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel_item:
                if(popupWindow!=null &&popupWindow.isShowing()) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        initViews();
        initData();
        // Started after initViews; it uses no view state.
        syncWithServer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so that its window is not leaked with the destroyed
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME){
            if(System.currentTimeMillis() - lastBackPressTime > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();

                lastBackPressTime = System.currentTimeMillis();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches on arg1. Code 1000 shows the loading dialog, 1001 hides it, and 1004 hides it and
     * opens the result screen; any other value is ignored.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Skips showing when the activity is finishing, because a dialog cannot attach
                    // to a closing window.
                    if (!MainActivity.this.isFinishing() && loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;

                case 1001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;

                case 1004:
                    if(loadingDialog != null  && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }

                    // The extra keys are the names the result screen must read back; targetAge
                    // goes as an int.
                    Intent faceEditIntent = new Intent(MainActivity.this, FaceEditattrResultActivity.class);
                    faceEditIntent.putExtra("PREFERENCES_GLOBAL_EDITATTR_IMAGE", editImagePath);
                    faceEditIntent.putExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE", faceChangeType);
                    faceEditIntent.putExtra("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE_TARGETAGE", targetAge);

                    MainActivity.this.startActivity(faceEditIntent);
                    break;
                default:
                    break;
            }
        }
    }
}
