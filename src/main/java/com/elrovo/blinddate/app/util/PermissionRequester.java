/*
 * From Android 6.0 up, passes the permission list and callback to RequestPermissionsHelpActivity;
 * below that it calls onGranted at once on the calling thread, without opening any screen.
 */
package com.elrovo.blinddate.app.util;

import android.content.Context;
import android.os.Build;

import com.elrovo.blinddate.app.activity.RequestPermissionsHelpActivity;

/**
 * Describe: 动态权限申请，6.0以下安装时已授权
 */
public class PermissionRequester {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RequestPermissionsHelpActivity.start(context, permissions, callback);
        } else {
            callback.onGranted();
        }
    }
}
