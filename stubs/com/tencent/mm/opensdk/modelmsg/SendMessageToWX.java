/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): share request.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        // 分享到聊天
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
