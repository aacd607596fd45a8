// Stand-in for Google datatransport runtime (transport-runtime: not on the class path, the app needs it for nothing else, and its real types keep these members private): the context (backend) events are sent in.
package com.google.android.datatransport.runtime;

public class TransportContext {
}
