/* Stand-in for the Alibaba Baichuan (Taobao) SDK trade page; a billing stand-in that answers unpaid, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.webview.UiSettings;

public class TradeService {
    public static final int UNPAID = 10010;
    private boolean paid;

    /** Only a test's own call sets this; the stand-in otherwise answers unpaid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void show(final ItemDetailPage page, TaokeParams taokeParams, Activity activity,
                     UiSettings uiSettings, final TradeProcessCallback callback) {
        // Opens no trade page, unlike the real SDK; answers unpaid unless setPaidForTest(true)
        // ran.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onPaySuccess(new TradeResult(page.getItemId()));
                } else {
                    callback.onFailure(UNPAID, "unpaid: " + page.getItemId());
                }
            }
        });
    }
}
