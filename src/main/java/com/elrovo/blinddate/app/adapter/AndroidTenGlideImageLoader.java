/*
 * Provides the image picker library's ImageLoader using Glide. Each call first converts the path
 * to a Uri through ImageUtils and then loads it with the application context obtained from Bmob.
 * Because of that context, requests follow the application's lifecycle rather than any one
 * activity's. Thumbnails and full previews share this path but apply different RequestOptions.
 * clearMemoryCache acts on the same Glide instance those requests fill.
 */
package com.elrovo.blinddate.app.adapter;

import android.net.Uri;
import android.widget.ImageView;

import cn.bmob.v3.Bmob;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.util.ImageUtils;

/**
 * Describe: 图片加载类(加载图片为Android10.0版本)
 */
public class AndroidTenGlideImageLoader implements ImageLoader {
    //创建ImageLoader 配置
    private RequestOptions mOptions = new RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.logo_64) //占位符
            .error(R.drawable.logo_64);

    //创建ImageLoader 配置(用于预览图片)
    private RequestOptions mPreOptions = new RequestOptions()
            .skipMemoryCache(true)
            .error(R.drawable.logo_64);

    /**
     * Thumbnail path: mOptions center-crops and prefers RGB_565, which uses 2 bytes per pixel
     * instead of 4. It shows the logo both while loading and on failure.
     */
    @Override
    public void loadImage(ImageView imageView, String photoUrl)
    {
        Uri uri = ImageUtils.getUriFromPath(Bmob.getApplicationContext(), photoUrl);
        //加载缩略图
        Glide.with(Bmob.getApplicationContext())
                .load(uri)
                .apply(mOptions)
                .into(imageView);
    }

    /**
     * Preview path: mPreOptions skips the memory cache and sets no crop or placeholder, so the
     * image appears as decoded and only the error logo can replace it.
     */
    @Override
    public void loadPreImage(ImageView imageView, String photoUrl)
    {
        Uri uri = ImageUtils.getUriFromPath(Bmob.getApplicationContext(), photoUrl);
        //加载原图
        Glide.with(Bmob.getApplicationContext())
                .load(uri)
                .apply(mPreOptions)
                .into(imageView);
    }

    /**
     * Drops only Glide's in-memory bitmap cache; images already stored on disk stay cached.
     */
    @Override
    public void clearMemoryCache()
    {
        //清理内存缓存，可以在UI主线程调用
        Glide.get(Bmob.getApplicationContext()).clearMemory();
    }
}
