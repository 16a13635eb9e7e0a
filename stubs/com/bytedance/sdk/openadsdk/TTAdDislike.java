/*
 * Stand-in for Pangle's TTAdDislike (com.bytedance.sdk.openadsdk): the dislike callback. Screens
 * override either the older form onSelected(int, String) + onRefuse() or the newer
 * onShow() + onSelected(int, String, boolean); the ad calls the newer, which passes to the older.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        // 不喜欢原因框弹出
        default void onShow() {
        }

        default void onSelected(int position, String value) {
        }

        default void onSelected(int position, String value, boolean enforce) {
            onSelected(position, value);
        }

        void onCancel();

        default void onRefuse() {
        }
    }
}
