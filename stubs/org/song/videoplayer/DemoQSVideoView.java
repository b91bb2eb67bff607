// Stand-in for the org.song.videoplayer library: a video view over android.media.MediaPlayer and a SurfaceView.
package org.song.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Only a bare SurfaceView is shown, without the playback controls, progress bar or full-screen
 * handling that the library's DemoQSVideoView draws over its video.
 */
public class DemoQSVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "DemoQSVideoView";
    private static final int STATE_AUTO_COMPLETE = 5;
    private static final int EVENT_PREPARE_END = 11;

    private final SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private PlayListener mPlayListener;
    private String mUrl;
    private boolean mPrepared;
    private boolean mCompleted;
    private boolean mStartWhenPrepared;
    private int mPendingSeek = -1;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    /** Sets the file to play; a clip already loaded is released. */
    public void setUp(String url) {
        release();
        mUrl = url;
    }

    /** Prepares the clip if needed, then starts or resumes it. */
    public void play() {
        mStartWhenPrepared = true;
        if (mPlayer == null && mUrl != null) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mUrl);
                mPlayer.setDisplay(mHolder);
                mPlayer.setOnPreparedListener(this::onPrepared);
                mPlayer.setOnCompletionListener(mp -> {
                    mCompleted = true;
                    if (mPlayListener != null) mPlayListener.onStatus(STATE_AUTO_COMPLETE);
                });
                // Errors are only logged and no status reaches the PlayListener, whereas the
                // library reports an error state through onStatus.
                mPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.w(TAG, "error " + what + "/" + extra + " playing " + mUrl);
                    mPrepared = false;
                    return true;
                });
                mPlayer.prepareAsync();
            } catch (Exception e) {
                Log.w(TAG, "cannot play " + mUrl, e);
                release();
            }
        } else if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            mCompleted = false;
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPendingSeek >= 0) {
            mp.seekTo(mPendingSeek);
            mPendingSeek = -1;
        }
        if (mStartWhenPrepared) {
            mp.start();
        }
        if (mPlayListener != null) mPlayListener.onEvent(EVENT_PREPARE_END);
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** After the clip has ended, seeking also plays it again (the callers loop this way). */
    public void seekTo(int ms) {
        if (!mPrepared) {
            mPendingSeek = ms;
            return;
        }
        mPlayer.seekTo(ms);
        if (mCompleted) {
            mCompleted = false;
            mPlayer.start();
        }
    }

    public int getPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : Math.max(mPendingSeek, 0);
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mCompleted = false;
        mStartWhenPrepared = false;
        mPendingSeek = -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
