/*
 * Collects registration details, checks them locally and saves a new UserInfo record to the
 * server. The privacy checkbox sets agreed, and the register button requires it before opening a
 * data-collection consent dialog. That dialog's agree button validates the fields, shows the
 * loading dialog by sending UiHandler a message with arg1 1000, then builds and saves the user on
 * a new thread. RegisterSaveListener receives the save result, sends arg1 1001 to hide the loading
 * dialog, and posts RegisterSaveResultRunnable to the UI thread to store the login or report the
 * error. onDestroy dismisses each dialog that was created.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.bmobObject.UserInfo;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.Md5Utils;

public class RegisterActivity extends Activity implements OnClickListener {
    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private EditText confirmPasswordInput = null;
    private EditText phoneInput = null;
    private EditText qqInput = null;
    private Button registerButton = null;
    private Button loginButton = null;
    /**
     * Package-private so that RegisterSaveListener can post to it. It is created in initData on
     * the UI thread, so its messages are handled there even when they are sent from the save
     * callback.
     */
    UiHandler uiHandler = null;
    private Dialog loadingDialog = null;
    private Dialog waitDialog = null;
    private Dialog agreementDialog = null;
    private CheckBox agreeCheckBox = null;
    /**
     * Mirrors the privacy checkbox. It starts false, and registration is refused until the box is
     * checked.
     */
    private boolean agreed = false;
    private Button concealButton = null;
    private Button privacyPolicyButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog != null)
            loadingDialog.dismiss();
        if(waitDialog != null)
            waitDialog.dismiss();
        if(agreementDialog != null)
            agreementDialog.dismiss();
    }


    /**
     * Has to run after initViews because it writes into usernameInput. Any stored user name is
     * filled in ahead of time.
     */
    private void initData() {
        uiHandler = new UiHandler();
        this.loadingDialog = DialogUtils.createLoadingDialog(this, this.getString(R.string.register_loading_text));

        String tmpUsername = GlobalInfo.getUserName(this);
        usernameInput.setText(tmpUsername);
    }
    private void initViews() {
        usernameInput = findViewById(R.id.et_reg_username);
        passwordInput = findViewById(R.id.et_reg_password);
        confirmPasswordInput = findViewById(R.id.et_reg_confirm_password);
        phoneInput = findViewById(R.id.et_reg_phone);
        qqInput = findViewById(R.id.et_reg_qq);
        registerButton = findViewById(R.id.button_reg_register);
        registerButton.setOnClickListener(this);
        loginButton = findViewById(R.id.button_reg_login);
        loginButton.setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.cb_reg_agreeprivacy);
        agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.i("RegisterActivity", "ret is " + isChecked);
                agreed=isChecked;
            }
        });
        concealButton = findViewById(R.id.btn_reg_userconceal);
        concealButton.setOnClickListener(this);
        privacyPolicyButton = findViewById(R.id.btn_reg_privacypolicy);
        privacyPolicyButton.setOnClickListener(this);
    }

    /**
     * The listener is given the activity, the username and the phone so that the result handler
     * can store them as the logged-in user.
     */
    private void saveUser(UserInfo user, final String username, final String phone, final String qq) {
        user.save(new RegisterSaveListener(this, username, phone));
    }

    private void showAgreementDialog() {
        // Validation happens only when the user agrees in this dialog, so cancelling leaves the
        // form as it was.
        agreementDialog = MessageDialog.show(this, "在您注册时候，如果您输入了手机号码，我们会收集并保存到我们的服务器用于您下次登录，是否同意？", new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(agreementDialog != null)
                    agreementDialog.dismiss();
            }
        }, R.string.spl_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreementDialog != null)
                    agreementDialog.dismiss();

                final String username = usernameInput.getText().toString();
                if(TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.username_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = passwordInput.getText().toString();
                if(TextUtils.isEmpty(password)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                final String confirmPassword = confirmPasswordInput.getText().toString();
                // A mismatch clears both password fields so the user types them again together.
                if(!confirmPassword.equals(password)){
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                    passwordInput.setText("");
                    confirmPasswordInput.setText("");
                    return;
                }

                // The length is checked after the match, so it applies to both fields. For
                // example, "abc12345" has 8 characters and passes, while "abc1234" fails and both
                // fields are cleared.
                if(confirmPassword.length() != 8) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.password_length_is_8), Toast.LENGTH_SHORT).show();
                    passwordInput.setText("");
                    confirmPasswordInput.setText("");
                    return;
                }
                // Phone and QQ may be empty; neither one is validated.
                final String phone = phoneInput.getText().toString();

                final String qq = qqInput.getText().toString();
                // 来个进度显示。
                Message msg = new Message();
                // arg1 1000 tells UiHandler to show the loading dialog. The matching 1001 comes
                // from RegisterSaveListener.
                msg.arg1 = 1000;
                uiHandler.sendMessage(msg);

                // The record is built and its save is started off the UI thread. The password
                // field is set to the MD5 hash of the typed password, not the typed text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo user = new UserInfo();
                        user.setUsername(username);
                        user.setPassword(Md5Utils.md5(confirmPassword));
                        user.setMobilePhoneNumber(phone);
                        user.setQQ(qq);
                        // New accounts start as non-members with the default head image URL, the
                        // same values that RegisterSaveResultRunnable stores locally on success.
                        user.setMember(false);
                        user.setHead_image_url("https://i.loli.net/2019/10/23/VeWcIkbnGlr3tQU.jpg");
                        saveUser(user, username, phone, qq);
                    }
                }).start();
            }
        }, R.string.spl_agree);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_reg_register:
                // The checkbox check comes before the consent dialog, so both agreements are
                // needed to register.
                if(!agreed) {
                    Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showAgreementDialog();
                break;
            case R.id.button_reg_login:
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes this screen, so the login screen replaces it instead of stacking
                // on top of it.
                finish();
                break;
            case R.id.btn_reg_userconceal:
                startActivity(new Intent(this, UserConcealActivity.class));
                break;
            case R.id.btn_reg_privacypolicy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Switches on arg1 only. 1000 shows the loading dialog, 1001 hides it if it is showing, and
     * any other value is ignored.
     */
    class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.arg1) {
                case 1000:
                    if(loadingDialog != null)
                        loadingDialog.show();
                    break;
                case 1001:
                    if(loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
