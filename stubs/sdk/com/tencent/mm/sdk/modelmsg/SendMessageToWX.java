/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no reachable registry serves: only the members the app calls. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        /**
         * Writes its own wx_ keys, unlike the WeChat SDK, whose bundle keys start with _wxapi_.
         */
        @Override
        public void toBundle(Bundle bundle) {
            bundle.putInt("wx_scene", scene);
            bundle.putString("wx_title", message.title);
            bundle.putString("wx_description", message.description);
            bundle.putString("wx_webpage_url", message.mediaObject.webpageUrl);
            bundle.putByteArray("wx_thumb", message.thumbData);
        }
    }

    public static class Resp extends BaseResp {
    }
}
