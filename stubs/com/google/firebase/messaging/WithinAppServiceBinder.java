// Stand-in for Firebase Cloud Messaging (firebase-messaging: not on the class path, the app needs it for nothing else, and its real types lack these members): the binder of the in-app messaging service; d is its static state read by callers.
package com.google.firebase.messaging;

public class WithinAppServiceBinder {
    public static int d;
}
