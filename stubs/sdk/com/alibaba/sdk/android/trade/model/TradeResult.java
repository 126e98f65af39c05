/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
    public final String itemId;

    public TradeResult(String itemId) {
        this.itemId = itemId;
    }
}
