/*
 * Shows a recovery menu of three buttons, and each one opens PrStartActivity with a type code and
 * title: 18 with upper body, 19 with total body, 20 with lower body. Only the middle bottom button
 * is made visible, and a hint text sits at the left of the bottom bar.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;

public class RecoverSelectActivity extends BaseActivity {
    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.GONE);
        mTopTx.setText(R.string.recover_quicker);
        mTitleTx.setText(R.string.choose_recovery_option);
        mTopTx.setTextColor(Color.BLACK);
        mTitleTx.setTextColor(Color.WHITE);

        mTitleLayout.setBackgroundResource(R.color.color_808080);
        mTopLayout.setBackgroundResource(R.drawable.top_bg);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_recover_select, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);

        // The hint gets a fixed scaled width of 280, pinned to the left edge, at the full height
        // of the bottom layout.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(280), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView textView = new TextView(this);
        textView.getPaint().setTextSize(mSystemUtil.createTextSize(20f));
        textView.setTextColor(getResources().getColor(R.color.color_c10037));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.after_each_activity);
        mBottomLayout.addView(textView, layoutParams1);


        findViewById(R.id.btn01).setOnClickListener(this);
        findViewById(R.id.btn02).setOnClickListener(this);
        findViewById(R.id.btn03).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // The base click handling runs first, then the three menu ids are matched; any other id
        // falls through without action here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn01:
                toPRStartActivity(18,getString(R.string.upper_body));
                break;
            case R.id.btn02:
                toPRStartActivity(19,getString(R.string.total_body));
                break;
            case R.id.btn03:
                toPRStartActivity(20,getString(R.string.lower_body));
                break;
        }
    }

    //运动恢复开始类型
    private void toPRStartActivity(int type,String title) {
        // The intent is kept in the inherited mIntent field, and PrStartActivity reads the extras
        // Title and Type.
        mIntent = new Intent(this, PrStartActivity.class);
        mIntent.putExtra("Title",title);
        mIntent.putExtra("Type", type);
        startActivity(mIntent);
    }
}
