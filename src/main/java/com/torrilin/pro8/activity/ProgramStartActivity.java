/*
 * Runs one training program as a sequence of timed exercises. The Pr_route rows for the program id
 * and level passed in the Intent are loaded from LitePal in pr_seq order, and mCursorIndex walks
 * through them. For each route, setDatas fills the screen, clamps the frequency, builds faMap and
 * starts the exercise video. The Go button then starts a motion countdown, whose per-second
 * event-bus ticks update the animation and send a serial command, followed by a rest countdown and
 * then the next route. The Go button's text doubles as the run/pause state that isGo reads.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.torrilin.pro8.bean.FreqAmpBean;
import com.torrilin.pro8.bean.Pr_route;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.torrilin.pro8.util.SystemUtil;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * Views are bound by ButterKnife in onCreate. Ids ending in 2 or 02 belong to the right panel
 * shown in full-screen video mode, and each value shown on both panels is written to both.
 */
public class ProgramStartActivity extends SerialPortActivity implements View.OnClickListener {

    @BindView(R.id.qs_video_view)
    DemoQSVideoView mQsVideoView;

    @BindView(R.id.play_btn)
    ImageView mPlayBtn;

    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;

    @BindView(R.id.close_tip_btn)
    Button mTipClose;

    @BindView(R.id.colse_screen_btn)
    ImageButton mColseScreenBtn;

    @BindView(R.id.tip_layout)
    LinearLayout mTipLayout;

    @BindView(R.id.top_tx)
    TextView mTopTx;

    @BindView(R.id.frequency_tx)
    TextView mFrequencyTx;

    @BindView(R.id.amplitude_tx)
    TextView mAmplitudeTx;

    @BindView(R.id.heart_tx)
    TextView mHeartTx;

    @BindView(R.id.motion_img)
    ImageView mMotionImg;

    @BindView(R.id.rest_img)
    ImageView mRestImg;

    @BindView(R.id.motion_tx)
    TextView mMotionTx;

    @BindView(R.id.rest_tx)
    TextView mRestTx;

    @BindView(R.id.high_btn)
    RelativeLayout mHighBtn;

    @BindView(R.id.high_btn_pre)
    ImageView mHighImg;

    @BindView(R.id.medium_btn)
    RelativeLayout mMediumBtn;

    @BindView(R.id.medium_btn_pre)
    ImageView mMediumImg;

    @BindView(R.id.low_btn)
    RelativeLayout mLowBtn;

    @BindView(R.id.low_btn_pre)
    ImageView mLowImg;

    @BindView(R.id.right_bottom_layout)
    RelativeLayout mRightBottomLayout;

    @BindView(R.id.right_title_tx)
    TextView mRightTitleTx;

    @BindView(R.id.step_tx)
    TextView mStepTx;

    @BindView(R.id.coach_guidance_tx)
    TextView mCoachGuidanceTx;

    @BindView(R.id.after_sensation_tx)
    TextView mAfterSensationTx;

    @BindView(R.id.top_bg)
    LinearLayout mTopBg;

    @BindView(R.id.amp_low_btn)
    Button mAmpLowBtn;

    @BindView(R.id.amp_high_btn)
    Button mAmpHighBtn;

    @BindView(R.id.gravity_index_layout)
    LinearLayout mGravityIndexLayout;

    @BindView(R.id.ubd_level)
    LinearLayout mUbdLevelLayout;

    @BindView(R.id.top_layout)
    LinearLayout mTopLayout;

    @BindView(R.id.add_btn)
    Button mAddBtn;

    @BindView(R.id.sub_btn)
    Button mSubBtn;

    @BindView(R.id.tx_Layout)
     ScrollView mTxLayout;

    @BindView(R.id.layout)
    LinearLayout mLayout;

    @BindView(R.id.right_layout02)
    LinearLayout mRightLayout02;

    @BindView(R.id.progress_layout)
    LinearLayout mProgressLayout;

    @BindView(R.id.progress_layout02)
    LinearLayout mProgressLayout02;

    @BindView(R.id.gravity_index_layout02)
    LinearLayout mGravityIndexLayout02;

    @BindView(R.id.right_bottom_layout02)
    RelativeLayout mRightBottomLayout02;

    @BindView(R.id.ubd_level2)
    LinearLayout mUbdLevelLayout2;

    @BindView(R.id.high_btn2)
    RelativeLayout mHighBtn2;

    @BindView(R.id.high_btn_pre2)
    ImageView mHighImg2;

    @BindView(R.id.medium_btn2)
    RelativeLayout mMediumBtn2;

    @BindView(R.id.medium_btn_pre2)
    ImageView mMediumImg2;

    @BindView(R.id.low_btn2)
    RelativeLayout mLowBtn2;

    @BindView(R.id.low_btn_pre2)
    ImageView mLowImg2;

    @BindView(R.id.frequency_tx2)
    TextView mFrequencyTx2;

    @BindView(R.id.amplitude_tx02)
    TextView mAmplitudeTx2;

    @BindView(R.id.heart_btn2)
    LinearLayout mHeartBtn2;

    @BindView(R.id.heart_tx2)
    TextView mHeartTx2;

    @BindView(R.id.heart_btn)
    LinearLayout mHeartBtn;

    @BindView(R.id.full_screen_btn)
    Button mFullScreenBtn;

    @BindView(R.id.motion_tx02)
    TextView mMotionTx02;

    @BindView(R.id.motion_img02)
    ImageView mMotionImg02;

    /**
     * Program id from the Data_Id extra, matched against pr_id when loading routes; it is 0 if the
     * extra is absent.
     */
    private int mDataId;

    /**
     * Level from the level_id extra, matched against pr_leve when loading routes.
     */
    private int mLevelId;

    /**
     * Routes of the program, ordered by pr_seq. It is null until the posted load runs, and
     * getCursorPrRoute absorbs that by returning null.
     */
    private List<Pr_route> mPrRouteList;

    /**
     * Title extra. setDatas shows it as the title, a '>' and the exercise name, and the completion
     * dialog uses only the text before the first '>'.
     */
    private String mTitle;

    private SystemUtil mSystemUtil;

    /**
     * Ids given to the buttons created in code, so RelativeLayout rules and onClick can refer to
     * them by these values.
     */
    private final int HOME_BTN = 101;

    private final int BACK_BTN = 102;

    private final int GO_BTN = 103;

    private final int GO_BTN02 = 104;

    private Button mBackBtn;

    private Button mGoBtn;

    private Button mGoBtn02;

    /**
     * UBD level sent with every serial command: 2, 6 or 10 for the high, medium and low buttons.
     * It starts at 10, which initUbdLevel shows as low selected.
     */
    private int mUBDLevel = 10;

    private int mIndex = 1;

    /**
     * Copied from the route's ex_gfmax and ex_gfmin in setDatas; the defaults apply only before a
     * route is loaded.
     */
    private int mIndexHighest = 6;

    private int mIndexLowest = 1;

    /**
     * Current frequency. The add and sub buttons step it by 1 and stop at fMax and fMin, so after
     * a route is loaded it stays a key of faMap.
     */
    private int mFrequency = 30;

    private int fMax = 50;

    private int fMin = 25;

    /**
     * Amplitude sent with each command. It is 0 until a route is loaded, then the route's ex_amp,
     * and later 1 or 4 from the amplitude buttons or setIndex. Values below 4 are shown as low.
     */
    private int mAmp = 0;

    /**
     * Inclusive frequency bounds in which the low or high amplitude is allowed. handleAF applies a
     * range only when both of its bounds are above 0.
     */
    private int mAmpLowStart = 0;

    private int mAmpHighStart = 0;

    private int mAmpLowEnd = 0;

    private int mAmpHighEnd = 0;

    // 运动或休息倒计时动画每秒图片数
    private float mImgPeriod;

    /**
     * 运动/休息倒计时总时长
     */
    private long mMillisInFuture;

    /**
     * 当前动作索引
     */
    private int mCursorIndex = 0;

    /**
     * True from start until setStartOrStop(false). It stays true while paused, which is how Go
     * tells continuing from starting.
     */
    private boolean mIsStart = false;

    /**
     * True while the rest countdown runs. It chooses which animation each tick draws and whether
     * continueStart sends a command.
     */
    private boolean mIsRest;

    private boolean mIsOpen;

    /**
     * Video position saved when onPauseMotionToLock receives true, and restored in onRestart.
     */
    private int mVideCurrentPosition;

    private ConuntDownDialog mDialog;

    /**
     * Seconds counted by countdown ticks, motion and rest alike, across all exercises. It is
     * passed to setRecordGFactorAndTime when leaving or finishing.
     */
    private int mTotalTime = 0;

    /**
     * Set once the completion dialog is shown; after that the panel's go key is ignored.
     */
    private boolean isShowDialog = false;

    /**
     * Runs on the main thread. Message 100 is the first data load posted from initView, and
     * message 1 is the phase switch posted 300 ms after a countdown reaches 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadDatas();
                    break;
                case 1:
                    setMotionToRest();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * key：频率 / value：幅度高-低
     */
    private HashMap<Integer, FreqAmpBean> faMap = new HashMap<>();

    // 运动倒计时
    private int mMotionAllTime = 30;

    // 休息倒计时
    private int mRestAllTime = 5;

    // 倒计时图片张数
    private int mImgCount = 36;

    /**
     * Called when a countdown reaches 0. After motion, it sends a command with first argument 0
     * and time 0, greys the motion count and starts the rest countdown. After rest, it resets the
     * controls and moves to the next route or to the completion dialog.
     */
    private void setMotionToRest() {
        if (!mIsRest) {
            sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
            mMotionTx.setTextColor(getResources().getColor(R.color.color_505050));
            mMotionTx02.setTextColor(getResources().getColor(R.color.color_505050));
            startMotionOrRestProgress(false);
            // The video is moved to position 1 and paused, so it waits near its start during the
            // rest.
            mQsVideoView.seekTo(1);
            mQsVideoView.pause();
        } else {
            mRestTx.setTextColor(getResources().getColor(R.color.color_505050));
            setStartOrStop(false);
            setNextCursorIndex();
        }
    }

    /**
     * Selects LitePal's default database before the query. Sorting by pr_seq makes cursor index 0
     * the first step. An empty result leaves the screen on its defaults, because setDatas then
     * finds no route.
     */
    private void loadDatas() {
        LitePalUtil.useDefault();
        mPrRouteList = LitePal.where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId), String.valueOf(mLevelId)).order("pr_seq asc").find(Pr_route.class);
        Log.d("--pp--", mDataId + "-" + mLevelId);
        setDatas();
    }

    /**
     * Fills the screen from the route and exercise at mCursorIndex. It is called on the first load
     * and each time setNextCursorIndex advances.
     */
    private void setDatas() {
        Pr_route prRoute = getCursorPrRoute();
        final Ex_Mstr exMstrBean = getCursorExMstr();
        // Without a route the defaults stay; a route without an exercise row for the country runs
        // with no exercise texts or video.
        if (prRoute == null) {
            return;
        }
        String title = exMstrBean == null ? "" : exMstrBean.getEx_name();
        mTopTx.setText(mTitle + ">" + title);
        mRightTitleTx.setText(title);
        mIndexHighest = prRoute.getEx_gfmax();
        mIndexLowest = prRoute.getEx_gfmin();
        fMin = prRoute.getEx_freqmin();
        fMax = prRoute.getEx_freqmax();
        // The frequency is kept within fMin..fMax, the keys of faMap.
        mFrequency = prRoute.getEx_freq();
        if (mFrequency < fMin) {
            mFrequency = fMin;
        } else if (mFrequency > fMax) {
            mFrequency = fMax;
        }
        // The amplitude range bounds must be set before handleAF builds faMap, and faMap must be
        // built before setIndex reads it.
        mAmp = prRoute.getEx_amp();
        mAmpLowStart = prRoute.getEx_amplowstart();
        mAmpHighStart = prRoute.getEx_amphighstart();
        mAmpLowEnd = prRoute.getEx_amplowend();
        mAmpHighEnd = prRoute.getEx_amphighend();
        handleAF();
        setIndex();
        // Countdown lengths for this route, in the same unit as the countdown ticks, since
        // mMillisInFuture is set straight from them and compared with each tick's number.
        mMotionAllTime = prRoute.getEx_time();
        mRestAllTime = prRoute.getEx_sleep();
        mMotionTx02.setText(String.valueOf(mMotionAllTime));
        mMotionTx.setText(String.valueOf(mMotionAllTime));
        mRestTx.setText(String.valueOf(mRestAllTime));
        // The UBD level controls on both panels show only for exercises whose ubd value is
        // non-zero.
        if (exMstrBean == null || exMstrBean.getUbd() == 0) {
            mUbdLevelLayout.setVisibility(View.GONE);
            mUbdLevelLayout2.setVisibility(View.GONE);
        } else {
            mUbdLevelLayout.setVisibility(View.VISIBLE);
            mUbdLevelLayout2.setVisibility(View.VISIBLE);
        }
        mStepTx.setText(exMstrBean == null ? "" : exMstrBean.getEx_procedure());
        mCoachGuidanceTx.setText(exMstrBean == null ? "" : exMstrBean.getEx_coach());
        mAfterSensationTx.setText(exMstrBean == null ? "" : exMstrBean.getEx_feel());
        mPlayBtn.setImageResource(R.drawable.icon_video_pause);
        // The video stays hidden until the play listener reports event 11 for the new source. The
        // pause icon is shown because play is called below.
        mQsVideoView.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String videoId = exMstrBean == null ? null : exMstrBean.getEx_video();
                final String videoPath;
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
                // Only the text before the first dot is kept, so a stored name such as ab.mp4
                // becomes ab before an extension is added back.
                if (videoId.contains(".")) {
                    String[] arrays = videoId.split("\\.");
                    videoId = arrays[0];
                }
                String videoPath1 = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + videoId + ".mp4";
                String videoPath2 = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + videoId + ".MP4";
                // The lowercase extension is used when that file exists; otherwise the uppercase
                // path is used without checking it.
                if (Constants.fileIsExists(videoPath1)) {
                    videoPath = videoPath1;
                } else {
                    videoPath = videoPath2;
                }
                mQsVideoView.setUp(videoPath);
                mQsVideoView.play();
            }
        });
        // Phases 1, 2 and 3 pick the warm-up, workout and cool-down backgrounds. Any other phase,
        // or no exercise, keeps the background already shown.
        int phase = exMstrBean == null ? 0 : exMstrBean.getEx_phase();
        switch (phase) {
            case 1:
                mTopBg.setBackgroundResource(R.drawable.bg_in_warmup);
                break;
            case 2:
                mTopBg.setBackgroundResource(R.drawable.bg_in_workout);
                break;
            case 3:
                mTopBg.setBackgroundResource(R.drawable.bg_in_cooldown);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds faMap for the current route, with one entry per frequency from fMin to fMax
     * inclusive, each flagged for low and high amplitude. For example, with fMin 25, fMax 50, low
     * range 25..35 and high range 30..50, frequencies 30 to 35 allow both, 25 to 29 only low, and
     * 36 to 50 only high. Range bounds outside fMin..fMax simply match no key.
     */
    private void handleAF() {
        faMap.clear();
        // 初始化频率-幅度 Map 集合
        for (int i = fMin; i < fMax + 1; i++) {
            FreqAmpBean fab = new FreqAmpBean(false, false);
            faMap.put(i, fab);
        }
        // 处理Low - End
        if (mAmpLowEnd > 0 && mAmpLowStart > 0) {
            // Marks every key inside the inclusive low range; the high loop below does the same
            // for the high range.
            for (int key : faMap.keySet()) {
                if (key <= mAmpLowEnd && key >= mAmpLowStart) {
                    faMap.get(key).setLow(true);
                }
            }
        }

        // 处理High - End
        if (mAmpHighStart > 0 && mAmpHighEnd > 0) {
            for (int key : faMap.keySet()) {
                if (key <= mAmpHighEnd && key >= mAmpHighStart) {
                    faMap.get(key).setHigh(true);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the list is not loaded yet or mCursorIndex is past its
     * end, because the RuntimeException from get is caught.
     */
    private Pr_route getCursorPrRoute() {
        Pr_route prRoute = null;
        try {
            prRoute = mPrRouteList.get(mCursorIndex);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return prRoute;
    }

    /**
     * Looks up the exercise row for the current route's ex_id and the country from getCountry. A
     * null route makes getEx_id throw, which is caught, so the result is null, as it is when no
     * row matches.
     */
    private Ex_Mstr getCursorExMstr() {
        Ex_Mstr exMstr = null;
        try {
            Pr_route prRoute = getCursorPrRoute();
            LitePalUtil.useDefault();
            exMstr = LitePal.where("ex_id = ? and country = ?", String.valueOf(prRoute.getEx_id()), getCountry()).findFirst(Ex_Mstr.class);
            Log.d("--ex_id--", String.valueOf(prRoute.getEx_id()));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return exMstr;
    }

    /**
     * The layout must be set before ButterKnife binds, and binding must happen before initView
     * touches any view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_start);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Reads the Intent extras, sizes and builds the control panels, wires listeners and schedules
     * the data load. It ends by sending an initial command with the default amplitude, frequency
     * and UBD level, before any route is loaded.
     */
    private void initView() {
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);
        mTitle = getIntent().getStringExtra("Title");
        mTopTx.setText(mTitle);
        mDataId = getIntent().getIntExtra("Data_Id", 0);
        mLevelId = getIntent().getIntExtra("level_id", 0);
        // The tips layout shows while the TIPS_PROGRAM preference is true. close_tip_btn hides it
        // and stores false, so it does not show again.
        if (SharePreferenceUtil.getBoolean2(this, Constants.TIPS_PROGRAM)) {
            mTipLayout.setVisibility(View.VISIBLE);
            mTipClose.setOnClickListener(this);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(220));
        mTxLayout.setLayoutParams(layoutParams);
        // Go + back + home
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(430), mSystemUtil.getCurrentHeight(160));
        mRightBottomLayout.setLayoutParams(layoutParams2);

        // Go
        mGoBtn = new Button(this);
        // The Go button starts out showing confirm_go, the text isGo compares against, so the
        // first press starts the exercise.
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setId(GO_BTN);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(28f));
        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        goParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goParams.addRule(RelativeLayout.CENTER_VERTICAL);
        goParams.leftMargin = mSystemUtil.getCurrentWidth(20);
        mRightBottomLayout.addView(mGoBtn, goParams);

        // back
        mBackBtn = new Button(this);
        mBackBtn.setId(BACK_BTN);
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        backParams.leftMargin = mSystemUtil.getCurrentWidth(16);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The fixed ids chain the buttons from the right edge: back sits left of Go, and home sits
        // left of back.
        backParams.addRule(RelativeLayout.LEFT_OF, GO_BTN);
        mRightBottomLayout.addView(mBackBtn, backParams);

        // home
        Button homeBtn = new Button(this);
        homeBtn.setId(HOME_BTN);
        homeBtn.setBackgroundResource(R.drawable.home_pressed);
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        homeParams.addRule(RelativeLayout.LEFT_OF, BACK_BTN);
        mRightBottomLayout.addView(homeBtn, homeParams);

        initRightLayout02();

        // 全屏按钮
        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(60), mSystemUtil.getCurrentWidth(50));
        fullScreenParams.topMargin = mSystemUtil.getCurrentHeight(15);
        fullScreenParams.leftMargin = mSystemUtil.getCurrentWidth(55);
        mFullScreenBtn.setLayoutParams(fullScreenParams);

        // 播放暂停
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(45), mSystemUtil.getCurrentWidth(50));
        playParams.topMargin = mSystemUtil.getCurrentHeight(20);
        playParams.addRule(RelativeLayout.BELOW, R.id.full_screen_btn);
        playParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.full_screen_btn);
        mPlayBtn.setLayoutParams(playParams);

        // 关闭全屏按钮
        RelativeLayout.LayoutParams closeScreenParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentHeight(100), mSystemUtil.getCurrentHeight(100));
        closeScreenParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeScreenParams.bottomMargin = mSystemUtil.getCurrentWidth(5);
        closeScreenParams.leftMargin = mSystemUtil.getCurrentWidth(5);
        mColseScreenBtn.setLayoutParams(closeScreenParams);

        mGoBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mAmpLowBtn.setOnClickListener(this);
        mAmpHighBtn.setOnClickListener(this);
        mColseScreenBtn.setOnClickListener(this);
        mFullScreenBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mHeartBtn.setOnClickListener(this);
        mHeartBtn2.setOnClickListener(this);
        // The first load is posted to the decor view and then sent to mHandler, so it runs on the
        // main thread after initView has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(100).sendToTarget();
            }
        });

        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int what, Integer... ints) {
                if (what == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(int status) {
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
        // 默认UBD level
        initUbdLevel(mUBDLevel);
        // Sent with amplitude 0 and frequency 30, the field defaults, since the routes load later.
        sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
    }

    /**
     * Builds the Go button for the full-screen panel. It shares onClick handling with mGoBtn, and
     * setGoBtnBackgroundResource keeps the texts of both buttons in step.
     */
    private void initRightLayout02() {
        // 全屏按钮下的右侧界面
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(220), mSystemUtil.getCurrentHeight(150));
        mRightBottomLayout02.setLayoutParams(lParams);

        // Go
        mGoBtn02 = new Button(this);
        mGoBtn02.setText(R.string.confirm_go);
        mGoBtn02.setId(GO_BTN02);
        mGoBtn02.setTextColor(Color.WHITE);
        mGoBtn02.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn02.getPaint().setTextSize(mSystemUtil.createTextSize(30f));
        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        goParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRightBottomLayout02.addView(mGoBtn02, goParams);
        mGoBtn02.setOnClickListener(this);
        mHighBtn2.setOnClickListener(this);
        mMediumBtn2.setOnClickListener(this);
        mLowBtn2.setOnClickListener(this);
    }
    /**
     * @see View.OnClickListener
     */

    @Override
    public void onClick(View v) {
        // Both Go buttons, and the UBD and heart buttons of both panels, map to the same cases.
        switch (v.getId()) {
            case HOME_BTN:
                // Leaving for the main screen waits for the dialog's confirm. The countdown is
                // then finished, the total time recorded and a command with first argument 0 sent
                // before all activities finish.
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0, mTotalTime);
                        sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
                        startActivity(new Intent(ProgramStartActivity.this, Pro8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            // While an exercise is started, back only pauses it; otherwise it records the time and
            // closes the activity.
            case BACK_BTN:
                if (mIsStart) {
                    onPauseMotion();
                } else {
                    setRecordGFactorAndTime(0, mTotalTime);
                    finish();
                }
                break;
            case GO_BTN:
            case GO_BTN02:
                // The button text decides the action. Go while started means paused, so the
                // exercise continues; Go while not started starts it; the stop text ends the
                // current exercise through stop, which also advances to the next route.
                boolean isGo = isGo();
                if (mIsStart && isGo) {
                    // 继续
                    continueStart();
                } else if (isGo) {
                    // 开始
                    start();
                } else {
                    // 暂停
                    stop();
                }
                break;
            // The frequency steps by one within fMin..fMax. setIndex then refreshes the buttons
            // and, during running motion, sends the new value at once.
            case R.id.add_btn:
                if (mFrequency >= fMax) {
                    return;
                }
                mFrequency += 1;
                setIndex();
                break;
            case R.id.sub_btn:
                if (mFrequency <= fMin) {
                    return;
                }
                mFrequency -= 1;
                setIndex();
                break;
            // While an exercise runs, the new level is not sent here; the next tick's command
            // carries it.
            case R.id.high_btn:
            case R.id.high_btn2:
                mUBDLevel = 2;
                initUbdLevel(mUBDLevel);
                if (!mIsStart) {
                    sendN8BytesToSerialPort(0, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
                }
                break;
            case R.id.medium_btn:
            case R.id.medium_btn2:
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
            case R.id.amp_high_btn:
                // The amplitude changes only if the current frequency's faMap entry allows it.
                // setIndex can still override it: frequency 28 forces 1, and 45 forces 4.
                FreqAmpBean fabH = faMap.get(mFrequency);
                if (fabH.isHigh()) {
                    mAmp = 4;
                    setIndex();
                }
                break;
            case R.id.amp_low_btn:
                FreqAmpBean fabL = faMap.get(mFrequency);
                if (fabL.isLow()) {
                    mAmp = 1;
                    setIndex();
                }
                break;
            case R.id.close_tip_btn:
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(this, Constants.TIPS_PROGRAM, false);
                break;
            case R.id.full_screen_btn:
                setFullScreenVideo(true);
                break;
            case R.id.colse_screen_btn:
                setFullScreenVideo(false);
                break;
            // Toggles the video and swaps the icon to show what the next press will do.
            case R.id.play_btn:
                if (mQsVideoView.isPlaying()) {
                    mQsVideoView.pause();
                    mPlayBtn.setImageResource(R.drawable.icon_play);
                } else {
                    mQsVideoView.play();
                    mPlayBtn.setImageResource(R.drawable.icon_video_pause);
                }
                break;
            case R.id.heart_btn:
            case R.id.heart_btn2:
                toBle();
                break;
            default:
                break;
        }
    }

    /**
     * ubd 等级共 3 档，分别为 10 级，6 级，2 级
     *
     * @param ubdLevel
     */
    private void initUbdLevel(int ubdLevel) {
        // The selected level's image turns red and the others green, on both panels; any value
        // other than 2 or 6 shows low as selected.
        if (ubdLevel == 2) {
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            // 全屏
            mHighImg2.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_green_unpress);
            mLowImg2.setImageResource(R.drawable.icon_green_unpress);
        } else if (ubdLevel == 6) {
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            // 全屏
            mHighImg2.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_red_unpress);
            mLowImg2.setImageResource(R.drawable.icon_green_unpress);
        } else {
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
            // 全屏
            mHighImg2.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg2.setImageResource(R.drawable.icon_green_unpress);
            mLowImg2.setImageResource(R.drawable.icon_red_unpress);
        }
    }

    /**
     * 生命周期 onresume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects the heart-rate device on return when Bluetooth is on and a mac from the base
        // class is known.
        if (ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)) {
            connectDeviceIfNeeded();
        }
    }

    /**
     * 蓝牙连接状态回调
     * @param mac
     * @param state
     */
    @Override
    public void onBleStateListener(String mac, int state) {
        super.onBleStateListener(mac, state);
        // 断开 bluetooth 连接
        if (state == 32) {
            mHeartTx.setText("0");
            mHeartTx2.setText("0");
        }
    }

    @Override
    public void showHeartData(byte[] rawData) {
        super.showHeartData(rawData);
        try {
            // The second byte is read as unsigned, so a byte of -106 shows as 150. An array
            // shorter than two bytes is caught and leaves the text unchanged.
            mHeartTx.setText(String.valueOf(rawData[1] & 0xFF));
            mHeartTx2.setText(String.valueOf(rawData[1] & 0xFF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 机器运动开始
     */
    private void start() {
        // The countdown starts first so that mIsRest is false when setStartOrStop decides whether
        // to play the video.
        startMotionOrRestProgress(true);
        setStartOrStop(true);
        mIsOpen = true;
    }

    /**
     * Ends the current exercise early: it resets the controls and moves to the next route, or to
     * the completion dialog after the last route.
     */
    private void stop() {
        setStartOrStop(false);
        setNextCursorIndex();
    }

    /**
     * 机器运动继续
     */
    private void continueStart() {
        // Undoes onPauseMotion: the back icon is restored, Go shows stop and the countdown
        // resumes. Only the motion phase resends, using the seconds left in mMotionTx.
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onResume();
        }
        // 运动状态发送指令
        if (!mIsRest) {
            sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);
        }
    }

    /**
     * 机器运动暂停
     */
    private void onPauseMotion() {
        // Pauses the countdown and shows Go again. The command sends first argument 0 with the
        // remaining motion seconds read from mMotionTx. This is also reached from a lock event.
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onPause();
        }
        if (mIsStart || mIsRest) {
            mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        }
        setGoBtnBackgroundResource(false);
        sendN8BytesToSerialPort(0, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);
    }

    /**
     * Run state read from the button text: true when mGoBtn shows confirm_go, which means not
     * started or paused.
     */
    private boolean isGo() {
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    /**
     * Advances to the next route and refreshes the screen. After the last route, it records the
     * total time and shows the completion dialog, whose confirm returns to Pro8Activity.
     */
    private void setNextCursorIndex() {
        int size = mPrRouteList.size();
        if (mCursorIndex < size - 1) {
            mCursorIndex++;
            setDatas();
        } else {
            isShowDialog = true;
            // 保存总时间（运动+休息）
            setRecordGFactorAndTime(0, mTotalTime);
            // Only the text before the first '>' of the title goes into the completion message.
            String[] titleArray = mTitle.split(">");
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContentTx(String.format(getResources().getString(R.string.you_have_completed), titleArray[0]));
            dialog.setConfirmTx(getResources().getString(R.string.to_main));
            dialog.show();
            dialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(ProgramStartActivity.this, Pro8Activity.class));
                    mApplicationContext.finishAllActivity();
                }
            });
        }
    }

    /**
     * Full screen hides the top bar, right panel, text area and the full-screen and play buttons,
     * and shows the second right panel and the close button; leaving full screen restores them.
     */
    private void setFullScreenVideo(boolean showFullScreen) {
        mTopLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mRightLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        // 全屏时显示的右侧界面线性布局
        mRightLayout02.setVisibility(showFullScreen ? View.VISIBLE : View.GONE);
        mTxLayout.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        mColseScreenBtn.setVisibility(showFullScreen ? View.VISIBLE : View.GONE);
        mFullScreenBtn.setVisibility(showFullScreen ? View.GONE : View.VISIBLE);
        // 播放按钮显示
        mPlayBtn.setVisibility(!showFullScreen ? View.VISIBLE : View.GONE);
        // 视频View全屏
        if (showFullScreen) {
            mLayout.setPadding(0, 0, 10, 0);
        } else {
            mLayout.setPadding(10, 0, 10, 0);
        }
    }

    /**
     * Refreshes the frequency-dependent controls. Sub and add show disabled at fMin and fMax, and
     * both show disabled when the range is a single value.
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

        if (fMax == fMin) {
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
        }
        // Frequencies above 40 force the high amplitude and those below 30 the low one; 30 to 40
        // keep the current mAmp. For example, frequency 41 gives mAmp 4 and the amplitude_high
        // text.
        if (mFrequency > 40) {
            mAmp = 4;
        }
        if (mFrequency < 30) {
            mAmp = 1;
        }
        // The amplitude buttons mark the current choice in red only where both amplitudes are
        // allowed at this frequency; otherwise both are grey.
        FreqAmpBean fabL = faMap.get(mFrequency);
        if (fabL.isHigh() && fabL.isLow()) {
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
        // Sends at once only during the motion phase of a running, unpaused exercise, so a change
        // reaches the device before the next tick.
        if (mIsStart && !mIsRest && !isGo()) {
            sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(mMotionTx.getText().toString()), mUBDLevel);
        }
    }

    /**
     * 主线程处理
     *
     * @param number 秒
     */
    @Subscriber(tag = "MotionCountTimerUtil_Tag", mode = ThreadMode.MAIN)
    public void onMotionCountTimerUtil(String number) {
        // The frame index scales elapsed seconds to mImgCount frames. For a 30-second motion,
        // mImgPeriod is 36/30 = 1.2, so tick 20 gives (int)(1.2 × 10) = 12 and frame gp24, and
        // tick 0 gives gp0. A 5-second rest gives 7.2, so tick 3 shows gpr22.
        int index = (int) (mImgPeriod * (mMillisInFuture - Long.valueOf(number)));
        // Every tick, in motion or rest, counts toward the time recorded at the end.
        mTotalTime++;
        if (!mIsRest) {
            String motionImgName = "gp" + (mImgCount - index);
            int imgId = getResources().getIdentifier(motionImgName, "drawable", getPackageName());
            mMotionImg.setImageResource(imgId);
            mMotionImg02.setImageResource(imgId);
            mMotionTx.setText(number);
            mMotionTx02.setText(number);
            // 每次倒计时回调发送一次串口指令
            sendN8BytesToSerialPort(2, mAmp, mFrequency, Integer.valueOf(number), mUBDLevel);
        } else {
            // 休息动画
            String restImageName = "gpr" + (mImgCount - index);
            int imgId = getResources().getIdentifier(restImageName, "drawable", getPackageName());
            mRestImg.setImageResource(imgId);
            mRestTx.setText(number);
        }
        // 结束动画
        if ("0".equals(number)) {
            // At 0, the switch to rest or to the next exercise is posted 300 ms later through
            // mHandler case 1.
            mHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /**
     * 开始时发送运动指令，停止时取消倒计时并重置运动/休息界面
     *
     * @param isStart
     */
    private void setStartOrStop(boolean isStart) {
        // Starting marks the exercise started, calls setNumberOfSessions and sends the full motion
        // time. Stopping cancels the countdown, sends time 0 and resets both counters, images and
        // colours to the route's values.
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            mIsStart = true;
            setNumberOfSessions();
            // 发送指令
            sendN8BytesToSerialPort(2, mAmp, mFrequency, mMotionAllTime, mUBDLevel);
        } else {
            mIsStart = false;
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            sendN8BytesToSerialPort(0, mAmp, mFrequency, 0, mUBDLevel);
            mMotionTx.setTextColor(getResources().getColor(R.color.color_505050));
            mMotionTx02.setTextColor(getResources().getColor(R.color.color_505050));
            mMotionTx.setText(String.valueOf(mMotionAllTime));
            mMotionTx02.setText(String.valueOf(mMotionAllTime));
            mMotionImg.setImageResource(R.drawable.gp0);
            mMotionImg02.setImageResource(R.drawable.gp0);
            mIsRest = false;
            mRestTx.setTextColor(getResources().getColor(R.color.color_505050));
            mRestTx.setText(String.valueOf(mRestAllTime));
            mRestImg.setImageResource(R.drawable.gpr0);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        }
    }

    /**
     * True shows the stop text and pause icon on both Go buttons and plays the video unless
     * resting. False shows Go and pauses the video. isGo reads this text.
     */
    private void setGoBtnBackgroundResource(boolean isStop) {
        if (isStop) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn02.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            mGoBtn02.setBackgroundResource(R.drawable.icon_pause);
            if (!mIsRest) {
                mQsVideoView.play();
                mPlayBtn.setImageResource(R.drawable.icon_video_pause);
            }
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
     * Starts a new countdown for motion or rest and sets mImgPeriod, frames per second, so the
     * tick handler can map seconds to frames. Entering rest leaves full screen, and each call
     * replaces mMotionCountDownUtil with a new instance.
     */
    private void startMotionOrRestProgress(boolean isMotion) {
        if (isMotion) {
            mImgPeriod = mImgCount / (float) mMotionAllTime;
            mMotionTx.setTextColor(getResources().getColor(R.color.color_33cc33));
            mMotionTx02.setTextColor(getResources().getColor(R.color.color_33cc33));
            mMotionImg.setImageResource(R.drawable.gp36);
            mMotionImg02.setImageResource(R.drawable.gp36);
            // Holds the length in the same unit as the tick numbers, since the tick handler
            // subtracts them from it.
            mMillisInFuture = mMotionAllTime;
            mIsRest = false;
        } else {
            setFullScreenVideo(false);
            mImgPeriod = mImgCount / (float) mRestAllTime;
            mRestTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mRestImg.setImageResource(R.drawable.gpr36);
            mMillisInFuture = mRestAllTime;
            mIsRest = true;
        }
        mMotionCountDownUtil = new MotionCountDownUtil(this, mMillisInFuture);
        mMotionCountDownUtil.onStart();
    }

    /**
     * In full screen, the back key only leaves full screen. False is returned in every case, and
     * super is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mRightLayout02.getVisibility() == View.VISIBLE) {
            setFullScreenVideo(false);
        }
        return false;
    }

    /**
     * The video pauses whenever the activity pauses; the countdown is not paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mQsVideoView) {
            mQsVideoView.pause();
        }
    }

    /**
     * Releases the video and drops pending handler messages, so no load or phase switch runs after
     * destruction. It then finishes the countdown and clears mIsStartSend.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mQsVideoView) {
            mQsVideoView.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }

    /**
     * Restores the position saved on the last lock event, or 0 if none was saved.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mQsVideoView.seekTo(mVideCurrentPosition);
    }

    /**
     * An event-bus value of true pauses the exercise like the back button and keeps the video
     * position for onRestart; false is ignored.
     */
    @Subscriber(tag = "OnPause_Motion_ToLock_Tag", mode = ThreadMode.MAIN)
    public void onPauseMotionToLock(boolean isLock) {
        if (isLock) {
            onPauseMotion();
            mVideCurrentPosition = mQsVideoView.getPosition();
        }
    }

    /**
     * Key 0 stops a started exercise and moves on. Key 1 starts or continues an exercise but never
     * pauses one. Other keys do nothing here.
     */
    @Override
    protected void getSmallPanelReceived(int key) {
        super.getSmallPanelReceived(key);
        switch (key) {
            case 0:
                // back bt
                if (mIsStart) {
                    // Posted to the UI thread because stop() changes views; checked again there,
                    // since an earlier key may have stopped the exercise already.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsStart) {
                                stop();
                            }
                        }
                    });
                }
                break;
            case 1:
                // to go
                if (isShowDialog) {
                    return;
                }
                 // Read before posting, and again in the posted work, since an earlier key may have
                 // changed the state by then.
                 final boolean isGo = isGo();
                // Skipped when a running exercise shows stop, so key 1 cannot stop it.
                if ((mIsStart && isGo) || (!mIsStart)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsStart && isGo()) {
                                // 继续
                                continueStart();
                            } else if (!mIsStart) {
                                // 开始
                                start();
                            }
                        }
                    });
                }
                break;
        }
    }
}
