/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no reachable registry serves: only the members the app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
