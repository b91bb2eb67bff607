/*
 * Shows the disclaimer text in the content area. When opened with First_Start, only Go is visible,
 * and Go stores AGAIN_LOGIN as true and closes the screen. Otherwise Go is hidden, and only back
 * and home act, through BaseActivity.
 */
package com.torrilin.pro8.activity;

import android.view.View;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.util.SharePreferenceUtil;

/**
 * 免责声明. On a first start (First_Start) only Go is shown and accepting stores "again_login";
 * from the machine settings it is read-only.
 */
public class DisclaimerActivity extends BaseActivity {

    private boolean mIsFirstStart;

    @Override
    protected void initView() {
        mIsFirstStart = getIntent().getBooleanExtra("First_Start", false);
        if (mIsFirstStart) {
            // Without back or home, Go is the only way off the screen on a first start.
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE);
        } else {
            setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        }
        mTopTx.setText(R.string.disclaimer);
        mTitleTx.setText(R.string.disclaimer);

        TextView textView = new TextView(this);
        textView.setText(R.string.disclaimer_content);
        textView.setTextColor(getResources().getColor(R.color.color_505050));
        textView.getPaint().setTextSize(mSystemUtil.createTextSize(22f));
        textView.setPadding(mSystemUtil.getCurrentWidth(60), mSystemUtil.getCurrentHeight(20),
                mSystemUtil.getCurrentWidth(60), mSystemUtil.getCurrentHeight(20));
        mContentLayout.addView(textView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == 103 && mIsFirstStart) {
            // 同意后不再显示
            SharePreferenceUtil.putBoolean(this, Constants.AGAIN_LOGIN, true);
            finish();
        }
    }
}
