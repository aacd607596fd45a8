// Stand-in for Google User Messaging Platform (UMP) SDK (not served): parameters of a consent info update (none needed here).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
