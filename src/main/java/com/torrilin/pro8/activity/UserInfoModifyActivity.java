/*
 * Lets the user edit a stored profile record: initView builds and sizes the form, then setUserInfo
 * fills it from the User_Info passed as the "UserInfo" intent extra. Clicks go through onClick,
 * which opens the language picker, starts the camera or gallery, switches the weight and height
 * units, or checks the form and saves it. A new avatar comes back in onActivityResult, which only
 * records its file path in mHeadImgPath and shows it. upDateUserInfo later writes that path and
 * the other fields through LitePal to the row whose username matches the current user. mCountry is
 * shared state, set both when the form is filled and when a language is picked.
 */
package com.torrilin.pro8.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.User_Info;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.listener.IOnItemClickCountryListener;
import com.torrilin.pro8.ui.dialog.ConfirmDialog;
import com.torrilin.pro8.ui.dialog.LanguageCountryDialog;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.litepal.LitePal;

/**
 * 名      称： UserInfoModifyActivity.java
 * 功      能: 修改用户信息界面
 */
public class UserInfoModifyActivity extends BaseActivity {
    private ImageView mHeadImg;
    private EditText mNameEd;
    private EditText mSurnameEd;
    private EditText mAgeEd;
    private EditText mWeightEd;
    private EditText mHeightEd;
    private EditText mLanguageEd;
    private RadioButton mMaleRb;
    private RadioButton mFamaleRb;
    private Button mTypeBtn;

    private EditText mPasswordEd;
    private EditText mPasswordAgainEd;

    private ConfirmDialog mDialog;
    private LanguageCountryDialog mLanguageDialog;

    /**
     * Display names for the language field; mLanguageType below is read with the same index, so
     * the two resource arrays are treated as parallel lists.
     */
    private String[] mLanguageArray;
    private String[] mLanguageType;

    /**
     * Value from mLanguageType for the chosen language, saved as the country column; it stays
     * empty when the stored language matches no entry of mLanguageArray.
     */
    private String mCountry = "";
    /**
     * Empty until the camera or gallery returns an image, so an untouched avatar leaves the stored
     * head_img column as it was.
     */
    private String mHeadImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // The arrays are loaded before setUserInfo runs at the end of this method, because that
        // method searches them to work out mCountry.
        mLanguageArray = getResources().getStringArray(R.array.country_array);
        mLanguageType = getResources().getStringArray(R.array.country_type);
        mGoBtn.setText(R.string.confirm_go);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(420));
        // Inflated with attachToRoot false so the view can then be added with the explicit height
        // built just above.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_user_info_modify, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);
        mHeadImg = view.findViewById(R.id.head_img);
        Button cameraBtn = view.findViewById(R.id.canera_btn);
        Button albumBtn = view.findViewById(R.id.album_btn);

        // Every size here comes from mSystemUtil conversions of fixed design numbers, rather than
        // from the layout XML.
        LinearLayout.LayoutParams bitmapParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(230), mSystemUtil.getCurrentWidth(180));
        mHeadImg.setLayoutParams(bitmapParams);

        RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(100), mSystemUtil.getCurrentWidth(100));
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cameraParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        cameraParams.topMargin = mSystemUtil.getCurrentHeight(30);
        cameraBtn.setLayoutParams(cameraParams);

        RelativeLayout.LayoutParams albumParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(100), mSystemUtil.getCurrentWidth(100));
        albumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        albumParams.rightMargin = mSystemUtil.getCurrentWidth(50);
        albumParams.topMargin = mSystemUtil.getCurrentHeight(30);
        albumBtn.setLayoutParams(albumParams);

        mNameEd = view.findViewById(R.id.name_ed);
        mSurnameEd = view.findViewById(R.id.surname_ed);
        mAgeEd = view.findViewById(R.id.age_ed);
        mWeightEd = view.findViewById(R.id.weight_ed);
        mHeightEd = view.findViewById(R.id.height_ed);
        mLanguageEd = view.findViewById(R.id.language_ed);
        mMaleRb = view.findViewById(R.id.male_rb);
        mFamaleRb = view.findViewById(R.id.famale_rb);
        mTypeBtn = view.findViewById(R.id.type_btn);
        mPasswordEd = view.findViewById(R.id.password_ed);
        mPasswordAgainEd = view.findViewById(R.id.password_again_ed);

        mTypeBtn.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(100), mSystemUtil.getCurrentWidth(100)));

        // All four views share this activity as listener, and onClick tells them apart by view id.
        cameraBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        mTypeBtn.setOnClickListener(this);
        mLanguageEd.setOnClickListener(this);

        mDialog = new ConfirmDialog(this);

        // Must come last, since it writes into the views that were looked up above.
        setUserInfo();

    }

    /**
     * Function:设置用户信息
     */
    private void setUserInfo() {
        // Each text field below is filled only when its stored value is non-empty, so empty values
        // keep the layout's own text and hint.
        User_Info userInfo = (User_Info) getIntent().getSerializableExtra("UserInfo");
        if (!TextUtils.isEmpty(userInfo.getHead_img())) {
            Uri uri = Uri.fromFile(new File(userInfo.getHead_img()));
            mHeadImg.setImageURI(uri);
        }
        String name = userInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            mNameEd.setText(name);
        }

        String surName = userInfo.getSurname();
        if (!TextUtils.isEmpty(surName)) {
            mSurnameEd.setText(surName);
        }

        String weight = userInfo.getWeight();
        if (!TextUtils.isEmpty(weight)) {
            mWeightEd.setText(weight);
        }

        String age = userInfo.getAge();
        if (!TextUtils.isEmpty(age)) {
            mAgeEd.setText(age);
        }

        String height = userInfo.getHeight();
        if (!TextUtils.isEmpty(height)) {
            mHeightEd.setText(height);
        }

        // Both password fields get the stored password, so a user who leaves them alone passes the
        // equality check in onClick and saves the same password again.
        mPasswordEd.setText(userInfo.getPassword());
        mPasswordAgainEd.setText(userInfo.getPassword());

        int sex = userInfo.getSex();
        // Only 1 checks male; 0 or any other value checks female.
        if (sex == 1) {
            mMaleRb.setChecked(true);
            mFamaleRb.setChecked(false);
        } else {
            mMaleRb.setChecked(false);
            mFamaleRb.setChecked(true);
        }
        String language = userInfo.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            mLanguageEd.setText(language);
            LogUtil.d("UserInfoModifyActivity", "----------" + mLanguageArray.length);
            // Finds the index of the stored display name and reads the code at that index from the
            // parallel array. With several matches the last one wins, and an index past the end of
            // mLanguageType is caught, leaving mCountry unchanged.
            for (int i = 0; i < mLanguageArray.length; i++) {
                if (language.equals(mLanguageArray[i])) {
                    try {
                        mCountry = mLanguageType[i];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.language_ed:// 选择语言
                mLanguageDialog = new LanguageCountryDialog(this);
                // The listener is attached after show(), which still works because selectItem is
                // only called later, when the user picks an entry.
                mLanguageDialog.setType(1);
                mLanguageDialog.show();
                mLanguageDialog.setOnItemClickListener(new IOnItemClickCountryListener() {
                    @Override
                    public void selectItem(int position, int imgResource, int unused) {
                        // A position of -1 is ignored, so the field and mCountry keep their old
                        // values.
                        if (position != -1) {
                            try {
                                String country_temp = mLanguageType[position];
                                mCountry = country_temp;
                                LogUtil.d("UserInfoModifyActivity", country_temp);
                                mLanguageEd.setText(mLanguageArray[position]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case R.id.canera_btn:// 相机
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The two request codes are what onActivityResult uses to tell a camera result
                // (10001) from a gallery result (10000).
                startActivityForResult(cameraIntent, 10001);
                break;
            case R.id.album_btn:// 相册
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, 10000);
                break;
            case R.id.content_layout:
                hideKeyboard();
                break;
            case R.id.type_btn:
                // Only a hint exactly equal to "lb" takes the first branch and switches to kg and
                // cm. Any other hint text switches to lb and feet. The hint is also what
                // upDateUserInfo saves as weight_type.
                if ("lb".equals(mWeightEd.getHint().toString())) {
                    mTypeBtn.setBackgroundResource(R.drawable.weight_lb_pressed);
                    mWeightEd.setHint(R.string.weight_kg);
                    mHeightEd.setHint(R.string.height_cm);
                } else {
                    mTypeBtn.setBackgroundResource(R.drawable.weight_kg_pressed);
                    mWeightEd.setHint(R.string.weight_lb);
                    mHeightEd.setHint(R.string.height_feet);
                }
                break;
            case 103:// 确认按钮
                String name = mNameEd.getText().toString().trim();
                String surName = mSurnameEd.getText().toString().trim();
                String age = mAgeEd.getText().toString().trim();
                String weight = mWeightEd.getText().toString().trim();
                String height = mHeightEd.getText().toString().trim();
                String language = mLanguageEd.getText().toString().trim();
                String password = mPasswordEd.getText().toString().trim();
                String passwordAgain = mPasswordAgainEd.getText().toString().trim();

                // The two checks work together. For example, "abc" with an empty second field is
                // not caught here, but it fails the equals test below and shows the mismatch
                // message. Two empty fields show the input prompt.
                if (TextUtils.isEmpty(password) && TextUtils.isEmpty(passwordAgain)) {
                    mDialog.setContentTx(getResources().getString(R.string.input_password));
                    mDialog.show();
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    mDialog.setContentTx(getResources().getString(R.string.password_not_same));
                    mDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(language)) {
                    // Replaces the shared dialog with a new instance before showing the language
                    // prompt.
                    mDialog = new ConfirmDialog(UserInfoModifyActivity.this);
                    mDialog.setContentTx(getResources().getString(R.string.please_choose_language));
                    mDialog.show();
                    return;
                }
                upDateUserInfo(name, surName, age, weight, height, language, password);
                break;

        }
    }

    /**
     * Function:修改用户信息
     */
    private void upDateUserInfo(String name, String surName, String age, String weight, String height, String language, String password) {
        ContentValues values = new ContentValues();
        // The ContentValues hold only the columns to change, so leaving head_img out keeps the
        // avatar already stored.
        if (!TextUtils.isEmpty(mHeadImgPath)) {
            values.put("head_img", mHeadImgPath);
        }
        values.put("name", name);
        values.put("surname", surName);
        values.put("age", age);
        values.put("weight", weight);
        values.put("height", height);
        // Saves the hint text, not a fixed code, so the stored unit matches whatever string the
        // hint shows at that moment.
        values.put("weight_type", mWeightEd.getHint().toString());
        values.put("country", mCountry);
        // The country column is always written, possibly empty. The language column is written
        // only when a country code is known, so a language with no match leaves the stored
        // language as it was.
        if (!TextUtils.isEmpty(mCountry)) {
            values.put("language", language);
        }
        values.put("sex", mMaleRb.isChecked() ? 1 : 0);
        values.put("password", password);
        LitePalUtil.useUserInfo();
        // updateAll returns the number of rows changed. When no row matches the user name the
        // result is 0 and nothing is shown to the user.
        int result = LitePal.updateAll(User_Info.class, values, "username = ?", getUserName());
        if (result > 0) {
            mDialog.setContentTx(getResources().getString(R.string.setup_ok));
            mDialog.setConfirmTx(getResources().getString(R.string.yes));
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    // On confirm, the user name held in mApplicationContext is cleared,
                    // MainActivity is started with Jump_Type 1, and finishAllActivity is called.
                    // The listener is set after show(), and the user's click comes later.
                    mApplicationContext.setUserName(null);
                    mIntent = new Intent(UserInfoModifyActivity.this, MainActivity.class);
                    mIntent.putExtra("Jump_Type", 1);
                    startActivity(mIntent);
                    mApplicationContext.finishAllActivity();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked content Uri is turned into a file path through the MediaStore
        // DATA column, and that path is what gets saved.
        if ((requestCode == 10000) && (resultCode == RESULT_OK) && (data != null)) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            // move to first row; no row or no path column keeps the photo as it was
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) mHeadImgPath = cursor.getString(columnIndex);
            }
            if (cursor != null) cursor.close();
            // 解析最终图片
            Bitmap bitmap = BitmapFactory.decodeFile(mHeadImgPath);
            mHeadImg.setImageBitmap(bitmap);

        } else if ((requestCode == 10001) && (resultCode == RESULT_OK) && (data != null)) {
            // Without an output Uri on the capture intent, the camera returns only a small
            // thumbnail in the "data" extra, and that thumbnail is what gets stored.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File headImgDir = new File(getCacheDir(), Constants.CACHE_AVATAR_DIR);
            // mkdir just returns false when the folder already exists, so calling it on every
            // capture does no harm.
            headImgDir.mkdir();
            // A millisecond timestamp file name gives each capture a new file in the avatar cache
            // folder, instead of overwriting the previous one.
            mHeadImgPath = headImgDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mHeadImgPath);
                // Quality 100 is the highest JPEG setting, so the thumbnail is saved at full
                // quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mHeadImg.setImageBitmap(bitmap);
        }
    }
}
