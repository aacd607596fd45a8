// Stand-in for AppLovin SDK (not served): its clock, d() = current time in milliseconds.
package com.applovin.impl.mediation;

public class j {
    public static long d() {
        return System.currentTimeMillis();
    }
}
