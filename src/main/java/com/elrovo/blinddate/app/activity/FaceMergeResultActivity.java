/*
 * Compresses the two face photos passed in the launching intent, runs the face-merge API call on a
 * worker thread, and shows the merged picture. The worker thread and the screen meet through
 * MergeHandler: arg1 1000 shows a loading dialog before the call, and arg1 1001 hides it and reads
 * mergeResult afterwards. On the first merge, tracked by a GlobalInfo flag, the picture is shown
 * at once. On later merges a share/pay popup appears instead, and the picture is shown only after
 * a WeChat pay broadcast with errCode 0 or an Alipay status of 9000. The pay receiver is
 * registered in onCreate and unregistered in onDestroy, where the merged bitmap is also recycled.
 */
package com.elrovo.blinddate.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.api.ApiHelper;
import android.app.ProgressDialog;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import com.elrovo.blinddate.app.util.DialogUtils;
import com.elrovo.blinddate.app.util.ImageCompressor;
import com.elrovo.blinddate.app.util.ImageUtils;
import com.elrovo.blinddate.app.util.PayOrderUtil;
import com.elrovo.blinddate.app.util.PayResult;
import com.elrovo.blinddate.app.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class FaceMergeResultActivity extends Activity implements OnClickListener {
	/**
	 * Read once when the activity is constructed; gotoSave uses it to save through MediaStore on
	 * API 29 and above and to external storage below that.
	 */
	private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;// Android Q版本判断
	private ImageView backView = null;
	private String image0Path = "";
	private String image1Path = "";
	/**
	 * Written by the merge worker thread and read only when the 1001 message is handled; null
	 * means the API call returned nothing.
	 */
	private JSONObject mergeResult = null;
	private Dialog dialog = null;
	/**
	 * Decoded from the merge_image field on success and null on any failure, so save, share and
	 * the enlarge tap do nothing until a merge succeeds; recycled and cleared in onDestroy.
	 */
	private Bitmap mergedBitmap = null;
	private ImageView mergedImageView = null;
	private Uri imageUri = null;
	private ProgressDialog waitDialog = null;

	private Dialog loadingDialog = null;
	private MergeHandler handler = null;
	/**
	 * Inflated only to serve as the anchor for showAsDropDown on both popups.
	 */
	private View anchorView = null;
	private PopupWindow imagePopup = null;
	private ImageView popupImageView = null;
	private PopupWindow sharePopup = null;
	private RelativeLayout shareLayout = null;
	private RelativeLayout payLayout = null;
	private RelativeLayout cancelLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_facemerge_result);
		// Views and popups must exist before initData starts the merge, because handling the 1001
		// result uses the share popup, the anchor and the image view.
		initViews();
		initData();
		// 广播接收微信付款结果的消息；支付时本页在后台，所以到销毁时才注销
		payFilter.addAction("com.elrovo.blinddate.app.weixinpay");
		registerReceiver(payReceiver, payFilter);
	}

	private void initData() {
		loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.wait_message_loading));
		handler = new MergeHandler();
		if (getIntent() != null && getIntent().getExtras() != null) {
			String image0 = getIntent().getExtras().getString("PREFERENCES_GLOBAL_FACEMERGE_IMAGE0", "");
			String image1 = getIntent().getExtras().getString("PREFERENCES_GLOBAL_FACEMERGE_IMAGE1", "");
			// 对两张输入图片进行压缩
			image0Path = ImageCompressor.compress(this, image0, 120, "yzblImage_" + System.currentTimeMillis() + ".jpg");
			image1Path = ImageCompressor.compress(this, image1, 120, "yzblImage_" + System.currentTimeMillis() + ".jpg");
			/********************** 人脸融合 **********************/
			Message msg = new Message();
			// Posting 1000 first shows the loading dialog on the main thread before the blocking
			// call starts.
			msg.arg1 = 1000;
			handler.sendMessage(msg);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The call runs off the main thread; its result is stored in the field and
					// handed back through the 1001 message rather than used here.
					mergeResult = ApiHelper.mergeFace(FaceMergeResultActivity.this, image0Path, image1Path, 0);
					Message msg = new Message();
					msg.arg1 = 1001;
					handler.sendMessage(msg);
				}
			}).start();
		}

		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_show_image, null, false);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagePopup != null && imagePopup.isShowing()) {
					imagePopup.setFocusable(false);
					imagePopup.dismiss();
				}
			}
		});
		imagePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable is set so that the outside-touch setting on the next line takes
		// effect for this full-screen popup.
		imagePopup.setBackgroundDrawable(new BitmapDrawable());
		imagePopup.setOutsideTouchable(true);
		imagePopup.setTouchable(true);
		popupImageView = view.findViewById(R.id.popup_image);
	}

	private void initViews() {
		backView = findViewById(R.id.back_icon);
		backView.setOnClickListener(this);
		mergedImageView = findViewById(R.id.image2);
		mergedImageView.setOnClickListener(this);
		anchorView = LayoutInflater.from(this).inflate(R.layout.activity_facemerge, null, false);
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null, false);
		// Full-screen popup holding the share, pay and cancel rows, all three of which are routed
		// to onClick.
		sharePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sharePopup.setOutsideTouchable(true);
		shareLayout = view.findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);
		payLayout = view.findViewById(R.id.pay_layout);
		payLayout.setOnClickListener(this);
		cancelLayout = view.findViewById(R.id.cancel_layout);
		cancelLayout.setOnClickListener(this);
	}

	public void gotoSave(View v) {
		// Nothing happens until a merge has produced a bitmap; the success toast follows whichever
		// save call ran.
		if (mergedBitmap != null) {
			if (isAndroidQ) {// Android 10.0或者更高版本
				ImageUtils.saveToMediaStore(this, mergedBitmap);
			} else {// Android 9.0或者更低版本
				ImageUtils.saveToExternalStorage(this, mergedBitmap);
			}
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		}
	}

	public void gotoShare(View v) {
		if (mergedBitmap != null) {
			// Returns early with a toast when WeChat is not installed, before the app is
			// registered.
			IWXAPI api = WXAPIFactory.createWXAPI(FaceMergeResultActivity.this, "YOUR_WX_APP_ID", false);
			if (!api.isWXAppInstalled()) {
				Toast.makeText(FaceMergeResultActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			api.registerApp("YOUR_WX_APP_ID");// 将该app注册到微信
			WXImageObject imgObj = new WXImageObject(mergedBitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The message carries the full bitmap as the image and a 150x150 scaled copy, as
			// bytes, for its thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(mergedBitmap, 150, 150, true);
			byte[] bytes = ImageUtils.bitmapToBytes(thumbBmp, true);
			msg.thumbData = bytes;
			msg.title = "颜值变脸APP";
			msg.description = "人脸融合，你也来试试！";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = ImageUtils.buildTransaction("img");
			req.message = msg;
			// WXSceneSession sends the image to a chat rather than to Moments.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.image2:
			// Tapping the image toggles the enlarged popup, so a second tap closes it instead of
			// reopening it.
			if (imagePopup != null && imagePopup.isShowing()) {
				imagePopup.setFocusable(false);
				imagePopup.dismiss();
				return;
			}
			if (mergedBitmap != null) {
				popupImageView.setImageBitmap(mergedBitmap);
				imagePopup.showAsDropDown(anchorView, 0, 0);
			}
			break;
		case R.id.share_layout:
			// Share and pay each run their action first and then close the popup; cancel closes it
			// and also leaves the screen.
			shareMerge();
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.setFocusable(false);
				sharePopup.dismiss();
			}
			break;
		case R.id.pay_layout:
			startPay();
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.setFocusable(false);
				sharePopup.dismiss();
			}
			break;
		case R.id.cancel_layout:
			if (sharePopup != null && sharePopup.isShowing()) {
				sharePopup.setFocusable(false);
				sharePopup.dismiss();
			}
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(payReceiver);
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Recycling frees the pixel memory; the field is cleared only when the bitmap was not
		// already recycled.
		if (mergedBitmap != null) {
			if (!mergedBitmap.isRecycled()) {
				mergedBitmap.recycle();
				mergedBitmap = null;
			}
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			// Back (and Home, if it is delivered) first closes an open enlarged popup and finishes
			// the page only when no popup is showing; both paths consume the key.
			if (imagePopup != null && imagePopup.isShowing()) {
				imagePopup.setFocusable(false);
				imagePopup.dismiss();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MergeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tag = msg.arg1;
			switch (tag) {
			case 1000:
				// The dialog is not shown on a page that is already finishing.
				if (!isFinishing()) {
					if (loadingDialog != null) {
						loadingDialog.show();
					}
				}
				break;
			case 1001:
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				if (isFinishing()) {
					break; // 页面已关掉：不占用免费次数，也不在没有窗口的页面上弹框
				}
				if (mergeResult != null) {
					// A missing error_code reads as -1, so any reply without an explicit 0 counts
					// as a failure and its error_msg is shown. For example, a reply with
					// error_code 0 and a result object holding a non-empty merge_image reaches the
					// decode step.
					int errorCode = mergeResult.optInt("error_code", -1);
					if (errorCode != 0) {
						String errorMsg = mergeResult.optString("error_msg", "");
						Toast.makeText(FaceMergeResultActivity.this, "失败_" + errorMsg, Toast.LENGTH_SHORT).show();
					} else {
						JSONObject resultObj = mergeResult.optJSONObject("result");
						if (resultObj != null) {
							String base64Photo = resultObj.optString("merge_image", "");
							if (!TextUtils.isEmpty(base64Photo)) {
								// If decoding returns null, nothing is shown and no toast appears.
								mergedBitmap = ImageUtils.decodeBitmap(base64Photo);
								if (mergedBitmap != null) {
									// On first use the flag is cleared and the picture is shown
									// for free. On later uses the share/pay popup is toggled and
									// the picture stays hidden until payment succeeds.
									if (GlobalInfo.getFirstUseFaceMerge(FaceMergeResultActivity.this)) {
										GlobalInfo.setFirstUseFaceMerge(FaceMergeResultActivity.this, false);
										showMergedBitmap();
									} else {
										if (sharePopup != null && sharePopup.isShowing()) {
											sharePopup.setFocusable(false);
											sharePopup.dismiss();
										} else {
											sharePopup.showAsDropDown(anchorView, 0, 40);
										}
									}
								}
							} else {
								// A successful error_code with an empty merge_image gets the
								// face-edge distance message.
								Toast.makeText(FaceMergeResultActivity.this, "失败_人脸边缘需要与图片边缘保持一定距离！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(FaceMergeResultActivity.this, "失败_服务器无结果返回，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(FaceMergeResultActivity.this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Shows whatever mergedBitmap currently holds; called on first use, on WeChat pay success and
	 * on Alipay success.
	 */
	private void showMergedBitmap() {
		mergedImageView.setImageBitmap(mergedBitmap);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.elrovo.blinddate.app.weixinpay".equals(intent.getAction())) {
				// A missing errCode extra reads as -1 and falls into the failure branch; 0 reveals
				// the merged picture and -2 means the user cancelled.
				int errCode = intent.getIntExtra("errCode", -1);
				// 处理微信回调的支付结果
				if (errCode == 0) {
					Toast.makeText(FaceMergeResultActivity.this, "支付成功", Toast.LENGTH_LONG).show();
					showMergedBitmap();
				} else if (errCode == -2) {
					Toast.makeText(FaceMergeResultActivity.this, "取消支付", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FaceMergeResultActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Field initializers run before onCreate, so both objects exist when onCreate adds the action
	 * and registers the receiver.
	 */
	private MyReceiver payReceiver = new MyReceiver();
	private IntentFilter payFilter = new IntentFilter();

	private void shareMerge() {
		WxShareHelper wxShareHelper = new WxShareHelper(this);
		wxShareHelper.share("Merge");
	}

	private void startPay() {
		Map<String, String> map = PayOrderUtil.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true);
		String orderParam = PayOrderUtil.buildOrderParam(map);
		String sign = PayOrderUtil.getSign(map, "YOUR_ALIPAY_RSA_PRIVATE_KEY", true);
		// The order string is the built parameters followed by '&' and the signature computed from
		// the same map.
		String orderInfo = orderParam + "&" + sign;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(FaceMergeResultActivity.this);
				// payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
				// Only result status 9000 reveals the picture, and that is posted back to the main
				// thread; other statuses are ignored.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				PayResult payResult = new PayResult(result);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showMergedBitmap();
						}
					});
				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
