/*
 * Stand-in for GDT's VideoOption (com.qq.e.ads.cfg): how video ads play. The stand-in's ads
 * are plain views, so the option is only kept with the ad.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    private int autoPlayPolicy = AutoPlayPolicy.WIFI;
    private boolean autoPlayMuted = true;

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class VideoPlayPolicy {
        public static final int AUTO = 1;
    }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
