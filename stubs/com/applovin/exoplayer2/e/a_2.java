// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): the binary-search seeker; d converts a seek time to the target value searched for.
package com.applovin.exoplayer2.e;

public class a_2 {
    public interface d {
        long timeUsToTargetTime(long timeUs);
    }
}
