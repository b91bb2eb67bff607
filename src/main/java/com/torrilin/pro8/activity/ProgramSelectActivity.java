/*
 * Lists the programs of one type, which comes from the "Data_Type" extra. initView inflates one of
 * four layouts (types 4, 5, 6, or 7 and 8), binds the button and text pairs that layout holds, and
 * posts a message that runs loadDatas after layout. loadDatas queries Pro7Data rows for the
 * country and type and writes row i's title and content into pair i+1. A click turns the button id
 * into a row index, and startProgramStageActivity then opens ProgramStartActivity for type 7,
 * PrStartActivity for type 8, or ProgramStageActivity for other types.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Pro7Data;
import com.torrilin.pro8.util.LitePalUtil;
import com.torrilin.pro8.util.LogUtil;

import java.util.List;

import org.litepal.LitePal;

/**
 * Program selection screen.
 */
public class ProgramSelectActivity extends BaseActivity {

	// data type search
	private int mType;
	// buttons
	private Button mBtn01, mBtn02, mBtn03, mBtn04, mBtn05, mBtn06, mBtn07, mBtn08, mBtn09, mBtn10, mBtn11;
	/**
	 * Text views next to the buttons with the same number; pair n shows row n-1 of mDataList.
	 */
	private TextView mTx01, mTx02, mTx03, mTx04, mTx05, mTx06, mTx07, mTx08, mTx09, mTx10, mTx11;
	// data to show
	private List<Pro7Data> mDataList;


	/**
	 * Only what == 1 triggers loadDatas, which runs on the thread that created the activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
	         if (msg.what == 1) {
	        	 loadDatas();
	    	 }
	     };
	};

	@Override
	protected void initView() {
		// Unlike the preview and stage screens, the first of the three base buttons is hidden
		// here.
		setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
		mTitleTx.setText(R.string.select_program);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				mSystemUtil.getCurrentHeight(490));
		params.gravity = Gravity.CENTER_VERTICAL;
		// Selects both the layout inflated below and the type_id used in the query.
		mType = this.getIntent().getIntExtra("Data_Type", 0);
		// layout depends on the data type
		View v = null;
		switch(mType) {
		case 4:
			mTopTx.setText(R.string.program_feel_good);
			v = LayoutInflater.from(this).inflate(R.layout.activity_program_select01, mContentLayout, false);
			break;
		case 5:
			mTopTx.setText(R.string.program_spirited);
			v = LayoutInflater.from(this).inflate(R.layout.activity_program_select02, mContentLayout, false);
			// The type 5 layout adds a seventh pair. Types 6 to 8 bind btn07 again in the shared
			// block below.
			mBtn07 = v.findViewById(R.id.btn07);
			mTx07 = v.findViewById(R.id.tx07);
			mBtn07.setOnClickListener(this);
			break;
		case 6:
			mTopTx.setText(R.string.program_be_full);
			v = LayoutInflater.from(this).inflate(R.layout.activity_program_select03, mContentLayout, false);
			// Only the type 6 layout has an eleventh pair.
			mBtn11 = v.findViewById(R.id.btn11);
			mTx11 = v.findViewById(R.id.tx11);
			mBtn11.setOnClickListener(this);
			break;
		case 7:
		case 8:
			mTopTx.setText(R.string.motion);
			v = LayoutInflater.from(this).inflate(R.layout.activity_program_select04, mContentLayout, false);
			break;
		}
		// Added with a scaled height of 490 and vertically centred.
		mContentLayout.addView(v, params);
		// The layouts for types 6, 7 and 8 also carry pairs 7 to 10.
		if ( mType == 6 || mType == 7 || mType == 8) {
			// buttons 7 to 10
			mBtn07 = v.findViewById(R.id.btn07);
			mBtn08 = v.findViewById(R.id.btn08);
			mBtn09 = v.findViewById(R.id.btn09);
			mBtn10 = v.findViewById(R.id.btn10);
			mTx07 = v.findViewById(R.id.tx07);
			mTx08 = v.findViewById(R.id.tx08);
			mTx09 = v.findViewById(R.id.tx09);
			mTx10 = v.findViewById(R.id.tx10);
			mBtn07.setOnClickListener(this);
			mBtn08.setOnClickListener(this);
			mBtn09.setOnClickListener(this);
			mBtn10.setOnClickListener(this);
		}
		// buttons 1 to 6
		mBtn01 = v.findViewById(R.id.btn01);
		mBtn02 = v.findViewById(R.id.btn02);
		mBtn03 = v.findViewById(R.id.btn03);
		mBtn04 = v.findViewById(R.id.btn04);
		mBtn05 = v.findViewById(R.id.btn05);
		mBtn06 = v.findViewById(R.id.btn06);
		mTx01 = v.findViewById(R.id.tx01);
		mTx02 = v.findViewById(R.id.tx02);
		mTx03 = v.findViewById(R.id.tx03);
		mTx04 = v.findViewById(R.id.tx04);
		mTx05 = v.findViewById(R.id.tx05);
		mTx06 = v.findViewById(R.id.tx06);
		mBtn01.setOnClickListener(this);
		mBtn02.setOnClickListener(this);
		mBtn03.setOnClickListener(this);
		mBtn04.setOnClickListener(this);
		mBtn05.setOnClickListener(this);
		mBtn06.setOnClickListener(this);
		// load the data once the window is laid out
		getWindow().getDecorView().post(new Runnable() {
            public void run() {
            		// Runs after the current layout pass, so loadDatas writes into views that are
            		// already attached.
            		mHandler.obtainMessage(1).sendToTarget();
            }
        });


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		// Button n maps to index n-1, the same order loadDatas uses to fill the buttons.
		case R.id.btn01:
			startProgramStageActivity(0);
			break;
		case R.id.btn02:
			startProgramStageActivity(1);
			break;
		case R.id.btn03:
			startProgramStageActivity(2);
			break;
		case R.id.btn04:
			startProgramStageActivity(3);
			break;
		case R.id.btn05:
			startProgramStageActivity(4);
			break;
		case R.id.btn06:
			startProgramStageActivity(5);
			break;
		case R.id.btn07:
			startProgramStageActivity(6);
			break;
		case R.id.btn08:
			startProgramStageActivity(7);
			break;
		case R.id.btn09:
			startProgramStageActivity(8);
			break;
		case R.id.btn10:
			startProgramStageActivity(9);
			break;
		case R.id.btn11:
			startProgramStageActivity(10);
			break;
		}
	}

	/**
	 * Reads the row that loadDatas showed on the clicked button.
	 */
	private void startProgramStageActivity(int index) {
		Pro7Data data = mDataList.get(index); 
		int id = data.getData_id();
		// an id of 0 is invalid
		if ( id == 0) {
			return;
		}
		// For type 7, the title becomes "row title>senior" and the level is 0.
		if ( mType == 7) {
			String titleStr = getResources().getString(R.string.senior);
			mIntent = new Intent(this, ProgramStartActivity.class);
			mIntent.putExtra("Title", data.getTitle() + ">" + titleStr);
			mIntent.putExtra("level_id", 0);
		} else if (mType == 8){
			// For type 8, the title is the row's title unchanged and the level comes from the row.
			mIntent = new Intent(this, PrStartActivity.class);
			mIntent.putExtra("Title", data.getTitle());
			mIntent.putExtra("level_id", data.getLevel_id());
		}else {
			// Program_Type is the type minus 3, so type 4 gives 1, 5 gives 2 and 6 gives 3.
			mIntent = new Intent(this, ProgramStageActivity.class);
			mIntent.putExtra("Program_Type", mType - 3);
			mIntent.putExtra("Data_Id", data.getData_id());
			mIntent.putExtra("Top_Title", mTopTx.getText().toString());
			mIntent.putExtra("Title", data.getTitle());
		}
		// Every branch receives the row's data id; in the last branch this rewrites the same
		// value.
		mIntent.putExtra("Data_Id", id);
		LogUtil.d("-----pr-----", "id="+id);
		startActivity(mIntent);
	}

	/**
	 * Loads the programs of the current type and fills the buttons.
	 */
	private void loadDatas() {

		LitePalUtil.useDefault();
		// Rows are sorted by data_id, except for type 8, which is sorted by id, and this order is
		// what maps rows to buttons. Country and type are bound as strings.
		mDataList = LitePal.where("country = ? and type_id = ?", getCountry(), String.valueOf(mType)).order(mType != 8 ? "data_id asc":"id asc").find(Pro7Data.class);
		Log.d("country ="+getCountry(), "type_id ="+mType);
		if ( mDataList != null ) {
			for(int i =0; i < mDataList.size(); i++) {
				Pro7Data data = mDataList.get(i);
				// Spaces become line breaks, so a title such as "Morning Walk" shows on two lines
				// of its button.
				String titleStr = data.getTitle().replaceAll(" ", "\n");
				String contentStr = data.getContent();
				// Row i goes to pair i+1; rows past index 10 have no pair and are skipped.
				switch(i) {
				case 0:
					mBtn01.setText(titleStr);
					mTx01.setText(contentStr);
					break;
				case 1:
					mBtn02.setText(titleStr);
					mTx02.setText(contentStr);
					break;
				case 2:
					mBtn03.setText(titleStr);
					mTx03.setText(contentStr);
					break;
				case 3:
					mBtn04.setText(titleStr);
					mTx04.setText(contentStr);
					break;
				case 4:
					mBtn05.setText(titleStr);
					mTx05.setText(contentStr);
					break;
				case 5:
					mBtn06.setText(titleStr);
					mTx06.setText(contentStr);
					break;
				case 6:
					mBtn07.setText(titleStr);
					mTx07.setText(contentStr);
					break;
				case 7:
					mBtn08.setText(titleStr);
					mTx08.setText(contentStr);
					break;
				case 8:
					mBtn09.setText(titleStr);
					mTx09.setText(contentStr);
					break;
				case 9:
					mBtn10.setText(titleStr);
					mTx10.setText(contentStr);
					break;
				case 10:
					mBtn11.setText(titleStr);
					mTx11.setText(contentStr);
					break;
				}
			}
		}
	}
}
