/*
 * Reads the list type and the collect flag from the Intent and sets the titles. After the first
 * frame it loads the rows through mHandler and hands them to DatasAdapter. In collect mode, rows
 * already saved as favourites are marked selected on load. Go then replaces the saved favourites
 * of this type with the current selection and shows the count in a dialog. On confirm it posts
 * UpDate_UserInfo_Tag and closes.
 */
package com.torrilin.pro8.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.DatasAdapter;
import com.torrilin.pro8.bean.Pro7Data;
import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

/**
 * List of Pro7Data rows of one type: 1 is education/help, 4-6 the program families. In collect
 * mode the user picks programs as favourites (User_Collect type 2) and Go saves them.
 */
public class DataListActivity extends BaseActivity {
    private DatasAdapter mAdapter;
    private int mDataType;
    private List<Pro7Data> mDataList;
    private boolean mIsCollect;

    @Override
    protected void initView() {
        mIsCollect = getIntent().getBooleanExtra("Is_Collect", false);
        if (mIsCollect) {
            // Go is shown only in collect mode, since only then does it have something to save.
            setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mGoBtn.setText(R.string.confirm_go);
        } else {
            setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        }

        // Type 0 is the default; it matches no case, so the top text stays as laid out and the
        // query asks for type_id 0.
        mDataType = getIntent().getIntExtra("Data_Type", 0);
        switch (mDataType) {
            case 1:
                mTopTx.setText(R.string.education_help);
                break;
            case 4:
                mTopTx.setText(R.string.program_feel_good);
                mTitleTx.setText(R.string.select_program);
                break;
            case 5:
                mTopTx.setText(R.string.program_spirited);
                mTitleTx.setText(R.string.select_program);
                break;
            case 6:
                mTopTx.setText(R.string.program_be_full);
                mTitleTx.setText(R.string.select_program);
                break;
        }

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(layout);
        RecyclerView recyclerView = layout.findViewById(R.id.recy_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new DatasAdapter(this, mIsCollect);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // Posting to the decor view and then through mHandler keeps the database reads out of
        // onCreate, so the screen appears before the list fills.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super handles home and back first; Go saves only in collect mode and once loadDatas has
        // set mDataList, so a tap before loading does nothing.
        if (v.getId() == 103 && mIsCollect && mDataList != null) {
            setCollect();
        }
    }

    private void setCollect() {
        String username = getUserName();
        // The saved set of this type is replaced by the current selection.
        LitePalUtil.useUserInfo();
        // Deleting all of this user's type-2 rows for this type first means unticked programs
        // disappear and ticked ones are not stored twice.
        LitePal.deleteAll(User_Collect.class, "username = ? and type = 2 and data_type = ?", username, String.valueOf(mDataType));

        int tagCount = 0;
        User_Collect userCollect;
        for (Pro7Data data : mDataList) {
            if (data.isIs_select()) {
                userCollect = new User_Collect();
                userCollect.setUsername(username);
                userCollect.setData_id(data.getData_id());
                userCollect.setTitle(data.getTitle());
                userCollect.setData_type(mDataType);
                userCollect.setType(2);
                userCollect.save();
                // tagCount is the number of programs saved; with three ticked, the add_success
                // text is formatted with 3.
                tagCount = tagCount + 1;
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentTx(String.format(getResources().getString(R.string.add_success), tagCount));
        dialog.show();
        dialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
            @Override
            public void onConfirm() {
                // The event is posted before finish, so its listeners hear of the change while
                // this screen still exists.
                EventBus.getDefault().post(true, "UpDate_UserInfo_Tag");
                finish();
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
        // Catalogue rows are read after useDefault and favourites after useUserInfo; each query
        // must follow its own call.
        LitePalUtil.useDefault();
        // Rows are limited to the current country and this type, ordered by data_id.
        mDataList = LitePal.where("country = ? and type_id = ?", getCountry(), String.valueOf(mDataType))
                .order("data_id asc").find(Pro7Data.class);

        if (mIsCollect) {
            LitePalUtil.useUserInfo();
            List<User_Collect> collectList = LitePal.where("username = ? and type = 2 and data_type = ?",
                    getUserName(), String.valueOf(mDataType)).find(User_Collect.class);
            // Each row is compared with each favourite, and a row is marked when any favourite has
            // its data_id, so duplicate favourites do no harm.
            for (Pro7Data data : mDataList) {
                for (User_Collect collect : collectList) {
                    if (data.getData_id() == collect.getData_id()) {
                        data.setIs_select(true);
                    }
                }
            }
        }

        mAdapter.setDatas(mDataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load message so loadDatas cannot run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
