/* Stand-in for the Sina Weibo SDK, which no reachable registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
