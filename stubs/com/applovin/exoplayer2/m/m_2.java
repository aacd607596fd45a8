// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): the video frame release helper; a(helper, display) takes the default display's refresh rate as the vsync period (offset 80 %), unknown without a display.
package com.applovin.exoplayer2.m;

import android.view.Display;

public class m_2 {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public long vsyncDurationNs = TIME_UNSET;
    public long vsyncOffsetNs = TIME_UNSET;

    public static void a(m_2 helper, Display display) {
        if (display != null) {
            helper.vsyncDurationNs = (long) (1000000000L / (double) display.getRefreshRate());
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80 / 100;
        } else {
            helper.vsyncDurationNs = TIME_UNSET;
            helper.vsyncOffsetNs = TIME_UNSET;
        }
    }

    /** The display helper; a hears when the default display changes. */
    public static class b_2 {
        public interface a {
            void onDefaultDisplayChanged(Display display);
        }
    }
}
