package com.elrovo.blinddate.app.listener;

/**
 * Describe: 年龄输入回调
 */
public interface AgeInputListener {
    /**
     * 点击确定时回传输入的年龄
     */
    void onAgeInput(String age);
}
