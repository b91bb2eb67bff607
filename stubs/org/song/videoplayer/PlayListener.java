// Stand-in for the org.song.videoplayer library: told about a video view's state and events.
package org.song.videoplayer;

public interface PlayListener {
    /** status 5: playback reached the end. */
    void onStatus(int status);

    void onMode(int mode);

    /** what 11: the media is prepared. */
    void onEvent(int what, Integer... extra);
}
