// Stand-in for Firebase Cloud Messaging (firebase-messaging: not on the class path, the app needs it for nothing else, and its real types lack these members): the connection to the in-app messaging service; a is one bind request, a() finishes it (its task completes).
package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class WithinAppServiceConnection {
    public static class a {
        public final Intent intent;
        private final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        public a(Intent intent) {
            this.intent = intent;
        }

        public Task<Void> getTask() {
            return taskCompletionSource.getTask();
        }

        public void a() {
            taskCompletionSource.trySetResult(null);
        }
    }
}
