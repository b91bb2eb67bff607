/*
 * Plays one video file in a loop with an exit button laid over it, and offers a demo button that
 * opens a program screen. After the views are bound in onCreate, initView places the exit button
 * and starts playback from a fixed path under Constants.VIDEO_PATH_NAME. It also installs a
 * listener that rewinds the video. The player is paused and resumed with the activity and released
 * when the activity is destroyed.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SystemUtil;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

public class SizzleLoopActivity extends BaseOtherActivity {

    @BindView(R.id.qs_video_view)
    DemoQSVideoView mQsVideoView;
    @BindView(R.id.logo_img)
    ImageView mLogoImg;
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @BindView(R.id.exit_btn)
    ImageButton mExitBtn;

    /**
     * Obtained from SystemUtil.getInstance() in initView; it supplies the size values used to
     * place the exit button.
     */
    private SystemUtil mSystemUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sizzle_lopp);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);
        // Both sides use getCurrentHeight(100), so the exit button is square; the margins use
        // width-based values instead.
        RelativeLayout.LayoutParams mBtnLp = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentHeight(100), mSystemUtil.getCurrentHeight(100));
        mBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBtnLp.bottomMargin = mSystemUtil.getCurrentWidth(5);
        mBtnLp.leftMargin = mSystemUtil.getCurrentWidth(5);
        // The button already sits in mVideoLayout from the layout file. It is removed first
        // because addView rejects a child that still has a parent. Adding it again applies the new
        // params and puts it last, so it is drawn above the video.
        mVideoLayout.removeView(mExitBtn);
        mVideoLayout.addView(mExitBtn, mBtnLp);
        mQsVideoView.setUp(Constants.VIDEO_PATH_NAME + "/sizzle loop/Sizzle Loop.MP4");
        mQsVideoView.play();
        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onStatus(int status) {
                // rewind on status 5 so the video keeps looping
                if (status == 5) {
                    mQsVideoView.seekTo(0);
                }
            }

            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onEvent(int what, Integer... extra) {
                // Only event code 11 is acted on; all other events are ignored.
                if (what == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.demo_btn, R.id.exit_btn, R.id.stop_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens ProgramStartActivity with an empty title, Data_Id 235 and level_id 1. It then
            // finishes, so this screen does not stay behind it.
            case R.id.demo_btn:
                mIntent = new Intent(this, ProgramStartActivity.class);
                mIntent.putExtra("Title", "");
                mIntent.putExtra("Data_Id", 235);
                mIntent.putExtra("level_id", 1);
                startActivity(mIntent);
                finish();
                break;
            // exit_btn falls through to stop_btn; both just close the screen.
            case R.id.exit_btn:
            case R.id.stop_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Playback pauses in onPause and resumes in onResume, also when the activity was paused
     * without being stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook checks for null before touching the player, so the call is skipped
        // whenever the field is unset.
        if (mQsVideoView != null)
            mQsVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mQsVideoView != null)
            mQsVideoView.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQsVideoView != null)
            mQsVideoView.release();
    }
}
