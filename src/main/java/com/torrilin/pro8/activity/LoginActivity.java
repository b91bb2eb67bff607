/*
 * A single screen serves several credential and setting forms, chosen by the integer "Type" intent
 * extra: user login (0), a continue screen that leaves for the home launcher (1), a password hint
 * question (2), admin login (3), setting a four-digit code (4), factory reset (5) and
 * device-number setup (6). initView relabels and limits the two shared text fields for the chosen
 * type and gathers the editable ones for the on-screen keyboard. A click on id 103 calls the
 * handler for the same type. Each handler reads the trimmed field text and checks it against the
 * LitePal user table, fixed values or the other field, then reports through the shared dialog.
 */
package com.torrilin.pro8.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.ui.dialog.ConfirmTwoDialog;
import com.torrilin.pro8.util.DataCleanManagerUtil;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * ================================================
 * 类名简述：登录页面
 * ================================================
 */
public class LoginActivity extends BaseActivity {
    /**
     * Read from the "Type" extra with default 0, the user login form; it selects both the field
     * setup in initView and the handler that the id 103 click calls.
     */
    private int mType;
    private EditText mUsernameEd;
    private EditText mPasswordEd;
    /**
     * Fields handed to showKeyBoard: the username field is added only by types that let it be
     * edited, and initView always appends the password field last.
     */
    private List<EditText> mEditTextList = new ArrayList<>();
    private ConfirmTwoDialog mTwoDialog;
    /**
     * Set to true in type 1 just before the launcher is started, so that onResume forwards to
     * Pro8Activity when the user comes back.
     */
    private boolean isGo = false;
    /**
     * Shown in the type 6 form; initView overwrites it from preferences, falling back to 1.
     */
    private int num = 1;//默认设备编号
    private Intent mIntent;
    /**
     * One dialog is shared by every handler and created at the end of initView, so the handlers
     * depend on initView having run first.
     */
    private ConfirmDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume isGo is still false, so a type 1 screen stays until its confirm
        // click has sent the user to the launcher and back.
        if (mType == 0x01 && isGo) {
            mIntent = new Intent(this, Pro8Activity.class);
            startActivity(mIntent);
            finish();//结束当前界面
        }
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        setWelcomeTxVisibility(View.GONE);
        // Loaded before the switch so that the type 6 branch can put it in the password field.
        num = SharePreferenceUtil.getInt(this, Constants.DEVICE_NUM, 1);
        mGoBtn.setText(R.string.confirm_go);
        mType = getIntent().getIntExtra("Type", 0x00);
        // The content box is 700 by 420 design units, scaled to the current screen by mSystemUtil.
        LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), mSystemUtil.getCurrentHeight(420));
        positionParams.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login, mContentLayout, false);
        mContentLayout.addView(view, positionParams);
        mUsernameEd = view.findViewById(R.id.username_ed);
        mPasswordEd = view.findViewById(R.id.password_ed);
        TextView mUserNameTx = view.findViewById(R.id.username_tx);
        TextView mPasswordTx = view.findViewById(R.id.password_tx);
        switch (mType) {
            case 0x00:
                mTopTx.setText(R.string.user_user_interface);
                mTitleTx.setText(R.string.user_interface);
                Button mRetrievePasswordBtn = new Button(this);
                // onClick matches id 107 to call retrievePassword, so this extra bottom-bar button
                // exists only on the type 0 form.
                mRetrievePasswordBtn.setId(107);
                mRetrievePasswordBtn.setBackgroundResource(R.drawable.again_pressed);
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(110), mSystemUtil.getCurrentWidth(110));
                mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mBottomLayout.addView(mRetrievePasswordBtn, mParams);
                view.findViewById(R.id.register_btn).setVisibility(View.VISIBLE);
                mRetrievePasswordBtn.setOnClickListener(this);
                view.findViewById(R.id.register_btn).setOnClickListener(this);
                mEditTextList.add(mUsernameEd);
                break;
            case 0x01:
                mTopTx.setText(R.string.user_user_interface);
                mTitleTx.setText(R.string.user_interface);
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift;
                // only the password field goes to the keyboard list.
                mUserNameTx.setVisibility(View.INVISIBLE);
                mUsernameEd.setVisibility(View.INVISIBLE);
                break;
            case 0x02:
                mTopTx.setText(R.string.retrieve_password);
                mTitleTx.setText("");
                // The username comes from the extra that retrievePassword sets. That method opens
                // this form only after finding the user and both hint fields, so the lookup below
                // is expected to succeed.
                String temp_name = getIntent().getStringExtra("User_Name");
                mUserNameTx.setText(R.string.password_question);
                mPasswordTx.setText(R.string.password_answer);
                LitePalUtil.useUserInfo();
                User_Info mHintUser = LitePal.where("username = ?", temp_name).findFirst(User_Info.class);
                mUsernameEd.setText(mHintUser.getHint_question());
                // The stored question is shown read-only, and seePassword later matches it word
                // for word in its query.
                mUsernameEd.setFocusable(false);
                mPasswordEd.setHint(R.string.password_answer);
                break;
            case 0x03:
                mTopTx.setText(R.string.set_login);
                mTitleTx.setText(R.string.enter_name_and_password);
                // Prefills the admin name but leaves the field editable and in the keyboard list.
                mUsernameEd.setText("admin");
                mEditTextList.add(mUsernameEd);
                break;
            case 0x04:
                mTopTx.setText(R.string.password_protection);
                mTitleTx.setText(R.string.password_set);
                // In type 4 both fields take the new code and its repeat, digits only and at most
                // four each; setPassword also demands exactly four.
                mUsernameEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mPasswordEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mUsernameEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                mPasswordEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                mUserNameTx.setText(R.string.new_password);
                mPasswordTx.setText(R.string.password_again);
                mUsernameEd.setHint("");
                mPasswordEd.setHint("");
                mEditTextList.add(mUsernameEd);
                break;
            case 0x05:
                mTopTx.setText(R.string.recovery_factory_set);
                mTitleTx.setText(R.string.enter_the_password);
                mUsernameEd.setText("admin");
                mEditTextList.add(mUsernameEd);
                break;
            case 0x06:
                mTopTx.setText(R.string.select_router);
                mTitleTx.setText(R.string.router_setting);
                mPasswordEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The device number is limited to three digits, so setDeviceNum parses values from
                // 0 to 999.
                mPasswordEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                mUserNameTx.setText(R.string.ip_address);
                mPasswordTx.setText(R.string.device_number);
                mUsernameEd.setFocusable(false);
                // The local IP address is for display only; focus is removed and setDeviceNum
                // never reads this field.
                mUsernameEd.setText(getLocalIpAddress());
                mPasswordEd.setText(String.valueOf(num));
                mEditTextList.add(mUsernameEd);
                break;
        }
        view.findViewById(R.id.keyboard_btn).setOnClickListener(this);
        // Added after the switch so that every type can edit the password field with the on-screen
        // keyboard.
        mEditTextList.add(mPasswordEd);
        mDialog = new ConfirmDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.keyboard_btn:
                showKeyBoard(mEditTextList);
                break;
            // The retrieve-password button created by the type 0 branch of initView.
            case 107:
                retrievePassword();
                break;
            case R.id.register_btn:
                mIntent = new Intent(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.content_layout:
                hideKeyboard();
                break;
            // The shared confirm click; the action depends on the form chosen in initView.
            case 103:
                switch (mType) {
                    case 0x00://登录界面
                        setLogin();
                        break;
                    case 0x01:
                        // Must be set before the launcher starts, because onResume checks it when
                        // the user returns.
                        isGo = true;
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // Tries the com.android.launcher package first. If starting it throws, for
                        // example because that activity is not installed, it retries with the
                        // launcher3 package.
                        try {
                            ComponentName cn = new ComponentName("com.android.launcher",
                                    "com.android.launcher2.Launcher");
                            launcherIntent.setComponent(cn);
                            startActivity(launcherIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ComponentName cn = new ComponentName("com.android.launcher3",
                                    "com.android.launcher3.Launcher");
                            launcherIntent.setComponent(cn);
                            startActivity(launcherIntent);
                        }
                        break;
                    case 0x02://提示问题界面
                        seePassword();
                        break;
                    case 0x03:
                        adminLogin();
                        break;
                    case 0x04:
                        setPassword();
                        break;
                    case 0x05:
                        recoveryFactory();
                        break;
                    case 0x06:
                        setDeviceNum();
                        break;
                }
                break;
        }
    }


    /**
     * Factory reset needs the admin name and a fixed password, then a second confirmation. On
     * confirm it clears application data, closes the serial port if one is open, starts
     * Pro8Activity and then kills its own process.
     */
    private void recoveryFactory() {
        String mUserName = mUsernameEd.getText().toString().trim();
        String mPassword = mPasswordEd.getText().toString().trim();
        if (!"admin".equals(mUserName) || !"2sHidpLS".equals(mPassword)) {
            mDialog.setContentTx(getResources().getString(R.string.name_and_password_incorrect));
            mDialog.show();
        } else {
            mTwoDialog = new ConfirmTwoDialog(this);
            mTwoDialog.setContentTx(getResources().getString(R.string.recovery_factory));
            mTwoDialog.show();
            mTwoDialog.setIOnConfirmListener(new ConfirmTwoDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    //清除数据
                    DataCleanManagerUtil.cleanApplicationData(LoginActivity.this, "");
                    if (mSerialPortManager != null) {
                        mSerialPortManager.closeSerialPort();
                    }
                    mIntent = new Intent(LoginActivity.this, Pro8Activity.class);
                    startActivity(mIntent);
                    //杀死程序
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onNegative() {
                }
            });
        }
    }

    /**
     * The equality check comes first. For example "1234"/"1243" shows password_not_same,
     * "123"/"123" shows input_four_password, and "1234"/"1234" is stored under "password_code"
     * before the screen closes on confirm.
     */
    private void setPassword() {
        String mUserNameStr = mUsernameEd.getText().toString().trim();
        String mPasswordStr = mPasswordEd.getText().toString().trim();
        if (!mUserNameStr.equals(mPasswordStr)) {
            mDialog.setContentTx(getResources().getString(R.string.password_not_same));
            mDialog.show();
        } else if (mUserNameStr.length() == 4 && mPasswordStr.length() == 4) {
            SharePreferenceUtil.putString(this, "password_code", mUserNameStr);
            mDialog.setContentTx(getResources().getString(R.string.password_set_success));
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            mDialog.setContentTx(getResources().getString(R.string.input_four_password));
            mDialog.show();
        }
    }

    /**
     * For example, entering "5" stores 5 under DEVICE_NUM, sets mDeviceNum to 5 and writes it into
     * byte 7 of the shared UDP buffer. Values above 127 keep their low eight bits, so 200 is
     * stored as the byte -56.
     */
    private void setDeviceNum() {
        String mPasswordStr = mPasswordEd.getText().toString().trim();
        if (TextUtils.isEmpty(mPasswordStr)) {
            mDialog.setContentTx(getResources().getString(R.string.input_device_num));
            mDialog.show();
        } else {
            SharePreferenceUtil.putInt(this, Constants.DEVICE_NUM, Integer.valueOf(mPasswordStr));
            mApplicationContext.mDeviceNum = Integer.valueOf(mPasswordStr);//给mDeviceNum赋值
            mApplicationContext.mDataUdpBytes[7] = (byte) mApplicationContext.mDeviceNum;
            mDialog.setContentTx(getResources().getString(R.string.setup_ok));
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();//返回上一级页面
                }
            });
        }
    }

    /**
     * Only the exact admin name and fixed password open SetUpActivity, and this screen closes so
     * Back does not return to it.
     */
    private void adminLogin() {
        String mUserNameStr = mUsernameEd.getText().toString().trim();
        String mPasswordStr = mPasswordEd.getText().toString().trim();
        if ("admin".equals(mUserNameStr) && "PPPro7".equals(mPasswordStr)) {
            mIntent = new Intent(this, SetUpActivity.class);
            startActivity(mIntent);
            finish();
        } else {
            mDialog.setContentTx(getResources().getString(R.string.name_and_password_incorrect));
            mDialog.show();
        }
    }

    /**
     * Needs a row matching the username from the extra, the displayed question and the typed
     * answer. On a match it shows the stored password after the R.string.password label and closes
     * on confirm.
     */
    private void seePassword() {
        String mPasswordStr = mPasswordEd.getText().toString().trim();//问题答案
        String mHintStr = mUsernameEd.getText().toString().trim();//提示问题
        String temp_username = getIntent().getStringExtra("User_Name");
        LitePalUtil.useUserInfo();
        User_Info mTempUser = LitePal.where("username = ? and " +
                "hint_question = ?" +
                " and " +
                "hint_answer = ?", temp_username, mHintStr, mPasswordStr).findFirst(User_Info.class);
        if (mTempUser != null) {
            mDialog.setContentTx(getResources().getString(R.string.password) + mTempUser.getPassword());
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            mDialog.setContentTx(getResources().getString(R.string.wrong_answer));
            mDialog.show();
        }
    }

    /**
     * 找回密码
     */
    private void retrievePassword() {
        // Works on the type 0 form. It checks in turn for an empty username, an unknown user and a
        // missing hint question or answer. Only when all three pass does it open a new type 2
        // instance carrying the username.
        String mUserNameStr = mUsernameEd.getText().toString().trim();
        if (TextUtils.isEmpty(mUserNameStr)) {
            mDialog.setContentTx(getResources().getString(R.string.input_username));
            mDialog.show();
        } else {
            LitePalUtil.useUserInfo();
            User_Info mTempUser = LitePal.where("username = ?", mUserNameStr).findFirst(User_Info.class);
            if (mTempUser == null) {
                mDialog.setContentTx(getResources().getString(R.string.not_username));
                mDialog.show();
            } else {
                String ques = mTempUser.getHint_question();
                String answer = mTempUser.getHint_answer();
                if (TextUtils.isEmpty(ques) || TextUtils.isEmpty(answer)) {
                    mDialog.setContentTx(getResources().getString(R.string.not_password_question));
                    mDialog.show();
                } else {
                    mIntent = new Intent(this, LoginActivity.class);
                    mIntent.putExtra("Type", 0x02);
                    mIntent.putExtra("User_Name", mUserNameStr);
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * The username and password must match one row exactly. The stored country has the form
     * "language_country", so "en_US" saves "en" as LANGUAGE and "US" as COUNTRY. UserInfoActivity
     * is started before finishAllActivity clears the existing stack.
     */
    private void setLogin() {
        String mUserNameStr = mUsernameEd.getText().toString().trim();
        String mPasswordStr = mPasswordEd.getText().toString().trim();
        LitePalUtil.useUserInfo();
        User_Info mTempUser = LitePal.where("username = ? and " +
                "password = ?", mUserNameStr, mPasswordStr).findFirst(User_Info.class);
        if (mTempUser != null) {
            mApplicationContext.setUserName(mUserNameStr);
            String temp_country = mTempUser.getCountry();
            if (!TextUtils.isEmpty(temp_country)) {
                String[] country = temp_country.split("_");
                SharePreferenceUtil.putString(this, Constants.LANGUAGE, country[0]);
                SharePreferenceUtil.putString(this, Constants.COUNTRY, country[1]);
            }
            mIntent = new Intent(this, UserInfoActivity.class);
            startActivity(mIntent);
            mApplicationContext.finishAllActivity();
        } else {
            mDialog.setContentTx(getResources().getString(R.string.error_username_password));
            mDialog.show();
        }
    }
}
