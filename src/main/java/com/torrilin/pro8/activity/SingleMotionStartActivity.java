/*
 * Runs one timed exercise session. It loads the exercise's texts, video and default frequency,
 * amplitude and duration from the local LitePal database, lets the user adjust them within ranges
 * picked by the Data_Type extra, and forwards them through the inherited sendN8BytesToSerialPort.
 * onCreate leads to initView, which builds the bottom buttons in code, computes the ranges and the
 * faMap frequency table, and posts message 100 so that loadDatas runs later. While a
 * MotionCountDownUtil runs, events tagged MotionCountTimerUtil_Tag reach onMotionCountTimerUtil,
 * which updates the countdown and progress image and resends the settings. mIsStart and the Go
 * label together encode idle, running and paused.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.bean.Ex_Parameter;
import com.torrilin.pro8.bean.FreqAmpBean;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.torrilin.pro8.util.SystemUtil;

import java.util.HashMap;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * sendN8BytesToSerialPort, mApplicationContext, mac, mMotionCountDownUtil, toBle and the BLE,
 * heart and panel callbacks are not declared here, so they come from SerialPortActivity or its
 * ancestors.
 */
public class SingleMotionStartActivity extends SerialPortActivity implements View.OnClickListener {

    /**
     * Views named with a 2 or 02 suffix mirror their unsuffixed partners. The code updates both
     * copies together, so the normal and full-screen layouts show the same values.
     */
    @BindView(R.id.colse_screen_btn)
    ImageButton mColseScreenBtn;
    @BindView(R.id.top_layout)
    LinearLayout mTopLayout;
    @BindView(R.id.frequency_tx)
    TextView mFrequencyTx;
    @BindView(R.id.sub_btn)
    Button mSubBtn;
    @BindView(R.id.add_btn)
    Button mAddBtn;
    @BindView(R.id.frequency_tx2)
    TextView mFrequencyTx2;
    @BindView(R.id.amplitude_tx)
    TextView mAmplitudeTx;
    @BindView(R.id.amplitude_tx02)
    TextView mAmplitudeTx2;
    @BindView(R.id.amp_low_btn)
    Button mAmpLowBtn;
    @BindView(R.id.amp_high_btn)
    Button mAmpHighBtn;
    @BindView(R.id.motion_tx)
    TextView mMotionTx;
    @BindView(R.id.sub_time_btn)
    Button mSubTimeBtn;
    @BindView(R.id.add_time_btn)
    Button mAddTimeBtn;
    @BindView(R.id.motion_tx02)
    TextView mMotionTx02;
    @BindView(R.id.heart_tx)
    TextView mHeartTx;
    @BindView(R.id.heart_tx2)
    TextView mHeartTx2;
    @BindView(R.id.top_tx)
    TextView mTopTx;
    @BindView(R.id.progress_layout)
    LinearLayout mProgressLayout;
    @BindView(R.id.heart_btn)
    LinearLayout mHeartBtn;
    @BindView(R.id.heart_btn2)
    LinearLayout mHeartBtn2;
    @BindView(R.id.layout)
    LinearLayout mLayout;
    @BindView(R.id.progress_layout02)
    LinearLayout mProgressLayout02;
    @BindView(R.id.gravity_index_layout)
    LinearLayout mGravityIndexLayout;
    @BindView(R.id.gravity_index_layout02)
    LinearLayout mGravityIndexLayout02;
    @BindView(R.id.ubd_level)
    LinearLayout mUbdLevelLayout;
    @BindView(R.id.ubd_level2)
    LinearLayout mUbdLevelLayout2;
    @BindView(R.id.low_btn)
    RelativeLayout mLowBtn;
    @BindView(R.id.medium_btn)
    RelativeLayout mMediumBtn;
    @BindView(R.id.high_btn)
    RelativeLayout mHighBtn;
    @BindView(R.id.low_btn2)
    RelativeLayout mLowBtn2;
    @BindView(R.id.medium_btn2)
    RelativeLayout mMediumBtn2;
    @BindView(R.id.high_btn2)
    RelativeLayout mHighBtn2;
    @BindView(R.id.low_btn_pre)
    ImageView mLowImg;
    @BindView(R.id.medium_btn_pre)
    ImageView mMediumImg;
    @BindView(R.id.high_btn_pre)
    ImageView mHighImg;
    @BindView(R.id.low_btn_pre2)
    ImageView mLowImg2;
    @BindView(R.id.medium_btn_pre2)
    ImageView mMediumImg2;
    @BindView(R.id.high_btn_pre2)
    ImageView mHighImg2;
    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;
    @BindView(R.id.right_layout02)
    LinearLayout mRightLayout02;
    @BindView(R.id.right_title_tx)
    TextView mRightTitleTx;
    @BindView(R.id.right_bottom_layout)
    RelativeLayout mRightBottomLayout;
    @BindView(R.id.right_bottom_layout02)
    RelativeLayout mRightBottomLayout02;
    @BindView(R.id.tx_Layout)
    ScrollView mTxLayout;
    @BindView(R.id.step_tx)
    TextView mStepTx;
    @BindView(R.id.coach_guidance_tx)
    TextView mCoachGuidanceTx;
    @BindView(R.id.after_sensation_tx)
    TextView mAfterSensationTx;
    @BindView(R.id.full_screen_btn)
    Button mFullScreenBtn;
    @BindView(R.id.qs_video_view)
    DemoQSVideoView mQsVideoView;
    @BindView(R.id.play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.tip_layout)
    LinearLayout mTipLayout;
    @BindView(R.id.close_tip_btn)
    Button mTipClose;
    @BindView(R.id.motion_img)
    ImageView mMotionImg;
    @BindView(R.id.motion_img02)
    ImageView mMotionImg02;

    /**
     * These constants serve as view IDs for the buttons built in code, as LEFT_OF anchors between
     * those buttons, and as case labels in onClick. They must not equal any R.id used in the same
     * switch.
     */
    protected final int HOME_BTN = 101;
    protected final int BACK_BTN = 102;
    protected final int GO_BTN = 103;
    protected final int GO_BTN02 = 104;
    private Button mBackBtn;
    private Button mGoBtn;
    private Button mGoBtn02;
    private int mDataType;
    private int mUBDLevel = 10;//10=low level 6=medium level 2=High level
    protected SystemUtil mSystemUtil;
    private int mIndex = 1;
    private int mIndexMin = 0;
    private int mIndexHighest = 0;
    /**
     * These are the inclusive frequency bounds. The defaults equal case 1 of setGf_TimeMinAndMax
     * and stay in effect when Data_Type is outside 1 to 5.
     */
    private int fMax = 50;
    private int fMin = 25;
    private int mFrequency;
    /**
     * The code sets this to 1 (low) or 4 (high). Any value below 4 counts as low when setIndex
     * picks labels and button states.
     */
    private int mAmp = 0;
    /**
     * Each start and end pair is an inclusive frequency range in which low or high amplitude is
     * allowed. A pair containing 0 leaves every flag of that kind false.
     */
    private int mAmpLowStart = 0;
    private int mAmpHighStart = 0;
    private int mAmpLowEnd = 0;
    private int mAmpHighEnd = 0;
    /**
     * This becomes true on start and stays true while the session is paused. Only stop or the end
     * of the countdown clears it.
     */
    private boolean mIsStart = false;
    /**
     * Counts the countdown ticks received. The value is passed to setRecordGFactorAndTime when
     * leaving through Home or Back.
     */
    private int mTotalTime = 0;
    private String mTopTitle;
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. Message 1 ends the session and message 100 loads the exercise.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setEndMotion();
                    break;
                case 100:
                    loadDatas();
                    break;
            }
        }
    };

    /**
     * Reached 300 ms after the tick that reports "0". setStartOrStop(false) then cancels the
     * countdown and resets the texts, image and buttons.
     */
    private void setEndMotion() {
        mMotionTx.setTextColor(getResources().getColor(R.color.color_505050));
        mMotionTx02.setTextColor(getResources().getColor(R.color.color_505050));
        setStartOrStop(false);
    }

    /**
     * Keys run from fMin to fMax inclusive. Each value flags whether low and high amplitude are
     * allowed at that frequency, and handleAF rebuilds it.
     */
    private HashMap<Integer, FreqAmpBean> faMap = new HashMap<>();
    private ConuntDownDialog mDialog;

    /**
     * Bounds for mMotionAllTime. When both are equal, setTime shows both time buttons as disabled.
     */
    private int mTimeMin = 0;
    private int mTimeMax = 0;
    /**
     * Session length taken from Ex_Parameter. The time buttons change it in steps of 15, and it
     * also seeds the countdown.
     */
    private int mMotionAllTime = 30;
    /**
     * Stored when the lock event pauses the session, and sought back to in onRestart. It stays 0
     * if no lock event happened.
     */
    private int mVideCurrentPosition;

    /**
     * Runs from handler message 100, after initView has built faMap, which setIndex reads. Ex_Mstr
     * is matched on ex_id and country, while Ex_Parameter is matched on ex_id only.
     */
    private void loadDatas() {
        int ex_id = getIntent().getIntExtra("ex_id", 0);
        Ex_Mstr ex_mstr;
        Ex_Parameter ex_parameter;
        LitePalUtil.useDefault();
        ex_mstr = LitePal.where("ex_id = ? and country = ?", ex_id + "", getCountry()).findFirst(Ex_Mstr.class);
        LitePalUtil.useDefault();
        ex_parameter = LitePal.where("ex_id = ?", ex_id + "").findFirst(Ex_Parameter.class);

        // An ubd value of 0 hides the level selectors in both layouts. Any other value shows them.
        if (ex_mstr.getUbd() == 0) {
            mUbdLevelLayout.setVisibility(View.GONE);
            mUbdLevelLayout2.setVisibility(View.GONE);
        } else {
            mUbdLevelLayout.setVisibility(View.VISIBLE);
            mUbdLevelLayout2.setVisibility(View.VISIBLE);
        }


        String ex_name = ex_mstr.getEx_name();
        mTopTx.setText(mTopTitle + ">" + ex_name);
        mRightTitleTx.setText(ex_name);
        mMotionAllTime = ex_parameter.getEx_time();
        mFrequency = ex_parameter.getEx_freq();
        // Only the lower bound is enforced here. For example, a stored 20 with fMin 25 becomes 25.
        if (mFrequency < fMin)
            mFrequency = fMin;
        mAmp = ex_parameter.getEx_amp();
        setTime();
        setIndex();
        mStepTx.setText(ex_mstr.getEx_procedure());
        mCoachGuidanceTx.setText(ex_mstr.getEx_coach());
        mAfterSensationTx.setText(ex_mstr.getEx_feel());

        mQsVideoView.setVisibility(View.INVISIBLE);


        // This is already on the main thread (called from the handler), so runOnUiThread runs the
        // block at once. The video stays invisible until the play listener reports event 11.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String video_name = ex_mstr.getEx_video();
                // The dot is escaped because split takes a regex. Only the first segment is kept,
                // so "a.b.mp4" becomes "a".
                if (video_name.contains(".")) {
                    video_name = video_name.split("\\.")[0];
                }
                String path = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + video_name + ".mp4";
                // When no lowercase .mp4 file exists, the path switches to an uppercase .MP4
                // extension without checking it again.
                if (!Constants.fileIsExists(path)) {
                    path = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + video_name + ".MP4";
                }
                mQsVideoView.setUp(path);
                mQsVideoView.play();
            }
        });



    }


    /**
     * ButterKnife.bind must come before initView, because initView reads the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_motion_start);

        ButterKnife.bind(this);

        initView();
    }


    /**
     * Sizes go through SystemUtil's getCurrentWidth and getCurrentHeight after getWidthAndHeight
     * has measured this activity. Data_Type is read here, before setGf_TimeMinAndMax uses it.
     */
    private void initView() {
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);
        mTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(65)));
        mDataType = getIntent().getIntExtra("Data_Type", 0);
        mTopTitle = getIntent().getStringExtra("Top_Title");
        mTopTx.setText(mTopTitle);

        // The tip shows while the TIPS_PROGRAM preference is true. Its close button gets a
        // listener only in that case, and closing writes false.
        if (SharePreferenceUtil.getBoolean2(this, Constants.TIPS_PROGRAM)) {
            mTipLayout.setVisibility(View.VISIBLE);
            mTipClose.setOnClickListener(this);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }


        mTxLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(220)));
        mRightBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(430), mSystemUtil.getCurrentHeight(160)));

        // The Go button's text doubles as session state: isGo compares it with confirm_go, and
        // setGoBtnBackgroundResource switches it.
        mGoBtn = new Button(this);
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setId(GO_BTN);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(28));
        RelativeLayout.LayoutParams params_go = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        params_go.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_go.addRule(RelativeLayout.CENTER_VERTICAL);
        params_go.leftMargin = mSystemUtil.getCurrentWidth(20);
        mRightBottomLayout.addView(mGoBtn, params_go);

        mBackBtn = new Button(this);
        mBackBtn.setId(BACK_BTN);
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        params_back.leftMargin = mSystemUtil.getCurrentWidth(16);
        params_back.addRule(RelativeLayout.CENTER_VERTICAL);
        // Back sits LEFT_OF Go, and Home sits LEFT_OF Back, so the row reads Home, Back, Go from
        // left to right. Each anchor's ID is set before it is referenced.
        params_back.addRule(RelativeLayout.LEFT_OF, GO_BTN);
        mRightBottomLayout.addView(mBackBtn, params_back);

        Button homeBtn = new Button(this);
        homeBtn.setId(HOME_BTN);
        homeBtn.setBackgroundResource(R.drawable.home_pressed);
        RelativeLayout.LayoutParams params_home = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        params_home.addRule(RelativeLayout.CENTER_VERTICAL);
        params_home.addRule(RelativeLayout.LEFT_OF, BACK_BTN);
        mRightBottomLayout.addView(homeBtn, params_home);

        initRightLayout02();

        RelativeLayout.LayoutParams params_fullScreen = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(60), mSystemUtil.getCurrentWidth(50));
        params_fullScreen.topMargin = mSystemUtil.getCurrentHeight(15);
        params_fullScreen.leftMargin = mSystemUtil.getCurrentWidth(55);
        mFullScreenBtn.setLayoutParams(params_fullScreen);

        RelativeLayout.LayoutParams params_play = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(45), mSystemUtil.getCurrentWidth(50));
        params_play.topMargin = mSystemUtil.getCurrentHeight(20);
        params_play.addRule(RelativeLayout.BELOW, R.id.full_screen_btn);
        params_play.addRule(RelativeLayout.ALIGN_LEFT, R.id.full_screen_btn);
        mPlayBtn.setLayoutParams(params_play);
        RelativeLayout.LayoutParams params_close_screen = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentHeight(100), mSystemUtil.getCurrentHeight(100));
        params_close_screen.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_close_screen.bottomMargin = mSystemUtil.getCurrentWidth(5);
        params_close_screen.leftMargin = mSystemUtil.getCurrentWidth(5);
        mColseScreenBtn.setLayoutParams(params_close_screen);


        mGoBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mAmpLowBtn.setOnClickListener(this);
        mAmpHighBtn.setOnClickListener(this);
        mSubTimeBtn.setOnClickListener(this);
        mAddTimeBtn.setOnClickListener(this);
        mColseScreenBtn.setOnClickListener(this);
        mFullScreenBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mHeartBtn.setOnClickListener(this);
        mHeartBtn2.setOnClickListener(this);

        // This must run before the posted message 100 is handled, because loadDatas calls
        // setIndex, which looks up faMap.
        setGf_TimeMinAndMax();

        // View.post delays the load until after onCreate returns. The runnable then sends message
        // 100, which calls loadDatas on the main thread.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(100).sendToTarget();
            }
        });

        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int type, Integer... extras) {
                // show the video once rendering has started
                if (type == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(int status) {
                // rewind when playback has completed
                if (status == 5) {
                    mQsVideoView.seekTo(0);
                }
            }

            @Override
            public void onMode(int mode) {

            }
        });

        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);

        // mUBDLevel starts at 10, so the low selector is marked first.
        initUbdLevel(mUBDLevel);

        // loadDatas has not run yet, so mAmp and mFrequency still hold 0. The session time is sent
        // as 0.
        sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);

    }

    /**
     * Sets the time, frequency and amplitude ranges for the current data type.
     */
    private void setGf_TimeMinAndMax() {
        // Data types 1 to 5 are handled. Types 2 to 5 differ only in mTimeMax (45 for type 2, 60
        // for the rest). Type 1 fixes the time at 30 and lets frequency go down to 25.
        switch (mDataType) {
            case 1:
                mTimeMin = 30;
                mTimeMax = 30;
                fMax = 50;
                fMin = 25;
                mAmpLowStart = 25;
                mAmpLowEnd = 40;
                mAmpHighStart = 30;
                mAmpHighEnd = 50;
                break;
            case 2:
                mTimeMin = 30;
                mTimeMax = 45;
                fMax = 50;
                fMin = 30;
                mAmpLowStart = 30;
                mAmpLowEnd = 40;
                mAmpHighStart = 30;
                mAmpHighEnd = 50;
                break;
            case 3:
                mTimeMin = 30;
                mTimeMax = 60;
                fMax = 50;
                fMin = 30;
                mAmpLowStart = 30;
                mAmpLowEnd = 40;
                mAmpHighStart = 30;
                mAmpHighEnd = 50;
                break;
            case 4:
                mTimeMin = 30;
                mTimeMax = 60;
                fMax = 50;
                fMin = 30;
                mAmpLowStart = 30;
                mAmpLowEnd = 40;
                mAmpHighStart = 30;
                mAmpHighEnd = 50;
                break;
            case 5:
                mTimeMin = 30;
                mTimeMax = 60;
                fMax = 50;
                fMin = 30;
                mAmpLowStart = 30;
                mAmpLowEnd = 40;
                mAmpHighStart = 30;
                mAmpHighEnd = 50;
                break;
        }
        // Runs after the ranges are set, since it builds faMap from fMin, fMax and the amplitude
        // bounds.
        handleAF();
    }

    /**
     * Worked case 1 (25 to 50, low 25 to 40, high 30 to 50): 25 to 29 allow only low, 30 to 40
     * allow both, and 41 to 50 allow only high. For types 2 to 5, 30 to 40 allow both and 41 to 50
     * allow only high.
     */
    private void handleAF() {
        faMap.clear();
        // fMax + 1 makes the upper bound inclusive, so 25 to 50 gives 26 entries.
        for (int i = fMin; i < fMax + 1; i++) {
            FreqAmpBean fab = new FreqAmpBean(false, false);
            faMap.put(i, fab);
        }
        if (mAmpLowEnd > 0 && mAmpLowStart > 0) {
            for (Integer f : faMap.keySet()) {
                if (f <= mAmpLowEnd && f >= mAmpLowStart) {
                    faMap.get(f).setLow(true);
                }
            }
        }

        if (mAmpHighStart > 0 && mAmpHighEnd > 0) {
            for (Integer f : faMap.keySet()) {
                if (f <= mAmpHighEnd && f >= mAmpHighStart) {
                    faMap.get(f).setHigh(true);
                }
            }
        }
    }

    /**
     * Builds the second bottom area with a single centred Go button. It shares onClick handling
     * with mGoBtn and gets the same label changes, but isGo only reads mGoBtn.
     */
    private void initRightLayout02() {
        mRightBottomLayout02.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(220), mSystemUtil.getCurrentHeight(150)));

        mGoBtn02 = new Button(this);
        mGoBtn02.setText(R.string.confirm_go);
        mGoBtn02.setId(GO_BTN02);
        mGoBtn02.setTextColor(Color.WHITE);
        mGoBtn02.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn02.getPaint().setTextSize(mSystemUtil.createTextSize(30));
        RelativeLayout.LayoutParams params_go = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        params_go.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRightBottomLayout02.addView(mGoBtn02, params_go);

        mGoBtn02.setOnClickListener(this);
        mHighBtn2.setOnClickListener(this);
        mMediumBtn2.setOnClickListener(this);
        mLowBtn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case HOME_BTN:
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                // The confirm action cancels the countdown, records the tick count, sends mode 0,
                // opens Pro8Activity and asks the application to finish every activity.
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0, mTotalTime);
                        sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
                        startActivity(new Intent(SingleMotionStartActivity.this, Pro8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case BACK_BTN:
                // mIsStart stays true while paused, so both a running and a paused session take
                // the pause path here instead of leaving.
                if (mIsStart) {
                    onPauseMotion();
                    return;
                }
                setRecordGFactorAndTime(0, mTotalTime);
                finish();
                break;
            case GO_BTN:
            case GO_BTN02:
                // Running with the Go label means paused, so it resumes. Idle with the Go label
                // starts. A Stop label stops.
                boolean isGo = isGo();
                if (mIsStart && isGo) {
                    continueStart();
                    return;
                }
                if (isGo) {
                    start();
                } else {
                    stop();
                }
                break;
            case R.id.full_screen_btn:
                setFullScreenVideo(true);
                break;
            case R.id.play_btn:
                if (mQsVideoView.isPlaying()) {
                    mQsVideoView.pause();
                    mPlayBtn.setImageResource(R.drawable.icon_play);
                } else {
                    mQsVideoView.play();
                    mPlayBtn.setImageResource(R.drawable.icon_video_pause);
                }
                break;
            case R.id.colse_screen_btn:
                setFullScreenVideo(false);
                break;

            // The bounds check keeps mFrequency within fMin to fMax. setIndex then may force mAmp,
            // for example to 4 when stepping from 40 to 41.
            case R.id.sub_btn:
                if (mFrequency <= fMin)
                    return;
                mFrequency--;
                setIndex();
                break;
            case R.id.add_btn:
                if (mFrequency >= fMax)
                    return;
                mFrequency++;
                setIndex();
                break;
            case R.id.amp_low_btn:
                // Selecting takes effect only when the current frequency allows it. setIndex can
                // still override it: at 45, mAmp is forced to 4 whatever was chosen.
                if (faMap.get(mFrequency).isLow()) {
                    mAmp = 1;
                    setIndex();
                }
                break;
            case R.id.amp_high_btn:
                if (faMap.get(mFrequency).isHigh()) {
                    mAmp = 4;
                    setIndex();
                }
                break;
            // Time cannot change during a session. For example, type 3 steps 30 to 45 to 60, then
            // further adds are ignored.
            case R.id.sub_time_btn:
                if (mIsStart)
                    return;
                if (mMotionAllTime <= mTimeMin)
                    return;
                mMotionAllTime -= 15;
                setTime();
                break;
            case R.id.add_time_btn:
                if (mIsStart)
                    return;
                if (mMotionAllTime >= mTimeMax)
                    return;
                mMotionAllTime += 15;
                setTime();
                break;
            case R.id.close_tip_btn:
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(this, Constants.TIPS_PROGRAM, false);
                break;
            case R.id.medium_btn:
            case R.id.medium_btn2:
                // While idle the new level is sent at once. During a session no send happens here;
                // the next countdown tick carries mUBDLevel.
                mUBDLevel = 6;
                initUbdLevel(mUBDLevel);
                if (!mIsStart) {
                    sendN8BytesToSerialPort(0, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
                }
                break;
            case R.id.low_btn:
            case R.id.low_btn2:
                mUBDLevel = 10;
                initUbdLevel(mUBDLevel);
                if (!mIsStart) {
                    sendN8BytesToSerialPort(0, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
                }
                break;
            case R.id.high_btn:
            case R.id.high_btn2:
                mUBDLevel = 2;
                initUbdLevel(mUBDLevel);
                if (!mIsStart) {
                    sendN8BytesToSerialPort(0, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
                }
                break;
            case R.id.heart_btn:
            case R.id.heart_btn2:
                toBle();
                break;
        }
    }

    /**
     * A red icon marks the chosen level in both layouts. Any value other than 2 or 6 marks low.
     */
    private void initUbdLevel(int level) {
        if (level == 2) {//High
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg2.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_green_unpress);
            mLowImg2.setImageResource(R.drawable.icon_green_unpress);
        } else if (level == 6) {//Medium
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg2.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_red_unpress);
            mLowImg2.setImageResource(R.drawable.icon_green_unpress);
        } else {//Low
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
            mHighImg2.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_green_unpress);
            mLowImg2.setImageResource(R.drawable.icon_red_unpress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only when Bluetooth is on and an inherited mac address is stored.
        if (ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)) {
            connectDeviceIfNeeded();
        }
    }

    @Override
    public void onBleStateListener(String mac, int state) {
        super.onBleStateListener(mac, state);
        // For state 32 both heart readouts reset to "0". Other states leave the last reading.
        if (state == 32) {
            mHeartTx.setText("0");
            mHeartTx2.setText("0");
        }
    }

    @Override
    public void showHeartData(byte[] data) {
        super.showHeartData(data);
        try {
            // The second byte is read unsigned, so a byte of -106 shows as 150. The catch covers
            // arrays too short to have that byte.
            int heart = data[1] & 0xff;
            mHeartTx.setText(String.valueOf(heart));
            mHeartTx2.setText(String.valueOf(heart));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean mIsOpen;

    private void start() {
        setStartOrStop(true);
        mIsOpen = true;
    }

    private void stop() {
        setStartOrStop(false);
    }

    /**
     * The remaining time is parsed from mMotionTx, which holds the last tick value. It is sent
     * with mode 2, as during running.
     */
    private void continueStart() {
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null)
            mMotionCountDownUtil.onResume();
        sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);
    }

    /**
     * mIsStart stays true. The label returns to confirm_go, so the next Go press or panel key 1
     * resumes through continueStart, and the back button shows a pause icon.
     */
    private void onPauseMotion() {
        if (mMotionCountDownUtil != null)
            mMotionCountDownUtil.onPause();
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        setGoBtnBackgroundResource(false);
        sendN8BytesToSerialPort(0, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);

    }

    /**
     * Both sides come from the same string resource, so the comparison works in any locale as long
     * as setGoBtnBackgroundResource keeps the label in step.
     */
    private boolean isGo() {
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    /**
     * @param showFullScreen true to show the video full screen, false to leave full screen
     */
    private void setFullScreenVideo(boolean showFullScreen) {
        mTopLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mRightLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mRightLayout02.setVisibility(showFullScreen ? View.VISIBLE : View.GONE);
        mTxLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mColseScreenBtn.setVisibility(showFullScreen ? View.VISIBLE : View.GONE);
        mFullScreenBtn.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mPlayBtn.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        if (showFullScreen) {
            mLayout.setPadding(0, 0, 10, 0);
        } else {
            mLayout.setPadding(10, 0, 10, 0);
        }
    }

    /**
     * The frequency buttons show as disabled at each end of the range. Above 40, mAmp becomes 4,
     * and below 30 it becomes 1; 30 to 40 keeps the current choice. The amplitude buttons go grey
     * unless both levels are allowed at this frequency.
     */
    private void setIndex() {
        if (mFrequency == fMin) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mFrequency == fMax) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }

        // This runs after the end checks so that a single-value range greys both buttons.
        if (fMax == fMin) {
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
        }
        if (mFrequency > 40)
            mAmp = 4;
        if (mFrequency < 30) {
            mAmp = 1;
        }
        FreqAmpBean fab = faMap.get(mFrequency);
        if (fab.isHigh() && fab.isLow()) {
            if (mAmp < 4) {
                mAmpLowBtn.setBackgroundResource(R.drawable.icon_red_unpress);
                mAmpHighBtn.setBackgroundResource(R.drawable.btn_pressed001);
            } else {
                mAmpLowBtn.setBackgroundResource(R.drawable.btn_pressed001);
                mAmpHighBtn.setBackgroundResource(R.drawable.icon_red_unpress);
            }
        } else {
            mAmpLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mAmpHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        }

        mFrequencyTx.setText(String.valueOf(mFrequency));
        mFrequencyTx2.setText(String.valueOf(mFrequency));
        if (mAmp < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
            mAmplitudeTx2.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
            mAmplitudeTx2.setText(R.string.amplitude_high);
        }
        // The update is sent only while actually running. A paused session shows the Go label, so
        // the change waits for continueStart, which sends it.
        if (mIsStart) {
            if (!isGo())
                sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);
        }
    }

    /**
     * The checks run in order: a fixed range greys both buttons, then reaching a bound greys only
     * that side.
     */
    private void setTime() {
        mMotionTx.setText(String.valueOf(mMotionAllTime));
        mMotionTx02.setText(String.valueOf(mMotionAllTime));
        if ((mTimeMin == mTimeMax)) {
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else if (mMotionAllTime <= mTimeMin) {
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mMotionAllTime >= mTimeMax) {
            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
        }
    }

    /**
     * Progress frames per unit of session time (mImgCount / mMotionAllTime), set at each start.
     */
    private float mImgPeriod;

    @Subscriber(tag = "MotionCountTimerUtil_Tag", mode = ThreadMode.MAIN)
    public void onMotionCountTimerUtil(String time_out) {
        mTotalTime++;
        int index = (int) (mImgPeriod * (mMotionAllTime - Long.valueOf(time_out)));
        Resources resources = getResources();
        String imgName = "gp" + (mImgCount - index);
        int ivExerciseId = resources.getIdentifier(imgName, "drawable", getPackageName());

        mMotionImg.setImageResource(ivExerciseId);
        mMotionImg02.setImageResource(ivExerciseId);

        mMotionTx.setText(time_out);
        mMotionTx02.setText(time_out);
        sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(time_out), mUBDLevel);
        // Ending goes through handler message 1 after 300 ms, not at once, so this tick's frame
        // and text are set first.
        if ("0".equals(time_out)) {
            mHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /**
     * Highest progress frame number. A session starts at gp36 and counts down toward gp0.
     */
    private int mImgCount = 36;

    /**
     * true starts the session and sends mode 2 with the full time. false leaves full screen,
     * cancels any countdown, sends mode 0 with time 0, and restores the idle texts, frame and
     * buttons.
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            mIsStart = true;
            setNumberOfSessions();
            startMotionOrRestProgress();
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
            sendN8BytesToSerialPort(2, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
        } else {

            setFullScreenVideo(false);
            mIsStart = false;
            if (mMotionCountDownUtil != null)
                mMotionCountDownUtil.onCancel();
            sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
            mMotionTx.setTextColor(getResources().getColor(R.color.color_505050));

            mMotionTx02.setTextColor(getResources().getColor(R.color.color_505050));
            mMotionTx.setText(String.valueOf(mMotionAllTime));
            mMotionTx02.setText(String.valueOf(mMotionAllTime));
            mMotionImg.setImageResource(R.drawable.gp0);
            mMotionImg02.setImageResource(R.drawable.gp0);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);

            setTime();
        }
    }

    /**
     * This runs on both start and resume.
     */
    private void setGoBtnBackgroundResource(boolean isStop) {
        if (isStop) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn02.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            mGoBtn02.setBackgroundResource(R.drawable.icon_pause);
            mQsVideoView.play();
            mPlayBtn.setImageResource(R.drawable.icon_video_pause);
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn02.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
            mGoBtn02.setBackgroundResource(R.drawable.go_pressed);
            mQsVideoView.pause();
            mPlayBtn.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * mImgPeriod must be set before the countdown starts, since each tick reads it. A new
     * MotionCountDownUtil replaces the previous one on each start.
     */
    private void startMotionOrRestProgress() {
        mImgPeriod = (float) mImgCount / mMotionAllTime;

        mMotionTx.setTextColor(getResources().getColor(R.color.color_33cc33));
        mMotionTx02.setTextColor(getResources().getColor(R.color.color_33cc33));

        mMotionImg.setImageResource(R.drawable.gp36);
        mMotionImg02.setImageResource(R.drawable.gp36);
        mMotionCountDownUtil = new MotionCountDownUtil(this, mMotionAllTime);
        mMotionCountDownUtil.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, back first exits full screen. The method returns false for every key
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mRightLayout02.getVisibility() == View.VISIBLE) {
            setFullScreenVideo(false);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the video on leave is separate from pausing the session, which keeps running.
        if (mQsVideoView != null)
            mQsVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Removing pending handler messages stops a queued end or load from running after destroy.
        // The countdown is then finished and the application's mIsStartSend flag cleared.
        super.onDestroy();

        if (mQsVideoView != null) {
            mQsVideoView.release();
        }

        mHandler.removeCallbacksAndMessages(null);
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Restores the position saved by the lock event, or 0 if none came.
        mQsVideoView.seekTo(mVideCurrentPosition);
    }

    @Subscriber(tag = "OnPause_Motion_ToLock_Tag", mode = ThreadMode.MAIN)
    public void onPauseMotionToLock(boolean isLock) {
        if (isLock) {
            onPauseMotion();
            mVideCurrentPosition = mQsVideoView.getPosition();
        }
    }

    /**
     * UI work is wrapped in runOnUiThread, which runs at once on the main thread and posts
     * otherwise. Key 0 stops any started or paused session.
     */
    @Override
    protected void getSmallPanelReceived(int small_panel_key_value) {
        super.getSmallPanelReceived(small_panel_key_value);

        switch (small_panel_key_value) {
            case 0://stop
                if (mIsStart) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();

                        }
                    });
                }
                break;
            case 1://start or resume
                final boolean isGo = isGo();
                // Because && binds tighter than ||, this reads (started and paused) or not
                // started. isGo is read before posting and again in the runnable, since an earlier
                // key may have changed the label by then.
                if (mIsStart && isGo || !mIsStart) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again here: paused resumes, idle starts, and a
                            // running session with the Stop label is left alone.
                            if (mIsStart && isGo()) {

                                continueStart();

                                return;
                            }
                            if (!mIsStart) {

                                start();
                            }
                        }
                    });
                }
                break;
        }
    }
}
