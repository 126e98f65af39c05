/* Stand-in for the Alibaba Baichuan (Taobao) SDK, which no reachable registry serves: only the members the app calls. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {
    private final String itemId;

    public ItemDetailPage(String itemId, Map<String, String> exParams) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
