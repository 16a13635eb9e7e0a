/*
 * Shares the app into a WeChat chat as a web page link. It checks that WeChat is installed
 * (showing a toast and returning if not), registers the app id, builds a page object whose URL
 * carries the from value, attaches a logo thumbnail and sends the request.
 */
package com.elrovo.blinddate.app.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Describe: 把App分享到微信聊天，from 标明从哪个页面分享
 */
public class WxShareHelper {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String SHARE_URL = "https://cdn.example/yzbl/share.html";

    private Activity activity;

    public WxShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(String from) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        // Uri.encode escapes the from value, e.g. "a b" becomes a%20b.
        webpage.webpageUrl = SHARE_URL + "?from=" + Uri.encode(from);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = "颜值变脸APP";
        msg.description = "变男变女、人脸融合，你也来试试！";
        Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_64);
        // True recycles the decoded logo once its PNG bytes are taken, since it isn't used again.
        msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ImageUtils.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a chat, not Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
