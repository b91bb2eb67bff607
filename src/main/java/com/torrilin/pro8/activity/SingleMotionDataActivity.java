/*
 * Lists the exercises of one motion type in a three-column grid. The user either opens one to
 * start it or, in collect mode, picks several to save as their collection. initView reads the
 * intent extras, builds the grid and defers loading to a handler message. loadDatas queries the
 * exercises and, in collect mode, pre-marks those already saved. setCollect replaces the saved
 * rows for this type with the current selection and reports the count.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.SingleMotionAdapter;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.listener.IOnItemClickListener;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

public class SingleMotionDataActivity extends BaseActivity {
    private Intent mIntent;
    private SingleMotionAdapter mAdapter;
    /**
     * Data_Type from the intent, or 0 when absent; it filters exercises by ex_group and also keys
     * the saved collect rows.
     */
    private int mDataType;
    /**
     * Null until loadDatas runs, and setCollect iterates it, so saving relies on loading having
     * happened first.
     */
    private List<Ex_Mstr> mExMstrList;
    private boolean mIsCollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mIsCollect = getIntent().getBooleanExtra("Is_Collect", false);
        if(mIsCollect){
            setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mGoBtn.setText(R.string.confirm_go);
        }else{
            setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        }

        mDataType = getIntent().getIntExtra("Data_Type", 0);
        String topTitle = getIntent().getStringExtra("Top_Title");
        mTopTx.setText(topTitle);
        mTitleTx.setText(R.string.select_one_motion);

        // Runs after mIsCollect is set because the adapter receives the flag when it is
        // constructed.
        initContentRecyclerView();

        // Posting to the decor view defers the load to a later main-thread pass; the runnable only
        // sends message 1, and loadDatas then runs from mHandler.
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
        switch (v.getId()){
            // super.onClick runs first for every view, and only id 103 additionally saves the
            // selection.
            case 103:
                setCollect();
                break;
        }
    }

    private void setCollect(){
        String username = getUserName();
        LitePalUtil.useUserInfo();
        // The old rows for this user, type 1 and data type are removed before saving, so the saved
        // set becomes exactly the current selection. With nothing selected, all of them are
        // removed and the dialog reports 0.
        LitePal.deleteAll(User_Collect.class, "username = ? and type = 1 and data_type = ?", username, String.valueOf(mDataType));

        int tagCount = 0;
        User_Collect userCollect;
        for(Ex_Mstr mstr : mExMstrList){
            if(mstr.isSelect()){
                userCollect = new User_Collect();
                userCollect.setUsername(username);
                userCollect.setData_id(mstr.getEx_id());
                userCollect.setTitle(mstr.getEx_name());
                userCollect.setData_type(mDataType);
                userCollect.setType(1);
                userCollect.save();
                tagCount = tagCount + 1;
            }
        }

        final ConfirmDialog dialog = new ConfirmDialog(this);
        // For example, three selected exercises save three rows, and 3 is formatted into the
        // success text.
        dialog.setContentTx(String.format(getResources().getString(R.string.add_success), tagCount));
        dialog.show();
        dialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
            @Override
            public void onConfirm() {
                // Only confirming posts the update event and closes the screen.
                EventBus.getDefault().post(true, "UpDate_UserInfo_Tag");
                finish();
            }
        });
    }

    private void initContentRecyclerView(){
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(layout);

        RecyclerView recyclerView = layout.findViewById(R.id.recy_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        // The grid takes no part in nested scrolling with an enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new SingleMotionAdapter(this, mIsCollect);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int id) {
                // In collect mode taps are ignored here; otherwise the tapped exercise's id opens
                // the start screen along with the title and data type.
                if(mIsCollect){
                    return;
                }

                mIntent = new Intent(SingleMotionDataActivity.this, SingleMotionStartActivity.class);
                mIntent.putExtra("Top_Title", mTopTx.getText().toString());
                mIntent.putExtra("Data_Type", mDataType);
                mIntent.putExtra("ex_id", id);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread's looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    loadDatas();
                    break;
            }
        }
    };

    private void loadDatas(){
        LitePalUtil.useDefault();
        // Each query follows its matching LitePalUtil call: useDefault for exercises and
        // useUserInfo for collect rows. Keep that pairing when reordering.
        mExMstrList = LitePal.where("ex_group = ? and ex_use = 1 and country = ?",
                String.valueOf(mDataType), getCountry()).find(Ex_Mstr.class);

        if(mIsCollect){
            LitePalUtil.useUserInfo();
            List<User_Collect> userCollectList = LitePal.where("username = ? and type = 1 and data_type = ?",
                    getUserName(), String.valueOf(mDataType)).find(User_Collect.class);
            // Marks each exercise whose id matches any saved row: with exercises 4, 7 and 9 and
            // saved ids 7 and 9, the last two start selected.
            for(Ex_Mstr mstr : mExMstrList){
                int ex_id = mstr.getEx_id();
                for(User_Collect collect : userCollectList){
                    if(ex_id == collect.getData_id()){
                        mstr.setSelect(true);
                    }
                }
            }
        }

        mAdapter.setDatas(mExMstrList);
    }
}
