/*
 * Lists seven exercise categories and opens the start screen for the chosen one, passing a numeric
 * type and its display title. initView fills the base layout: header texts and colours, the
 * category grid inflated into the content area, and a hint line in the bottom bar. All seven
 * category buttons report to onClick, which first lets the base class handle its own buttons and
 * then maps the clicked id to a type code from 11 to 17.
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

/**
 * 准备项目选择界面
 */
public class PrepareSelectActivity extends BaseActivity {

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE,View.VISIBLE,View.VISIBLE);

        mTopTx.setText(R.string.prepare_for);

        mTitleTx.setText(R.string.doing_next);

        mTopTx.setTextColor(Color.BLACK);

        mTitleTx.setTextColor(Color.WHITE);

        mTitleLayout.setBackgroundResource(R.color.color_808080);

        mTopLayout.setBackgroundResource(R.drawable.top_bg);

        //设置中间的布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Inflated with attachToRoot false and then added with MATCH_PARENT params, so it fills
        // the content area.
        View viewContent = LayoutInflater.from(this).inflate(R.layout.activity_prepare_select, mContentLayout, false);
        mContentLayout.addView(viewContent, layoutParams);

        // The hint text takes a strip 280 wide at the left of the bottom bar, at full height, with
        // its text centred.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(280), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        TextView textView = new TextView(this);
        textView.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        //设置颜色
        textView.setTextColor(getResources().getColor(R.color.color_c10037));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.after_each_activity);

        mBottomLayout.addView(textView, layoutParams1);

        // The buttons are found through the activity, so this works only because the inflated
        // content was added above; findViewById returns null for an id it cannot find, and the
        // call would then throw.
        findViewById(R.id.btn01).setOnClickListener(this);
        findViewById(R.id.btn02).setOnClickListener(this);
        findViewById(R.id.btn03).setOnClickListener(this);
        findViewById(R.id.btn04).setOnClickListener(this);
        findViewById(R.id.btn05).setOnClickListener(this);
        findViewById(R.id.btn06).setOnClickListener(this);
        findViewById(R.id.btn07).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, so shared buttons keep working, and
        // category ids then reach the switch.
        super.onClick(view);
        switch (view.getId()) {

            // Each case pairs a fixed type code with the matching title string; for example, btn03
            // sends Type 13 with the rower title. Ids that match no case do nothing here.
            case R.id.btn01:
                toPRStartActivity(11, getString(R.string.treadmill));
                break;

            case R.id.btn02:
                toPRStartActivity(12, getString(R.string.bike));

                break;
            case R.id.btn03:
                toPRStartActivity(13, getString(R.string.rower));

                break;
            case R.id.btn04:
                toPRStartActivity(14, getString(R.string.elliptical));

                break;
            case R.id.btn05:
                toPRStartActivity(15, getString(R.string.upper_body));

                break;
            case R.id.btn06:
                toPRStartActivity(16, getString(R.string.total_body));

                break;
            case R.id.btn07:
                toPRStartActivity(17, getString(R.string.lower_body));

                break;
        }
    }

    private void toPRStartActivity(int type, String title) {
        // The intent is stored in the inherited mIntent field and carries Title and Type as
        // extras.
        mIntent = new Intent(this, PrStartActivity.class);
        mIntent.putExtra("Title", title);
        mIntent.putExtra("Type", type);
        startActivity(mIntent);
    }
}
