/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no reachable registry serves: only the members the app calls. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract void toBundle(Bundle bundle);
}
