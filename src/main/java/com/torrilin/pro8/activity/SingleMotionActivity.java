/*
 * Shows a row of five motion-type buttons above a layout inflated from XML, inside the scroll view
 * and content layout of the base class. Each button opens SingleMotionDataActivity with a
 * breadcrumb title, a data type from 1 to 5, and the Is_Collect flag passed on from the intent
 * that started this screen. initView only builds views and wires listeners, and onCreate adds
 * nothing beyond the superclass call.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrilin.pro8.R;

public class SingleMotionActivity extends BaseActivity {
    /**
     * Reused for each launch, so only the latest Intent is kept.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.single_motion);
        mTitleTx.setText(R.string.select_motion_type);

        // The removal must come before the addView below. A view that still has a parent
        // cannot be added again, and a ScrollView holds only one child.
        mScrollView.removeView(mContentLayout);
        LinearLayout content = new LinearLayout(this);
        // The row has a fixed scaled width, is centered, and sits below a scaled top margin.
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(1100), ViewGroup.LayoutParams.WRAP_CONTENT);
        param4.topMargin = mSystemUtil.getCurrentHeight(20);
        param4.gravity = Gravity.CENTER_HORIZONTAL;
        content.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.addView(content, param4);
        mScrollView.addView(mContentLayout);

        // Width 0 with weight 1 makes the five wrappers split the row's width equally, and each
        // wrapper then centers its button. This one params object is shared by all five wrappers,
        // so editing it changes every one of them.
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        param5.gravity = Gravity.CENTER_HORIZONTAL;
        param5.weight = 1;
        LinearLayout linear1 = new LinearLayout(this);
        linear1.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both sides use the width scale, so the buttons are square; this instance is also shared
        // by all five buttons.
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(190), mSystemUtil.getCurrentWidth(190));
        // Declared final so the click listeners below can read its text.
        final Button btn1 = new Button(this);
        btn1.getPaint().setTextSize(mSystemUtil.createTextSize(23));
        btn1.setText(R.string.motion_sz);
        btn1.setTextColor(Color.WHITE);
        btn1.setBackgroundResource(R.drawable.btn_pressed001);
        linear1.addView(btn1, btnParam);
        content.addView(linear1, param5);


        LinearLayout linear2 = new LinearLayout(this);
        linear2.setGravity(Gravity.CENTER_HORIZONTAL);
        final Button btn2 = new Button(this);
        btn2.getPaint().setTextSize(mSystemUtil.createTextSize(23));
        btn2.setText(R.string.motion_ph);
        btn2.setTextColor(Color.WHITE);
        btn2.setBackgroundResource(R.drawable.btn_pressed002);
        linear2.addView(btn2, btnParam);
        content.addView(linear2, param5);

        LinearLayout linear3 = new LinearLayout(this);
        linear3.setGravity(Gravity.CENTER_HORIZONTAL);
        final Button btn3 = new Button(this);
        btn3.getPaint().setTextSize(mSystemUtil.createTextSize(23));
        btn3.setText(R.string.motion_hxxl);
        btn3.setTextColor(Color.WHITE);
        btn3.setBackgroundResource(R.drawable.btn_pressed003);
        linear3.addView(btn3, btnParam);
        content.addView(linear3, param5);

        LinearLayout linear4 = new LinearLayout(this);
        linear4.setGravity(Gravity.CENTER_HORIZONTAL);
        final Button btn4 = new Button(this);
        btn4.getPaint().setTextSize(mSystemUtil.createTextSize(23));
        btn4.setText(R.string.motion_llxl);
        btn4.setTextColor(Color.WHITE);
        btn4.setBackgroundResource(R.drawable.btn_pressed004);
        linear4.addView(btn4, btnParam);
        content.addView(linear4, param5);

        LinearLayout linear5 = new LinearLayout(this);
        linear5.setGravity(Gravity.CENTER_HORIZONTAL);
        final Button btn5 = new Button(this);
        btn5.getPaint().setTextSize(mSystemUtil.createTextSize(23));
        btn5.setText(R.string.motion_am);
        btn5.setTextColor(Color.WHITE);
        btn5.setBackgroundResource(R.drawable.btn_pressed004);
        linear5.addView(btn5, btnParam);
        content.addView(linear5, param5);

        LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(1100), ViewGroup.LayoutParams.WRAP_CONTENT);
        param6.gravity = Gravity.CENTER_HORIZONTAL;
        // Passing mContentLayout as parent without attaching lets the XML root's layout attributes
        // be parsed; param6 then replaces them when the view is added.
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_single_motion, mContentLayout, false);
        mContentLayout.addView(layout, param6);


        // Each button sends its own label and a fixed data type, 1 for the first through 5 for the
        // last, and the next screen receives that number as Data_Type.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSingleMotionDataActivity(btn1.getText().toString(), 1);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSingleMotionDataActivity(btn2.getText().toString(), 2);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSingleMotionDataActivity(btn3.getText().toString(), 3);
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSingleMotionDataActivity(btn4.getText().toString(), 4);
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSingleMotionDataActivity(btn5.getText().toString(), 5);
            }
        });
    }

    private void startSingleMotionDataActivity(String title, int dataType){
        // The breadcrumb joins the current top text and the button label with '>': a top text of A
        // and a label of B give A>B.
        String topTitle = mTopTx.getText().toString();
        mIntent = new Intent(SingleMotionActivity.this, SingleMotionDataActivity.class);
        mIntent.putExtra("Top_Title", topTitle + ">" + title);
        mIntent.putExtra("Data_Type", dataType);
        // Is_Collect is read from this activity's own intent and passed through unchanged, or
        // false when it is absent.
        mIntent.putExtra("Is_Collect", getIntent().getBooleanExtra("Is_Collect", false));
        startActivity(mIntent);
    }
}
