/*
 * Wraps the map returned by an Alipay payV2 call, copying its resultStatus, result and memo
 * entries; a null map leaves all three null, as does a missing key.
 */
package com.elrovo.blinddate.app.util;

import java.util.Map;

/**
 * Describe: 支付宝 payV2 的同步返回结果
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 9000 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
