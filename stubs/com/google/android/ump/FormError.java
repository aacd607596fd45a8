// Stand-in for Google User Messaging Platform (UMP) SDK (not served): an error of the consent form or of the consent info update.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
