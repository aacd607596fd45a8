// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): the cues decoder (two output buffers); a(buffer) releases a used output buffer: cleared and first in the free pool.
package com.applovin.exoplayer2.i;

import java.util.ArrayDeque;

public class d_2 {
    public final ArrayDeque<k> availableOutputBuffers = new ArrayDeque<>();

    public void a(k outputBuffer) {
        if (availableOutputBuffers.size() >= 2) {
            throw new IllegalStateException();
        }
        if (availableOutputBuffers.contains(outputBuffer)) {
            throw new IllegalArgumentException();
        }
        outputBuffer.clear();
        availableOutputBuffers.addFirst(outputBuffer);
    }
}
