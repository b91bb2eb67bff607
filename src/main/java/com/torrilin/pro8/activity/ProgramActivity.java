/*
 * Program selection screen with three buttons (good, lively, abundant) side by side above the
 * activity_program layout. Each button calls StartDataListActivity with its data type: 4, 5 or 6.
 * The extras this screen was opened with decide the destination. With From_UserInfo set it goes to
 * DataListActivity and forwards Is_Collect; otherwise it goes to ProgramSelectActivity. Both
 * destinations receive the type as Data_Type.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrilin.pro8.R;

/**
 * 程序选择页面
 */
public class ProgramActivity extends BaseActivity {

    /**
     * Holds the intent of the latest launch; it is rebuilt on each button press.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.program);
        mTitleTx.setText(R.string.select_target);

        // mContentLayout is taken out of mScrollView while the button row is added to it, then put
        // back right after, so the scroll view again holds it with the row as its first child.
        mScrollView.removeView(mContentLayout);
        LinearLayout programLayout = new LinearLayout(this);
        // The row is 1000 scaled units wide and centred, and its three cells share that width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(mSystemUtil.getCurrentWidth(1000), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        programLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContentLayout.addView(programLayout, layoutParams);
        mScrollView.addView(mContentLayout);

        // Zero width with weight 1 on each of the three cells splits the row's width equally,
        // whatever the text length; this one params object is reused for all three cells.
        LinearLayout.LayoutParams programParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        programParams.gravity = Gravity.CENTER_HORIZONTAL;
        programParams.weight = 1;
        LinearLayout goodLayout = new LinearLayout(this);
        goodLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // A single 210-unit square params object sizes all three buttons.
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(210),
                mSystemUtil.getCurrentWidth(210));
        Button goodBtn = new Button(this);
        goodBtn.setText(R.string.good);
        goodBtn.setTextColor(Color.WHITE);
        goodBtn.setBackgroundResource(R.drawable.go_pressed);
        goodBtn.getPaint().setTextSize(mSystemUtil.createTextSize(24));
        goodLayout.addView(goodBtn, btnParam);
        programLayout.addView(goodLayout, programParams);

        LinearLayout livelyLayout = new LinearLayout(this);
        livelyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Button livelyBtn = new Button(this);
        livelyBtn.setText(R.string.lively);
        livelyBtn.setTextColor(Color.WHITE);
        livelyBtn.setBackgroundResource(R.drawable.go_pressed);
        livelyBtn.getPaint().setTextSize(mSystemUtil.createTextSize(24));
        livelyLayout.addView(livelyBtn, btnParam);
        programLayout.addView(livelyLayout, programParams);

        LinearLayout abundantLayout = new LinearLayout(this);
        abundantLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Button abundantBtn = new Button(this);
        abundantBtn.setText(R.string.abundant);
        abundantBtn.setTextColor(Color.WHITE);
        abundantBtn.setBackgroundResource(R.drawable.go_pressed);
        abundantBtn.getPaint().setTextSize(mSystemUtil.createTextSize(24));
        abundantLayout.addView(abundantBtn, btnParam);
        programLayout.addView(abundantLayout, programParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout
                .LayoutParams(mSystemUtil.getCurrentWidth(1000), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        // Inflated against mContentLayout for LinearLayout params, then added below the button row
        // with its own 1000-unit centred params.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_program, mContentLayout, false);
        mContentLayout.addView(view, layoutParams1);
        goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The good, lively and abundant buttons pass data types 4, 5 and 6; the value
                // travels on as Data_Type.
                StartDataListActivity(4);
            }
        });
        livelyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartDataListActivity(5);
            }
        });
        abundantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartDataListActivity(6);
            }
        });
    }

    private void StartDataListActivity(int dataType) {
        // Read on every press from the intent that opened this screen; when the extra is absent it
        // is false, so ProgramSelectActivity is the default target.
        boolean isFromUserInfo = getIntent().getBooleanExtra("From_UserInfo", false);
        if (isFromUserInfo) {
            mIntent = new Intent(this, DataListActivity.class);
            // Is_Collect is passed along only on the DataListActivity path, and defaults to false.
            mIntent.putExtra("Is_Collect", getIntent().getBooleanExtra("Is_Collect", false));
        } else {
            mIntent = new Intent(this, ProgramSelectActivity.class);
        }
        mIntent.putExtra("Data_Type", dataType);
        startActivity(mIntent);
    }


}
