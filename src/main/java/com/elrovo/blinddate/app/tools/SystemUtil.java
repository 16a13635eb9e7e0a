/*
 * Returns the device brand string from android.os.Build.
 */
package com.elrovo.blinddate.app.tools;

/**
 * 系统信息工具
 */
public class SystemUtil {

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
}
