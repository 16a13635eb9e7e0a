/*
 * Shows the result of a face-attribute edit. onCreate compresses the photo path passed in the
 * launching Intent and calls the edit API on a worker thread. The reply reaches a main-thread
 * Handler through messages whose arg1 is 1000 (show loading) or 1001 (parse the reply). A decoded
 * image is kept in resultBitmap, which the preview popup, saving, WeChat sharing and the
 * payment-success refresh all read. Payment outcomes arrive from the Alipay worker thread or as a
 * broadcast, and in both cases only success calls refreshResultImage.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.constants.GlobalInfo;
import android.app.ProgressDialog;
import com.elrovo.blinddate.app.api.ApiHelper;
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

public class FaceEditattrResultActivity extends Activity implements View.OnClickListener {

    private ImageView backButton = null;
    /**
     * Evaluated once when the activity object is built; gotoSave uses it to pick between the
     * MediaStore and external-storage save paths.
     */
    private boolean hasAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * faceChangeType, targetAge and imagePath keep these defaults when the launching Intent
     * carries no extras.
     */
    private String faceChangeType = "";
    private int targetAge = 18;
    private String imagePath = "";
    /**
     * Written by the worker thread in initData just before it sends message 1001, and read by the
     * handler for that message; null means no reply was parsed.
     */
    private JSONObject resultJson = null;
    /**
     * Stays null until the handler decodes a reply image. Preview, save and share check it first
     * and do nothing while it is null.
     */
    private Bitmap resultBitmap = null;
    private ImageView previewButton = null;
    private Uri imageUri = null;
    private ProgressDialog progressDialog = null;
    private Dialog loadingDialog = null;
    private ResultHandler resultHandler = null;
    /**
     * Passed as the anchor to showAsDropDown for both popups.
     */
    private View anchorView = null;
    private PopupWindow previewPopup = null;
    private ImageView previewImage = null;
    private PopupWindow sharePopup = null;
    private RelativeLayout shareOption = null;
    private RelativeLayout payOption = null;
    private RelativeLayout cancelOption = null;
    private MyReceiver payResultReceiver = new MyReceiver();
    /**
     * The weixinpay action is added in onCreate just before registration.
     */
    private IntentFilter payResultFilter = new IntentFilter();

    /**
     * Handles the WeChat pay broadcast: errCode 0 means paid, -2 means cancelled, and any other
     * value means failure.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elrovo.blinddate.app.weixinpay".equals(intent.getAction())) {
                // A broadcast without an errCode extra reads as -1 and lands in the failure
                // branch.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    Toast.makeText(FaceEditattrResultActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    //支付成功刷新图像
                    refreshResultImage();
                } else if (errCode == -2) {
                    Toast.makeText(FaceEditattrResultActivity.this, "取消支付", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FaceEditattrResultActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Every caller runs on the main thread: the receiver and the handler are already there, and
     * the Alipay path posts through runOnUiThread.
     */
    private void refreshResultImage() {
        previewButton.setImageBitmap(resultBitmap);
    }

    //支付宝
    private void startAlipayPayment() {
        // Order parameters are built, serialized and signed, then joined with '&' into the single
        // string that payV2 takes.
        Map<String, String> params = PayOrderUtil.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true);
        String orderInfo = PayOrderUtil.buildOrderParam(params);
        String sign = PayOrderUtil.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true);
        final String payInfo = orderInfo + "&" + sign;

        // payV2 blocks until the payment screen returns, so it runs on its own thread and posts
        // the UI update back.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FaceEditattrResultActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                PayResult payResult = new PayResult(result);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                //resultStatus等于9000为支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //支付成功刷新图像
                            refreshResultImage();
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void shareToWeChat() {
        WxShareHelper wxShareHelper = new WxShareHelper(FaceEditattrResultActivity.this);
        wxShareHelper.share("Editattr");
    }

    /**
     * Created in initData, which runs from onCreate on the main thread, so handleMessage runs
     * there too. Only arg1 is used to select a step.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // The loading dialog is not shown once the activity is finishing.
                    if (!isFinishing() && loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case 1001:
                    // The dialog is dismissed before the finishing check, so it is not left open
                    // on either path.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (isFinishing()) {
                        break; // 页面已关掉：不占用免费次数，也不在没有窗口的页面上弹框
                    }
                    // Each missing piece (no reply, no result object, empty image string, failed
                    // decode) ends in the same no-result toast. A reply without error_code reads
                    // as -1 and goes to the error-message branch.
                    if (resultJson != null) {
                        int errorCode = resultJson.optInt("error_code", -1);
                        if (errorCode == 0) {
                            JSONObject resultObj = resultJson.optJSONObject("result");
                            if (resultObj != null) {
                                String resultImg = resultObj.optString("image", "");
                                if (!TextUtils.isEmpty(resultImg)) {
                                    resultBitmap = ImageUtils.decodeBitmap(resultImg);
                                    if (resultBitmap != null) {
                                        // The first decoded result while the first-login flag is
                                        // set is shown at once and the flag is cleared. Every
                                        // later result toggles the share/pay popup instead, and
                                        // the preview button gets the image through
                                        // refreshResultImage after a payment succeeds.
                                        if (GlobalInfo.getFirstLogin(FaceEditattrResultActivity.this)) {
                                            GlobalInfo.setFirstLogin(FaceEditattrResultActivity.this, Boolean.FALSE);
                                            refreshResultImage();
                                        } else {
                                            // Toggles the popup: it closes if already open,
                                            // otherwise it opens 40 pixels below the anchor.
                                            if (sharePopup != null && sharePopup.isShowing()) {
                                                sharePopup.setFocusable(false);
                                                sharePopup.dismiss();
                                            } else {
                                                sharePopup.showAsDropDown(anchorView, 0, 40);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(FaceEditattrResultActivity.this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(FaceEditattrResultActivity.this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(FaceEditattrResultActivity.this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A missing error_msg gives a toast of just "失败_".
                            String errorMsg = resultJson.optString("error_msg", "");
                            Toast.makeText(FaceEditattrResultActivity.this, "失败_" + errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FaceEditattrResultActivity.this, "失败_服务器无结果返回", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
        // Created before message 1000 is sent, so the handler finds it non-null.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading_loadmsg));

        // Must exist before the first sendMessage and before the worker thread starts.
        resultHandler = new ResultHandler();

        if (getIntent() != null && getIntent().getExtras() != null) {
            faceChangeType = getIntent().getExtras().getString("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE", "");
            targetAge = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_FACE_CHANGE_TYPE_TARGETAGE", 18);
            String oldFacePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_EDITATTR_IMAGE", "");
            // With no image path there is no compression, API call, loading dialog or handler
            // message; only the preview popup below is set up.
            if (!TextUtils.isEmpty(oldFacePath)) {
                // The photo is compressed into a new file whose name carries the current
                // millisecond time, so repeated runs do not reuse one file name.
                imagePath = ImageCompressor.compress(this, oldFacePath, 120, "yzblImage_" + System.currentTimeMillis() + ".jpg");
                //显示加载框
                Message message = new Message();
                message.arg1 = 1000;
                resultHandler.sendMessage(message);
                // The API call blocks, so it runs here. resultJson is assigned before message 1001
                // is sent, so the handler sees the finished reply.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //调用接口
                        resultJson = ApiHelper.editFaceAttr(FaceEditattrResultActivity.this, imagePath, faceChangeType, targetAge);

                        Message message = new Message();
                        message.arg1 = 1001;
                        resultHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
        }
        //预览图框
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_preview_popup, null, false);
        // A tap anywhere on the full-screen preview content closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewPopup != null && previewPopup.isShowing()) {
                    previewPopup.setFocusable(false);
                    previewPopup.dismiss();
                }
            }
        });
        previewPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with outside touch, so touches outside the window
        // can dismiss it.
        previewPopup.setBackgroundDrawable(new BitmapDrawable());
        previewPopup.setOutsideTouchable(true);
        previewPopup.setTouchable(true);
        previewImage = popupView.findViewById(R.id.img_preview_image);
    }

    /**
     * onCreate calls this before initData, so sharePopup and anchorView already exist when the
     * reply message is handled.
     */
    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        previewButton = findViewById(R.id.img_preview_button);
        previewButton.setOnClickListener(this);
        anchorView = LayoutInflater.from(this).inflate(R.layout.activity_faceeditattr_result, null, false);

        View popupView = LayoutInflater.from(this).inflate(R.layout.view_share_popup, null, false);
        // Full-screen popup holding three options: share to WeChat, pay, and cancel.
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setOutsideTouchable(true);
        shareOption = popupView.findViewById(R.id.relty_sharetowx);
        shareOption.setOnClickListener(this);
        payOption = popupView.findViewById(R.id.lty_gotopay);
        payOption.setOnClickListener(this);
        cancelOption = popupView.findViewById(R.id.lty_canceloperate);
        cancelOption.setOnClickListener(this);
    }

    /**
     * Does nothing while no result image exists. Android Q and later save through MediaStore,
     * older versions through external storage, and then the success toast is shown.
     */
    public void gotoSave(View view) {
        if (resultBitmap != null) {
            if (hasAndroidQ) {
                ImageUtils.saveToMediaStore(this, resultBitmap);
            } else {
                ImageUtils.saveToExternalStorage(this, resultBitmap);
            }
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the result image itself to a WeChat chat. If the WeChat client is not installed it
     * shows a toast and stops before registering or sending.
     */
    public void gotoShare(View view) {
        if (resultBitmap != null) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            boolean wxAppSupport = wxapi.isWXAppInstalled();
            if (!wxAppSupport) {
                Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            WXImageObject imageObject = new WXImageObject(resultBitmap);
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.mediaObject = imageObject;
            // The thumbnail is a 150 by 150 scaled copy, converted to bytes for the message.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(resultBitmap, 150, 150, true);
            wxMediaMessage.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);
            wxMediaMessage.title = "颜值变脸APP";
            wxMediaMessage.description = "变男变女变老变小孩，你也来试试！";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ImageUtils.buildTransaction("img");
            req.message = wxMediaMessage;
            // WXSceneSession sends the image to a chat rather than to moments or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the activity layout and from the share/pay popup options all come through
        // here.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_preview_button:
                // Toggles the preview popup; it opens only when a result image exists.
                if (previewPopup != null && previewPopup.isShowing()) {
                    previewPopup.setFocusable(false);
                    previewPopup.dismiss();
                } else {
                    if (resultBitmap != null) {
                        previewImage.setImageBitmap(resultBitmap);
                        previewPopup.showAsDropDown(anchorView, 0, 0);
                    }
                }
                break;
            case R.id.relty_sharetowx:
                //分享到微信
                shareToWeChat();
                // Each popup option closes the popup after acting; cancel also closes the
                // activity.
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.setFocusable(false);
                    sharePopup.dismiss();
                }
                break;
            case R.id.lty_gotopay:
                //支付宝
                startAlipayPayment();
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.setFocusable(false);
                    sharePopup.dismiss();
                }
                break;
            case R.id.lty_canceloperate:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.setFocusable(false);
                    sharePopup.dismiss();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faceeditattr_result);
        // initViews runs before initData so the popups and anchor are ready before the background
        // call can reply.
        initViews();
        initData();
        // 支付时本页在后台，所以接收器到销毁时才注销
        payResultFilter.addAction("com.elrovo.blinddate.app.weixinpay");
        registerReceiver(payResultReceiver, payResultFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(payResultReceiver);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The bitmap is recycled once and set to null, so later null checks see no image.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home first close an open preview; a second press finishes the activity. Both
        // keys are consumed by returning true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                if (previewPopup != null && previewPopup.isShowing()) {
                    previewPopup.setFocusable(false);
                    previewPopup.dismiss();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
