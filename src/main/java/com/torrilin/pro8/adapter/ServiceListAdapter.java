/*
 * Lists Service_Data entries with ser_name as title and ser_desc as content, reusing the shared
 * datas_item layout. setDatas puts the caller's list in place and redraws. A row tap reports the
 * position and the entry's ser_id to the listener, if one is set.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.viewholder.DatasViewHolder;
import com.torrilin.pro8.bean.Service_Data;
import com.torrilin.pro8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<DatasViewHolder> {

    private List<Service_Data> mLists = new ArrayList<>();
    private IOnItemClickListener mListener;
    private final Context mContext;

    public ServiceListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<Service_Data> list) {
        // The reference is kept as given. A null list gives zero rows through the null check in
        // getItemCount.
        mLists = list;
        notifyDataSetChanged();
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public DatasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.datas_item, parent, false);
        return new DatasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatasViewHolder holder, final int position) {
        final Service_Data serviceData = mLists.get(position);
        holder.mTitleTx.setText(serviceData.getSer_name());
        holder.mContentTx.setText(serviceData.getSer_desc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The id is taken from the entry captured at bind time, so it matches the data
                    // shown in that row.
                    mListener.selectItem(position, serviceData.getSer_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
