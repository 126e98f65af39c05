/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no reachable registry serves: only the members the app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject object) {
        this.mediaObject = object;
    }
}
