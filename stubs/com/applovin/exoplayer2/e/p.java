// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): FLAC stream metadata; a(timeUs) gives the sample number at that time, kept within the stream.
package com.applovin.exoplayer2.e;

public class p {
    public final int sampleRate;
    public final long totalSamples;

    public p(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }

    public long a(long timeUs) {
        long sampleNumber = (timeUs * sampleRate) / 1000000L;
        return Math.max(0, Math.min(sampleNumber, totalSamples - 1));
    }
}
