/*
 * Bmob table row for one feedback entry, holding the sender's user name and the feedback text. App
 * code only sets these fields; no getters are defined.
 */
package com.elrovo.blinddate.app.bmobObject;

import cn.bmob.v3.BmobObject;

/**
 * Describe: 意见反馈数据表
 */
public class SuggestLists extends BmobObject {
    private String username;        //反馈人
    private String suggestContent;  //反馈内容

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSuggestContent(String suggestContent) {
        this.suggestContent = suggestContent;
    }
}
