/*
 * Reuses the shared effect result page and sends the image to the portrait effect service with the
 * type string from the intent.
 */
package com.elrovo.blinddate.app.activity;

import com.elrovo.blinddate.app.api.ApiHelper;

import org.json.JSONObject;

/**
 * 人像特效结果页：与动漫结果页相同，只换服务调用
 */
public class FaceHSPotraitEffectResultActivity extends FaceHSAnimationResultActivity {
    @Override
    protected JSONObject callService(String imagePath) {
        return ApiHelper.portraitEffect(this, imagePath, getIntent().getStringExtra("PREFERENCES_GLOBAL_HS_POTRAITEFFECT_TYPE"));
    }
}
