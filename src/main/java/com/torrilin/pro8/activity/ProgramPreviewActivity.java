/*
 * Shows how one program level divides into warm-up, motion and relax phases. initView reads the
 * program id and level from the launching intent and inflates three phase rows. It then posts a
 * message that runs loadDatas once the window is laid out. loadDatas walks the level's routes in
 * sequence order, finds each route's exercise for the current country, and adds the route's time
 * plus rest to one phase total while collecting that phase's exercise ids. A phase button opens
 * ExMstrListActivity with that phase's label and ids, and a click on id 103 opens
 * ProgramStartActivity for the whole level.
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
import android.widget.TextView;

import com.torrilin.pro8.R;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.bean.Pr_route;
import com.torrilin.pro8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Preview of a program level split into warm-up, motion and relax phases.
 */
public class ProgramPreviewActivity extends BaseActivity{
	 // base button
	 private final int WARM_BTN = 16;
	 /**
	  * Together with WARM_BTN, these replace the layout ids of the three phase buttons in initView
	  * so onClick can switch on constants; the three values must differ from each other and from
	  * 103.
	  */
	 private final int MOTION_BTN = 17;
	 private final int RELAX_BTN = 18;
	
	//intent
	private Intent mIntent;
	// accumulated time per phase
	private int mWarmTime = 0,mMotionTime = 0,mRelaxTime = 0;
	/**
	 * Comes from the "Title" extra and forms the first part of the top bar text.
	 */
	private String mTitleStr;
	/**
	 * Program id from the "Data_Id" extra; the default 0 makes the id-103 click return without
	 * starting anything.
	 */
	private int mDataId;
	private int mLevelId;
	
	
	 /**
	  * Filled by loadDatas with the formatted phase totals; their text is also passed on as the
	  * title when a phase button is clicked.
	  */
	 private TextView mWarmTx, mMotionTx, mRelaxTx;
	 /**
	  * Exercise ids per phase, in pr_seq order, sent to ExMstrListActivity as the "ids" extra.
	  */
	 private ArrayList<Integer> mWarmIds = new ArrayList<Integer>(),
			 mMotionIds = new ArrayList<Integer>(),
			 mRelaxIds = new ArrayList<Integer>();

	 /**
	  * Built in a field initializer, so it handles messages on the thread that creates the
	  * activity; only what == 1 triggers loadDatas.
	  */
	 private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg) {
	         if ( msg.what == 1) {
	        	 loadDatas();
	         }
	     };
	 };
	 
	 /**
	  * Loads the routes of the level and sums up the time of each phase.
	  */
	 private void loadDatas() {
			// ex_id is taken from the exercise master row, not from the route.
			int ex_time,ex_sleep,ex_id,ex_Phase;
			Ex_Mstr ex_Mstr = null;
	
			LitePalUtil.useDefault();
			// Numbers are bound as strings, and pr_seq ascending keeps the id lists in route
			// order.
			List<Pr_route> pr_routes = LitePal.where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId),String.valueOf(mLevelId)).order("pr_seq asc").find(Pr_route.class);
			
			if ( pr_routes != null ) {
				for(Pr_route pr_route : pr_routes) {
					LitePalUtil.useDefault();
					// Takes the first exercise master row that matches the route's exercise id and
					// the current country.
					ex_Mstr = LitePal.where("ex_id = ? and country = ?",String.valueOf(pr_route.getEx_id()),getCountry()).findFirst(Ex_Mstr.class);
		
					// A route with no master row for this country adds neither time nor an id to
					// any phase.
					if (ex_Mstr == null) {
						continue;
					}
					// Each route counts its time plus its rest, so a route with time 45 and sleep
					// 15 adds 60 to its phase.
					ex_time = pr_route.getEx_time();
					ex_sleep = pr_route.getEx_sleep();
					ex_id = ex_Mstr.getEx_id();
					ex_Phase = ex_Mstr.getEx_phase();
					// 1 warm-up, 2 motion, 3 relax
					switch(ex_Phase){
					case 1:{
						mWarmTime = mWarmTime + ex_time + ex_sleep;
						mWarmIds.add(ex_id);
					}
						break;
					case 2:{
						mMotionTime = mMotionTime + ex_time + ex_sleep;
						mMotionIds.add(ex_id);
					}
						break;
					case 3:{
						mRelaxTime = mRelaxTime + ex_time + ex_sleep;
						mRelaxIds.add(ex_id);
					}
						break;
					// Phase values other than 1, 2 and 3 are ignored.
					default:
					}
				}
			}
	
			// With mWarmTime 125, toTimeFormat gives "2:05", which is inserted into the
			// warm_up_min format string.
			mWarmTx.setText(String.format(getString(R.string.warm_up_min),toTimeFormat(mWarmTime)));
			mMotionTx.setText(String.format(getString(R.string.motion_min),toTimeFormat(mMotionTime)));
			mRelaxTx.setText(String.format(getString(R.string.Relax_min),toTimeFormat(mRelaxTime)));
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mGoBtn.setText(R.string.confirm_go);
		// The top bar shows "Title>Minute_Numbe", the two extras ProgramStageActivity sends for
		// this screen.
		mTitleStr = this.getIntent().getStringExtra("Title");
		String title = this.getIntent().getStringExtra("Minute_Numbe");
		mTopTx.setText(mTitleStr + ">" + title);
		mTitleTx.setText(R.string.preview);
		mDataId = this.getIntent().getIntExtra("Data_Id", 0);
		mLevelId = this.getIntent().getIntExtra("level_id", 0);
		// The content block is 415 tall, scaled through mSystemUtil, with 15 scaled margins on
		// every side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				mSystemUtil.getCurrentHeight(415));
		params.leftMargin = mSystemUtil.getCurrentWidth(15);
		params.rightMargin = mSystemUtil.getCurrentWidth(15);
		params.bottomMargin = mSystemUtil.getCurrentHeight(15);
		params.topMargin = mSystemUtil.getCurrentHeight(15);
		// Inflated against mContentLayout for its layout parameters but not attached, so addView
		// can apply params.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_program_preview, mContentLayout, false);
		mContentLayout.addView(v, params);
		
		mWarmTx = v.findViewById(R.id.warm_tx);
		mMotionTx = v.findViewById(R.id.motion_tx);
		mRelaxTx = v.findViewById(R.id.relax_tx);
		
		LinearLayout warmLayout = v.findViewById(R.id.warm_layout);
		LinearLayout motionLayout = v.findViewById(R.id.motion_layout);
		LinearLayout relaxLayout = v.findViewById(R.id.relax_layout);
		
		// base button layout params
		LinearLayout.LayoutParams baseBtnParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(55));
		
		// base init button add it's parent layout
		Button warmBtn = v.findViewById(R.id.warm_btn);
		// Removing and re-adding the button applies baseBtnParams: full width and a scaled height
		// of 55. The three buttons share that params object.
		warmLayout.removeView(warmBtn);
		warmLayout.addView(warmBtn, baseBtnParams);
		Button motionBtn = v.findViewById(R.id.motion_btn);
		motionLayout.removeView(motionBtn);
		motionLayout.addView(motionBtn, baseBtnParams);
		Button relaxBtn = v.findViewById(R.id.relax_btn);
		relaxLayout.removeView(relaxBtn);
		relaxLayout.addView(relaxBtn, baseBtnParams);
		
		// base init id
		warmBtn.setId(WARM_BTN);
		motionBtn.setId(MOTION_BTN);
		relaxBtn.setId(RELAX_BTN);

		// onClick dispatches on the ids set just above, so the ids must be assigned before any
		// click can arrive.
		warmBtn.setOnClickListener(this);
		motionBtn.setOnClickListener(this);
		relaxBtn.setOnClickListener(this);
		// load the data once the window is laid out
		getWindow().getDecorView().post(new Runnable() {
            public void run() {
					// Posting to the decor view delays the message until after the current layout
					// pass; the handler then runs loadDatas.
					mHandler.obtainMessage(1).sendToTarget();
            }
        });
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Starts the whole level, passing the full top bar text as the title.
		case 103:
			if ( mDataId == 0) {
				return;
			}
		
			mIntent = new Intent(this, ProgramStartActivity.class);
			mIntent.putExtra("Title", mTopTx.getText().toString());
			mIntent.putExtra("Data_Id", mDataId);
			mIntent.putExtra("level_id", mLevelId);
			startActivity(mIntent);
			break;
		case WARM_BTN:
			// The phase label, for example the formatted warm-up time, becomes the next screen's
			// title.
			startProgramStartActivity(mWarmTx.getText().toString(), mWarmIds);
			break;
		case MOTION_BTN:
			startProgramStartActivity(mMotionTx.getText().toString(), mMotionIds);
			break;
		case RELAX_BTN:
			startProgramStartActivity(mRelaxTx.getText().toString(), mRelaxIds);
			break;
		} 
	}

	/**
	 * Passes the top bar text, the phase label, the phase's exercise ids, the program id and the
	 * level to ExMstrListActivity.
	 */
	private void startProgramStartActivity(String titleStr, ArrayList<Integer> ids) {
		mIntent = new Intent(this, ExMstrListActivity.class);
		mIntent.putExtra("Top_Title", mTopTx.getText().toString());
		mIntent.putExtra("Title", titleStr);
		mIntent.putIntegerArrayListExtra("ids", ids);
		mIntent.putExtra("Data_Id", mDataId);
		mIntent.putExtra("level_id", mLevelId);
		startActivity(mIntent);
	}
	
	/**
	 * Formats a value as "quotient:remainder" of 60, remainder padded to two digits.
	 * @param seconds
	 * @return
	 */
	private String toTimeFormat( int seconds ) {
		// Splits the value into minutes and seconds and pads the seconds to two digits, for
		// example 125 gives "2:05", 60 gives "1:00" and 615 gives "10:15".
		String timeString = "";
		int minutes = seconds / 60;
		int secs = seconds % 60;
		timeString += String.valueOf(minutes);
		timeString += ":";
		if ( secs == 0) {
			timeString += "00";
		} else {
			timeString += secs < 10 ? "0"+String.valueOf(secs) : String.valueOf(secs);
		}
		return timeString;
	}
}
