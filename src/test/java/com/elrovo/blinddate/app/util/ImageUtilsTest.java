/*
 * Drives one camera-style round trip under Robolectric. A noisy 1000×800 bitmap is written as a
 * quality-100 JPEG to the content Uri that ImageUtils.createImageUri hands out.
 * ImageUtils.getPathFromUri must then lead back to that same file. ImageCompressor.compress must
 * bring it from over 120 KB to at most 120 KB, writing the result in the cache directory.
 */
package com.elrovo.blinddate.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    // 相机写入createImageUri给的Uri，getPathFromUri找回该文件，再压缩到120KB以内
    @Test
    public void cameraPhotoIsFoundAndCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider按authority缓存根目录，Robolectric每个测试的目录却不同
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the picture the same on every run. Red runs 0..254 across x (x*255/1000,
        // e.g. 127 at x=500), blue runs 0..254 down y, and green is random in 0..63; this noise
        // keeps the JPEG large.
        Random random = new Random(1);
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 1000; x++) {
                photo.setPixel(x, y, 0xff000000 | (x * 255 / 1000) << 16 | random.nextInt(64) << 8 | y * 255 / 800);
            }
        }
        Uri uri = ImageUtils.createImageUri(app);
        assertEquals("content", uri.getScheme());
        // The stream is closed before getPathFromUri runs, so the whole JPEG is on disk when its
        // size is checked.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        String path = ImageUtils.getPathFromUri(app, uri);
        File file = new File(path);
        // This guards the test itself: if the source were already within 120 KB, the final size
        // check would pass even if compress did nothing.
        assertTrue(file.length() > 120 * 1024);
        // A width of 1000 shows that the path leads to the JPEG just written, not to some other
        // file.
        assertEquals(1000, BitmapFactory.decodeFile(path).getWidth());

        String small = ImageCompressor.compress(app, path, 120, "small.jpg");
        // The result is expected at the cache directory joined with the file name given as the
        // last argument.
        assertEquals(new File(app.getCacheDir(), "small.jpg").getPath(), small);
        assertTrue(new File(small).length() <= 120 * 1024);
        assertNotNull(BitmapFactory.decodeFile(small));
    }
}
