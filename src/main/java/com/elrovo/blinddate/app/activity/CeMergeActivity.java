/*
 * Lets the user pick two photos from the gallery picker and passes their file paths to
 * FaceMergeResultActivity. gotoSelectImages starts the picker under REQUEST_MERGE_PICTURE_CODE.
 * onActivityResult checks that code, reads the chosen paths, and then either starts the result
 * page or asks the user again for two photos.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.adapter.GlideImageLoader;
import com.lcw.library.imagepicker.ImagePicker;

import java.util.List;

/**
 * Describe: 人脸融合：选择两张照片，交给融合结果页
 */
public class CeMergeActivity extends Activity {

    /**
     * Ties the picker's answer to this page, so that onActivityResult acts only on this request.
     */
    private static final int REQUEST_MERGE_PICTURE_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_facemerge);
    }

    /**
     * 选择两张需要融合的照片
     */
    public void gotoSelectImages(View view) {
        // Camera and video are turned off and at most two images can be picked. The limit only
        // caps the count and does not force two; the count is checked on return.
        ImagePicker.getInstance()
                .setTitle(getString(R.string.facemerge_title))
                .showCamera(false)
                .showImage(true)
                .showVideo(false)
                .setSingleType(true)
                .setMaxCount(2)
                .setImageLoader(new GlideImageLoader())
                .start(CeMergeActivity.this, REQUEST_MERGE_PICTURE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code does nothing here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_MERGE_PICTURE_CODE) {
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            // One photo or a null list gets a toast instead. The first picked path becomes image0
            // and the second becomes image1.
            if (imagePaths != null && imagePaths.size() == 2) {
                Intent intent = new Intent(CeMergeActivity.this, FaceMergeResultActivity.class);
                intent.putExtra("PREFERENCES_GLOBAL_FACEMERGE_IMAGE0", imagePaths.get(0));
                intent.putExtra("PREFERENCES_GLOBAL_FACEMERGE_IMAGE1", imagePaths.get(1));
                startActivity(intent);
            } else {
                Toast.makeText(CeMergeActivity.this, R.string.facemerge_select_two, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
