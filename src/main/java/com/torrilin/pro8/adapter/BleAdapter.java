/*
 * Shows Bluetooth scan results from the library's SearchResult as rows of name and address, and
 * marks the row whose address equals a stored MAC. setDatas copies a new result list in and
 * redraws. setMac changes which device gets the mark. A row tap hands its position, name and
 * address to the registered listener.
 */
package com.torrilin.pro8.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inuker.bluetooth.library.search.SearchResult;
import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.viewholder.DatasViewHolder;
import com.torrilin.pro8.listener.IItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class BleAdapter extends RecyclerView.Adapter<DatasViewHolder> {

    /**
     * Filled by copying in setDatas, so later changes to the caller's list do not change the rows
     * until setDatas is called again.
     */
    private List<SearchResult> mLists = new ArrayList<>();
    private IItemOnClickListener mListener;
    /**
     * Compared with each row's address during binding, and the matching row shows the select
     * image. setMac does not redraw by itself, so the new mark appears on the next bind.
     */
    private String bleMac;

    public BleAdapter(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setDatas(List<SearchResult> list) {
        mLists.clear();
        mLists.addAll(list);
        notifyDataSetChanged();
    }

    public void setIOnItemClickListener(IItemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public DatasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.datas_item, parent, false);
        return new DatasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatasViewHolder holder, final int position) {
        final SearchResult data = mLists.get(position);
        // An empty or null name or address shows the literal text "Null" instead of a blank field.
        if (!TextUtils.isEmpty(data.getName())) {
            holder.mTitleTx.setText(data.getName());
        } else {
            holder.mTitleTx.setText("Null");
        }
        if (!TextUtils.isEmpty(data.getAddress())) {
            holder.mContentTx.setText(data.getAddress());
        } else {
            holder.mContentTx.setText("Null");
        }
        // This is an exact string comparison, so "AA:BB" and "aa:bb" do not match.
        if (bleMac.equals(data.getAddress())) {
            holder.mSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectImg.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The raw name and address are passed, not the "Null" placeholder, so the
                    // listener may receive null or empty values.
                    mListener.onClick(position, data.getName(), data.getAddress());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
