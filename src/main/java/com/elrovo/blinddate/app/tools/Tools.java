/*
 * Mixed helpers for settings, camera features and image files. The two image helpers pair up: one
 * writes a bitmap to a timestamped JPEG in app storage, and the other decodes a Uri in two passes,
 * reading the size first so a large image can be read downsampled.
 */
package com.elrovo.blinddate.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公共工具
 */
public class Tools {
    private static final String TAG = "Tools";

    /**
     * 是否显示广告
     */
    public static boolean isShowAd(Context context) {
        return GlobalInfo.getIsShowADs(context);
    }

    /**
     * 是否支持闪光灯
     */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 把bitmap保存为jpg文件，返回文件路径；保存失败返回null
     */
    public static String GetTakePicturePath(Context context, Bitmap bitmap) {
        // Falls back to internal storage when external storage is unavailable and this call
        // returns null.
        File dir = context.getExternalFilesDir("pictures");
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The name uses a millisecond timestamp, so two saves in the same millisecond get the same
        // name and the later one overwrites the earlier.
        File file = new File(dir, "takePicture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality the compress call accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return null;
        }
    }

    /**
     * 从Uri读出图片，过大时缩小读入
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the width and height and returns no bitmap, so the sample
        // size can be chosen without loading any pixels.
        options.inJustDecodeBounds = true;
        try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        int sampleSize = ImageCompressor.sampleSize(options);
        // Fresh options leave inJustDecodeBounds false for the real decode. The stream is opened
        // again because the first one was consumed and closed.
        options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 image
        // decodes as 2000x1500.
        options.inSampleSize = sampleSize;
        try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
            // BitmapFactory returns null when the data cannot be decoded as an image.
            return BitmapFactory.decodeStream(input, null, options);
        }
    }
}
