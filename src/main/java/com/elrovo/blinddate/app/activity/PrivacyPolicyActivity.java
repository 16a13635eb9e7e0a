/*
 * Shows the privacy policy text from a bundled asset and records whether the user accepts it.
 * initViews loads the asset through readAssetText, which opens it and passes the stream to
 * readStream for UTF-8 decoding. Agreeing stores true through GlobalInfo and closes the screen.
 * Disagreeing asks for confirmation, then stores false and finishes this activity along with the
 * rest of its affinity. Back and Home key events are not passed to the base class.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.dialog.MessageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyPolicyActivity extends Activity implements OnClickListener {
    private TextView userConcealLink = null;
    private TextView policyContent = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;
    private Dialog disagreeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        this.initViews();
        this.initData();
    }

    /**
     * Reads the stream line by line and adds a newline after each line, so the text "a\r\nb" comes
     * back as "a\nb\n" and an empty stream gives an empty string. I/O errors are printed, and
     * whatever was read up to that point is returned. The stream is not closed here; readAssetText
     * closes it.
     */
    public static String readStream(InputStream is) {
        String line;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer buffer  = new StringBuffer();
        try {
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private void initViews() {
        userConcealLink = findViewById(R.id.tv_ppc_link_userconceal);
        userConcealLink.setOnClickListener(this);
        policyContent = findViewById(R.id.tv_ppc_tips);
        // The asset is read on the calling thread while the views are being set up.
        policyContent.setText(readAssetText("yzbl_yszc.txt"));
        agreeButton = findViewById(R.id.btn_ppc_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = findViewById(R.id.btn_ppc_disagree);
        disagreeButton.setOnClickListener(this);

    }

    private void initData() {
    }

    /**
     * Returns null when the asset cannot be opened, because content keeps its starting value. The
     * stream is closed only after readStream has returned.
     */
    public String readAssetText(String file) {
        InputStream inputStream = null;
        String content = null;
        try {
            inputStream = getAssets().open(file);
            content = readStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_ppc_link_userconceal:
                startActivity(new Intent(this, UserConcealActivity.class));
                break;
            case R.id.btn_ppc_agree:
                // Stores acceptance through GlobalInfo, then closes only this screen.
                GlobalInfo.setAgreePrivacyPolicy(this, true);
                this.finish();
                break;
            case R.id.btn_ppc_disagree:
                // The dialog is kept in a field so both of its buttons can dismiss it. The first
                // button only closes the dialog and leaves the stored choice unchanged.
                disagreeDialog = MessageDialog.show(this, "很抱歉，不同意隐私政策将无法使用我们的APP，是否不同意？", new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(disagreeDialog != null)
                            disagreeDialog.dismiss();
                    }
                }, R.string.spl_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(disagreeDialog != null)
                            disagreeDialog.dismiss();
                        // The refusal is stored as false before finishAffinity, which finishes
                        // this activity and the activities below it in the same task that share
                        // its affinity.
                        GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, false);
                        PrivacyPolicyActivity.this.finish();
                        PrivacyPolicyActivity.this.finishAffinity();
                    }
                }, R.string.spl_confirm);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the base class never handles Back or Home
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
