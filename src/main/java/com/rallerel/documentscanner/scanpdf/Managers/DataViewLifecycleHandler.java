/*
 * Ties a download listener to an activity or fragment lifecycle so the listener is disabled at
 * ON_DESTROY. An activity gets an observer directly. A started fragment gets one on its view
 * lifecycle. Otherwise the observer sits on the fragment lifecycle and moves itself to the view
 * lifecycle at ON_START, so the listener ends with the view.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;

public class DataViewLifecycleHandler {

    public static void handleActLifecycle(Lifecycle activityLifecycle, DownloadDataListener listener) {
        // isAtLeast(INITIALIZED) is false only for DESTROYED, so a destroyed owner disables the
        // listener at once.
        if (!activityLifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            listener.disable();
            return;
        }
        activityLifecycle.addObserver(new DownlListenerObserver(listener));
    }


    public static void handleLifecycleForFrag(Fragment fragment, Lifecycle fragmentLifecycle, DownloadDataListener listener) {
        if (!fragmentLifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            listener.disable();
            return;
        }
        if (fragmentLifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // getViewLifecycleOwner throws IllegalStateException when the fragment has no view.
            fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DownlListenerObserver(listener));
        } else {
            // The fragment is kept so the observer can move itself at ON_START.
            fragmentLifecycle.addObserver(new DownlListenerObserver(listener, fragment));
        }
    }

    public static class DownlListenerObserver implements LifecycleEventObserver {

        public DownloadDataListener listener;
        public Fragment fragment;

        public DownlListenerObserver(DownloadDataListener listener) {
            this.listener = listener;
        }

        public DownlListenerObserver(DownloadDataListener listener, Fragment fragment) {
            this.listener = listener;
            this.fragment = fragment;
        }

        @Override
        public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
            switch (event) {
                case ON_START: {
                    // Move from the fragment's lifecycle to its view lifecycle once started
                    if (fragment != null) {
                        fragment.getLifecycle().removeObserver(this);
                        fragment.getViewLifecycleOwner().getLifecycle().addObserver(this);
                        // A newly added observer is replayed ON_START by the started view
                        // lifecycle; clearing fragment makes that replay a no-op.
                        fragment = null;
                    }
                    break;
                }
                case ON_DESTROY: {
                    // Fires for whichever lifecycle holds the observer at that moment; other
                    // events are ignored.
                    listener.disable();
                    break;
                }
            }
        }
    }
}
