/*
 * Lists Pro7Data entries as title and content rows with a select mark, in one of two modes fixed
 * at construction. In normal mode a row tap reports selectItem(position, 0) to the listener. In
 * collect mode the tap flips the entry's is_select flag in place and redraws instead. Selection
 * therefore lives in the data objects, and the caller reads it back from its own list.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.viewholder.DatasViewHolder;
import com.torrilin.pro8.bean.Pro7Data;
import com.torrilin.pro8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DatasAdapter extends RecyclerView.Adapter<DatasViewHolder> {

    private List<Pro7Data> mLists = new ArrayList<>();
    private IOnItemClickListener mListener;
    private final Context mContext;
    /**
     * Chooses between reporting taps and toggling selection; it cannot change after construction.
     */
    private final boolean mIsCollect;

    public DatasAdapter(Context context, boolean isCollect) {
        mContext = context;
        mIsCollect = isCollect;
    }

    public void setDatas(List<Pro7Data> list) {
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
        final Pro7Data data = mLists.get(position);
        holder.mTitleTx.setText(data.getTitle());
        holder.mContentTx.setText(data.getContent());
        // Read at bind time. Each toggle calls notifyDataSetChanged, which rebinds the row, so the
        // captured value stays current. Example: tapping an unselected row sets the flag to true
        // and the rebind shows the mark; the next tap sets it back to false.
        final boolean isSelect = data.isIs_select();
        holder.mSelectImg.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsCollect) {
                    if (mListener != null) {
                        // The second argument is a constant 0 here, so the receiver finds the
                        // entry by position.
                        mListener.selectItem(position, 0);
                    }
                } else {
                    data.setIs_select(!isSelect);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
