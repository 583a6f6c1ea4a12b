// Stand-in for the GDT ad SDK's VideoOption: video settings the stand-in ads ignore.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static final class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
