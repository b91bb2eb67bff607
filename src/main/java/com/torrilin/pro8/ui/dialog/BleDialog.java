/*
 * Shows Bluetooth search results in a list dialog and hands the tapped entry to one outside
 * listener. The constructor builds a RecyclerView with a BleAdapter and registers the dialog
 * itself as the adapter's click listener, so every tap passes through onClick here. setMac and
 * setData only forward their arguments to that adapter.
 */
package com.torrilin.pro8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.inuker.bluetooth.library.search.SearchResult;
import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.BleAdapter;
import com.torrilin.pro8.listener.IItemOnClickListener;

import java.util.List;

/**
 * 搜索到的蓝牙心率设备列表
 */
public class BleDialog extends Dialog implements IItemOnClickListener {
    private final BleAdapter mAdapter;
    private IItemOnClickListener mListener;

    public BleDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        RecyclerView recyclerView = findViewById(R.id.dialog_recy_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BleAdapter("");
        mAdapter.setIOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    public void setMac(String mac) {
        mAdapter.setMac(mac);
    }

    public void setOnItemClickListener(IItemOnClickListener listener) {
        mListener = listener;
    }

    public void setData(List<SearchResult> list) {
        mAdapter.setDatas(list);
    }

    @Override
    public void onClick(int position, String name, String mac) {
        if (mListener != null) {
            mListener.onClick(position, name, mac);
        }
        // The dialog closes after every tap, even when no listener was set.
        dismiss();
    }
}
