/*
 * Keeps the app's login data, user profile fields, feature flags and counters in one private
 * SharedPreferences file named "PREFERENCES_GLOBAL_NAME", through static setter and getter pairs
 * that each open the file, touch one fixed key and return. Every method is synchronized on the
 * GlobalInfo class, so calls from different threads run one at a time, and every setter writes
 * with commit(), which finishes the write before returning. A setter and its getter are linked
 * only by the key string they both spell out, and each getter supplies its own default for a key
 * that was never written. saveSyncResult parses a server reply and passes its is_show_ads value to
 * setIsShowADs, and the setWeiBoAccount and getWeiBoAccount pair converts WeiBoLoginUserInfo to
 * and from a JSON string.
 */
package com.elrovo.blinddate.app.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovo.blinddate.app.model.WeiBoLoginUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; all state lives in the preferences file, so values outlast a process restart, and
 * any Context of the app that opens the same file name sees the same values.
 */
public class GlobalInfo {

    /**
     * 设置登录信息
     */
    public synchronized static void setToken(Context context, String token) {
        // Each call looks the file up by name again; Android returns one shared SharedPreferences
        // instance per name within a process, so this reads the same in-memory map each time
        // rather than reparsing the file.
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Android's putString treats a null value as removing the key, so setToken(context, null)
        // clears the entry and getToken then returns the empty default.
        edit.putString("PREFERENCES_GLOBAL_TOKEN", token);
        // commit() writes on the calling thread and returns only after the write ends, and the
        // class lock is held meanwhile, so other GlobalInfo calls wait for it; its boolean result
        // is not checked here.
        edit.commit();
    }

    /**
     * Get设置登录信息token
     */
    public synchronized static String getToken(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Returns "" both when no token was ever stored and after a null write, so this getter
        // never returns null and "no token" is signalled by emptiness.
        String token = pf.getString("PREFERENCES_GLOBAL_TOKEN", "");
        return token;
    }

    /**
     * 设置登录时所使用的用户名
     */
    public synchronized static void setUserName(Context context, String userName) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // A null userName removes the key in the same way as a null token, so getUserName falls
        // back to "".
        edit.putString("PREFERENCES_GLOBAL_USER_NAME", userName);
        edit.commit();
    }

    /**
     * Get登录时所使用的用户名
     */
    public synchronized static String getUserName(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String name = pf.getString("PREFERENCES_GLOBAL_USER_NAME", "");
        return name;
    }

    /**
     * 设置用户ID
     */
    public synchronized static void setUserId(Context context, int userId) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Stored with putInt, so this key must only ever be written as an int; getInt on a value
        // of another type throws ClassCastException.
        edit.putInt("PREFERENCES_GLOBAL_USER_ID", userId);
        edit.commit();
    }

    /**
     * 获取用户ID
     */
    public synchronized static int getUserId(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // An unset id reads as -1, so a stored id of -1 cannot be told apart from "never stored";
        // on a fresh install this returns -1.
        int userId = pf.getInt("PREFERENCES_GLOBAL_USER_ID", -1);
        return userId;
    }

    /**
     * 设置用户手机号
     */
    public synchronized static void setUserPhone(Context context, String phone) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // The phone number is kept as text, so characters such as a leading zero or a plus sign
        // come back exactly as written.
        edit.putString("PREFERENCES_GLOBAL_USER_PHONE", phone);
        edit.commit();
    }

    /**
     * 获取用户手机号
     */
    public synchronized static String getUserPhone(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String phone = pf.getString("PREFERENCES_GLOBAL_USER_PHONE", "");
        return phone;
    }

    /**
     * 设置是否同意隐私政策
     * @param context 上下文
     * @param isAgree 是否同意隐私政策
     */
    public synchronized static void setAgreePrivacyPolicy(Context context, boolean isAgree) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Stored as a primitive boolean under its own key, separate from the flag that
        // setAgreeUserConceal writes.
        edit.putBoolean("PREFERENCES_GLOBAL_PRIVACY_POLICY", isAgree);
        edit.commit();
    }

    /**
     * 获取是否同意隐私政策
     * @param context 上下文
     * @return 是否同意隐私政策
     */
    public synchronized static Boolean getAgreePrivacyPolicy(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as not agreed until true is committed; the
        // Boolean return type only boxes this primitive, so the result is never null.
        boolean isAgree = pf.getBoolean("PREFERENCES_GLOBAL_PRIVACY_POLICY", false);
        return isAgree;
    }

    /**
     * 设置是否同意用户保密（UserConceal）
     * @param context 上下文
     * @param isAgree 是否同意
     */
    public synchronized static void setAgreeUserConceal(Context context, boolean isAgree) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Independent of the privacy-policy key; agreeing to one leaves the other at its stored
        // value or default.
        edit.putBoolean("PREFERENCES_GLOBAL_USER_CONCEAL", isAgree);
        edit.commit();
    }

    /**
     * 获取是否同意用户保密（UserConceal）
     * @param context 上下文
     * @return 是否同意，默认 false
     */
    public synchronized static Boolean getAgreeUserConceal(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Like the privacy flag, this defaults to false and is boxed on return, so it is never
        // null.
        boolean isAgree = pf.getBoolean("PREFERENCES_GLOBAL_USER_CONCEAL", false);
        return isAgree;
    }

    /**
     * 设置是不是需要检测权限
     * @param context 上下文
     * @param needCheck 是否需要检测权限，默认是检测权限的
     */
    public synchronized static void setNeedCheckPermission(Context context, Boolean needCheck) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // needCheck is a Boolean; passing null throws NullPointerException when it is unboxed,
        // before anything is written.
        edit.putBoolean("PREFERENCES_GLOBAL_IS_NEED_CHECK_PERMISSION", needCheck);
        edit.commit();
    }

    /**
     * 获取是不是需要检测权限
     * @param context 上下文
     * @return true : 检测权限
     *          false : 不检测权限
     */
    public synchronized static boolean getNeedCheckPermission(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to true, so permission checks stay on until false is explicitly committed; e.g.
        // on a fresh install this returns true.
        boolean isCheck = pf.getBoolean("PREFERENCES_GLOBAL_IS_NEED_CHECK_PERMISSION",
                true);
        return isCheck;
    }
    /**
     * 设置用户邮箱
     */
    public synchronized static void setUserEmail(Context context, String email) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_EMAIL", email);
        edit.commit();
    }

    /**
     * Reads the email stored by setUserEmail, returning "" when it is unset or was cleared with
     * null.
     */
    public synchronized static String getUserEmail(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String email = pf.getString("PREFERENCES_GLOBAL_USER_EMAIL", "");
        return email;
    }
    /**
     * 设置用户QQ
     */
    public synchronized static void setUserQQ(Context context, String qq) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_QQ", qq);
        edit.commit();
    }

    /**
     * Reads the stored QQ value as plain text; "" means it was never set.
     */
    public synchronized static String getUserQQ(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String qq = pf.getString("PREFERENCES_GLOBAL_USER_QQ", "");
        return qq;
    }
    /**
     * 设置用户公司
     */
    public synchronized static void setUserCompany(Context context, String company) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_COMPANY", company);
        edit.commit();
    }

    /**
     * Returns the stored company text, or "" when none was saved.
     */
    public synchronized static String getUserCompany(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String company = pf.getString("PREFERENCES_GLOBAL_USER_COMPANY", "");
        return company;
    }
    /**
     * 设置用户家乡
     */
    public synchronized static void setUserHomeTown(Context context, String homeTown) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_HOMETOWN", homeTown);
        edit.commit();
    }

    /**
     * Returns the stored hometown text, or "" when none was saved.
     */
    public synchronized static String getUserHomeTown(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String homeTown = pf.getString("PREFERENCES_GLOBAL_USER_HOMETOWN", "");
        return homeTown;
    }
    /**
     * 设置用户身高
     */
    public synchronized static void setUserHeight(Context context, String height) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_HEIGHT", height);
        edit.commit();
    }

    /**
     * The height is returned as raw text with no parsing, so converting it to a number must handle
     * "" for an unset height.
     */
    public synchronized static String getUserHeight(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String height = pf.getString("PREFERENCES_GLOBAL_USER_HEIGHT", "");
        return height;
    }
    /**
     * 设置用户爱好
     */
    public synchronized static void setUserHobby(Context context, String hobby) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_USER_HOBBY", hobby);
        edit.commit();
    }

    /**
     * Returns the stored hobby text, or "" when none was saved.
     */
    public synchronized static String getUserHobby(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String hobby = pf.getString("PREFERENCES_GLOBAL_USER_HOBBY", "");
        return hobby;
    }
    /**
     * 设置用户登录状态
     */
    public synchronized static void setLoginStatus(Context context, int status) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putInt("PREFERENCES_GLOBAL_LOGIN_STATUS", status);
        edit.commit();
    }

    /**
     * An unset status reads as 1, so on a fresh install this returns the same value as an
     * explicitly stored status of 1.
     */
    public synchronized static int getLoginStatus(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        int status = pf.getInt("PREFERENCES_GLOBAL_LOGIN_STATUS", 1);
        return status;
    }
    /**
     * 设置微博登录信息
     */
    public synchronized static void setWeiBoAccount(Context context,
                                                    WeiBoLoginUserInfo userInfo) {
        // Starts as "" so that a null userInfo, or a serialisation failure, overwrites any earlier
        // stored account with the empty string.
        String userInfoJson = "";
        if (userInfo != null) {
            try {
                // On JSONException the catch below only prints the trace and userInfoJson stays
                // "", so the empty string is still committed.
                userInfoJson = WeiBoLoginUserInfo.toJson(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_WEIBO_LOGIN_INFO", userInfoJson);
        edit.commit();
    }

    /**
     * Rebuilds WeiBoLoginUserInfo from the stored JSON string and falls back to a
     * default-constructed instance when there is nothing usable to parse.
     */
    public synchronized static WeiBoLoginUserInfo getWeiBoAccount(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String userInfoJson = pf.getString("PREFERENCES_GLOBAL_WEIBO_LOGIN_INFO", "");
        JSONObject json = null;
        try {
            // With the "" default, this constructor throws JSONException because an empty string
            // is not a JSON object; the exception is caught and json stays null.
            json = new JSONObject(userInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fresh instance is the fallback; e.g. after setWeiBoAccount(context, null) the stored
        // text is "", parsing fails, and this new object is what the method returns.
        WeiBoLoginUserInfo userInfo = new WeiBoLoginUserInfo();
        if (json != null) {
            // fromJson replaces the fallback only when the stored text parsed as a JSON object.
            userInfo = WeiBoLoginUserInfo.fromJson(json);
        }
        return userInfo;
    }

    /**
     * 设置用户头像信息
     */
    public synchronized static void setHeadImageUrl(Context context, String headImageUrl) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_HEAD_IMAGE_URL", headImageUrl);
        edit.commit();
    }

    public synchronized static String getHeadImageUrl(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Unlike the other text getters, whose default is "", this default is a fixed non-empty
        // image address, so an unset avatar still yields a non-empty string.
        String headImageUrl = pf.getString("PREFERENCES_GLOBAL_HEAD_IMAGE_URL", "http://b-ssl.duitang.com/uploads/item/201708/15/20170815205322_vPnmr.thumb.700_0.jpeg");
        return headImageUrl;
    }

    /**
     * 设置百度鉴权Token
     */
    public synchronized static void setBaiduAIToken(Context context, String token) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Kept as plain text in the same file as the other values and under its own key, so it
        // never mixes with the login token from setToken.
        edit.putString("PREFERENCES_GLOBAL_BAIDU_AI_TOKEN", token);
        edit.commit();
    }

    public synchronized static String getBaiduAIToken(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String token = pf.getString("PREFERENCES_GLOBAL_BAIDU_AI_TOKEN", "");
        return token;
    }

    /**
     * 设置是否为QQ渠道发布版本，默认 true
     */
    public synchronized static void setReleaseQQ(Context context, boolean release) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Written as a boolean; getReleaseQQ applies its default only while this key has never
        // been written.
        edit.putBoolean("PREFERENCES_GLOBAL_RELEASE_QQ", release);
        edit.commit();
    }

    public synchronized static Boolean getReleaseQQ(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as released until false is committed.
        boolean release = pf.getBoolean("PREFERENCES_GLOBAL_RELEASE_QQ", true);
        return release;
    }

    /**
     * 是否显示广告
     * true:显示广告
     * false:不显示广告
     */
    public synchronized static void setIsShowADs(Context context, boolean isADs) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // This is also the write path that saveSyncResult uses, so a server reply and a local call
        // both set the same key, and whichever commits last wins.
        edit.putBoolean("PREFERENCES_GLOBAL_IS_SHOW_ADS", isADs);
        edit.commit();
    }

    public synchronized static Boolean getIsShowADs(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to true: ads count as shown until a false is stored, either locally or from a
        // successful sync reply.
        boolean isADs = pf.getBoolean("PREFERENCES_GLOBAL_IS_SHOW_ADS", true);
        return isADs;
    }

    /**
     * 当前用户纬度
     */
    public synchronized static void setLatitude(Context context, String latitude) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Coordinates are stored as text rather than as a number, so "31.2304" reads back exactly
        // as "31.2304" with no rounding.
        edit.putString("PREFERENCES_GLOBAL_LATITUDE", latitude);
        edit.commit();
    }

    public synchronized static String getLatitude(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String latitude = pf.getString("PREFERENCES_GLOBAL_LATITUDE", "");
        return latitude;
    }

    /**
     * 当前用户经度
     */
    public synchronized static void setLongitude(Context context, String longitude) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_LONGITUDE", longitude);
        edit.commit();
    }

    public synchronized static String getLongitude(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Returns "" when no longitude was stored, so a numeric conversion must handle the empty
        // case; latitude and longitude are separate keys and are not written together atomically.
        String longitude = pf.getString("PREFERENCES_GLOBAL_LONGITUDE", "");
        return longitude;
    }

    /**
     * 当前粉丝数量
     */
    public synchronized static void setCurrentFansNumber(Context context, int fansNumber) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Counters are plain stored ints; incrementing means reading with the getter and then
        // writing with the setter, and because each call takes the lock on its own, another thread
        // can write between the two.
        edit.putInt("PREFERENCES_GLOBAL_CURRENT_FANS_NUMBER", fansNumber);
        edit.commit();
    }

    /**
     * Defaults to 0 when the fan count was never stored.
     */
    public synchronized static int getCurrentFansNumber(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        int fansNumber = pf.getInt("PREFERENCES_GLOBAL_CURRENT_FANS_NUMBER", 0);
        return fansNumber;
    }

    /**
     * 设置/获取 赞数量
     */
    public synchronized static void setCurrentPraiseNumber(Context context, int praiseNumber) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putInt("PREFERENCES_GLOBAL_CURRENT_PRAISE_NUMBER", praiseNumber);
        edit.commit();
    }

    /**
     * Defaults to 0 when the praise count was never stored.
     */
    public synchronized static int getCurrentPraiseNumber(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        int praiseNumber = pf.getInt("PREFERENCES_GLOBAL_CURRENT_PRAISE_NUMBER", 0);
        return praiseNumber;
    }

    /**
     * 设置/获取 留言消息数量
     */
    public synchronized static void setCurrentMessageNumber(Context context, int messageNumber) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // The key string contains LEAVE_MSG; the setter and getter must keep the same spelling for
        // the stored value to be found again.
        edit.putInt("PREFERENCES_GLOBAL_CURRENT_LEAVE_MSG_NUMBER", messageNumber);
        edit.commit();
    }

    /**
     * Defaults to 0 when the message count was never stored.
     */
    public synchronized static int getCurrentMessageNumber(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        int messageNumber = pf.getInt("PREFERENCES_GLOBAL_CURRENT_LEAVE_MSG_NUMBER", 0);
        return messageNumber;
    }

    /**
     * 设置/获取 留言评论数量
     */
    public synchronized static void setCurrentCommentNumber(Context context, int commentNumber) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putInt("PREFERENCES_GLOBAL_CURRENT_COMMENT_NUMBER", commentNumber);
        edit.commit();
    }

    /**
     * Defaults to 0 when the comment count was never stored.
     */
    public synchronized static int getCurrentCommentNumber(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        int commentNumber = pf.getInt("PREFERENCES_GLOBAL_CURRENT_COMMENT_NUMBER", 0);
        return commentNumber;
    }

    /**
     * 存储Bmob安装ID
     */
    public synchronized static void setBmobInstallationId(Context context,
                                                          String installationId) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // The installation id is kept as text under a key of its own; "" from the getter means
        // none was saved.
        edit.putString("PREFERENCES_GLOBAL_BMOBINSTALLATION_ID", installationId);
        edit.commit();
    }

    public synchronized static String getBmobInstallationId(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String installationId = pf.getString("PREFERENCES_GLOBAL_BMOBINSTALLATION_ID", "");
        return installationId;
    }

    /**
     * 设置用户 objectId
     */
    public synchronized static void setUserObjectId(Context context, String objectId) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // A null objectId removes the key, so getUserObjectId then returns "".
        edit.putString("PREFERENCES_GLOBAL_USER_OBJECT_ID", objectId);
        edit.commit();
    }

    /**
     * 获取用户 objectId
     */
    public synchronized static String getUserObjectId(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String objectId = pf.getString("PREFERENCES_GLOBAL_USER_OBJECT_ID", "");
        return objectId;
    }

    /**
     * 设置是否是会员
     */
    public synchronized static void setMember(Context context, boolean isMember) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Written as a boolean under PREFERENCES_GLOBAL_IS_MEMBER; reading it back needs
        // getBoolean with exactly this key.
        edit.putBoolean("PREFERENCES_GLOBAL_IS_MEMBER", isMember);
        edit.commit();
    }

    /**
     * 是否通知
     */
    public synchronized static void setNotifyUser(Context context, Boolean isNotify) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // isNotify is a Boolean; passing null throws NullPointerException when it is unboxed for
        // putBoolean.
        edit.putBoolean("PREFERENCES_GLOBAL_MESSAGE_NOTIFY_USER", isNotify);
        edit.commit();
    }

    /**
     * Defaults to true, so notification stays on until setNotifyUser(context, false) is committed.
     */
    public synchronized static boolean isNotifyUser(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        boolean isNotify = pf.getBoolean("PREFERENCES_GLOBAL_MESSAGE_NOTIFY_USER", true);
        return isNotify;
    }

    /**
     * 设置当前聊天对象的UserId
     */
    public synchronized static void setChatToUserId(Context context, String userId) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // This string id uses its own key and does not interact with the int id that setUserId
        // stores.
        edit.putString("PREFERENCES_GLOBAL_CHAT_TO_USERID", userId);
        edit.commit();
    }

    public synchronized static String getChatToUserId(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String userId = pf.getString("PREFERENCES_GLOBAL_CHAT_TO_USERID", "");
        return userId;
    }

    /**
     * 设置推啊广告地址
     */
    public synchronized static void setTuiAADurl(Context context, String adUrl) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putString("PREFERENCES_GLOBAL_TUIA_URL", adUrl);
        edit.commit();
    }

    /**
     * Returns the stored ad address, or "" when none was saved.
     */
    public synchronized static String getTuiAADurl(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String adUrl = pf.getString("PREFERENCES_GLOBAL_TUIA_URL", "");
        return adUrl;
    }

    /**
     * 设置推啊广告素材
     */
    public synchronized static void setTuiAADSucai(Context context, String sucaiId) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // The key ends in SUCAI_URL while the value passed is named sucaiId; setter and getter
        // share this exact key, so the value round-trips either way.
        edit.putString("PREFERENCES_GLOBAL_TUIA_SUCAI_URL", sucaiId);
        edit.commit();
    }

    /**
     * Returns the stored material value, or "" when none was saved.
     */
    public synchronized static String getTuiAADSucai(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        String sucaiId = pf.getString("PREFERENCES_GLOBAL_TUIA_SUCAI_URL", "");
        return sucaiId;
    }

    /**
     * 设置是否是第一次登录
     */
    public synchronized static void setFirstLogin(Context context,
                                                  Boolean isFirstLogin) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // isFirstLogin is a Boolean, so null throws NullPointerException on unboxing before the
        // commit.
        edit.putBoolean("PREFERENCES_GLOBAL_IS_FIRST_LOGIN", isFirstLogin);
        edit.commit();
    }

    public synchronized static boolean getFirstLogin(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to true, so a first-run check reads true until setFirstLogin(context, false)
        // has been stored.
        boolean isFirst = pf.getBoolean("PREFERENCES_GLOBAL_IS_FIRST_LOGIN", true);
        return isFirst;
    }
    /**
     * 设置是否是第一次使用人脸融合功能
     */
    public synchronized static void setFirstUseFaceMerge(Context context,
                                                         Boolean isFirstFaceMerge) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // A null isFirstFaceMerge also fails with NullPointerException when it is unboxed.
        edit.putBoolean("PREFERENCES_GLOBAL_IS_FIRST_FACE_MERGE", isFirstFaceMerge);
        edit.commit();
    }

    public synchronized static boolean getFirstUseFaceMerge(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // Defaults to true until false is written by setFirstUseFaceMerge.
        boolean isFirst = pf.getBoolean("PREFERENCES_GLOBAL_IS_FIRST_FACE_MERGE", true);
        return isFirst;
    }

    /**
     * 设置融合次数
     */
    public synchronized static void setMergeCount(Context context, int count) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putInt("PREFERENCES_GLOBAL_MERGE_NUMBER", count);
        edit.commit();
    }

    public synchronized static int getMergeCount(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        // An unset count reads as 3, not 0; e.g. a fresh install gets 3, and after
        // setMergeCount(context, 2) the getter returns 2, since nothing in this class decrements
        // it.
        int mergeCount = pf.getInt("PREFERENCES_GLOBAL_MERGE_NUMBER", 3);
        return mergeCount;
    }

    /**
     * 记录设备是否升级（华为设备）
     *  true：已升级
     *  false：未升级
     */
    public synchronized static void setIsHuaWeiUp(Context context, boolean isHuaWeiUp) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putBoolean("PREFERENCES_GLOBAL_HUAWEI_UP", isHuaWeiUp);
        edit.commit();
    }

    /**
     * Defaults to false, and the primitive is boxed, so the result is never null.
     */
    public synchronized static Boolean getIsHuaWeiUp(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        boolean isHuaWeiUp = pf.getBoolean("PREFERENCES_GLOBAL_HUAWEI_UP", false);
        return isHuaWeiUp;
    }

    /**
     * 记录设备是否升级（ViVo设备）
     *  true：已升级
     *  false：未升级
     */
    public synchronized static void setIsViVoUp(Context context, boolean isViVoUp) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        edit.putBoolean("PREFERENCES_GLOBAL_VIVO_UP", isViVoUp);
        edit.commit();
    }

    /**
     * Defaults to false like the other device flag; the two flags use separate keys and don't
     * affect each other.
     */
    public synchronized static Boolean getIsViVoUp(Context context) {
        SharedPreferences pf = context.getSharedPreferences("PREFERENCES_GLOBAL_NAME",
                Context.MODE_PRIVATE);
        boolean isViVoUp = pf.getBoolean("PREFERENCES_GLOBAL_VIVO_UP", false);
        return isViVoUp;
    }

    /**
     * 保存服务器同步的状态信息：result.is_show_ads 是否显示广告
     * 无应答、解析失败或 error_code 不为0时保留原值
     */
    public synchronized static void saveSyncResult(Context context, String resultJson) {
        // A null reply returns before the preferences are opened, so the stored ad flag is left
        // unchanged.
        if (resultJson == null) {
            return;
        }
        try {
            // The constructor throws JSONException for text that is not a JSON object; the catch
            // below swallows it, so nothing is written.
            JSONObject json = new JSONObject(resultJson);
            JSONObject result = json.optJSONObject("result");
            // optInt yields -1 when error_code is absent or not numeric, so only an explicit 0
            // passes; e.g. {"error_code":0,"result":{"is_show_ads":false}} passes all three tests
            // and commits false, while error_code 1 or a missing result leaves the flag as it was.
            if (json.optInt("error_code", -1) == 0 && result != null && result.has("is_show_ads")) {
                // getBoolean accepts a JSON boolean or the text "true"/"false" and throws
                // JSONException for anything else, which skips the write; calling the synchronized
                // setter here re-enters the class lock that this thread already holds, which Java
                // allows.
                setIsShowADs(context, result.getBoolean("is_show_ads"));
            }
        } catch (JSONException e) {
            // Failures are only printed; the method returns normally and gives its caller no sign
            // of whether the flag changed.
            e.printStackTrace();
        }
    }
}
