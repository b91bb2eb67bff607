/*
 * Collects a new user's profile (name, surname, age, weight, height, language, sex and a head
 * photo) and writes it into the existing User_Info row whose username matches the "UserName"
 * intent extra. initView inflates the form into the base layout's content area and scales every
 * size through mSystemUtil. onClick routes unit toggling, camera capture, album pick, language
 * choice and the save. onActivityResult fills mHeadImgPath and the language dialog fills mCountry,
 * and upDateUserInfo reads both when saving. If the user saves before setting either one, that
 * field is stored as an empty string.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.litepal.LitePal;

public class UserInfoSetActivity extends BaseActivity {

    private ConfirmDialog mDialog;
    private LanguageCountryDialog mLanguageDialog;
    private EditText mNameEd,mSurnameEd,mAgeEd,mWeightEd,mHeightEd,mLanguageEd;
    private Intent mIntent;
    private Button mTypeBtn;
    /**
     * This and the next array are loaded in onCreate and indexed by the same dialog position:
     * country_type gives the code stored as country, and country_array gives the text shown in the
     * language field.
     */
    private String []mLanguageType;
    private String []mLanguageArray;
    private String mCountry="";
    private ImageView mHeadImg;
    /**
     * Absolute path of the album or camera image, set in onActivityResult and saved as head_img;
     * it stays empty if no photo was chosen.
     */
    private String mHeadImgPath="";
    private RadioButton mMaleRb,mFamaleRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguageType=getResources().getStringArray(R.array.country_type);
        mLanguageArray=getResources().getStringArray(R.array.country_array);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE,View.VISIBLE,View.VISIBLE);
        setWelcomeTxVisibility(View.GONE);
        mTopTx.setText(R.string.new_user_register);
        mTitleTx.setText(R.string.Establish_new_user);
        mGoBtn.setText(R.string.confirm_go);
        // Sizes come from fixed design units scaled by mSystemUtil, so the form spans the full
        // width minus 50-unit margins on each side, at a height of 420 units.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mSystemUtil.getCurrentHeight(420));
        params.leftMargin=mSystemUtil.getCurrentWidth(50);
        params.rightMargin=mSystemUtil.getCurrentWidth(50);
        params.gravity=Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_user_info_set, mContentLayout, false);
        mContentLayout.addView(view,params);

        mHeadImg=view.findViewById(R.id.head_img);
        Button canera_btn=view.findViewById(R.id.canera_btn);
        Button album_btn=view.findViewById(R.id.album_btn);
        // Head image box is 230 by 180 units, both scaled from width so the shape keeps its ratio.
        mHeadImg.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(230),
                mSystemUtil.getCurrentWidth(180)));

        // Camera and album buttons are 100-unit squares, pinned to opposite sides with a 50-unit
        // inset and a 30-unit top gap.
        RelativeLayout.LayoutParams cananeParams=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(100),
                mSystemUtil.getCurrentWidth(100));
        cananeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cananeParams.leftMargin=mSystemUtil.getCurrentWidth(50);
        cananeParams.topMargin=mSystemUtil.getCurrentHeight(30);
        canera_btn.setLayoutParams(cananeParams);

        RelativeLayout.LayoutParams albumParams=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(100),
                mSystemUtil.getCurrentWidth(100));
        albumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        albumParams.rightMargin=mSystemUtil.getCurrentWidth(50);
        albumParams.topMargin=mSystemUtil.getCurrentHeight(30);
        album_btn.setLayoutParams(albumParams);

        mNameEd=view.findViewById(R.id.name_ed);
        mSurnameEd=view.findViewById(R.id.surname_ed);
        mAgeEd=view.findViewById(R.id.age_ed);
        mWeightEd=view.findViewById(R.id.weight_ed);
        mHeightEd=view.findViewById(R.id.height_ed);
        mLanguageEd=view.findViewById(R.id.language_ed);
        mTypeBtn=view.findViewById(R.id.type_btn);
        mMaleRb=view.findViewById(R.id.male_rb);
        mFamaleRb=view.findViewById(R.id.famale_rb);

        // The unit toggle is a 100-unit square pinned bottom-left.
        RelativeLayout.LayoutParams weightParams=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(100),
                mSystemUtil.getCurrentWidth(100));
        weightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        weightParams.leftMargin=mSystemUtil.getCurrentWidth(50);
        mTypeBtn.setLayoutParams(weightParams);

        // These four views send their clicks to onClick below.
        canera_btn.setOnClickListener(this);
        album_btn.setOnClickListener(this);
        mLanguageEd.setOnClickListener(this);
        mTypeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every click before the switch looks at the view id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.content_layout:
                hideKeyboard();
            break;
            case R.id.type_btn:
                // The current weight hint decides the unit. If the hint reads exactly "lb", both
                // hints switch to kg/cm; otherwise they switch to lb/feet. That hint text is also
                // what gets saved as weight_type.
                if("lb".equals(mWeightEd.getHint().toString())){
                    mTypeBtn.setBackgroundResource(R.drawable.weight_lb_pressed);
                    mWeightEd.setHint(R.string.weight_kg);
                    mHeightEd.setHint(R.string.height_cm);
                }else{
                    mTypeBtn.setBackgroundResource(R.drawable.weight_kg_pressed);
                    mWeightEd.setHint(R.string.weight_lb);
                    mHeightEd.setHint(R.string.height_feet);
                }
                break;
            case R.id.canera_btn:
                // No output URI is passed, so the camera returns only a small bitmap in the "data"
                // extra, handled under request code 10001.
                Intent cameraIntent
                        = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 10001);
                break;
            case R.id.album_btn:
                // The picked image comes back as a content URI, which is resolved to a file path
                // under request code 10000.
                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,10000);
                break;
            // Save path for the view with id 103. Language is the only required field; the others
            // are stored as trimmed text, even when empty.
            case 103:
                String name=mNameEd.getText().toString().trim();
                String surname=mSurnameEd.getText().toString().trim();
                String age=mAgeEd.getText().toString().trim();
                String weight=mWeightEd.getText().toString().trim();
                String height=mHeightEd.getText().toString().trim();
                String language=mLanguageEd.getText().toString().trim();
                // Without a language, a prompt is shown and nothing is written.
                if(TextUtils.isEmpty(language)){
                    mDialog=new ConfirmDialog(this);
                    mDialog.setContentTx(getResources().getString(R.string.please_choose_language));
                    mDialog.show();
                    return;
                }
                upDateUserInfo(name,surname,age,weight,height,language);
                break;
            case R.id.language_ed:
                // A new dialog is built on each tap with type 1, and its listener is attached
                // after show().
                mLanguageDialog = new LanguageCountryDialog(this);
                mLanguageDialog.setType(1);
                mLanguageDialog.show();
                mLanguageDialog.setOnItemClickListener(new IOnItemClickCountryListener() {
                    @Override
                    public void selectItem(int position, int imgResource, int unused) {
                        // Position -1 means nothing was picked and leaves the field and mCountry
                        // unchanged. An index past either array lands in the catch, which only
                        // prints it. If just country_array is too short, mCountry has already been
                        // updated by then.
                        if (position != -1) {
                            try {
                                mCountry = mLanguageType[position];
                                mLanguageEd.setText(mLanguageArray[position]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }

    //修改用户信息
    private void upDateUserInfo(String name,String surname,String age,String weight,String height,String language) {
        // Every profile column is written on each save, so the row takes the form's current
        // values, including empty ones.
        ContentValues values = new ContentValues();
        values.put("head_img", mHeadImgPath);
        values.put("name", name);
        values.put("surname", surname);
        values.put("age", age);
        values.put("weight", weight);
        values.put("height", height);
        values.put("weight_type",mWeightEd.getHint().toString());
        values.put("country", mCountry);
        values.put("language", language);
        // Sex is 1 when the male button is checked and 0 otherwise, so an unchecked pair saves the
        // same as female.
        int sex=0;
        if(mMaleRb.isChecked()){
            sex=1;
        }
        values.put("sex", sex);
        // The row is matched by the UserName extra. If no row matches, updateAll returns 0 and the
        // screen stays open with no message.
        String userName=getIntent().getStringExtra("UserName");
        // Called right before updateAll, so keep it ahead of the update when changing the save.
        LitePalUtil.useUserInfo();
        int result = LitePal.updateAll(User_Info.class, values, "username = ?",userName);
        if(result > 0){
            ConfirmDialog dialog=new ConfirmDialog(this);
            dialog.setContentTx(getResources().getString(R.string.register_success));
            dialog.show();
            // The activity closes only when the user confirms the success dialog.
            dialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the content URI is turned into a file path through the DATA column, then
        // decoded for the preview.
        if(requestCode==10000&&resultCode==RESULT_OK&&data!=null){
            Uri uri=data.getData();
            String []filePathColumn=new String[]{MediaStore.Images.Media.DATA};
            //querying the uri
            Cursor cursor=getContentResolver().query(uri,filePathColumn, null, null, null);
            //no row or no path column keeps the photo as it was
            if(cursor!=null&&cursor.moveToFirst()&&cursor.getColumnIndex(filePathColumn[0])>=0){
                mHeadImgPath=cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            }
            if(cursor!=null)cursor.close();
            // decodeFile reads mHeadImgPath whether or not the query just set it. A failed lookup
            // therefore previews the earlier photo, or clears the image when the path is still
            // empty and decoding returns null.
            Bitmap bitmap= BitmapFactory.decodeFile(mHeadImgPath);
            mHeadImg.setImageBitmap(bitmap);
        }else if(requestCode == 10001 && resultCode == RESULT_OK&&data!=null) {
            // Camera result: the bitmap is taken from the "data" extra.
            Bitmap photo= (Bitmap) data.getExtras().get("data");
            FileOutputStream b = null;
            // The image is saved under the cache directory's avatar folder. mkdir creates only
            // that last level and has no effect if the folder already exists.
            File file=new File(getCacheDir(),Constants.CACHE_AVATAR_DIR);
            file.mkdir();
            // The file is named by the current time in milliseconds, so each capture gets its own
            // file, for example <avatar dir>/1700000000000.jpg.
            mHeadImgPath=file.getAbsolutePath()+File.separator
                    +System.currentTimeMillis()+".jpg";
            try {
                // Written as JPEG at quality 100, the top of the 0 to 100 range.
                b = new FileOutputStream(mHeadImgPath);
                photo.compress(Bitmap.CompressFormat.JPEG,100,b);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
           // The preview shows the in-memory bitmap, not the file written above.
           mHeadImg.setImageBitmap(photo);
        }
    }


}
