/*
 * Runs a guided exercise program screen: routes for one program level (or for a type) are read
 * from the LitePal database, and each route in turn plays its exercise video, counts down a motion
 * phase and then a rest phase, and sends frames to the serial device through
 * sendN8BytesToSerialPort. Loading starts from a handler message posted once in initView. The GO
 * button, the panel keys and screen lock switch between idle and running, and the running state is
 * read only from the GO button's label. Countdown ticks arrive as events that drive the progress
 * image and the device frames. At zero, a delayed handler message switches from motion to rest, or
 * from rest to the next route. After the last route a dialog records the total time and closes the
 * screen.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.bean.Pr_route;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.ui.dialog.ConuntDownDialog;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.MotionCountDownUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;
import com.torrilin.pro8.util.SystemUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

public class PrStartActivity extends SerialPortActivity implements View.OnClickListener {
    @BindView(R.id.qs_video_view)
    DemoQSVideoView mQsVideoView;
    @BindView(R.id.title_tx)
    TextView mTitleTx;
    @BindView(R.id.time_tx)
    TextView mTimeTx;
    @BindView(R.id.right_bottom_layout)
    RelativeLayout mRightBottomLayout;
    @BindView(R.id.remainTime_tx)
    TextView mRemainTimeTx;
    @BindView(R.id.progress_img)
    ImageView mProgressImg;
    @BindView(R.id.heart_btn)
    LinearLayout mHeartBtn;
    @BindView(R.id.heart_tx)
    TextView mHeartTx;
    @BindView(R.id.ubd_level)
    LinearLayout mUbdLevelLayout;
    @BindView(R.id.high_btn_pre)
    ImageView mHighImg;
    @BindView(R.id.medium_btn_pre)
    ImageView mMediumImg;
    @BindView(R.id.low_btn_pre)
    ImageView mLowImg;
    @BindView(R.id.high_btn)
    RelativeLayout mHighBtn;
    @BindView(R.id.medium_btn)
    RelativeLayout mMediumBtn;
    @BindView(R.id.low_btn)
    RelativeLayout mLowBtn;
    @BindView(R.id.tip_layout)
    LinearLayout mTipLayout;
    @BindView(R.id.close_tip_btn)
    Button mTipClose;

    private SystemUtil mSystemUtil;
    private Button mGoBtn;
    /**
     * Values sent to the device: 10 is low, 6 is medium and 2 is high. initUbdLevel treats any
     * value other than 2 or 6 as low.
     */
    private int mUBDLevel = 10;//默认低级
    /**
     * Number of progress frames. The drawables gp0 to gp36 and gpr0 to gpr36 are looked up by
     * building their names from this count.
     */
    private int mImgCount = 36;//进度图片个数
    /**
     * Frames per tick for the current phase, mImgCount divided by the phase duration; for example
     * 36 / 30 = 1.2.
     */
    private float mImgPeriod;//图片切换周期
    /**
     * Id given to the GO button built in code, so onClick can switch on it alongside the layout
     * ids.
     */
    private final int GO_BTN02 = 104;
    private int mVideCurrentPosition;//获取当前播放位置
    /**
     * Index of the current route in mPrRouteList. Only setNextCursorIndex moves it, and only
     * forward.
     */
    private int mCursorIndex = 0;//数据库映射方法的获取游标位置索引
    private int mFrequency = 30;//频率
    private int mAmplitude = 1;//幅度
    private List<Pr_route> mPrRouteList;//数据
    /**
     * -1 means no program id was passed, so loadDatas selects routes by mType instead.
     */
    private int mDataId = -1;//前面界面传进来的数据
    private int mType;//训练部位
    private String mTitle;//标题
    private int mLevelId = 0;//数据库关联数据 显示第几部分 默认第一部分
    /**
     * Sum of the motion times of the routes not yet finished. Rest times are not counted.
     */
    private int mRemainTime = 0;
    private int mMotionTime = 30;//运动或休息时间
    private int mRestTime = 5;//运动或休息时间
    private boolean mIsRest;//是否为休息状态
    /**
     * Counts every countdown tick, in motion and in rest. This count is what gets recorded on
     * completion or when leaving for home.
     */
    private int mTotalTime = 0;//总运动完成时间统计
    /**
     * Duration of the running phase in the same units as the tick values. The tick handler
     * subtracts each tick value from it to get the elapsed count.
     */
    private long mMillisInFuture;
    /**
     * Set once the completion dialog is shown, so panel key 1 can no longer start a run.
     */
    private boolean isShowDialog = false;
    private Intent mIntent;
    private ConuntDownDialog mDialog;

    /**
     * Both messages come from this class: 100 is posted once after initView to load the data, and
     * 1 is sent 300 ms after a countdown reaches zero to switch the phase.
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
            }
        }
    };

    /**
     * 动作到休息设置
     */
    private void setMotionToRest() {
        // Motion just ended: send an idle frame with time 0, start the rest countdown, and park
        // the video near its start.
        if (!mIsRest) {
            sendN8BytesToSerialPort(0, mAmplitude, mFrequency, 0, mUBDLevel);
            mTimeTx.setText(String.valueOf(mRestTime));
            startMotionOrRestProgress(false);
            mQsVideoView.seekTo(1);
            mQsVideoView.pause();
        } else {//休息到动作
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            // Rest ended: go back to idle (this cancels the countdown and sends an idle frame),
            // then load the next route, or show the completion dialog after the last one.
            setStartOrStop(false);
            setNextCursorIndex();
        }
    }

    /**
     * 获取数据
     */
    private void loadDatas() {
        // With a program id, select the routes of that program and level in pr_seq order;
        // otherwise select all routes whose level equals the type, in id order.
        if (mDataId != -1) {
            LitePalUtil.useDefault();
            mPrRouteList = LitePal.where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId), String.valueOf(mLevelId)).order("pr_seq asc").find(Pr_route.class);
        } else {
            LitePalUtil.useDefault();
            mPrRouteList = LitePal.where("pr_leve = ?", String.valueOf(mType)).order("id asc").find(Pr_route.class);
        }
        // Adds onto mRemainTime; for example motion times 30, 30 and 45 give 105, shown as 1min
        // 45sec. Only the single message 100 calls this, so the sum is built once.
        for (int i = 0; i < mPrRouteList.size(); i++) {
            mRemainTime += mPrRouteList.get(i).getEx_time();
        }
        setRemainTimeTx(mRemainTime);
        setDatas();
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        Pr_route prRoute = getCursorPrRoute();
        Ex_Mstr exMstr = getCursorExMstr();
        // Without a route the defaults stay; a route without an exercise row for the country runs
        // with no title, UBD choice or video.
        if (prRoute == null) {
            return;
        }
        mTitleTx.setText(exMstr == null ? "" : exMstr.getEx_name());
        mFrequency = prRoute.getEx_freq();
        mAmplitude = prRoute.getEx_amp();
        mMotionTime = prRoute.getEx_time();
        mTimeTx.setText(String.valueOf(mMotionTime));
        if (exMstr == null || exMstr.getUbd() == 0) {
            mUbdLevelLayout.setVisibility(View.GONE);
        } else {
            mUbdLevelLayout.setVisibility(View.VISIBLE);
        }
        mRestTime = prRoute.getEx_sleep();
        // Hidden here, and shown again only when the player reports event 11 in the listener set
        // in initView.
        mQsVideoView.setVisibility(View.INVISIBLE);
        if (exMstr == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String ex_video = exMstr.getEx_video();
                // Drops everything from the first dot on, so "abc.mp4" becomes "abc". The
                // lower-case .mp4 file is then tried first, and .MP4 is used only when that file
                // does not exist.
                if (ex_video.contains(".")) {
                    ex_video = ex_video.split("\\.")[0];
                }
                String videoPath = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + ex_video + ".mp4";
                if (!Constants.fileIsExists(videoPath)) {
                    videoPath = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + ex_video + ".MP4";
                }
                mQsVideoView.setUp(videoPath);
                mQsVideoView.play();
            }
        });
    }

    /**
     * 获取当前游标位置的数据
     */
    private Pr_route getCursorPrRoute() {
        // Returns null instead of throwing when the list is not loaded yet or the index is past
        // its end.
        Pr_route prRoute = null;
        try {
            prRoute = mPrRouteList.get(mCursorIndex);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return prRoute;
    }

    private Ex_Mstr getCursorExMstr() {
        // Returns null when there is no current route (the null route throws inside the try) or
        // when no row matches both the exercise id and the device country.
        Ex_Mstr exMstr = null;
        try {
            Pr_route prRoute = getCursorPrRoute();
            LitePalUtil.useDefault();
            exMstr = LitePal.where("ex_id = ? and country = ?", String.valueOf(prRoute.getEx_id()), getCountry()).findFirst(Ex_Mstr.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return exMstr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_start);
        ButterKnife.bind(this);
        // Binding has to come before initView, because initView uses the bound views.
        initView();
    }

    private void initView() {
        // The tip shows only while the stored preference is true. Its close button gets a listener
        // only in that case.
        if (SharePreferenceUtil.getBoolean2(this, Constants.TIPS_PROGRAM)) {
            mTipLayout.setVisibility(View.VISIBLE);
            mTipClose.setOnClickListener(this);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }
        // Defaults: no program id (-1), level 0 and type 18.
        mDataId = getIntent().getIntExtra("Data_Id", -1);
        mLevelId = getIntent().getIntExtra("level_id", 0);
        mType = getIntent().getIntExtra("Type", 18);
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);
        mTitle = getIntent().getStringExtra("Title");
        mRightBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(250), mSystemUtil.getCurrentHeight(150)));
        //赋予GO 样式
        mGoBtn = new Button(this);
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setId(GO_BTN02);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(30));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRightBottomLayout.addView(mGoBtn, layoutParams);
        mGoBtn.setOnClickListener(this);

        mHeartBtn.setOnClickListener(this);
        findViewById(R.id.home_layout).setOnClickListener(this);

        // Loading waits until the decor view runs its queued work, then goes through the handler
        // as message 100.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(100).sendToTarget();
            }
        });

        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onStatus(int status) {
                // 播放完成后回到开头
                if (status == 5) {
                    mQsVideoView.seekTo(0);
                }
            }

            @Override
            public void onEvent(int what, Integer... extra) {
                // 视频真正开始播放时再显示
                if (what == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }
        });

        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);
        // Starts with the low level marked and the device told to be idle with time 0.
        initUbdLevel(mUBDLevel);
        sendN8BytesToSerialPort(0, mAmplitude, mFrequency, 0, mUBDLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label decides the toggle. If GO is shown, the screen is idle, so start.
            // Otherwise stop, which also advances to the next route.
            case GO_BTN02:
                if (isGo()) {
                    start();
                } else {
                    stop();
                }
                break;
            // While idle the new level is sent at once. While running it is not sent here, but
            // every motion tick sends mUBDLevel, so the device gets the new level on the next
            // tick.
            case R.id.low_btn:
                mUBDLevel = 10;
                initUbdLevel(mUBDLevel);
                if (isGo()) {
                    sendN8BytesToSerialPort(0, mAmplitude, mFrequency, mMotionTime, mUBDLevel);
                }
                break;
            case R.id.medium_btn:
                mUBDLevel = 6;
                initUbdLevel(mUBDLevel);
                if (isGo()) {
                    sendN8BytesToSerialPort(0, mAmplitude, mFrequency, mMotionTime, mUBDLevel);
                }
                break;
            case R.id.high_btn:
                mUBDLevel = 2;
                initUbdLevel(mUBDLevel);
                if (isGo()) {
                    sendN8BytesToSerialPort(0, mAmplitude, mFrequency, mMotionTime, mUBDLevel);
                }
                break;
            case R.id.heart_btn:
                toBle();
                break;
            case R.id.home_layout:
                // Leaving for home happens only on confirm: the countdown is cancelled, the time
                // so far is recorded, and the device is set idle. Then Pro8Activity is started and
                // all activities are finished.
                mDialog = new ConuntDownDialog(PrStartActivity.this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0.0f, mTotalTime);
                        sendN8BytesToSerialPort(0, mAmplitude, mFrequency, 0, mUBDLevel);
                        mIntent = new Intent(PrStartActivity.this, Pro8Activity.class);
                        startActivity(mIntent);
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case R.id.close_tip_btn:
                // Hiding the tip also stores false, so initView keeps the tip hidden on later
                // visits.
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(PrStartActivity.this, Constants.TIPS_PROGRAM, false);
                break;
        }
    }

    /**
     * 初始化不同等级的ubd
     */
    private void initUbdLevel(int i) {
        // Only the selected level's icon is red.
        if (i == 2) {//高级
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
        } else if (i == 6) {//中级
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
        } else {//低级
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientManager manager = ClientManager.getClient();
        // Reconnects only when Bluetooth is on and a stored address exists.
        if (manager.isBluetoothOpened()) {
            if (!TextUtils.isEmpty(mac)) {//对存储的id进行进行一次连接
                connectDeviceIfNeeded();
            }
        }
    }

    @Override
    public void onBleStateListener(String device, int code) {
        super.onBleStateListener(device, code);
        switch (code) {
            // Code 32 (disconnect) resets the heart rate display to 0.
            case 32:// 断开连接
                mHeartTx.setText("0");
                break;
        }
    }

    @Override
    public void showHeartData(byte[] data) {
        super.showHeartData(data);
        try {
            // The heart rate is the second byte read unsigned, so 0xB4 shows 180. An array shorter
            // than two bytes throws, and the exception is only logged.
            mHeartTx.setText(String.valueOf((data[1] & 0xFF)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * go 按钮
     */
    private void start() {
        // The motion countdown starts first. Then the button shows pause and the device gets a
        // running frame with the motion time.
        startMotionOrRestProgress(true);
        setStartOrStop(true);
    }

    /**
     * go 按钮
     */
    private void stop() {
        // Stopping skips the rest phase. It goes to the next route, or to the completion dialog
        // after the last one.
        setStartOrStop(false);
        setNextCursorIndex();
    }

    /**
     * 历史数据游标下标index +1
     */
    private void setNextCursorIndex() {
        int size = mPrRouteList.size();
        // mMotionTime still holds the finished route's time here, because setDatas replaces it
        // only after the cursor moves. For example, 105 left minus 30 gives 75, shown as 1min
        // 15sec.
        if (mCursorIndex < size - 1) {
            mRemainTime -= mMotionTime;
            setRemainTimeTx(mRemainTime);
            mCursorIndex += 1;
            setDatas();
        } else {
            // Last route: the remaining time is shown as zero, the total ticks are recorded, and
            // the screen closes when the dialog is confirmed.
            isShowDialog = true;
            setRemainTimeTx(0);
            setRecordGFactorAndTime(0.0f, mTotalTime);
            ConfirmDialog confirmDialog = new ConfirmDialog(PrStartActivity.this);
            // The title is left out of the message when the country is JP.
            confirmDialog.setContentTx(String.format(getResources().getString(R.string.prepare_recover_completed), "JP".equals(getCountry()) ? "" : mTitle));
            confirmDialog.setConfirmTx(getResources().getString(R.string.ok));
            confirmDialog.show();
            confirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * 训练进度
     */
    private void startMotionOrRestProgress(boolean isMotion) {
        if (isMotion) {
            // Spreads the 36 frames over the phase: a 30 motion gives 1.2 frames per tick, and a 5
            // rest gives 7.2.
            mImgPeriod = (float) mImgCount / mMotionTime;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_33cc33));
            mMillisInFuture = mMotionTime;
            mProgressImg.setImageResource(R.drawable.gp36);
            mIsRest = false;
        } else {
            mImgPeriod = (float) mImgCount / mRestTime;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mMillisInFuture = mRestTime;
            mProgressImg.setImageResource(R.drawable.gpr36);
            mIsRest = true;
        }
        // Each phase gets a new countdown object that replaces the field, so setStartOrStop(false)
        // cancels the latest one.
        mMotionCountDownUtil = new MotionCountDownUtil(PrStartActivity.this, mMillisInFuture);
        mMotionCountDownUtil.onStart();
    }

    /**
     * 设置结束
     *
     * @param isStart
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            // Running frame: the first argument is 2 and the full motion time is sent. Idle frames
            // use 0 for the first argument and 0 for the time.
            sendN8BytesToSerialPort(2, mAmplitude, mFrequency, mMotionTime, mUBDLevel);
        } else {
            // The field may still be null if no countdown has been made yet.
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            sendN8BytesToSerialPort(0, mAmplitude, mFrequency, 0, mUBDLevel);
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            mTimeTx.setText(String.valueOf(mMotionTime));
            // The progress image goes back to the empty frame gp0.
            mProgressImg.setImageResource(R.drawable.gp0);
        }
    }

    /**
     * 更改 go 按钮的背景
     *
     * @param isStart
     */
    private void setGoBtnBackgroundResource(boolean isStart) {
        if (isStart) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            mQsVideoView.play();
            // Runs on every start, including the start of each new route.
            setNumberOfSessions();
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
            mQsVideoView.pause();
        }
    }

    /**
     * 进度倒叙计时
     *
     * @param eventMsg
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String eventMsg) {
        // Elapsed ticks times frames per tick gives the frame index, truncated. Motion 30 at tick
        // "20": 1.2 × 10 = 12, so gp24 is shown, and at "0" the index reaches 36, showing gp0.
        // Rest 5 at tick "3": 7.2 × 2 = 14.4, truncated to 14, so gpr22 is shown.
        int index = (int) (mImgPeriod * (mMillisInFuture - Long.valueOf(eventMsg)));
        mTotalTime++;
        if (!mIsRest) {
            int progressImgId = this.getResources().getIdentifier("gp" + (mImgCount - index), "drawable", this.getPackageName());
            mProgressImg.setImageResource(progressImgId);
            // Each motion tick resends the running frame with the remaining count and the current
            // level.
            sendN8BytesToSerialPort(2, mAmplitude, mFrequency, Integer.valueOf(eventMsg), mUBDLevel);
        } else {
            int progressImgId = this.getResources().getIdentifier("gpr" + (mImgCount - index), "drawable", this.getPackageName());
            mProgressImg.setImageResource(progressImgId);
        }
        mTimeTx.setText(eventMsg);
        // At zero, the phase switch waits 300 ms through message 1.
        if ("0".equals(eventMsg)) {
            mHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /**
     * 输入秒得到分秒
     *
     * @param seconds
     */
    private void setRemainTimeTx(int seconds) {
        // For example, 125 splits into 5 seconds and 2 minutes and is shown as 2min 05sec. Under
        // one minute, the minute part shows as 0.
        int second = seconds % 60;
        int minute = (seconds - second) / 60;
        String secondStr;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = String.valueOf(second);
        }
        if (minute > 0) {
            mRemainTimeTx.setText(String.format("Time Remaining %smin %ssec", String.valueOf(minute), secondStr));
        } else {
            mRemainTimeTx.setText(String.format("Time Remaining %smin %ssec", "0", secondStr));
        }
    }

    /**
     * 判断当前go按钮的状态
     *
     * @return
     */
    private boolean isGo() {
        // The running state lives only in the GO button label, which setGoBtnBackgroundResource
        // switches.
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returns the video to the position saved when the screen locked. The position stays 0 if
        // no lock event came.
        mQsVideoView.seekTo(mVideCurrentPosition);
    }

    /**
     * 息屏停止计时
     *
     * @param b
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
    public void onPauseMotionToLock(boolean b) {
        if (b) {
            // Screen lock stops an active run and advances to the next exercise, as stop() does;
            // while idle the exercise stays. The position is read after the video was paused.
            if (!isGo()) {
                stop();
            }
            mVideCurrentPosition = mQsVideoView.getPosition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mQsVideoView != null) {
            mQsVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQsVideoView != null) {
            mQsVideoView.release();
        }
        // Drops pending load and phase-switch messages so they cannot run after the video view is
        // released.
        mHandler.removeCallbacksAndMessages(null);
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }

    // 小手柄 go 暂停 监 听接口
    @Override
    protected void getSmallPanelReceived(int i) {
        super.getSmallPanelReceived(i);
        switch (i) {
            // 1 starts only when idle and no completion dialog is showing. 0 stops only while
            // running. View work is posted to the UI thread, which checks the state again, since
            // an earlier key may have changed it.
            case 1:
                if (isShowDialog) {
                    return;
                }
                if (isGo()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isGo()) {
                                start();
                            }
                        }
                    });
                }
                break;
            case 0:
                if (!isGo()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isGo()) {
                                stop();
                            }
                        }
                    });
                }
                break;
        }
    }
}
