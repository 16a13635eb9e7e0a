/*
 * Stand-in for Pangle's TTAdConstant (com.bytedance.sdk.openadsdk): the ad interaction types.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
