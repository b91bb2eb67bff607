/*
 * Shows one exercise at a time from a list passed in the intent: its description, steps, coaching
 * notes, after-feel text and demo video. initView builds the screen and posts a message so that
 * loadDatas runs once the view is attached; loadDatas reads the records by id and country and
 * displays the one whose id equals Ex_id. The next button cycles through the loaded records, the
 * preview button returns to the program preview, and a click with id 103 starts the program with
 * values from this activity's intent. mDataList and mCursorIndex are the state shared between
 * loading and the next button.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * Preview
 */
public class PreviewActivity extends BaseActivity {

    /**
     * Records in the order of the ids extra, leaving out ids that have no record for the current
     * country; null until loadDatas has run.
     */
    private List<Ex_Mstr> mDataList;

    private TextView mDescribeTx;
    private TextView mStepTx;
    private TextView mCoachGuidanceTx;
    private TextView mAfterSensationTx;

    private Intent intent;

    private String mTopStr;

    private DemoQSVideoView mQsVideoView;

    /**
     * Index in mDataList of the record on screen; set by loadDatas and advanced with wraparound by
     * the next button.
     */
    private int mCursorIndex = 0;

    /**
     * Created on the main thread, so its messages are handled there; message 1 triggers loadDatas.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    private void loadDatas() {
        // Both values come from the launching intent. Ex_id defaults to 0, and when it matches no
        // loaded id, no record is shown and mCursorIndex stays 0 until the next button is pressed.
        ArrayList<Integer> dataList = getIntent().getIntegerArrayListExtra("ids");

        int ex_id = getIntent().getIntExtra("Ex_id", 0);

        mDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            Integer id = dataList.get(i);

            LitePalUtil.useDefault();
            // One query per id, also filtered by country; findFirst yields null when nothing
            // matches, and that id is skipped.
            Ex_Mstr exercise = LitePal.where("ex_id = ? and country = ?",
                    String.valueOf(id), getCountry())
                    .findFirst(Ex_Mstr.class);

            if (exercise != null) {
                mDataList.add(exercise);

                // id is unboxed here, so values are compared, not references.
                if (id == ex_id) {
                    // The cursor is the record's index in the filtered list, not in the ids extra:
                    // with ids [4, 7, 9], where 7 has no record and Ex_id is 9, the list holds two
                    // records and the cursor becomes 1.
                    mCursorIndex = mDataList.size() - 1;
                    setDataText(exercise);
                }
            }
        }
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);

        mGoBtn.setText(R.string.start_program);

        mTitleTx.setText(R.string.preview);

        mTopStr = getIntent().getStringExtra("Title");

        setTopStr(mTopStr);

        //设置左下角按钮
        Button btn = new Button(this);
        // Ids 105 and 106 are set by hand and matched in onClick; the next button is placed with
        // RIGHT_OF 105, so the preview button must keep that id.
        btn.setId(105);
        btn.setBackgroundResource(R.drawable.preview_pressed);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        layoutParams.rightMargin = mSystemUtil.getCurrentWidth(22);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(btn, layoutParams);

        //设置右下角按钮
        Button nextBtn = new Button(this);
        nextBtn.setId(106);
        nextBtn.setBackgroundResource(R.drawable.next_pressed);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, 105);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(nextBtn, layoutParams2);

        btn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        //创建布局参数对象
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mSystemUtil.getCurrentHeight(415));
        layoutParams1.leftMargin = mSystemUtil.getCurrentWidth(15);
        layoutParams1.rightMargin = mSystemUtil.getCurrentWidth(15);
        layoutParams1.bottomMargin = mSystemUtil.getCurrentHeight(15);
        layoutParams1.topMargin = mSystemUtil.getCurrentHeight(15);
        //设置中间的布局
        View viewRoot = LayoutInflater.from(this).inflate(R.layout.activity_preview, mContentLayout, false);
        mContentLayout.addView(viewRoot, layoutParams1);

        //绑定控件
        mQsVideoView = viewRoot.findViewById(R.id.qs_video_view);
        mDescribeTx = viewRoot.findViewById(R.id.describe_tx);
        mStepTx = viewRoot.findViewById(R.id.step_tx);
        mCoachGuidanceTx = viewRoot.findViewById(R.id.coach_guidance_tx);
        mAfterSensationTx = viewRoot.findViewById(R.id.after_sensation_tx);

        // The video view is hidden in setDataText and shown again only when the player reports
        // event 11.
        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onEvent(int what, Integer... extra) {
                //画面刷新后显示视频
                if (what == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMode(int mode_new) {
            }

            @Override
            public void onStatus(int status) {
                //播放完成后重置回到0
                if (status == 5)
                    mQsVideoView.seekTo(0);
            }
        });

        // Posting to the decor view runs the block after the view is attached to the window, and
        // the handler then runs loadDatas on the main thread.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private void setTopStr(String s) {
        // Always prefixes the title from the intent, so repeated calls replace the text rather
        // than stack it: a Title of Legs and an exercise named Lunge give Legs>Lunge, while the
        // call from initView shows the title twice, as Legs>Legs.
        mTopTx.setText(mTopStr + ">" + s);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case 105:
                intent = new Intent(this, ProgramPreviewActivity.class);
                // Back to the program's preview below, which keeps its own extras
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 106:
                // There is nothing to cycle before loadDatas has run or when no record was found.
                if (mDataList == null || mDataList.isEmpty()) {
                    break;
                }
                mCursorIndex++;
                // Wraps past the last record: with three records, index 2 becomes 3, which is
                // greater than 2, so it resets to 0.
                if (mCursorIndex > mDataList.size() - 1) {
                    mCursorIndex = 0;
                }
                setDataText(mDataList.get(mCursorIndex));
                break;
            case 103:

                int data_id = getIntent().getIntExtra("Data_Id", 0);
                // A Data_Id of 0, which is also the value when the extra is absent, starts
                // nothing.
                if (data_id == 0) {
                    return;
                }

                intent = new Intent(this, ProgramStartActivity.class);
                intent.putExtra("Title", getIntent().getStringExtra("Top_Next"));//传递程序标题
                intent.putExtra("Data_Id", data_id);//传递程序 id
                intent.putExtra("level_id", getIntent().getIntExtra("level_id", 0));//传递当前等级id
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback resumes on every return to the foreground, not only after setDataText.
        mQsVideoView.play();
    }

    private void setDataText(Ex_Mstr exMstr) {
        mDescribeTx.setText(exMstr.getEx_description());
        mStepTx.setText(exMstr.getEx_procedure());
        mCoachGuidanceTx.setText(exMstr.getEx_coach());
        mAfterSensationTx.setText(exMstr.getEx_feel());

        setTopStr(exMstr.getEx_name());

        // Stays hidden until the player's event 11 shows it again; it remains hidden when the
        // video file does not exist, since the block below returns before setUp.
        mQsVideoView.setVisibility(View.INVISIBLE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The path joins the two constant prefixes with the record's video name, and the
                // file is checked first so no player is set up for a missing file.
                String videoPath = Constants.VIDEO_PATH_NAME + Constants.VIDEO_NAME + exMstr.getEx_video();

                if (!Constants.fileIsExists(videoPath)) return;

                mQsVideoView.setUp(videoPath);

                mQsVideoView.play();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The player is released after the base class teardown; the null check covers a destroy
        // that happens before initView assigned it.
        super.onDestroy();


        if (mQsVideoView != null) {
            mQsVideoView.release();
        }
    }
}
