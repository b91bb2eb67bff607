/*
 * Lists service menu entries for one page and the current country, loaded with LitePal, and routes
 * taps on them. initView builds the header and recycler view, and the data load is posted so it
 * runs through mHandler once the window is attached. loadDatas fills both the adapter and mList,
 * the set of ids that own child pages. selectItem sends ids 1, 7 and 16 to fixed screens, ids in
 * mList to a nested ServiceListActivity for that page, and all other ids to DataInfoActivity.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.ServiceListAdapter;
import com.torrilin.pro8.bean.Service_Data;
import com.torrilin.pro8.listener.IOnItemClickListener;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ServiceListActivity extends BaseActivity {
    private List<Service_Data> mDataList;
    private ServiceListAdapter mAdapter;
    private Intent mIntent;
    /**
     * Page shown by this instance, taken from the "ser_id" extra; 0 means the top-level page.
     */
    private int mSerId;
    /**
     * ser_page values of every row on a non-zero page; an id found here has children. Each load
     * appends to it and nothing clears it.
     */
    private ArrayList mList = new ArrayList();

    /**
     * Handles only message 1, posted from initContentRecyclerView, and runs loadDatas on the main
     * thread.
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
        if (mSerId != 0) {
            LitePalUtil.useDefault();
            // Rows are ordered by ser_id. Positions in this list match the adapter positions that
            // selectItem receives.
            mDataList = LitePal.where("ser_page = ? and country = ?", String.valueOf(mSerId), getCountry()).order("ser_id asc").find(Service_Data.class);
        } else {
            LitePalUtil.useDefault();
            mDataList = LitePal.where("ser_page = ? and country = ?", "0", getCountry()).order("ser_id asc").find(Service_Data.class);
        }
        mAdapter.setDatas(mDataList);
        LitePalUtil.useDefault();
        // This query has no country filter, so a child page under any country marks that id as
        // having children.
        List<Service_Data> find_list = LitePal.where("ser_page != ?", "0").find(Service_Data.class);
        if (null != find_list) {
            for (Service_Data data : find_list) {
                mList.add(data.getSer_page());
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        // Replaces the default title view with a horizontal row of three columns weighted 1:3:5:
        // an empty spacer, the "select service" label, and the "describe" label with a left
        // margin.
        mTitleLayout.removeView(mTitleTx);
        mSerId = getIntent().getIntExtra("ser_id", 0);
        LinearLayout linearLayout = new LinearLayout(ServiceListActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleLayout.addView(linearLayout, params);
        TextView textView = new TextView(ServiceListActivity.this);
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params.weight = 1;
        linearLayout.addView(textView, text_params);
        TextView textView1 = new TextView(ServiceListActivity.this);
        textView1.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        textView1.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams text_params1 = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params1.weight = 3;
        linearLayout.addView(textView1, text_params1);
        TextView textView2 = new TextView(ServiceListActivity.this);
        textView2.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        textView2.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams text_params2 = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params2.leftMargin = mSystemUtil.getCurrentWidth(50);
        text_params2.weight = 5;
        linearLayout.addView(textView2, text_params2);

        mTopTx.setText(R.string.system_service);
        textView1.setText(R.string.select_service);
        textView2.setText(R.string.describe);
        initContentRecyclerView();
    }

    private void initContentRecyclerView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(contentView);
        RecyclerView content_recy_view = contentView.findViewById(R.id.recy_view);
        content_recy_view.setNestedScrollingEnabled(false);
        mAdapter = new ServiceListAdapter(this);
        content_recy_view.setLayoutManager(new LinearLayoutManager(this));
        content_recy_view.setAdapter(mAdapter);

        // Posting to the decor view defers the query until the view hierarchy is attached; the
        // Runnable then hands the work to mHandler.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {

            @Override
            public void selectItem(int position, int ser_id) {
                LogUtil.d("selectItem", ser_id + "————————");
                // Ids 7 and 16 both open LoginActivity and are told apart by the "Type" extra, 1
                // or 5.
                switch (ser_id) {
                    case 1:
                        mIntent = new Intent(ServiceListActivity.this, SizzleLoopActivity.class);
                        break;
                    case 7:
                        mIntent = new Intent(ServiceListActivity.this, LoginActivity.class);
                        mIntent.putExtra("Type", 1);
                        break;
                    case 16:
                        mIntent = new Intent(ServiceListActivity.this, LoginActivity.class);
                        mIntent.putExtra("Type", 5);
                        break;
                    default:
                        // 有子页面的进入下一级列表，否则显示详情
                        if (mList.contains(ser_id)) {
                            mIntent = new Intent(ServiceListActivity.this, ServiceListActivity.class);
                            mIntent.putExtra("ser_id", ser_id);
                        } else {
                            mIntent = new Intent(ServiceListActivity.this, DataInfoActivity.class);
                            mIntent.putExtra("Data_Type", 2);
                            mIntent.putExtra("Top_Title", mTopTx.getText().toString());
                            // position indexes mDataList, the list most recently passed to the
                            // adapter.
                            mIntent.putExtra("Title", mDataList.get(position).getSer_name());
                            mIntent.putExtra("ser_id", ser_id);
                        }
                        break;
                }
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending load message, so loadDatas cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
