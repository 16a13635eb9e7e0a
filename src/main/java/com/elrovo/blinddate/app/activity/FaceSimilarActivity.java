/*
 * Shows two compared photos and their similarity score, all passed in through the intent. The two
 * image paths are loaded with Glide, and the raw service answer is parsed for result.score. If
 * that answer is missing, cannot be parsed or has no result object, a message dialog says no face
 * was found and closes the page on confirm.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.dialog.BaseDialog;
import com.elrovo.blinddate.app.dialog.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸比对结果：两张照片和相似度
 */
public class FaceSimilarActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "FaceSimilarActivity";
    /**
     * Kept so that onDestroy can close the dialog if the page finishes some other way.
     */
    private BaseDialog mBaseDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_face_similar);
        findViewById(R.id.go_back_imageView).setOnClickListener(this);

        //上个页面传递过来的两张图片和比对结果
        Glide.with(this).load(getIntent().getStringExtra("PREFERENCES_GLOBAL_SIMILAR_IMAGE0"))
                .into((ImageView) findViewById(R.id.similar_image0));
        Glide.with(this).load(getIntent().getStringExtra("PREFERENCES_GLOBAL_SIMILAR_IMAGE1"))
                .into((ImageView) findViewById(R.id.similar_image1));
        JSONObject resultObj = null;
        String similarResult = getIntent().getStringExtra("PREFERENCES_GLOBAL_SIMILAR_RESULT");
        if (similarResult != null) {
            try {
                // An answer that parses but has no result object leaves resultObj null, just like
                // a parse failure does.
                resultObj = new JSONObject(similarResult).optJSONObject("result");
            } catch (JSONException e) {
                Log.e(TAG, "result is " + similarResult);
            }
        }

        // When result exists but has no score, the page shows 0.
        if (resultObj != null) {
            //相似度分数
            ((TextView) findViewById(R.id.similar_score_textView)).setText(
                    getString(R.string.blind_similar_score, resultObj.optDouble("score", 0)));
        } else {
            //没有识别到人脸，提示后关闭页面
            mBaseDialog = MessageDialog.show(this, "没有识别到人脸，请重试！", null, R.string.button_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseDialog != null) {
                        mBaseDialog.dismiss();
                    }
                    finish();
                }
            }, R.string.button_sure);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_back_imageView) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the stored dialog so it does not outlive the page.
        if (mBaseDialog != null) {
            mBaseDialog.dismiss();
        }
    }
}
