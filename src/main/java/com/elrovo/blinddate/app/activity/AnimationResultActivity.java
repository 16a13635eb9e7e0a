/*
 * Runs the shared result page with the anime cartoon style. Each result that is actually shown
 * takes one off the stored merge count.
 */
package com.elrovo.blinddate.app.activity;

import android.graphics.Bitmap;

import com.elrovo.blinddate.app.api.ApiHelper;
import com.elrovo.blinddate.app.constants.GlobalInfo;

import org.json.JSONObject;

/**
 * 大变脸结果页：人像动漫化，每次成功用掉一次变脸次数
 */
public class AnimationResultActivity extends FaceHSAnimationResultActivity {
    @Override
    protected JSONObject callService(String imagePath) {
        return ApiHelper.cartoonFace(this, imagePath, "anime");
    }

    @Override
    protected void showResult(Bitmap bitmap) {
        super.showResult(bitmap);
        // This runs only after a decoded image reaches showResult, so service calls that fail
        // leave the count as it was.
        GlobalInfo.setMergeCount(this, GlobalInfo.getMergeCount(this) - 1);
    }
}
