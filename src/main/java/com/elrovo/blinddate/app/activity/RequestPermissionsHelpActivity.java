/*
 * Runs a runtime permission request from a one-pixel activity that is effectively invisible and
 * reports the outcome through a PermissionRequester.PermissionCallback. start launches the
 * activity with the permission list as an extra and parks the callback in the static
 * pendingCallback. onCreate shrinks the window, and readRequestedPermissions then moves that
 * callback into the instance field and clears the static one. Only permissions that are still
 * denied are requested; if there are none, onGranted fires right away. The system's answer arrives
 * in onRequestPermissionsResult, which forwards it to onPermissionResult to call onGranted or
 * onDenied and then finish.
 */
package com.elrovo.blinddate.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elrovo.blinddate.app.util.PermissionRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 辅助申请权限的界面
 */
public class RequestPermissionsHelpActivity extends AppCompatActivity {

    /**
     * Static slot for handing the callback from start to the new instance. It is cleared as soon
     * as an instance takes the callback, so each callback reaches only one instance.
     */
    private static PermissionRequester.PermissionCallback pendingCallback;

    private int requestCode;
    private PermissionRequester.PermissionCallback callback;

    /**
     * 过滤已经授权的权限
     * @param permissions 原始权限列表
     * @return 未授权的权限列表
     */
    private List<String> filterDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(
                    this, permission) == PackageManager.PERMISSION_DENIED) {

                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 读取申请的权限列表，如果为空则抛出异常，  否则就申请授权
     */
    private void readRequestedPermissions() {
        callback = pendingCallback;
        // Clearing the static slot stops it from holding the callback after this request and stops
        // a later launch from reusing it.
        pendingCallback = null;

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // An empty list is treated the same as a missing one, and both throw from onCreate.
        if (permissions == null || permissions.length <= 0) {
            throw new NullPointerException("申请的权限列表不能为空！");
        }

        requestPermissionsIfNeeded(permissions);
    }

    /**
     * 生成一个随机的请求码，申请尚未授权的权限。
     * @param permissions 权限列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded(String... permissions) {
        // A value from 0 to 999 that is passed to requestPermissions.
        requestCode = new Random().nextInt(1000);

        List<String> deniedPermissions = filterDeniedPermissions(permissions);
        // 权限如果还没有获取，则申请权限。
        if (deniedPermissions.size() > 0) {
            requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    requestCode);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
            // The isFinishing check skips finish when the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * 开启一个权限申请界面！
     * @param context     当前上下文
     * @param permissions 需要申请的权限
     */
    public static void start(Context context, String[] permissions,
                             PermissionRequester.PermissionCallback callback) {

        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions", permissions);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an Activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Assigned after startActivity. When start is called on the main thread, the new
        // instance's onCreate runs later on that thread, so it still finds the callback here.
        RequestPermissionsHelpActivity.pendingCallback = callback;
    }

    /**
     * 扫描是否所有的权限都授权成功，出现未授权直接返回
     */
    private static boolean allGranted(int[] grantResults) {
        // An empty results array skips the loop and counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理权限回调事件。
     *
     * @param requestCode  申请权限时传递的请求码
     * @param grantResults 授权结果
     */
    public void onPermissionResult(int requestCode, int[] grantResults) {
        // A request code of -1 is ignored: no callback is called and the activity does not finish.
        if (requestCode == -1) {
            return;
        }

        if (allGranted(grantResults)) {
            if (callback != null) {
                callback.onGranted();
            }
            finish();
        } else {
            if (callback != null) {
                callback.onDenied();
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 把窗口缩成最小尺寸，界面不可见。
        Window window = getWindow();
        // 设置窗口从左上角开始，已经不是居中。
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams wl = window.getAttributes();

        // x, y 值是出现右移动和下移动的像素个数。
        wl.x = 0;
        wl.y = 0;
        // 窗口只有一个像素的宽和高。
        wl.height = 1;
        wl.width = 1;
        window.setAttributes(wl);

        readRequestedPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the callback lets it, and whatever it references, be released along with this
        // activity.
        callback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode, grantResults);
    }
}
