/*
 * Builds a settings menu screen in code. Four menu buttons and two images go on the content
 * layout, and a bottom bar holds two video buttons and a back button. The two container layouts
 * come from the inflated XML through ButterKnife, so binding must happen before any view is built.
 * The activity is the touch and click listener for these buttons and dispatches on view id.
 * Touches swap the menu image while a menu button is held, and clicks open other activities, start
 * a video or close the screen.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrilin.pro8.R;
import com.torrilin.pro8.ui.MyButton;

public class SetUpActivity extends MainBaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Package-private rather than private so the binding class in this package can assign them;
     * both stay null until ButterKnife.bind runs.
     */
    AbsoluteLayout mContentLayout;
    RelativeLayout mBottomLayout;
    private Intent mIntent;
    /**
     * Created in initView and shared with onTouch, which swaps its image as menu buttons are
     * pressed and released.
     */
    private ImageView mMenuImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since the bound views are looked up in the inflated layout,
        // and must precede initView, which adds children to both bound layouts.
        ButterKnife.bind(this);
        initView();
    }


    private void initView(){
        mMenuImg = new ImageView(this);
        // Starts at con_0, the same image onTouch restores on ACTION_UP.
        mContentLayout.addView(mMenuImg, mSystemUtil.createNewPosition(590, 300, 345, 50));
        mMenuImg.setImageResource(R.drawable.con_0);

        ImageView singImg = new ImageView(this);
        mContentLayout.addView(singImg, mSystemUtil.createNewPosition(421, 112, 430, 309));
        singImg.setImageResource(R.drawable.main_bg_sign);


        MyButton btn1 = new MyButton(this);
        MyButton btn2 = new MyButton(this);
        MyButton btn3 = new MyButton(this);
        MyButton btn4 = new MyButton(this);
        // These ids also serve as case labels in onTouch and onClick, so they must be compile-time
        // constants that differ from one another and from the bottom-bar ids.
        btn1.setId(MACHINE_SET_BTN);
        btn2.setId(EDUCATE_OR_HELP_BTN);
        btn3.setId(SERVE_LIST_BTN);
        btn4.setId(CONTACT_INFOR_BTN);
        mContentLayout.addView(btn1, mSystemUtil.createNewPosition(110, 170, 345, 180));
        mContentLayout.addView(btn2, mSystemUtil.createNewPosition(150, 120, 450, 50));
        mContentLayout.addView(btn3, mSystemUtil.createNewPosition(150, 120, 680, 50));
        mContentLayout.addView(btn4, mSystemUtil.createNewPosition(110, 170, 825, 180));


        // Computed once with the width scale and used for both sides of each bottom button, so all
        // three buttons stay square.
        int buttonSize = mSystemUtil.getCurrentWidth(108);
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                mSystemUtil.getCurrentHeight(140));
        lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Replaces the layout params from the XML with full width, a scaled height, and a pin to
        // the parent's bottom edge.
        mBottomLayout.setLayoutParams(lParam);
        mBottomLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);

        Button newBtn = new Button(this);
        // VIDEO_BTN01 is also the anchor for demoBtn's RIGHT_OF rule and a case in onClick, so all
        // three must change together.
        newBtn.setId(VIDEO_BTN01);
        newBtn.setBackgroundResource(R.drawable.video_pressed01);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // RelativeLayout places a RIGHT_OF view after the anchor's right margin, so this margin
        // sets the gap between the two video buttons.
        params1.rightMargin = mSystemUtil.getCurrentWidth(22);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(newBtn, params1);

        Button demoBtn = new Button(this);
        demoBtn.setId(VIDEO_BTN02);
        demoBtn.setBackgroundResource(R.drawable.video_pressed02);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params2.addRule(RelativeLayout.RIGHT_OF, VIDEO_BTN01);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(demoBtn, params2);

        Button backBtn = new Button(this);
        backBtn.setId(BACK_BTN);
        backBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBottomLayout.addView(backBtn, param);

        // Only the four menu buttons get touch listeners; the bottom-bar buttons change no image.
        btn1.setOnTouchListener(this);
        btn2.setOnTouchListener(this);
        btn3.setOnTouchListener(this);
        btn4.setOnTouchListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        newBtn.setOnClickListener(this);
        demoBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN picks the highlight image by view id, and ACTION_UP restores the default
        // whichever button was released.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            switch (view.getId()){
                case MACHINE_SET_BTN:
                    mMenuImg.setImageResource(R.drawable.con_1);
                    break;
                case EDUCATE_OR_HELP_BTN:
                    mMenuImg.setImageResource(R.drawable.con_2);
                    break;
                case SERVE_LIST_BTN:
                    mMenuImg.setImageResource(R.drawable.con_3);
                    break;
                case CONTACT_INFOR_BTN:
                    mMenuImg.setImageResource(R.drawable.con_4);
                    break;
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            mMenuImg.setImageResource(R.drawable.con_0);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and the click listener set in initView fires.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each navigation case stores a new Intent in mIntent before starting it, and two cases
        // add Data_Type 1 for the target screen.
        switch (view.getId()){
            case MACHINE_SET_BTN://machine settings
                mIntent = new Intent(SetUpActivity.this, MachineSetActivity.class);
                startActivity(mIntent);
                break;
            case EDUCATE_OR_HELP_BTN:
                mIntent = new Intent(SetUpActivity.this, DataListActivity.class);
                mIntent.putExtra("Data_Type", 1);
                startActivity(mIntent);
                break;
            case SERVE_LIST_BTN://service
                mIntent = new Intent(SetUpActivity.this, ServiceListActivity.class);
                startActivity(mIntent);
                break;
            case CONTACT_INFOR_BTN:
                mIntent = new Intent(SetUpActivity.this, DataInfoActivity.class);
                mIntent.putExtra("Data_Type", 1);
                startActivity(mIntent);
                break;
            case BACK_BTN://back button
                finish();
                break;
            case VIDEO_BTN01://intro video
                mIntent = new Intent(SetUpActivity.this, VideoPlayActivity.class);
                mIntent.putExtra("Video_Path", "/Education/English/NewtoTorriLin.MP4");
                startActivity(mIntent);
                break;
            case VIDEO_BTN02://welcome video
                mIntent = new Intent(SetUpActivity.this, VideoPlayActivity.class);
                mIntent.putExtra("Video_Path", "/Education/English/Welcome.MP4");
                startActivity(mIntent);
                break;

        }
    }
}
