/*
 * Builds the parameter map for an Alipay app-pay order, turns it into a URL-encoded query string,
 * and signs it with RSA or RSA2 using a PKCS#8 private key. buildOrderParam and getSign both read
 * the same map through join, so the map must not change between the two calls or the signature
 * won't match the sent parameters.
 */
package com.elrovo.blinddate.app.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Describe: 支付宝 App 支付的订单参数与签名 (alipay.trade.app.pay)
 */
public class PayOrderUtil {
    private static final String TAG = "PayOrderUtil";

    /**
     * 订单参数
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // Fixed amount of 1.00 and a 30-minute timeout; out_trade_no is regenerated on every call.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"1.00\",\"subject\":\"颜值变脸\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Uses the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=URL编码的value，以&拼接
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 对按key排序、未编码的参数串签名，返回 sign=URL编码的签名
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            // The Base64 PKCS#8 key is read with the RSA KeyFactory for both modes; only the
            // digest changes, and rsa2 must equal the flag the map was built with so sign_type
            // agrees.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps line breaks out of the signature, and URL encoding then escapes
            // characters such as + into %2B.
            sign = encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            // 私钥无法读取：不签名
            Log.e(TAG, "getSign failed", e);
        }
        // Any failure above leaves sign empty, so the result is just "sign=".
        return "sign=" + sign;
    }

    /**
     * Keys are sorted in ascending String order, e.g. app_id, biz_content, charset, method,
     * sign_type, timestamp, version, so the same map always yields the same string.
     */
    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = map.get(key);
            sb.append(key).append("=").append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this fallback isn't reached
            // in practice.
            return value;
        }
    }

    // 商户订单号：时间 + 随机数
    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        // nextInt(100000) gives 0..99999 without zero padding, so the number is 10 time digits
        // followed by 1 to 5 random digits.
        return time + new Random().nextInt(100000);
    }
}
