/*
 * Binds a list of ItemInspectModel rows to a RecyclerView, showing each component's name, its
 * count and an inspection mark. The constructor keeps the caller's list by reference, so the
 * caller owns it and must call the adapter's notify methods after changing it. Row taps go through
 * one listener field. That field can be set at any time, because each click reads it when the
 * click happens.
 */
package com.alvevio.prefabricated.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.ItemInspectModel;

import java.util.List;

public class ProduceConstructInspecAdapter extends RecyclerView.Adapter<ProduceConstructInspecAdapter.ViewHolder> {
    private List<ItemInspectModel> mModelList;
    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_construct_inspect, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The whole row view is the click target. The position is read at click time rather than
        // captured here, because a holder is reused for different rows. getAdapterPosition can
        // return RecyclerView.NO_POSITION (-1) while an update is pending.
        holder.itemListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemInspectModel itemInspectModel = mModelList.get(position);
        holder.mItemNameTextView.setText(itemInspectModel.getItemName());
        // Appending an empty string turns the number into text; an int passed to setText would be
        // taken as a string resource id.
        holder.mItemNumTextView.setText(itemInspectModel.getItemNum() + "");
        // The status must be non-null. Only the exact string "0" shows the text label; any other
        // value, such as "1", shows the icon instead. Both branches set both views, so a recycled
        // row never keeps the previous row's state.
        if (itemInspectModel.getInspectStatus().equals("0")) {// 未检验
            holder.mStatusTextView.setVisibility(View.VISIBLE);// 显示 检验状态 文本
            holder.mStatusImageView.setVisibility(View.GONE);// 隐藏 检验状态图标 标志
        } else {// 已检验
            holder.mStatusTextView.setVisibility(View.GONE);// 隐藏 检验状态 文本
            holder.mStatusImageView.setVisibility(View.VISIBLE);// 显示 检验状态图标 标志
        }
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;// 列表Item
        TextView mItemNameTextView;// 构件名称
        TextView mItemNumTextView;// 构件数量
        TextView mStatusTextView;// 检验状态 文本
        ImageView mStatusImageView;// 检验状态图标 标志

        public ViewHolder(View view) {
            super(view);
            itemListView = view;
            mItemNameTextView = view.findViewById(R.id.item_name);
            mItemNumTextView = view.findViewById(R.id.item_num);
            mStatusTextView = view.findViewById(R.id.inspect_status);
            mStatusImageView = view.findViewById(R.id.status_img);
        }
    }

    public void setOnItemClickListener(ProduceConstructInspecAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ProduceConstructInspecAdapter(List<ItemInspectModel> mModelList) {
        this.mModelList = mModelList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
