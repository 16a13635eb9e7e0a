package com.elrovo.blinddate.app.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.elrovo.blinddate.app.MyApplication;
import com.elrovo.blinddate.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 人脸服务接口（阻塞调用，请在子线程中使用）。
 * 图片以 Base64 连同参数 POST 给服务，返回服务的 JSON 应答 {error_code, error_msg, result}，无应答时返回 null。
 */
public class ApiHelper {
    private static final String TAG = "ApiHelper";

    /** 人脸属性编辑（变性别、变老、变年龄），result.image */
    public static JSONObject editFaceAttr(Context context, String path, String type, int age) {
        return call(context, "face/editattr", "image=" + image(path) + "&type=" + encode(type) + "&age=" + age);
    }

    /** 人脸融合，result.merge_image */
    public static JSONObject mergeFace(Context context, String path0, String path1, int mode) {
        return call(context, "face/merge", "image0=" + image(path0) + "&image1=" + image(path1) + "&mode=" + mode);
    }

    /** 人脸检测（颜值、年龄、性别、表情、脸型、情绪），result.face_list */
    public static JSONObject getDetectResult(Context context, String path) {
        return call(context, "face/detect", "image=" + image(path));
    }

    /** 人脸比对，result.score */
    public static JSONObject getMatchResult(Context context, String path0, String path1) {
        return call(context, "face/match", "image0=" + image(path0) + "&image1=" + image(path1));
    }

    /** 人像动漫化，result.image */
    public static JSONObject cartoonFace(Context context, String path, String type) {
        return call(context, "face/cartoon", "image=" + image(path) + "&type=" + encode(type));
    }

    /** 表情编辑，result.image */
    public static JSONObject editEmoticon(Context context, String path, int type) {
        return call(context, "face/emoticon", "image=" + image(path) + "&type=" + type);
    }

    /** 换发型，result.image */
    public static JSONObject changeHairStyle(Context context, String path, String type) {
        return call(context, "face/hairstyle", "image=" + image(path) + "&type=" + encode(type));
    }

    /** 人像特效，result.image */
    public static JSONObject portraitEffect(Context context, String path, String type) {
        return call(context, "face/portrait", "image=" + image(path) + "&type=" + encode(type));
    }

    /** 图片合规检查，result {conclusionType, conclusion} */
    public static JSONObject checkImage(Context context, String path) {
        return call(context, "image/check", "image=" + image(path));
    }

    /** POST params（表单编码）到相对服务地址的 url，返回应答内容，无应答时返回 null */
    public static String request(String url, String params) {
        return post(MyApplication.getContext(), url, params);
    }

    private static JSONObject call(Context context, String url, String params) {
        String body = post(context, url, params);
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            Log.e(TAG, "bad answer from " + url, e);
            return null;
        }
    }

    private static String post(Context context, String url, String params) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(new URL(context.getString(R.string.face_api_base_url)), url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "no answer from " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 图片文件转 Base64（表单编码）；读不到的文件为空串，由服务答复错误
    private static String image(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return encode(Base64.encodeToString(readAll(in), Base64.NO_WRAP));
        } catch (IOException e) {
            Log.e(TAG, "can't read " + path, e);
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
