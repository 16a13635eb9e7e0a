/*
 * Converts between image Uris and file paths, creates a FileProvider Uri for the camera to write
 * into, decodes base64 images, and saves bitmaps to the shared Pictures collection by one of two
 * API-specific routes. It also opens this app's settings page and prepares thumbnail bytes and
 * transaction ids for WeChat sharing. getPathFromUri and createImageUri both depend on AUTHORITY,
 * and the FileProvider branch maps a path's first segment to a root directory.
 */
package com.elrovo.blinddate.app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Describe: 图片路径、Uri、保存等工具
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    // 与AndroidManifest.xml里FileProvider的authorities一致
    private static final String AUTHORITY = "com.elrovo.blinddate.app.fileprovider";

    /**
     * 由Uri取得图片的文件路径：file://、本应用FileProvider的uri、媒体库的uri
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (AUTHORITY.equals(uri.getAuthority())) {
            // 第一段是res/xml/file_paths.xml里的name，其后是相对该目录的路径
            List<String> segments = uri.getPathSegments();
            File root;
            // The Uri must have at least one path segment, or get(0) throws.
            if ("pictures".equals(segments.get(0))) {
                root = context.getExternalFilesDir(null);
            } else if ("cache".equals(segments.get(0))) {
                root = context.getCacheDir();
            } else {
                root = context.getFilesDir();
            }
            // The +2 skips the leading slash and the slash after the name, e.g. /cache/a/b.jpg:
            // "cache" is 5 long, so substring(7) is a/b.jpg under getCacheDir().
            return new File(root, uri.getPath().substring(segments.get(0).length() + 2)).getPath();
        }
        // 媒体库：读_data列
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or no row gives null; the finally block closes the cursor even on the
        // early return.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 由文件路径取得图片Uri：媒体库里有则用其content uri，否则用file uri
     */
    public static Uri getUriFromPath(Context context, String path) {
        // Looks for a MediaStore row whose DATA column equals the path exactly; the first match's
        // _ID becomes a content Uri.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when there is no cursor or no matching row.
        return Uri.fromFile(new File(path));
    }

    /**
     * 创建拍照保存的图片Uri（应用私有的Pictures目录，经FileProvider给相机写入）
     */
    public static Uri createImageUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current millisecond; the file itself isn't created here, only its Uri for
        // the camera app to write to.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * base64字符串转Bitmap，不是图片返回null
     */
    public static Bitmap decodeBitmap(String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on bad base64; bytes that decode but
            // aren't an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Android 10及以上：保存到相册（媒体库Pictures目录）
     */
    public static void saveToMediaStore(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The name uses the current millisecond, so two saves in the same millisecond get the same
        // display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "yzbl_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, hence the split with saveToExternalStorage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Log.e(TAG, "saveToMediaStore: insert failed");
            return;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // JPEG at quality 100; on IOException the error is printed and nothing else happens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 9及以下：保存到SD卡Pictures目录，并通知媒体库扫描
     */
    public static void saveToExternalStorage(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "yzbl_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Only reached after a successful write, so the media scanner picks up the new file and
        // gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 跳转到本应用的系统设置页（开启权限）
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs NEW_TASK, otherwise startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Bitmap转字节数组（微信分享缩略图）
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle true the caller must not use the bitmap afterwards; recycling happens
        // only after compress has read it.
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 微信请求的唯一标识
     */
    public static String buildTransaction(String type) {
        // Appends the current millisecond to the type, e.g. "webpage" becomes "webpage" followed
        // by the millisecond digits; null gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
