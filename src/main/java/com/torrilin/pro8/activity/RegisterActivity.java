/*
 * Collects a new user's name, the password twice, and a hint question and answer, and checks them
 * when the go button is pressed. When the name is not taken, it saves a User_Info row through
 * LitePal. Each failed check shows its own message in the single ConfirmDialog. A successful save
 * opens UserInfoSetActivity with the name and closes this screen.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RegisterActivity extends BaseActivity {

    //输入用户名
    private EditText mUsernameEd;
    //输入密码
    private EditText mPasswordEd;
    private EditText mPasswordAgainEd;
    //提问
    private EditText mHintQuestionEd;
    //答案
    private EditText mHintAnswerEd;

    //键盘数组
    private List<EditText> mEditTextList = new ArrayList<>();

    private Intent mIntent;

    /**
     * Reused for every validation and duplicate-name message; only its text changes before each
     * show().
     */
    private ConfirmDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        setWelcomeTxVisibility(View.GONE);
        mTopTx.setText(R.string.new_user_register);

        mTitleTx.setText(R.string.Establish_new_user);
        mGoBtn.setText(R.string.confirm_go);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(1100), mSystemUtil.getCurrentHeight(435));
        layoutParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        layoutParams.rightMargin = mSystemUtil.getCurrentWidth(50);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);

        mUsernameEd = view.findViewById(R.id.username_ed);
        mPasswordEd = view.findViewById(R.id.password_ed);
        mPasswordAgainEd = view.findViewById(R.id.password_again_ed);
        mHintQuestionEd = view.findViewById(R.id.hint_question_ed);
        mHintAnswerEd = view.findViewById(R.id.hint_answer_ed);
        view.findViewById(R.id.keyboard_btn).setOnClickListener(this);

        mEditTextList.add(mUsernameEd);
        mEditTextList.add(mPasswordEd);
        mEditTextList.add(mPasswordAgainEd);
        mEditTextList.add(mHintQuestionEd);
        mEditTextList.add(mHintAnswerEd);

        mDialog = new ConfirmDialog(this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            //开始
            case 103:
                // All inputs are trimmed, so whitespace-only entries count as empty and stored
                // values lose leading and trailing spaces.
                String usernameStr = mUsernameEd.getText().toString().trim();
                String passwordStr = mPasswordEd.getText().toString().trim();
                String passwordAgainStr = mPasswordAgainEd.getText().toString().trim();
                String hintQuestionStr = mHintQuestionEd.getText().toString().trim();
                String hintAnswerStr = mHintAnswerEd.getText().toString().trim();

                // An empty name returns without any message.
                if (usernameStr.isEmpty()) {
                    return;
                }

                // Only both passwords empty gets the input prompt; one empty and one filled falls
                // through to the mismatch message.
                if (TextUtils.isEmpty(passwordStr) && TextUtils.isEmpty(passwordAgainStr)) {
                    //为空时的提示语1
                    mDialog.setContentTx(getResources().getString(R.string.input_password));
                    mDialog.show();
                } else if (!passwordStr.equals(passwordAgainStr)) {
                    //两次密码不同的提示语1
                    mDialog.setContentTx(getResources().getString(R.string.password_not_same));
                    mDialog.show();
                } else if (TextUtils.isEmpty(hintQuestionStr) || TextUtils.isEmpty(hintAnswerStr)) {
                    //为空时的提示语2
                    mDialog.setContentTx(getResources().getString(R.string.not_password_question));
                    mDialog.show();
                } else {
                    toRegister(usernameStr, passwordStr, hintQuestionStr, hintAnswerStr);
                }

                break;
            case R.id.keyboard_btn:
                showKeyBoard(mEditTextList);
                break;
            case R.id.content_layout:
                hideKeyboard();
                break;
        }
    }


    //注册用户
    private void toRegister(String username, String password, String question, String answer) {

        //配置数据库名字和版本号
        LitePalUtil.useUserInfo();


        //查询是否与数据库内容重复
        int count = LitePal.where("username = ?", username).count(User_Info.class);
        // The name is bound as a ? parameter, and any existing row with the same name blocks the
        // save and shows the repeated-name message.
        if (count == 0) {
            User_Info userInfo = new User_Info();
            userInfo.setUsername(username);
            userInfo.setPassword(password);
            userInfo.setHint_question(question);
            userInfo.setHint_answer(answer);
            // If save() returns false, no message is shown and the form stays as filled.
            if (userInfo.save()) {
                //成功,并把输入的用户名作为参数传递
                mApplicationContext.setUserName(null);
                mIntent = new Intent(this, UserInfoSetActivity.class);
                mIntent.putExtra("UserName", username);
                startActivity(mIntent);
                finish();
            }
        } else {
            //不成功,
            mDialog.setContentTx(getResources().getString(R.string.user_name_repeated));
            mDialog.show();
        }
    }
}
