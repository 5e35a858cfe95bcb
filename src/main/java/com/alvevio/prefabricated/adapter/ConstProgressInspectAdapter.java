/*
 * Shows a RecyclerView list of FactoryInspectModel records with creation time, item name and
 * reporter, the time and reporter each prefixed by a string resource read through the stored
 * Context. Rows use the item_produce_factory_inspect layout with its number view hidden. Only the
 * view button is clickable, and its taps reach one optional listener with the row's adapter
 * position, which indexes the list passed to the constructor.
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

public class ConstProgressInspectAdapter extends RecyclerView.Adapter<ConstProgressInspectAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing it.
     */
    private List<FactoryInspectModel> mModelList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * ConstHideWriteImageAdapter's setter also takes this interface, so changing its signature
     * changes that grid's delete callback too.
     */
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
            // The layout's number view is never filled here, so it is hidden once per holder.
            mItemNumTextView.setVisibility(View.GONE);
            mMachineTextView = itemView.findViewById(R.id.inspect_machine_text_view);
            mViewButton = itemView.findViewById(R.id.viewBtn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_factory_inspect, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Attached once per holder; the position comes from getAdapterPosition at click time and
        // can be NO_POSITION (-1) while the row is being removed.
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        FactoryInspectModel model = mModelList.get(position);
        String addTime = mContext.getString(R.string.add_time);
        holder.mAddTimeTextView.setText(addTime + model.getCreateTime());
        holder.mItemNameTextView.setText(model.getItemName());
        String reporter = mContext.getString(R.string.reporter);
        holder.mMachineTextView.setText(reporter + model.getReporter());
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public ConstProgressInspectAdapter(List<FactoryInspectModel> mModelList, Context mContext) {
        this.mModelList = mModelList;
        this.mContext = mContext;
    }
}
