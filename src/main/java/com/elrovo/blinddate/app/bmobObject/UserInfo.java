/*
 * Bmob table row for a user account, holding the name, password, phone number, QQ number, member
 * flag and avatar URL. Only the name, password and member flag have getters. The other fields only
 * have setters, so they are filled in before saving.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 用户信息数据表
 */
public class UserInfo extends BmobObject {
    private String username;            //用户名
    private String password;            //密码（MD5）
    private String mobilePhoneNumber;   //手机号
    private String QQ;                  //QQ号
    /**
     * A new object starts with this set to false.
     */
    private boolean member;             //是否会员
    private String head_image_url;      //头像url

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
