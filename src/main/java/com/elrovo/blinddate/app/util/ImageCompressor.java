/*
 * Decodes an image file scaled down by a power of two so its longer side is at most MAX_SIDE,
 * re-encodes it as JPEG at falling quality until it fits the size limit, and writes it into the
 * app cache dir. compress passes sampleSize the bounds from a first decode that reads only the
 * image size.
 */
package com.elrovo.blinddate.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Describe: 图片压缩到指定大小，存到应用缓存目录
 */
public class ImageCompressor {
    // 解码时边长上限，避免大图占满内存
    private static final int MAX_SIDE = 1280;

    /**
     * @param path     原图路径
     * @param kb       压缩后最大KB数
     * @param fileName 缓存目录下的文件名
     * @return 压缩后JPEG的路径，原图读不出返回null
     */
    public static String compress(Context context, String path, int kb, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Fills in only outWidth/outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // 质量从100开始递减，直到不超过kb
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Steps 100, 90, … down to 10, so there are at most nine re-encodes; if quality 10 still
        // exceeds the limit, those larger bytes are written anyway.
        while (baos.size() > kb * 1024 && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    /**
     * 按2的倍数缩小，使读入的图片边长不超过MAX_SIDE（options为只读尺寸的解码结果）
     */
    public static int sampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        // Integer division, e.g. for 4000x3000: 4000/1 and 4000/2 exceed 1280, 4000/4=1000 does
        // not, giving 4. An unreadable file leaves both sizes at -1, so 1 is returned.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
