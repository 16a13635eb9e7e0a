/*
 * Stand-in for Kuaishou's KsAdSDK (com.kwad.sdk.api): gives the ad load manager.
 */
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
