/*
 * Signs a user in either with a username and password checked against Bmob UserInfo records or by
 * handing off to WeChat authorization. Both routes require the privacy checkbox, mirrored into
 * privacyAgreed, to be ticked. On the password route, login posts arg1 102 to LoginHandler to show
 * the loading dialog, and each query callback posts 103 to hide it. The matching record's
 * username, objectId and member flag are then stored in GlobalInfo before the screen closes.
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
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.bmobObject.UserInfo;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.Md5Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends Activity implements OnClickListener {
	private LoginHandler handler = null;
	private Dialog loadingDialog = null;
	private EditText usernameInput = null;
	private EditText passwordInput = null;
	private Button loginButton = null;
	private Button registerButton = null;
	private CheckBox privacyCheckBox = null;
	/**
	 * Kept in step with the checkbox by its listener; false until the user ticks it.
	 */
	private boolean privacyAgreed = false;
	private Button concealButton = null;
	private Button privacyPolicyButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initViews();
		initData();
	}

	private void initData() {
		handler = new LoginHandler();
		loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.wait_message_loading));
		// Prefills the username kept in GlobalInfo, which a successful login below writes, so a
		// returning user only has to type the password.
		String prestoreUsername = GlobalInfo.getUserName(this);
		usernameInput.setText(prestoreUsername);
		passwordInput.setText("");
	}

	private void initViews() {
		usernameInput = findViewById(R.id.username_input);
		passwordInput = findViewById(R.id.password_input);
		loginButton = findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		registerButton = findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		privacyCheckBox = findViewById(R.id.privacy_checkbox);
		privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("LoginActivity", "ret is " + isChecked);
				privacyAgreed = isChecked;
			}
		});
		concealButton = findViewById(R.id.conceal_button);
		concealButton.setOnClickListener(this);
		privacyPolicyButton = findViewById(R.id.privacy_policy_button);
		privacyPolicyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			if (!privacyAgreed) {
				Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
				return;
			}
			login();
			break;
		case R.id.register_button:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			// Registration replaces this screen, while the two policy pages open on top of it and
			// return here.
			finish();
			break;
		case R.id.conceal_button:
			startActivity(new Intent(LoginActivity.this, UserConcealActivity.class));
			break;
		case R.id.privacy_policy_button:
			startActivity(new Intent(LoginActivity.this, PrivacyPolicyActivity.class));
			break;
		}
	}

	private void login() {
		final String username = usernameInput.getText().toString();
		// The username is checked before the password, so when both are empty only the nickname
		// message appears.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, getString(R.string.pwd_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		Message msg = new Message();
		msg.arg1 = 102;
		// Shows the loading dialog before the asynchronous query; every callback branch sends 103
		// to hide it.
		handler.sendMessage(msg);
		BmobQuery<UserInfo> userQuery = new BmobQuery<UserInfo>();
		userQuery.addWhereEqualTo("username", username);
		// 密码由服务器比对，只有密码对上的记录才会下发
		userQuery.addWhereContainedIn("password", Arrays.asList(password, Md5Utils.md5(password)));
		userQuery.findObjects(new FindListener<UserInfo>() {
			@Override
			public void done(List<UserInfo> userInfos, BmobException e) {
				if (e == null) {
					Message msg = new Message();
					msg.arg1 = 103;
					handler.sendMessage(msg);
					if (userInfos.size() > 0) {
						// Only the first returned record is checked, and its stored password must
						// equal either the typed text or its Md5Utils hash. For example, typing
						// abc matches a record that stores abc or the MD5 form of abc.
						if (userInfos.get(0).getPassword().equals(password)
								|| userInfos.get(0).getPassword().equals(Md5Utils.md5(password))) {
							GlobalInfo.setUserName(LoginActivity.this, userInfos.get(0).getUsername());
							GlobalInfo.setUserObjectId(LoginActivity.this, userInfos.get(0).getObjectId());
							GlobalInfo.setMember(LoginActivity.this, userInfos.get(0).isMember());
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(LoginActivity.this, "账号或密码错误，请重试", Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty result list and a password mismatch give the same message.
						Toast.makeText(LoginActivity.this, "账号或密码错误，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Message msg = new Message();
					msg.arg1 = 103;
					handler.sendMessage(msg);
					// Any BmobException gets the generic contact-support message after the dialog
					// is hidden.
					Toast.makeText(LoginActivity.this, "登录失败，请联系客服！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 100:
				// Case 100 shows msg.obj as a toast only when it is present and its text is
				// non-empty.
				if (msg.obj != null) {
					if (!TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 102:
				if (loadingDialog != null) {
					loadingDialog.show();
				}
				break;
			case 103:
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	public void onWxLogin(View v) {
		if (!privacyAgreed) {
			Toast.makeText(this, "请先阅读并同意隐私政策！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops with a toast if WeChat is missing; otherwise registers the app and sends an auth
		// request for the snsapi_userinfo scope with a fixed state string.
		IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID", false);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp("YOUR_WX_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "yzbl_wx_login";
		api.sendReq(req);
		// The screen closes right after sending, so this activity does not wait for the
		// authorization reply.
		finish();
	}
}
