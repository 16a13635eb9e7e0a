/*
 * Feeds banner images to the banner widget through Picasso, turning the path object into a string
 * and skipping empty ones.
 */
package com.elrovo.blinddate.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elrovo.blinddate.app.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

//图片加载
public class PicassoImageLoader extends ImageLoader {

    /**
     * An empty string leaves the ImageView as it was; path itself must be non-null, since toString
     * runs before the check.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView)
    {
        //Picasso 加载图片
        if(!TextUtils.isEmpty(path.toString()))
            Picasso.with(context)
                    .load(path.toString())
                    .placeholder(context.getResources().getDrawable(R.drawable.main_image_bg))
                    .into(imageView);
    }
}
