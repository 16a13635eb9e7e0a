/*
 * onCreate shows a loading dialog, reads the image path from the intent and runs callService on a
 * new thread. The answer is posted back to the main thread through handler. If the page is still
 * open, onServiceResult closes the dialog and then either passes the decoded bitmap to showResult
 * or shows an error toast. A subclass can override showResult to act on success, because
 * showResult is called only after a bitmap has decoded.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.api.ApiHelper;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.ImageUtils;

import org.json.JSONObject;

/**
 * 动漫风格结果页：后台调用人脸服务，显示返回的图片，失败则提示服务的错误。
 * 表情、发型、人像特效及 AnimationResultActivity 继承本页，只换 callService。
 */
public class FaceHSAnimationResultActivity extends Activity {
    private ImageView resultImage = null;
    private Dialog loadingDialog = null;
    /**
     * Created during construction on the main thread, so the runnables posted to it run on the
     * main looper.
     */
    private Handler handler = new Handler();

    /**
     * 调用人脸服务（工作线程中），返回服务的 JSON 结果，无结果为 null
     */
    protected JSONObject callService(String imagePath) {
        return ApiHelper.cartoonFace(this, imagePath, getIntent().getStringExtra("PREFERENCES_GLOBAL_HS_ANIMATION_TYPE"));
    }

    /**
     * 显示服务返回的图片
     */
    protected void showResult(Bitmap bitmap) {
        resultImage.setImageBitmap(bitmap);
    }

    /**
     * Expects an answer of the form {error_code, error_msg, result}. A null answer means no reply.
     * Any error_code other than 0 shows error_msg, and a missing code counts as -1. Even with code
     * 0, the call fails if result.image is empty or does not decode.
     */
    private void onServiceResult(JSONObject resultJson) {
        // Dismissed before any branch runs, so every outcome, success or failure, closes the
        // loading dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (resultJson == null) {
            Toast.makeText(this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
        } else if (resultJson.optInt("error_code", -1) != 0) {
            Toast.makeText(this, "失败_" + resultJson.optString("error_msg", ""), Toast.LENGTH_SHORT).show();
        } else {
            JSONObject resultObj = resultJson.optJSONObject("result");
            String image = resultObj == null ? "" : resultObj.optString("image", "");
            Bitmap bitmap = TextUtils.isEmpty(image) ? null : ImageUtils.decodeBitmap(image);
            if (bitmap != null) {
                showResult(bitmap);
            } else {
                Toast.makeText(this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hs_result);

        resultImage = findViewById(R.id.img_hs_result);
        findViewById(R.id.img_hs_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading_loadmsg));
        loadingDialog.show();
        // Read on the main thread and captured by the worker, which needs only the path.
        final String imagePath = getIntent().getStringExtra("PREFERENCES_GLOBAL_ANIMATION_IMAGE");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the ApiHelper calls block on network I/O.
                final JSONObject resultJson = callService(imagePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the answer if the user left while the call was running, so no
                        // toast or image lands on a closing page. The worker thread itself is not
                        // stopped.
                        if (!isFinishing()) {
                            onServiceResult(resultJson);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the page goes away mid-call. In that case the
        // posted answer is skipped and would never dismiss it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
