/*
 * Plays one video: the name from the "Video_Path" extra is appended to Constants.VIDEO_PATH_NAME
 * and handed to the player view. ButterKnife binds the views in onCreate before initView uses
 * them. The player pauses in onPause, plays in onResume and is released in onDestroy. When
 * playback reports completion it seeks back to the start, and the exit button closes the screen.
 */
package com.torrilin.pro8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SystemUtil;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

public class VideoPlayActivity extends BaseOtherActivity {


    private SystemUtil mSystemUtil;


    @BindView(R.id.qs_video_view)
    DemoQSVideoView mQsVideoView;
    @BindView(R.id.exit_btn)
    ImageButton mExitBtn;
    @BindView(R.id.content_layout)
    RelativeLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mSystemUtil=SystemUtil.getInstance();
        // Must run before the getCurrent scaling calls below.
        mSystemUtil.getWidthAndHeight(this);
        String videoPath=getIntent().getStringExtra("Video_Path");
        // The exit button becomes a square sized from screen height, pinned bottom-left with
        // 5-unit margins.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentHeight(100),
                mSystemUtil.getCurrentHeight(100));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin=mSystemUtil.getCurrentWidth(5);
        params.leftMargin=mSystemUtil.getCurrentWidth(5);
        // Removing and re-adding applies the new params and makes the button the last child of
        // mContentLayout, so it is drawn above the video view.
        mContentLayout.removeView(mExitBtn);
        mContentLayout.addView(mExitBtn,params);
        mQsVideoView.setUp(Constants.VIDEO_PATH_NAME + videoPath);
        mQsVideoView.play();
        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onEvent(int what, Integer... t) {
                // Event 11 makes the player view visible.
                if(what==11){
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(int status) {
                switch (status) {
                    case 5://视频播放完成
                        mQsVideoView.seekTo(0);
                        break;
                }
            }
        });
    }

    @OnClick(R.id.exit_btn)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mQsVideoView!=null){
            mQsVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so play() is called again just after the call
        // in initView.
        if(mQsVideoView!=null){
            mQsVideoView.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mQsVideoView!=null){
            mQsVideoView.release();
        }
    }
}
