// Stand-in for Firebase Cloud Messaging's wakeful-intent completion (not served): complete(intent) marks a wakeful intent done (its wakeful flag cleared).
package intents;

import android.content.Intent;

public final class IntentCompletion {
    public static final String EXTRA_WAKEFUL = "intents.IntentCompletion.wakeful";

    public static void complete(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_WAKEFUL, false)) {
            intent.putExtra(EXTRA_WAKEFUL, false);
        }
    }
}
