/*
 * Stand-in for Pangle's FilterWord (com.bytedance.sdk.openadsdk): one dislike reason of an ad.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
