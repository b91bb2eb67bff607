/*
 * Every second-level screen is built through the same steps: onCreate inflates one shared layout,
 * sizes the bars, builds the bottom buttons in code and then calls the subclass's initView to fill
 * mContentLayout. The go (103), back (102) and home (101) buttons all report to onClick, which
 * here handles only home and back. Subclasses override onClick, call super and then act on 103 or
 * their own ids. Helpers let subclasses hide buttons, show or hide the keyboard, read the user
 * name and write the stored device number into the Application's UDP bytes.
 */
package com.torrilin.pro8.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.util.List;

/**
 * 二级界面基类: 顶部栏, 标题, 可滚动的内容区, 底部 home(101) / back(102) / go(103) 按钮.
 * 子类在 initView 中填充内容.
 */
public abstract class BaseActivity extends MainBaseActivity implements View.OnClickListener {

    protected RelativeLayout mLayout;
    protected LinearLayout mTopLayout;
    protected TextView mTopTx;
    protected TextView mWelcomeTx;
    protected ImageView mLogoImg;
    protected RelativeLayout mTitleLayout;
    protected TextView mTitleTx;
    protected ScrollView mScrollView;
    protected LinearLayout mContentLayout;
    protected RelativeLayout mBottomLayout;
    protected Button mGoBtn;
    protected Button mBackBtn;

    // 提示音开关和音量, 进入界面时读取
    protected boolean ENABLE_CUE;
    /**
     * Defaults to 1.0f when no volume is stored.
     */
    protected float VOLUME_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mLayout = findViewById(R.id.base_layout);
        mTopLayout = findViewById(R.id.base_top_layout);
        mLogoImg = findViewById(R.id.base_logo_img);
        mTopTx = findViewById(R.id.base_top_tx);
        mWelcomeTx = findViewById(R.id.base_welcome_tx);
        mTitleLayout = findViewById(R.id.base_title_layout);
        mTitleTx = findViewById(R.id.base_title_tx);
        mScrollView = findViewById(R.id.base_scroll_view);
        mContentLayout = findViewById(R.id.content_layout);
        mBottomLayout = findViewById(R.id.base_bottom_layout);
        // 108/109 are the ids subclasses handle in onClick
        mTopTx.setId(108);
        mWelcomeTx.setId(109);
        initBarView();
        // Taps on the content area reach onClick with its layout id, which neither case here
        // matches, so only subclasses can react to them.
        mContentLayout.setOnClickListener(this);

        // The cue settings are read before initView so that subclasses can use them while building
        // their views.
        ENABLE_CUE = SharePreferenceUtil.getBoolean2(this, Constants.ENABLE_CUE);
        VOLUME_VALUE = SharePreferenceUtil.getFloat(this, Constants.VOLUME_VALUE, 1.0f);
        // initView runs last, after every view field is found and the bottom buttons exist, so
        // subclasses can set texts and call setButtonVisibility there.
        initView();
    }

    protected abstract void initView();

    private void initBarView() {
        // All bar sizes pass through mSystemUtil's getCurrentHeight, getCurrentWidth and
        // createTextSize, using the design values written here.
        mTopLayout.getLayoutParams().height = mSystemUtil.getCurrentHeight(80);
        mTopLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);
        ((LinearLayout.LayoutParams) mTopTx.getLayoutParams()).leftMargin = mSystemUtil.getCurrentWidth(20);
        mTopTx.getPaint().setTextSize(mSystemUtil.createTextSize(26f));
        mWelcomeTx.getPaint().setTextSize(mSystemUtil.createTextSize(22f));
        mTitleLayout.getLayoutParams().height = mSystemUtil.getCurrentHeight(70);
        mTitleTx.getPaint().setTextSize(mSystemUtil.createTextSize(26f));
        mBottomLayout.getLayoutParams().height = mSystemUtil.getCurrentHeight(160);
        mBottomLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);

        // Go + back + home, from right to left
        mGoBtn = new Button(this);
        // Back's LEFT_OF rule and onClick both refer to this id.
        mGoBtn.setId(103);
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(28f));
        // Both sides come from getCurrentWidth, so the button stays square.
        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        goParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goParams.addRule(RelativeLayout.CENTER_VERTICAL);
        goParams.leftMargin = mSystemUtil.getCurrentWidth(20);
        mBottomLayout.addView(mGoBtn, goParams);

        mBackBtn = new Button(this);
        mBackBtn.setId(102);
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        backParams.leftMargin = mSystemUtil.getCurrentWidth(16);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.LEFT_OF, 103);
        // a GONE neighbour must not pull the button to the left edge
        backParams.alignWithParent = true;
        mBottomLayout.addView(mBackBtn, backParams);

        Button homeBtn = new Button(this);
        homeBtn.setId(101);
        homeBtn.setBackgroundResource(R.drawable.home_pressed);
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        homeParams.addRule(RelativeLayout.LEFT_OF, 102);
        homeParams.alignWithParent = true;
        mBottomLayout.addView(homeBtn, homeParams);

        mGoBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    /**
     * 底部按钮是否显示: go, back, home
     */
    protected void setButtonVisibility(int go, int back, int home) {
        mGoBtn.setVisibility(go);
        mBackBtn.setVisibility(back);
        // Home has no field, so it is found by its id 101 inside the bottom bar.
        mBottomLayout.findViewById(101).setVisibility(home);
    }

    protected void setWelcomeTxVisibility(int visibility) {
        mWelcomeTx.setVisibility(visibility);
    }

    /**
     * 弹出软键盘, 输入框取列表中已获得焦点的, 否则取第一个可获得焦点的
     */
    protected void showKeyBoard(List<EditText> editTexts) {
        EditText target = null;
        // The first focusable visible field is taken, and a later one replaces it only if it holds
        // focus; with fields A and B and B focused, B is chosen, and with neither focused, A is.
        for (EditText editText : editTexts) {
            if (editText.isFocusable() && editText.getVisibility() == View.VISIBLE
                    && (target == null || editText.hasFocus())) {
                target = editText;
            }
        }
        // When no field is both focusable and visible, nothing happens.
        if (target != null) {
            target.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(target, 0);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view had focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected String getUserName() {
        return mApplicationContext.getUserName();
    }

    /**
     * 读取保存的设备号, 写入UDP数据包
     */
    protected void setDevice() {
        // The device number defaults to 1 when none is stored, and the cast into byte 7 keeps only
        // its low 8 bits.
        mApplicationContext.mDeviceNum = SharePreferenceUtil.getInt(this, Constants.DEVICE_NUM, 1);
        mApplicationContext.mDataUdpBytes[7] = (byte) mApplicationContext.mDeviceNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 101:
                // startActivity returns before the new screen is created, so the copy that
                // finishAllActivity iterates holds only the old screens, and the home screen
                // survives.
                startActivity(new Intent(this, Pro8Activity.class));
                mApplicationContext.finishAllActivity();
                break;
            case 102:
                // Back closes only this screen.
                finish();
                break;
        }
    }
}
