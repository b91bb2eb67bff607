/*
 * Shows the signed-in user's profile and a list of saved favourites, either single motions or
 * programs, inside the base screen's bottom bar and content area. initView inflates and wires
 * every view, then posts a task that sends message 1 to mHandler, which runs loadUserInfo and
 * loadUserCollect on the main thread once the window is laid out. onResume and the
 * "UpDate_UserInfo_Tag" event reload the data again. mCollectList, mSelectPosition and mLoveType
 * are shared by the adapter callback, the tab buttons, onClick and deleteDatas, so the selected
 * index is reset each time the list is replaced. Both loaders write into views that initView
 * assigns, so they can only run after it.
 */
package com.torrilin.pro8.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.CollectAdapter;
import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.listener.IOnItemClickListener;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.ui.dialog.ConfirmTwoDialog;
import com.torrilin.pro8.util.LitePalUtil;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功  能: 用户个人情况信息
 */
public class UserInfoActivity extends BaseActivity {

    //删除item
    protected final int DELETE_BTN = 1080;
    //添加‘我的喜爱’项目
    protected final int ADD_BTN = 1090;

    //头像
    private ImageView mHeadImg;
    //用户名
    private TextView mUsernameTx;
    //体重
    private TextView mWeightTx;
    //年龄
    private TextView mAgeTx;
    //身高
    private TextView mHeightTx;
    //平均g值
    private TextView mGFactorTx;
    //总运动时间
    private TextView mTotalTimeTx;
    //喜爱动作
    private TextView mLoveMotionBtn;
    //喜爱套餐
    private TextView mLoveSetMealBtn;
    //‘我的喜爱’适配器
    private CollectAdapter mCollectAdapter;
    //‘我的喜爱’数据
    private List<User_Collect> mCollectList;
    //dialog
    private ConfirmDialog mDialog;
    /**
     * Confirmation dialog for the reset and log-off actions; a new instance is created on each
     * request in showTwoDialog.
     */
    private ConfirmTwoDialog mTwoDialog;
    //当前用户的信息,从数据库查询
    private User_Info mUserInfo;
    //要喜爱项目的类型  1:动作 2:套餐
    private int mLoveType = 1;
    //选中的item,只能选择一个position
    private int mSelectPosition = -1;

    /**
     * Runs on the thread that created the activity; only what == 1 is handled, and setloadDatas is
     * the only sender shown.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                //设置新的数据
                loadUserInfo();
                loadUserCollect();
            }
        }
    };

    /**
     * 设置用户信息的相关数据
     */
    private void loadUserInfo(){
        // Each query below filters on this name, so the profile and favourites always belong to
        // the current login.
        String username = getUserName();
        //修改数据时用数据操作类
        LitePalUtil.useUserInfo();
        //根据用户名查询此用户相关信息
        mUserInfo = LitePal.where("username = ?", username).findFirst(User_Info.class);

        // The title string is a format pattern; the user name fills its placeholder.
        String title = String.format(getResources().getString(R.string.user_info_set), username);
        mTitleTx.setText(title);

        //头像路径
        if(!TextUtils.isEmpty(mUserInfo.getHead_img())){
            // The stored value is a file path, so it is wrapped as a file Uri; an empty path
            // leaves the layout's default image in place.
            mHeadImg.setImageURI(Uri.fromFile(new File(mUserInfo.getHead_img())));
        }
        //用户名
        String name = mUserInfo.getName();
        // The name is built as given name, then a space and the surname: "Ann" and "Lee" give "Ann
        // Lee", an empty name with "Lee" gives " Lee", and both empty give "".
        String surname = mUserInfo.getSurname();
        if(TextUtils.isEmpty(name)){
            // Turns a null name into "" so the concatenation below never produces the text "null".
            name = "";
        }
        if(!TextUtils.isEmpty(surname)){
            name += (" " + surname);   //如果姓不为空,则与名字以空格分开
        }
        mUsernameTx.setText(name);
        //体重
        String weight = mUserInfo.getWeight();
        // Weight, age and height are each set only when non-empty, otherwise the view keeps
        // whatever text it already had.
        if(!TextUtils.isEmpty(weight)){
            mWeightTx.setText(weight);
        }
        //年龄
        String age = mUserInfo.getAge();
        if(!TextUtils.isEmpty(age)){
            mAgeTx.setText(age);
        }
        //高度
        String height = mUserInfo.getHeight();
        if(!TextUtils.isEmpty(height)){
            mHeightTx.setText(height);
        }
        //g值
        mGFactorTx.setText(String.format(getResources().getString(R.string.g_factor_average), String.valueOf(mUserInfo.getGf_average())));
        //总训练时间
        mTotalTimeTx.setText(String.format(getResources().getString(R.string.total_work_time), secondToTime(mUserInfo.getTotal_time())));
    }

    /**
     * 设置‘我的喜爱’相关数据,刚进来默认运动
     */
    private void loadUserCollect(){
        //修改数据时用数据操作类
        LitePalUtil.useUserInfo();
        // type is stored as text in the query, so mLoveType 1 or 2 is converted with
        // String.valueOf; the result replaces the whole list held by the adapter.
        mCollectList = LitePal.where("username = ? and type = ?", getUserName(), String.valueOf(mLoveType)).find(User_Collect.class);

        //1: 单运动    2: 套餐
        mCollectAdapter.setDatas(mCollectList);

        //重新设置后,不再有选择了
        mSelectPosition = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class, which is expected to call initView, as the views used
        // by the loaders are assigned there.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        //设置下方按钮是否显示
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        //隐藏logo,否则图片显示有问题
        mLogoImg.setVisibility(View.GONE);
        //设置头部标题
        mTopTx.setText(R.string.user_info);
        //设置底部下一步按钮
        mGoBtn.setText(R.string.confirm_go);
        //设置返回按钮布局
        mBackBtn.setBackgroundResource(R.drawable.logoff_pressed);

        /*****************************************设置左边布局**************************************************/
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(400), RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sizes pass through mSystemUtil so the 400-wide left panel and its 22 margin scale with
        // the screen width.
        leftParams.rightMargin = mSystemUtil.getCurrentWidth(22);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Inflated with attachToRoot false so that addView can apply leftParams instead of the
        // layout's own parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.left_bottom_user_item, mBottomLayout, false);
        mBottomLayout.addView(view, leftParams);
        //重置g值为0 ,开始重新计算
        view.findViewById(R.id.reset_btn).setOnClickListener(this);
        //g因子
        mGFactorTx = view.findViewById(R.id.g_factor_tx);
        //总时间
        mTotalTimeTx = view.findViewById(R.id.total_time_tx);

        //删除喜爱
        Button delete = new Button(this);
        // The constant is used as the view id so onClick can recognise this button; it must differ
        // from every other id handled in that switch.
        delete.setId(DELETE_BTN);
        delete.setBackgroundResource(R.drawable.delete_pressed);
        RelativeLayout.LayoutParams deleteLayout = new RelativeLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(118),
                mSystemUtil.getCurrentWidth(118)
        );
        deleteLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        //加在返回按钮的左边
        deleteLayout.addRule(RelativeLayout.LEFT_OF, 101);
        mBottomLayout.addView(delete, deleteLayout);

        //添加喜爱
        Button add = new Button(this);
        // ADD_BTN is placed to the left of DELETE_BTN, so from left to right the row reads add,
        // delete, then view 101.
        add.setId(ADD_BTN);
        add.setBackgroundResource(R.drawable.add_pressed02);
        RelativeLayout.LayoutParams addLayout = new RelativeLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(118),
                mSystemUtil.getCurrentWidth(118)
        );
        addLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        //加在删除的左边
        addLayout.addRule(RelativeLayout.LEFT_OF, DELETE_BTN);
        mBottomLayout.addView(add, addLayout);

        /*****************************************设置右边布局**************************************************/
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mSystemUtil.getCurrentHeight(420)
        );
        //添加相关信息控件
        View rightView = LayoutInflater.from(this).inflate(R.layout.activity_user_info, mContentLayout, false);
        // The right panel has a fixed scaled height of 420 and fills the width.
        mContentLayout.addView(rightView, rightParams);
        //头像
        mHeadImg = rightView.findViewById(R.id.head_img);
        //用户名
        mUsernameTx = rightView.findViewById(R.id.username_tx);
        //体重
        mWeightTx = rightView.findViewById(R.id.weight_tx);
        mAgeTx = rightView.findViewById(R.id.age_tx);
        mHeightTx = rightView.findViewById(R.id.height_tx);

        //重新计算头像宽和高
        LinearLayout.LayoutParams heads = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(230),
                mSystemUtil.getCurrentWidth(170)
        );
        // Width and height both scale by screen width, so the 230 by 170 head image keeps its
        // aspect ratio on any screen.
        heads.gravity = Gravity.CENTER_HORIZONTAL;
        mHeadImg.setLayoutParams(heads);

        //喜爱单运动
        mLoveMotionBtn = rightView.findViewById(R.id.love_motion_btn);
        //喜爱套餐
        mLoveSetMealBtn = rightView.findViewById(R.id.love_setMeal_btn);

        //设置喜爱列表
        RecyclerView recyclerView = rightView.findViewById(R.id.recy_view);
        // The adapter starts empty; it receives data only when loadUserCollect or deleteDatas
        // calls setDatas.
        mCollectAdapter = new CollectAdapter(this);
        //layout
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mCollectAdapter);

        //删除喜爱Item
        delete.setOnClickListener(this);
        //添加喜爱Item
        add.setOnClickListener(this);
        //设置喜爱单运动button
        mLoveMotionBtn.setOnClickListener(this);
        //设置喜爱套餐button
        mLoveSetMealBtn.setOnClickListener(this);
        //头像设置
        mHeadImg.setOnClickListener(this);

        //界面绘制完成后加载数据
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Posting to the decor view delays loading until the view tree has been attached
                // and laid out.
                setloadDatas();
            }
        });
        //删除或选中item
        mCollectAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int type) {
                // type 0 is a delete request for the row and type 1 a selection; selecting only
                // records the index, which the button with id 103 uses later.
                if(type == 0){
                    //删除数据
                    deleteDatas(position);
                }
                if(type == 1){
                    //选中哪个item
                    mSelectPosition = position;
                }
            }
        });
    }

    private void setloadDatas(){
        // Sends message 1 to mHandler, so the reload runs as a separate step on the handler's
        // thread and not inside the caller.
        mHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * 数据刷新
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only the profile is refreshed here, so edits made in UserInfoModifyActivity show up on
        // return; the favourites list is not reloaded by this method.
        loadUserInfo();

        if(mCollectAdapter != null){
            // Leaves delete mode every time the screen becomes visible again; the null check
            // covers the adapter not yet being created.
            mCollectAdapter.setIsDelete(false);
        }
    }

    /**
     * 删除collect里面的数据,删除数据库
     * @param position
     */
    private void deleteDatas(int position){
        // position comes from the adapter and indexes mCollectList, so both must hold the same
        // list.
        User_Collect collect = mCollectList.get(position);
        //修改数据时用数据操作类
        LitePalUtil.useUserInfo();
        //删除数据
        int delete = LitePal.deleteAll(User_Collect.class, "username = ? and title = ? and data_id = ? and data_type = ? and type = ?", getUserName(),
                collect.getTitle(), String.valueOf(collect.getData_id()), String.valueOf(collect.getData_type()), String.valueOf(collect.getType()));
        //删除成功
        if(delete > 0){
            //刷新数据
            mCollectList.remove(position);
            // Pushing the shortened list to the adapter shifts later rows, which is why the stored
            // selection is cleared next.
            mCollectAdapter.setDatas(mCollectList);
            //重新设置后,不再有选择了
            mSelectPosition = -1;
            //提示删除成功
            mDialog = new ConfirmDialog(this);
            mDialog.setContentTx(getResources().getString(R.string.delete_success));
            mDialog.show();
        }
    }

    private Intent mIntent;
    @Override
    public void onClick(View v) {
        // Ids 101, 102 and 103 belong to views not created in this class; the others are set here
        // or come from the inflated layouts.
        switch (v.getId()){
            case 101:
                //跳转到起始界面
                startActivity(new Intent(this, Pro8Activity.class));
                finish();
                break;
            case 102:
                //退出登录
                showTwoDialog(2, getResources().getString(R.string.exit_logon));
                break;
            case R.id.reset_btn:
                showTwoDialog(1, getResources().getString(R.string.reset_g_factor_time));
                break;
            case R.id.head_img:
                //设置头像,跳转页面
                mIntent = new Intent(this, UserInfoModifyActivity.class);
                // The whole loaded profile is handed to the edit screen under the key "UserInfo".
                mIntent.putExtra("UserInfo", mUserInfo);
                startActivity(mIntent);
                break;
            case DELETE_BTN:
                //点击按钮,打开编辑界面
                mCollectAdapter.setIsDelete(!mCollectAdapter.isDelete());
                break;
            case ADD_BTN:
                //1. 到单运动界面
                if(mLoveType == 1){
                    mIntent = new Intent(this, SingleMotionActivity.class);
                }else{
                    //2. 到喜爱套餐界面
                    mIntent = new Intent(this, ProgramActivity.class);
                    mIntent.putExtra("From_UserInfo", true);
                }
                // Both targets receive "Is_Collect" true.
                mIntent.putExtra("Is_Collect", true);
                startActivity(mIntent);
                break;
            case 103:
                //该列表为空或者 不存在选中的collect
                if(mCollectList == null || mSelectPosition == -1 || mSelectPosition > mCollectList.size() - 1){
                    break;
                }
                User_Collect collect = mCollectList.get(mSelectPosition);
                //动作或套餐的类型
                int dataType = collect.getData_type();
                //动作和套餐的id
                int dataId = collect.getData_id();
                //collect的类型 1:单运动 2:套餐
                if(collect.getType() == 1){
                    //跳转到单运动具体界面
                    mIntent = new Intent(this, SingleMotionStartActivity.class);
                    mIntent.putExtra("Top_Title", getResources().getString(R.string.single_motion));
                    mIntent.putExtra("Data_Type", dataType);
                    mIntent.putExtra("ex_id", dataId);
                }else{
                    //跳转到项目具体的阶段界面
                    mIntent = new Intent(this, ProgramStageActivity.class);
                    mIntent.putExtra("Title", collect.getTitle());
                    mIntent.putExtra("Program_Type", dataType);
                    mIntent.putExtra("Data_Id", dataId);
                    mIntent.putExtra("From_UserInfo", true);

                    // The program screen's top title is copied from this screen's current heading.
                    String title = mTopTx.getText().toString();
                    mIntent.putExtra("Top_Title", title);
                }
                startActivity(mIntent);
                break;
            case R.id.love_motion_btn:
                //数据切换到单运动
                mLoveType = 1;
                // Reloading also resets the selection, so an index from the other tab is never
                // used.
                loadUserCollect();

                //背景色和文字颜色切换
                mLoveMotionBtn.setBackgroundResource(R.color.color_c10037);
                mLoveMotionBtn.setTextColor(Color.WHITE);
                mLoveSetMealBtn.setBackgroundResource(R.color.color_f4f4f4);
                mLoveSetMealBtn.setTextColor(getResources().getColor(R.color.color_505050));
                break;
            case R.id.love_setMeal_btn:
                //数据切换到套餐
                mLoveType = 2;
                loadUserCollect();

                //背景色和文字颜色切换
                mLoveSetMealBtn.setBackgroundResource(R.color.color_c10037);
                mLoveSetMealBtn.setTextColor(Color.WHITE);
                mLoveMotionBtn.setBackgroundResource(R.color.color_f4f4f4);
                mLoveMotionBtn.setTextColor(getResources().getColor(R.color.color_505050));
                break;
        }
    }

    /**
     * type 1 resets the training statistics and type 2 logs off; both run only after the user
     * confirms, while onNegative does nothing.
     */
    private void showTwoDialog(final int type, String content){
        //确认对话框
        mTwoDialog = new ConfirmTwoDialog(this);
        mTwoDialog.setContentTx(content);
        mTwoDialog.show();
        mTwoDialog.setIOnConfirmListener(new ConfirmTwoDialog.IOnConfirmListener() {
            @Override
            public void onConfirm() {
                switch (type){
                    case 1:
                        ContentValues values = new ContentValues();
                        // Both statistics are zeroed in the database for the current user, then
                        // the views are written directly, with "0H0M0S" matching what secondToTime
                        // gives for 0.
                        values.put("gf_average", 0);
                        values.put("total_time", 0);
                        String username = getUserName();
                        LitePalUtil.useUserInfo();
                        LitePal.updateAll(User_Info.class, values, "username = ?", username);
                        //显示
                        mGFactorTx.setText(String.format(getResources().getString(R.string.g_factor_average), "0.0"));
                        mTotalTimeTx.setText(String.format(getResources().getString(R.string.total_work_time), "0H0M0S"));
                        break;
                    case 2:
                        //清空当前登录用户名
                        mApplicationContext.setUserName(null);
                        startActivity(new Intent(UserInfoActivity.this, Pro8Activity.class));
                        finish();
                        break;
                }
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * 时间 秒转化  时分秒
     * @param totalSecond
     * @return
     */
    private String secondToTime(long totalSecond){
        //小时
        long hours = totalSecond / 3600;
        //分钟
        long m = totalSecond % 3600;
        //秒
        long s = totalSecond % 60;

        // Minutes are the remainder after whole hours divided by 60 and seconds the remainder
        // modulo 60: 3725 seconds gives 1 hour, 125 left, 2 minutes and 5 seconds, so "1H2M5S"; no
        // zero padding is added.
        return hours + "H" +  m/60 + "M" + s + "S";
    }

    /**
     * Called on the main thread for events with this tag; true reloads both the profile and the
     * favourites through the handler, and false is ignored.
     */
    @Subscriber(tag = "UpDate_UserInfo_Tag", mode = ThreadMode.MAIN)
    public void onUpDateUserInfo(boolean isUpDate){
        if(isUpDate){
            setloadDatas();
        }
    }

}
