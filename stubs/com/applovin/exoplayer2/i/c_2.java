// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): a subtitle decoder; a(decoder, buffer) releases a used output buffer: cleared and back in the free pool.
package com.applovin.exoplayer2.i;

import java.util.ArrayDeque;

public class c_2 {
    public final ArrayDeque<k> availableOutputBuffers = new ArrayDeque<>();

    public static void a(c_2 decoder, k outputBuffer) {
        synchronized (decoder) {
            outputBuffer.clear();
            decoder.availableOutputBuffers.add(outputBuffer);
        }
    }
}
