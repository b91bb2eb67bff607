/*
 * Lists Bluetooth LE devices found by a scan and returns the one the user taps. initView replaces
 * the inherited title with a three-column header, fills a RecyclerView through BleAdapter, and
 * starts the scan. The scan callbacks update the status text and the device list. Tapping a row
 * disconnects the address passed in as bleMac and stores the chosen address under HEART_BLUETOOTH.
 * It then finishes with result code 200 plus name and mac extras. The scan is stopped in onStop.
 */
package com.torrilin.pro8.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.BleAdapter;
import com.torrilin.pro8.cons.Constants;
import com.torrilin.pro8.listener.IItemOnClickListener;
import com.torrilin.pro8.util.ClientManager;
import com.torrilin.pro8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BleListActivity extends BaseActivity{
    private BleAdapter mAdapter;
    private List<SearchResult> mDevices;
    private String bleMac;
    /**
     * Scan callbacks read mDevices and mAdapter, which is why searchDevice is called only at the
     * end of initView, after both are created.
     */
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("BleListActivity.onSearchStarted");
            mTopTx.setText(getString(R.string.bsing));
            // Clears results from any earlier scan so each scan starts from an empty list.
            mDevices.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Duplicates are skipped using SearchResult's equals, and the whole list is handed to
            // the adapter after each new device.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                mAdapter.setDatas(mDevices);
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");
            mTopTx.setText(getString(R.string.dl));
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
            mTopTx.setText(getString(R.string.dl));
        }
    };

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE,View.VISIBLE,View.VISIBLE);
        bleMac = getIntent().getStringExtra("bleMac");
        mDevices = new ArrayList<>();
        mTopTx.setText(R.string.remote_control);
        mGoBtn.setText(R.string.confirm_go);

        // The stock title view is replaced by a row whose weights 1:3:5 split the width in ninths:
        // an empty spacer gets 1/9, the name header 3/9 and the address header 5/9, the last also
        // shifted by a scaled 50-unit left margin.
        mTitleLayout.removeView(mTitleTx);
        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams mRlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleLayout.addView(linearLayout,mRlParams);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.weight = 1;
        linearLayout.addView(textView,llParams);

        TextView nameTx = new TextView(this);
        nameTx.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        nameTx.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams mNameTxParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mNameTxParams.weight = 3;
        linearLayout.addView(nameTx, mNameTxParams);


        TextView macTx = new TextView(this);
        macTx.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        macTx.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams macTxParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        macTxParams.weight = 5;
        macTxParams.leftMargin = mSystemUtil.getCurrentWidth(50);

        linearLayout.addView(macTx, macTxParams);

        nameTx.setText(R.string.ble_name);
        macTx.setText(R.string.ble_mac);

        View mRecyView = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);

        mContentLayout.addView(mRecyView);

        RecyclerView mRecyclerView = mRecyView.findViewById(R.id.recy_view);
        mRecyclerView.setNestedScrollingEnabled(false);

        // A missing extra becomes an empty string, so the adapter and the disconnect call below
        // receive a non-null address.
        bleMac = TextUtils.isEmpty(bleMac) ? "" : bleMac;

        mAdapter = new BleAdapter(bleMac);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setIOnItemClickListener(new IItemOnClickListener() {
            @Override
            public void onClick(int position, String name, String mac) {
                // Drops the connection to the address this screen was opened with before the new
                // choice is saved and returned.
                ClientManager.getClient().disconnect(bleMac);
                SharePreferenceUtil.putString(BleListActivity.this,Constants.HEART_BLUETOOTH,mac);

                Intent mIntent = new Intent();
                mIntent.putExtra("name",name);
                mIntent.putExtra("mac",mac);
                setResult(200,mIntent);
                finish();
            }
        });

        searchDevice();

        // The listener only logs state changes; it is kept in the inherited
        // mBluetoothStateListener field.
        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
            }
        });
    }

    private void searchDevice() {
        // Library request for an LE scan lasting 5000 ms, run 2 times.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();

        ClientManager.getClient().search(request, mSearchResponse);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a scan still in progress so its callbacks stop updating the list once the screen
        // is hidden.
        ClientManager.getClient().stopSearch();
    }
}
