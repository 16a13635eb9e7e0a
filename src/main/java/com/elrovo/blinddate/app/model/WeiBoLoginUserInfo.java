/*
 * Holds a Weibo login result and converts it to and from JSON using snake_case keys. fromJson
 * reads the same six keys that toJson writes. A missing string comes back as empty text and a
 * missing expiry as 0. A field left null is dropped by Android's JSONObject.put, so after a round
 * trip it comes back as an empty string.
 */
package com.elrovo.blinddate.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 微博登录返回的用户信息
 */
public class WeiBoLoginUserInfo {
    private String uid;             //微博用户id
    private String accessToken;     //授权token
    private String refreshToken;    //刷新token
    /**
     * fromJson sets this to 0 when expires_time is absent or not a number.
     */
    private long expiresTime;       //token过期时间
    private String screenName;      //昵称
    private String profileImageUrl; //头像

    public WeiBoLoginUserInfo() {
    }

    /**
     * Static and takes the object as an argument, so passing a null info throws a
     * NullPointerException. The key names must match the ones fromJson reads, or a round trip
     * loses those fields.
     */
    public static String toJson(WeiBoLoginUserInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", info.uid);
        json.put("access_token", info.accessToken);
        json.put("refresh_token", info.refreshToken);
        json.put("expires_time", info.expiresTime);
        json.put("screen_name", info.screenName);
        json.put("profile_image_url", info.profileImageUrl);
        return json.toString();
    }

    /**
     * Always returns a new object whose string fields are never null when a key is missing,
     * because each optString call is given an empty default.
     */
    public static WeiBoLoginUserInfo fromJson(JSONObject json) {
        WeiBoLoginUserInfo info = new WeiBoLoginUserInfo();
        info.uid = json.optString("uid", "");
        info.accessToken = json.optString("access_token", "");
        info.refreshToken = json.optString("refresh_token", "");
        info.expiresTime = json.optLong("expires_time", 0);
        info.screenName = json.optString("screen_name", "");
        info.profileImageUrl = json.optString("profile_image_url", "");
        return info;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
