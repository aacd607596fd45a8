// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): a decoder output buffer; a is its owner, to which a used buffer is released.
package com.applovin.exoplayer2.c;

public abstract class i_2 {
    public long timeUs;

    public void clear() {
        timeUs = 0;
    }

    public interface a<S extends i_2> {
        void releaseOutputBuffer(S outputBuffer);
    }
}
