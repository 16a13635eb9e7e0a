/*
 * Reuses the shared effect result page and sends the image to the emoticon service with the
 * integer type from the intent, which is 0 when absent.
 */
package com.elrovo.blinddate.app.activity;

import com.elrovo.blinddate.app.api.ApiHelper;

import org.json.JSONObject;

/**
 * 表情编辑结果页：与动漫结果页相同，只换服务调用
 */
public class FaceHSEmoticonEditResultActivity extends FaceHSAnimationResultActivity {
    @Override
    protected JSONObject callService(String imagePath) {
        return ApiHelper.editEmoticon(this, imagePath, getIntent().getIntExtra("PREFERENCES_GLOBAL_HS_EMOTICONEDIT_TYPE", 0));
    }
}
