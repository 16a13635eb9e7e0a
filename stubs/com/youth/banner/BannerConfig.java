/*
 * Stand-in for youth Banner 1.4's BannerConfig (com.youth.banner): the banner style and the
 * indicator position the app sets.
 */
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    // 圆形指示器和标题
    public static final int CIRCLE_INDICATOR_TITLE = 5;
    // 指示器居中
    public static final int CENTER = Gravity.CENTER;
}
