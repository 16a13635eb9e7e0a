/*
 * Shows the user agreement text from a bundled asset, using PrivacyPolicyActivity's stream reader
 * to turn the file into text.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Describe: 用户协议页，显示assets里的协议文本
 */
public class UserConcealActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_conceal);
        TextView contentText = findViewById(R.id.tv_uc_content);
        // try-with-resources closes the asset stream. If the asset cannot be opened or read, the
        // text view stays as the layout left it and the stack trace is printed.
        try (InputStream inputStream = getAssets().open("yzbl_yhxy.txt")) {
            contentText.setText(PrivacyPolicyActivity.readStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
