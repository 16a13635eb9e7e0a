package com.elrovo.blinddate.app.service;

import android.content.Context;

import com.elrovo.blinddate.app.api.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片合规检查：conclusionType 1 = 图片可用，其它值时 conclusion 说明原因。
 */
public class FaceImageChecker {

    /**
     * Parses the check result. A missing answer, a nonzero or missing error_code, or a missing
     * result object all fall through to the failure object built below.
     */
    public static JSONObject checkImage(Context context, String path) {
        JSONObject answer = ApiHelper.checkImage(context, path);
        JSONObject result = answer == null || answer.optInt("error_code", -1) != 0 ? null : answer.optJSONObject("result");
        if (result != null) {
            return result;
        }
        result = new JSONObject();
        try {
            result.put("conclusionType", 2);
            // With no answer at all, the reason is a fixed connection message. Otherwise it is the
            // service's error_msg, or a fixed no-result message when error_msg is absent.
            result.put("conclusion", answer == null ? "无法连接审核服务" : answer.optString("error_msg", "审核服务无结果返回"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
