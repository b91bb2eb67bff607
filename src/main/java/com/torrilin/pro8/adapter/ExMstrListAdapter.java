/*
 * Lists Ex_Mstr entries, with the display name as title and the procedure text as content. A row
 * tap passes the row position and the entry's ex_id to the listener, so the receiver can identify
 * the entry by id as well as by index. setDatas puts the caller's own list in place and redraws.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.viewholder.DatasViewHolder;
import com.torrilin.pro8.bean.Ex_Mstr;
import com.torrilin.pro8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExMstrListAdapter extends RecyclerView.Adapter<DatasViewHolder> {

    private List<Ex_Mstr> mLists = new ArrayList<>();
    private IOnItemClickListener mListener;
    private final Context mContext;

    public ExMstrListAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<Ex_Mstr> list) {
        // Stores the list reference, not a copy. A null list shows zero rows because getItemCount
        // checks for null.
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
        final Ex_Mstr exMstr = mLists.get(position);
        holder.mTitleTx.setText(exMstr.getEx_dispname());
        holder.mContentTx.setText(exMstr.getEx_procedure());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The id comes from the entry captured at bind time, so it belongs to the
                    // entry shown in the tapped row.
                    mListener.selectItem(position, exMstr.getEx_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
