/*
 * Collects feedback text and saves it to Bmob as a SuggestLists row, together with the stored user
 * name. A click trims the input and rejects empty text with a toast, then saves asynchronously. On
 * success it shows a thank-you toast and closes the page. On failure it shows the Bmob error and
 * keeps the text so the user can try again.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.bmobObject.SuggestLists;
import com.elrovo.blinddate.app.constants.GlobalInfo;

/**
 * Describe: 意见反馈页，反馈内容连同用户名存到Bmob
 */
public class SuggestActivity extends Activity implements OnClickListener {
    private EditText suggestInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);
        suggestInput = findViewById(R.id.et_suggest_content);
        // This is the only button registered, so onClick treats every click as a send.
        findViewById(R.id.btn_suggest_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = suggestInput.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected here.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
            return;
        }
        SuggestLists suggest = new SuggestLists();
        suggest.setUsername(GlobalInfo.getUserName(this));
        suggest.setSuggestContent(content);
        // The callback receives the new row's object id and a null exception on success, or the
        // exception on failure.
        suggest.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    Toast.makeText(SuggestActivity.this, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SuggestActivity.this, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
