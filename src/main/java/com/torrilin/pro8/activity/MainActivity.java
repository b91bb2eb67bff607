/*
 * A home screen built in code, with four large mode buttons, a logo, question and login buttons in
 * the bottom bar, a MORE button and a MyButton admin area in the top-left corner. onCreate sets
 * the layout, binds the views, builds the buttons and then runs setJumpTo, which opens
 * LoginActivity when "Jump_Type" is 1. Every click launches a screen by view id, except MORE,
 * which closes this activity. Each resume sends a fixed command to the serial port.
 */
package com.torrilin.pro8.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.MyButton;

/**
 * ================================================
 * 类名简述：主界面
 * ================================================
 */
public class MainActivity extends MainBaseActivity implements View.OnClickListener {
    /**
     * The id of the admin area; onClick opens LoginActivity in type 3, the admin login.
     */
    protected final int ADMIN_BTN = 0x3E7;
    @BindView(R.id.main_layout)
    RelativeLayout mMainLayout;
    @BindView(R.id.content_layout)
    AbsoluteLayout mContentLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    private Button mLeftTopBtn;
    private Button mRightTopBtn;
    private Button mLeftBottomBtn;
    private Button mRightBottomBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife needs the content view before binding, and initView needs the bound layouts,
        // so these three steps must stay in this order.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
        setJumpTo();
    }

    private void setJumpTo() {
        // A missing extra gives 0, which leaves the main screen as it is.
        int jumpType = getIntent().getIntExtra("Jump_Type", 0);
        if (jumpType == 0x01) {
            //跳转到登录页面
            mIntent = new Intent(this, LoginActivity.class);
            // No "Type" extra is sent, so LoginActivity opens its default form 0, the user login.
            startActivity(mIntent);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        ImageView imageView = new ImageView(this);
        // The logo and the four mode buttons go into the absolute layout at fixed design
        // coordinates that mSystemUtil scales to the screen.
        mContentLayout.addView(imageView, mSystemUtil.createNewPosition(421, 112, 430, 309));
        imageView.setImageResource(R.drawable.main_bg_sign);
        mLeftTopBtn = new Button(this);
        mRightTopBtn = new Button(this);
        mLeftBottomBtn = new Button(this);
        mRightBottomBtn = new Button(this);
        mContentLayout.addView(mLeftTopBtn, mSystemUtil.createNewPosition(214, 202, 400, 119));
        mContentLayout.addView(mRightTopBtn, mSystemUtil.createNewPosition(214, 202, 673, 119));
        mContentLayout.addView(mLeftBottomBtn, mSystemUtil.createNewPosition(214, 202, 400, 400));
        mContentLayout.addView(mRightBottomBtn, mSystemUtil.createNewPosition(214, 202, 673, 400));
        mLeftTopBtn.setBackgroundResource(R.drawable.left_top_btn);
        mRightTopBtn.setBackgroundResource(R.drawable.right_top_btn);
        mLeftBottomBtn.setBackgroundResource(R.drawable.left_bottom_btn);
        mRightBottomBtn.setBackgroundResource(R.drawable.right_bottom_btn);
        // 108 design units scaled to the screen width; used for the square question, login and
        // MORE buttons.
        int btnWidth = mSystemUtil.getCurrentWidth(108);
        // The bottom bar gets a fixed scaled height of 140 and sticks to the bottom of the main
        // layout.
        RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(140));
        positionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLayout.setLayoutParams(positionParams);
        mBottomLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);
        Button mQuestionBtn = new Button(this);
        // Ids 1000, 1001 and 1006 are the values onClick switches on, so each number must match in
        // both places.
        mQuestionBtn.setId(1000);
        mQuestionBtn.setBackgroundResource(R.drawable.question_btn_pressed);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(mQuestionBtn, mParams);
        Button mLoginBtn = new Button(this);
        mLoginBtn.setId(1001);
        mLoginBtn.setBackgroundResource(R.drawable.login_btn_pressed);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        loginParams.addRule(RelativeLayout.CENTER_VERTICAL);
        loginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBottomLayout.addView(mLoginBtn, loginParams);
        Button mCloseBtn = new Button(this);
        mCloseBtn.setText("MORE");
        mCloseBtn.getPaint().setTextSize(mSystemUtil.createTextSize(25.0f));
        mCloseBtn.setId(1006);
        mCloseBtn.setBackgroundResource(R.drawable.btn_pressed006);
        RelativeLayout.LayoutParams mCloseParams = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
        mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCloseParams.setMargins(mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16),
                mSystemUtil.getCurrentWidth(27), 0);
        // Added to the main layout instead of the bottom bar, with top and side margins placing it
        // in the top-right corner.
        mMainLayout.addView(mCloseBtn, mCloseParams);
        mLeftTopBtn.setId(LEFT_TOP_BTN);
        mRightTopBtn.setId(RIGHT_TOP_BTN);
        mLeftBottomBtn.setId(LEFT_BOTTOM_BTN);
        mRightBottomBtn.setId(RIGHT_BOTTOM_BTN);
        MyButton mAdminBtn = new MyButton(this);
        mAdminBtn.setId(ADMIN_BTN);
        // The admin area is a 200 by 200 MyButton at the origin of the content layout and has no
        // background set here.
        mContentLayout.addView(mAdminBtn, mSystemUtil.createNewPosition2(200, 200, 0, 0));
        mLeftTopBtn.setOnClickListener(this);
        mRightTopBtn.setOnClickListener(this);
        mLeftBottomBtn.setOnClickListener(this);
        mRightBottomBtn.setOnClickListener(this);
        mQuestionBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mAdminBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBytesToSerialPortFromManual(0x00, 1.0, 30.0f, 0x00);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ADMIN_BTN:
                mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("Type", 0x03);
                startActivity(mIntent);
                break;
            case 1000:
                mIntent = new Intent(this, DataListActivity.class);
                mIntent.putExtra("Data_Type", 1);
                startActivity(mIntent);
                break;
            case 1001:
                // With no logged-in user name the login form opens; otherwise the user's profile
                // screen opens.
                if (TextUtils.isEmpty(mApplicationContext.getUserName())) {
                    mIntent = new Intent(this, LoginActivity.class);
                } else {
                    mIntent = new Intent(this, UserInfoActivity.class);
                }
                startActivity(mIntent);
                break;
            case LEFT_TOP_BTN:
                mIntent = new Intent(this, ProgramActivity.class);
                startActivity(mIntent);
                break;
            case RIGHT_TOP_BTN:
                mIntent = new Intent(this, ProgramSelectActivity.class);
                // Data_Type 7 is the value passed to ProgramSelectActivity from this button.
                mIntent.putExtra("Data_Type", 0x07);
                startActivity(mIntent);
                break;
            case LEFT_BOTTOM_BTN:
                mIntent = new Intent(this, ManualMode2Activity.class);
                startActivity(mIntent);
                break;
            case RIGHT_BOTTOM_BTN:
                mIntent = new Intent(this, SingleMotionActivity.class);
                startActivity(mIntent);
                break;
            case 1006:
                // MORE closes the main screen instead of opening another one.
                finish();
                break;
        }
    }

}
