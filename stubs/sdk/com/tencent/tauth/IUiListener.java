/* Stand-in for the Tencent QQ open SDK, which no reachable registry serves: only the members the app calls. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
