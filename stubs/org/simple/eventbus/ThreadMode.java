// Stand-in for the org.simple.eventbus library: the thread a subscriber is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** Delivered on the main looper. */
    MAIN
}
