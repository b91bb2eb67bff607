/*
 * Lists the exercises whose ids arrive in the Intent's "ids" list. A tap opens PreviewActivity
 * with that whole id list, the tapped ex_id and the titles, and passes on Data_Id and level_id
 * from this screen's Intent. Rows are loaded after the first frame through mHandler, one query per
 * id.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.ExMstrListAdapter;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.listener.IOnItemClickListener;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * The exercises of one program phase; a tap opens their preview.
 */
public class ExMstrListActivity extends BaseActivity {
    private ExMstrListAdapter mAdapter;
    private ArrayList<Integer> mIds;
    private String mTopTitle;

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTitle = getIntent().getStringExtra("Top_Title");
        mTopTx.setText(mTopTitle);
        mTitleTx.setText(getIntent().getStringExtra("Title"));
        // The same list is forwarded unchanged to the preview, which receives every id, not just
        // the tapped one.
        mIds = getIntent().getIntegerArrayListExtra("ids");

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(layout);
        RecyclerView recyclerView = layout.findViewById(R.id.recy_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ExMstrListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int ex_id) {
                Intent intent = new Intent(ExMstrListActivity.this, PreviewActivity.class);
                intent.putIntegerArrayListExtra("ids", mIds);
                intent.putExtra("Ex_id", ex_id);
                intent.putExtra("Title", mTopTitle);
                // becomes the program screen's title when the preview starts it
                intent.putExtra("Top_Next", mTopTitle);
                // Data_Id and level_id default to 0 when this screen's Intent lacks them, and are
                // passed on as 0.
                intent.putExtra("Data_Id", getIntent().getIntExtra("Data_Id", 0));
                intent.putExtra("level_id", getIntent().getIntExtra("level_id", 0));
                startActivity(intent);
            }
        });

        // The load is posted so that no database read runs inside onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    private void loadDatas() {
        List<Ex_Mstr> list = new ArrayList<>();
        // Rows keep the order of the ids, and an id with no row for the current country is
        // skipped; ids 3, 9 and 5 with no row for 9 give two rows, 3 then 5.
        for (Integer id : mIds) {
            // Called on every pass, so each lookup reads the same store.
            LitePalUtil.useDefault();
            Ex_Mstr exMstr = LitePal.where("ex_id = ? and country = ?", String.valueOf(id), getCountry())
                    .findFirst(Ex_Mstr.class);
            if (exMstr != null) {
                list.add(exMstr);
            }
        }
        mAdapter.setDatas(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a queued load so it cannot fill the adapter after the screen closes.
        mHandler.removeCallbacksAndMessages(null);
    }
}
