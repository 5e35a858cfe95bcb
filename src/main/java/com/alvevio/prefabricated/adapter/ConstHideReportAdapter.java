/*
 * Shows a RecyclerView list of FactoryInspectModel records, one row per model, with creation time,
 * report content and reporter, each prefixed by a string resource read through the stored Context.
 * Rows reuse the item_produce_factory_inspect layout with the item number view hidden. Only the
 * view button is clickable; its taps go to one optional listener with the row's adapter position,
 * which the caller maps back into the same list it gave the constructor.
 */
package com.alvevio.prefabricated.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.FactoryInspectModel;

import java.util.List;

/**
 * 隐蔽项目工程隐蔽验收报告列表适配器
 */
public class ConstHideReportAdapter extends RecyclerView.Adapter<ConstHideReportAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, so changes the caller makes to this list show only
     * after a notify call on the adapter.
     */
    private List<FactoryInspectModel> mModelList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;

        TextView mAddTimeTextView;
        TextView mItemNameTextView;
        TextView mItemNumTextView;
        TextView mMachineTextView;
        Button mViewButton;

        public ViewHolder(View itemView) {
            super(itemView);
            itemListView = itemView;
            mAddTimeTextView = itemView.findViewById(R.id.add_time_text_view);
            mItemNameTextView = itemView.findViewById(R.id.item_name_text_view);
            mItemNumTextView = itemView.findViewById(R.id.item_num_text_view);
            // The shared layout has a number field that this list never fills, so it is hidden
            // once when the holder is created rather than on each bind.
            mItemNumTextView.setVisibility(View.GONE);
            mMachineTextView = itemView.findViewById(R.id.inspect_machine_text_view);
            mViewButton = itemView.findViewById(R.id.viewBtn);
        }
    }

    @Override
    public ConstHideReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_factory_inspect, parent, false);
        final ConstHideReportAdapter.ViewHolder holder = new ConstHideReportAdapter.ViewHolder(view);
        // Set once per holder, not per bind; getAdapterPosition is read at click time so it
        // matches the row the holder currently shows, and it can be NO_POSITION (-1) while a
        // removal is pending layout.
        holder.mViewButton.setOnClickListener(new View.OnClickListener() {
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
    public void onBindViewHolder(ConstHideReportAdapter.ViewHolder holder, int position) {
        FactoryInspectModel model = mModelList.get(position);
        String addTime = mContext.getString(R.string.add_time);
        holder.mAddTimeTextView.setText(addTime + model.getCreateTime());
        holder.mItemNameTextView.setText(model.getReportContent());
        String reporter = mContext.getString(R.string.reporter);
        holder.mMachineTextView.setText(reporter + model.getReporter());
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public ConstHideReportAdapter(List<FactoryInspectModel> mModelList, Context context) {
        this.mModelList = mModelList;
        this.mContext = context;
    }
}
