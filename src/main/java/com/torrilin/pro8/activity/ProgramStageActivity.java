/*
 * Offers the five stage buttons of one program. initView moves the primary, two intermediate and
 * two senior buttons into their rows at scaled square sizes, gives them the fixed ids 11 to 15,
 * and records them in level order in mButtonViews. After layout a posted message runs loadDatas,
 * which checks levels 1 to 5 for routes of the program and disables and greys out each button
 * whose level has none. A click maps the button to a minutes label and a level, and
 * startProgramPreviewActivity opens ProgramPreviewActivity when From_UserInfo is true, or
 * ProgramStartActivity otherwise.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Pr_route;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Stage selection screen of a program.
 */
public class ProgramStageActivity extends BaseActivity{
	 // base button
	 private final int PRIMARY_BTN = 11;
	 /**
	  * These values replace the layout ids in initView so that onClick can switch on constants.
	  */
	 private final int INTERMEDIATE_BTN01 = 12;
	 private final int INTERMEDIATE_BTN02 = 13;
	 private final int SENIOR_BTN01 = 14;
	 private final int SENIOR_BTN02 = 15;
	 
	 /**
	  * Comes from the "Title" extra; it appears in the top bar and is passed to the next screen.
	  */
	 private String mTitleStr;
	 private Intent mIntent;
	 /**
	  * Program id from "Data_Id"; 0 makes startProgramPreviewActivity return without starting
	  * anything.
	  */
	 private int mDataId = 0;
	 /**
	  * Index i holds the button for level i+1; loadDatas depends on this order.
	  */
	 private ArrayList<Button> mButtonViews = new ArrayList<Button>();
	 
	 
	 /**
	  * Only what == 1 triggers loadDatas.
	  */
	 private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg) {
	         if ( msg.what == 1) {
	        	 loadDatas();
	         }
	     };
	 };
	
	 /**
	  * Disables the stage buttons that have no routes.
	  */
	 private void loadDatas() {


			// Index i queries level i+1 and updates mButtonViews[i], which relies on initView
			// having added exactly five buttons first.
			for(int i = 0; i < 5; i++) {
			
				LitePalUtil.useDefault();
				List<Pr_route> pr_routes = LitePal.where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId),String.valueOf(i+1)).find(Pr_route.class);
	
				// A disabled button delivers no clicks, so an empty level cannot be opened.
				if ( pr_routes == null || pr_routes.size() == 0) {
					Button button = mButtonViews.get(i);
					// disable button
					button.setEnabled(false);
					button.setBackgroundResource(R.drawable.icon_btn_dis);
				}
			}
	 }

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
		// The top bar reads "Top_Title>Title".
		String topTitleBarStr = getIntent().getStringExtra("Top_Title");
		mTitleStr = getIntent().getStringExtra("Title");
		mTopTx.setText(topTitleBarStr + ">" + mTitleStr);
		mTitleTx.setText(R.string.select_stage);
		mDataId = this.getIntent().getIntExtra("Data_Id", 0);
		// The content block is 380 tall with horizontal margins of 20 and vertical margins of 30,
		// all scaled.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				mSystemUtil.getCurrentHeight(380));
		params.leftMargin = mSystemUtil.getCurrentWidth(20);
		params.rightMargin = mSystemUtil.getCurrentWidth(20);
		params.bottomMargin = mSystemUtil.getCurrentHeight(30);
		params.topMargin = mSystemUtil.getCurrentHeight(30);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_program_stage, mContentLayout, false);
		mContentLayout.addView(v, params);
		LinearLayout primaryLayout = v.findViewById(R.id.primary_layout);
		LinearLayout intermediateLayout = v.findViewById(R.id.intermediate_layout);
		LinearLayout seniorLayout = v.findViewById(R.id.senior_layout);
		LinearLayout.LayoutParams baseBtnParams = 
				new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(100), mSystemUtil.getCurrentWidth(100));
		Button primaryBtn = v.findViewById(R.id.primary_btn);
		// Clearing the row before re-adding lets the button take the new params.
		primaryLayout.removeAllViews();
		// A copy is passed, so later margin changes to baseBtnParams do not reach the primary
		// button.
		primaryLayout.addView(primaryBtn, new LinearLayout.LayoutParams(baseBtnParams));
		Button intermediateBtn01 = v.findViewById(R.id.intermediate_btn01);
		Button intermediateBtn02 = v.findViewById(R.id.intermediate_btn02);
		intermediateLayout.removeAllViews();
		// Order matters here. rightMargin is set before intermediateBtn01 is added, leftMargin
		// before intermediateBtn02, and the senior buttons are added after both. The first two
		// get copies, so later margins do not reach them.
		baseBtnParams.rightMargin = mSystemUtil.getCurrentWidth(35);
		intermediateLayout.addView(intermediateBtn01, new LinearLayout.LayoutParams(baseBtnParams));
		baseBtnParams.leftMargin = mSystemUtil.getCurrentWidth(35);
		// The shared object gives intermediateBtn02 and both senior buttons a scaled margin of 35
		// on both the left and the right.
		intermediateLayout.addView(intermediateBtn02, baseBtnParams);
		Button seniorBtn01 = v.findViewById(R.id.senior_btn01);
		Button seniorBtn02 = v.findViewById(R.id.senior_btn02);
		seniorLayout.removeAllViews();
		seniorLayout.addView(seniorBtn01, baseBtnParams);
		seniorLayout.addView(seniorBtn02, baseBtnParams);
		
		// onClick switches on these ids, replacing the layout ids.
		primaryBtn.setId(PRIMARY_BTN);
		intermediateBtn01.setId(INTERMEDIATE_BTN01);
		intermediateBtn02.setId(INTERMEDIATE_BTN02);
		seniorBtn01.setId(SENIOR_BTN01);
		seniorBtn02.setId(SENIOR_BTN02);
		// buttons in level order
		mButtonViews.add(primaryBtn);
		mButtonViews.add(intermediateBtn01);
		mButtonViews.add(intermediateBtn02);
		mButtonViews.add(seniorBtn01);
		mButtonViews.add(seniorBtn02);

		primaryBtn.setOnClickListener(this);
		intermediateBtn01.setOnClickListener(this);
		intermediateBtn02.setOnClickListener(this);
		seniorBtn01.setOnClickListener(this);
		seniorBtn02.setOnClickListener(this);
		getWindow().getDecorView().post(new Runnable() {
            // Runs after the current layout pass; the handler then runs loadDatas to disable empty
            // levels.
            public void run() {
				// load the data once the window is laid out
				mHandler.obtainMessage(1).sendToTarget();
            }
        });
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case PRIMARY_BTN:
			// Levels 1 to 5 pair with the 10, 10, 15, 20 and 30 minute labels in button order.
			startProgramPreviewActivity(getResources().getString(R.string.min_10), 1);
			break;
			
		case INTERMEDIATE_BTN01:
			startProgramPreviewActivity(getResources().getString(R.string.min_10), 2);
			break;
		case INTERMEDIATE_BTN02:
			startProgramPreviewActivity(getResources().getString(R.string.min_15), 3);
			break;
		case SENIOR_BTN01:
			startProgramPreviewActivity(getResources().getString(R.string.min_20), 4);
			break;
			
		case SENIOR_BTN02:
			startProgramPreviewActivity(getResources().getString(R.string.min_30), 5);
			break;
		}
	}
	
	/**
	 * The levelId argument is sent as level_id (1 to 5), while title is the label shown for that
	 * level.
	 */
	private void startProgramPreviewActivity(String title, int levelId) {
		// Without a program id no screen is started.
		if ( mDataId == 0) {
			return;
		}
		
		// From_UserInfo decides whether to preview the level or start it directly.
		if ( getIntent().getBooleanExtra("From_UserInfo", false) == true) {
			mIntent = new Intent(this, ProgramPreviewActivity.class);
			// The preview receives the title and minutes separately and joins them with ">"
			// itself; the start screen gets them already joined.
			mIntent.putExtra("Title", mTitleStr);
			mIntent.putExtra("Minute_Numbe", title);
		} else {
			mIntent = new Intent(this, ProgramStartActivity.class);
			mIntent.putExtra("Title", mTitleStr + ">" + title);
		}
		mIntent.putExtra("Data_Id", mDataId);
		// level_id is sent as 1 to 5, the same value loadDatas uses as pr_leve.
		mIntent.putExtra("level_id", levelId);
		startActivity(mIntent);
	}
}
