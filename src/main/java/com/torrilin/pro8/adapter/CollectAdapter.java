/*
 * Lists User_Collect entries by title, highlights the last tapped row and can show a delete button
 * on every row. A row tap stores its position as the selection, redraws and reports
 * selectItem(position, 1). A delete-button tap reports selectItem(position, 0) without changing
 * the selection, so the listener tells the two actions apart by the second argument. setIsDelete
 * shows or hides the delete buttons on all rows at once.
 */
package com.torrilin.pro8.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrilin.pro8.R;
import com.torrilin.pro8.adapter.viewholder.CollectViewHolder;
import com.torrilin.pro8.bean.User_Collect;
import com.torrilin.pro8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectViewHolder> {

    private List<User_Collect> mLists = new ArrayList<>();
    private IOnItemClickListener mListener;
    /**
     * When true, each bound row shows its delete button; isDelete reads the value back.
     */
    private boolean mIsDelete;
    private final Context mContext;
    /**
     * Position of the highlighted row, or -1 for none. setDatas resets it, because an old position
     * would point at a different entry in the new list.
     */
    private int mSelectPosition = -1;

    public CollectAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<User_Collect> list) {
        // Keeps the caller's list itself rather than a copy, so changes made to it elsewhere show
        // after the next notify.
        mLists = list;
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_item, parent, false);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, final int position) {
        final User_Collect data = mLists.get(position);
        holder.mTitleTx.setText(data.getTitle());
        if (mIsDelete) {
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteBtn.setVisibility(View.GONE);
        }
        // Both branches set the background, so a recycled view that was highlighted before does
        // not keep the colour.
        if(mSelectPosition == position){
            holder.itemView.setBackgroundResource(R.color.color_c10037);
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPosition = position;
                // The full redraw is what clears the highlight on the previously selected row.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.selectItem(position, 1);
                }
            }
        });
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.selectItem(position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists != null ? mLists.size() : 0;
    }

}
