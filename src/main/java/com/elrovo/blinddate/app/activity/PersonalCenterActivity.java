/*
 * Shows the personal-center screen, which reflects the login state stored in GlobalInfo, opens
 * other screens when a row is tapped, and logs the user out or deletes the account. onResume reads
 * the stored user name and head image URL each time the screen comes back to the front, so a login
 * made in LoginActivity appears on return. logout clears those same stored fields and changes the
 * rows at once. Deleting the account goes through a confirmation dialog and then a server delete,
 * and only the delete's success callback calls logout. A back press has to be repeated within two
 * seconds to close the screen.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.bmobObject.UserInfo;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.dialog.MessageDialog;
import com.elrovo.blinddate.app.view.CircleImageView;

public class PersonalCenterActivity extends Activity implements OnClickListener{
	private TextView usernameText = null;
	private CircleImageView avatarView = null;
	private RelativeLayout userConcealLayout = null;
	private RelativeLayout privacyPolicyLayout = null;
	private RelativeLayout suggestLayout = null;
	private RelativeLayout aboutAppLayout = null;
	private RelativeLayout logoutLayout = null;
	private RelativeLayout cancelAccountLayout = null;
	/**
	 * Holds the dialog returned by MessageDialog.show so that both of its button handlers can
	 * dismiss it. It stays null until the first time the user asks to cancel the account.
	 */
	private Dialog confirmDialog = null;
	
	/**
	 * Must run after setContentView, because each findViewById here looks up the inflated layout.
	 * All eight views send their clicks to this activity's onClick.
	 */
	private void initViews() {
		usernameText = findViewById(R.id.tv_pc_username);
		usernameText.setOnClickListener(this);
		
		avatarView = findViewById(R.id.civ_pc_avatar);
		avatarView.setOnClickListener(this);
		
		userConcealLayout = findViewById(R.id.rl_pc_userconceal);
		userConcealLayout.setOnClickListener(this);
		
		privacyPolicyLayout = findViewById(R.id.rl_pc_privacyPolicy);
		privacyPolicyLayout.setOnClickListener(this);
		
		suggestLayout = findViewById(R.id.rl_pc_suggest);
		suggestLayout.setOnClickListener(this);
		
		aboutAppLayout = findViewById(R.id.rl_pc_aboutapp);
		aboutAppLayout.setOnClickListener(this);
		
		logoutLayout = findViewById(R.id.rl_pc_logout);
		logoutLayout.setOnClickListener(this);
		
		cancelAccountLayout = findViewById(R.id.rl_pc_cancelaccount);
		cancelAccountLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pc_username:
			// An empty stored user name means nobody is logged in. When a user is logged in,
			// tapping the name does nothing.
			if(TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.civ_pc_avatar:
			if(TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
				startActivity(new Intent(this, LoginActivity.class));
				Toast.makeText(this,  "请先登录或注册", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_pc_userconceal:
			startActivity(new Intent(this, UserConcealActivity.class));
			break;
		case R.id.rl_pc_privacyPolicy:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;
			
		case R.id.rl_pc_suggest:
			startActivity(new Intent(this, SuggestActivity.class));
			break;
			
		case R.id.rl_pc_aboutapp:
			startActivity(new Intent(this, AboutAppActivity.class));
			break;
		case R.id.rl_pc_logout:
			logout();
			break;
		case R.id.rl_pc_cancelaccount:
			showCancelAccountDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the stored object id, name and phone to empty strings, which onResume and onClick
	 * treat as logged out, and hides the two rows that need a login. The avatar view is not
	 * reloaded here: the default head image URL stored at the end is only drawn on the next
	 * onResume.
	 */
	private void logout() {
		GlobalInfo.setUserObjectId(this, "");
		GlobalInfo.setUserName(this, "");
		GlobalInfo.setUserPhone(this, "");
		this.logoutLayout.setVisibility(View.GONE);
		this.cancelAccountLayout.setVisibility(View.GONE);
		this.usernameText.setText("点击登录");
		GlobalInfo.setHeadImageUrl(this, "https://i.loli.net/2019/10/23/VeWcIkbnGlr3tQU.jpg");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_center);
		this.initViews();
		this.initData();
	}
	
	private void initData() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Time of the last back press that showed the exit hint. Because it starts at 0, the first
	 * press always shows the hint, since the current time is far more than 2000 ms.
	 */
	private long lastBackPressTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			long nowTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the hint and records 10000. A second press at
			// 11500 ms is 1500 ms later, which is not over 2000, so the screen finishes. A press
			// at 12500 ms would instead show the hint again and record 12500.
			if((nowTime - lastBackPressTime) > 2000) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = nowTime;
			}
			else
				this.finish();
			// Both keys are reported as handled, so super.onKeyDown never receives them.
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picasso loads the stored URL asynchronously and scales the image to 30 by 30 pixels
		// before placing it in the avatar view. An empty URL leaves the current image in place.
		if(!TextUtils.isEmpty(GlobalInfo.getHeadImageUrl(this))) {
        	Picasso.with(this).load(GlobalInfo.getHeadImageUrl(this)).resize(30, 30).into(avatarView);
        }
		
		// Refreshing here rather than in onCreate keeps the label and the logout and cancel rows
		// in step with logins or logouts made on other screens.
		if(TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
			usernameText.setText("点击登录");
			logoutLayout.setVisibility(View.GONE);
			cancelAccountLayout.setVisibility(View.GONE);
		}
		else{
			usernameText.setText(GlobalInfo.getUserName(this));
			logoutLayout.setVisibility(View.VISIBLE);
			cancelAccountLayout.setVisibility(View.VISIBLE);
		}
			
	}
	
	private void showCancelAccountDialog() {
		confirmDialog = MessageDialog.show(PersonalCenterActivity.this, "确定要注销您的账户吗？注销会将您的发布记录全部删除！", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(confirmDialog !=null) {
					confirmDialog.dismiss();
				}
			}
		}, R.string.spl_cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(confirmDialog !=null) {
					confirmDialog.dismiss();
				}
				// Both values are read when the confirm button is tapped, not when the dialog
				// opened. The delete is skipped when no user name is stored.
				String tmpUserName = GlobalInfo.getUserName(PersonalCenterActivity.this);
				String tmpUserId   = GlobalInfo.getUserObjectId(PersonalCenterActivity.this);
				if(!TextUtils.isEmpty(tmpUserName)) {
					UserInfo userInfo = new UserInfo();
					userInfo.setObjectId(tmpUserId);
					userInfo.delete(new UpdateListener() {
						@Override
						public void done(BmobException e) {
							// 服务器删掉账户后才清本地登录信息
							if(e == null) {
								PersonalCenterActivity.this.logout();
								Toast.makeText(PersonalCenterActivity.this, "注销成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PersonalCenterActivity.this, "注销失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}, R.string.spl_confirm);
	}
}
