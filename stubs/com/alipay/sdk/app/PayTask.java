/*
 * Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask). Billing is not rebuilt here:
 * no cashier opens and nothing is paid, so every order comes back unpaid (never "9000").
 * Only the members the app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * orderInfo: k=v&k=v... with sign last. An order without a sign is refused (4000),
     * any other is left by the user (6001).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String sign = "";
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("sign=")) {
                    sign = pair.substring("sign=".length());
                }
            }
        }
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(sign)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单签名为空，支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
