/*
 * Lists ItemInspectModel entries in a RecyclerView, showing each item's name and number and, by
 * inspection status, either a go-check link or a status image. Both views report taps through one
 * optional listener with the row position, so the listener has to check the passed view's id to
 * tell which of the two was tapped. The list is held by reference from the constructor and read on
 * every bind and count.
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

/**
 * 隐蔽项目工程列表适配器
 */
public class ConstInterInspecAdapter extends RecyclerView.Adapter<ConstInterInspecAdapter.ViewHolder> {

    private List<ItemInspectModel> mModelList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;

        TextView mItemNameTextView;
        TextView mItemNumTextView;
        TextView mGoCheckTextView;
        ImageView mStatusImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemListView = itemView;
            mItemNameTextView = itemView.findViewById(R.id.item_name);
            mItemNumTextView = itemView.findViewById(R.id.item_num);
            mGoCheckTextView = itemView.findViewById(R.id.go_check);
            mStatusImageView = itemView.findViewById(R.id.status_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_const_inter_inspect, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Both listeners are attached once per holder; the position is read at click time and can
        // be NO_POSITION (-1) if the row is being removed.
        holder.mStatusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.mGoCheckTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemInspectModel model = mModelList.get(position);
        holder.mItemNameTextView.setText(model.getItemName());
        // String.valueOf keeps setText on its CharSequence overload; a bare int would be taken as
        // a string resource id.
        holder.mItemNumTextView.setText(String.valueOf(model.getItemNum()));
        // 验收状态：0表示未验收
        if (model.getInspectStatus().equals("0")) {
            // Exactly one of the two views is visible per row, and each branch sets both because a
            // recycled holder keeps whatever state it had; any status other than "0" shows the
            // image.
            holder.mGoCheckTextView.setVisibility(View.VISIBLE);
            holder.mStatusImageView.setVisibility(View.GONE);
        } else {
            holder.mGoCheckTextView.setVisibility(View.GONE);
            holder.mStatusImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public ConstInterInspecAdapter(List<ItemInspectModel> mModelList) {
        this.mModelList = mModelList;
    }
}
