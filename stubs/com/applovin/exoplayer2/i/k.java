// Stand-in for AppLovin SDK's bundled ExoPlayer (not served): a subtitle output buffer.
package com.applovin.exoplayer2.i;

import com.applovin.exoplayer2.c.i_2;

public class k extends i_2 {
}
