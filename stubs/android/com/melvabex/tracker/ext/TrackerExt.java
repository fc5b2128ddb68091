package com.melvabex.tracker.ext;

/**
 * Stand-in for the event tracker library, which no registry serves: it makes the client below.
 */
public final class TrackerExt {

    private TrackerExt() {
    }

    public static TrackerClientExt newTrackerClientExt() {
        return new TrackerClientExt();
    }
}
