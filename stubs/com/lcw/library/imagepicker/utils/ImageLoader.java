// Stand-in for the image picker library's (com.lcw.library.imagepicker) ImageLoader interface:
// the app hands the picker its own loader to show thumbnails and previews.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    // 缩略图
    void loadImage(ImageView imageView, String imagePath);

    // 大图预览
    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
