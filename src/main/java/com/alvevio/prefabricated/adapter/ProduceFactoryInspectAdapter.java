/*
 * Shows FactoryInspectModel records in a RecyclerView as cards with a creation time, component
 * name, quantity and scanning device, plus a view button. Data flows one way, from the
 * caller-owned list given to the constructor into the row views in onBindViewHolder; the adapter
 * never changes the list. The view button is the only click source, and it passes the row position
 * to an optional listener.
 */
package com.alvevio.prefabricated.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.FactoryInspectModel;

import java.util.List;

public class ProduceFactoryInspectAdapter extends RecyclerView.Adapter<ProduceFactoryInspectAdapter.ViewHolder> {
    private List<FactoryInspectModel> mModelList;
    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_factory_inspect, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is read inside onClick, so a listener set later through
        // setOnItemClickListener also applies to holders that already exist.
        holder.mViewButton.setOnClickListener(new View.OnClickListener() {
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
        FactoryInspectModel factoryInspectModel = mModelList.get(position);
        // Each label is built by string concatenation, so a null value from the model shows as
        // "null" after the prefix, for example "数量：null". A number becomes text the same way,
        // which avoids the resource-id overload of setText.
        holder.mAddTimeTextView.setText("添加时间：" + factoryInspectModel.getCreateTime());
        holder.mItemNameTextView.setText(factoryInspectModel.getItemName());
        holder.mItemNumTextView.setText("数量：" + factoryInspectModel.getItemNum());
        holder.mMachineTextView.setText("扫描设备：" + factoryInspectModel.getMachineNo());
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;// 列表Item
        TextView mAddTimeTextView;// 添加时间
        TextView mItemNameTextView;// 构件名
        TextView mItemNumTextView;// 构件数量
        TextView mMachineTextView;// 扫描设备
        Button mViewButton;// 查看按钮

        public ViewHolder(View view) {
            super(view);
            itemListView = view;
            mAddTimeTextView = view.findViewById(R.id.add_time_text_view);
            mItemNameTextView = view.findViewById(R.id.item_name_text_view);
            mItemNumTextView = view.findViewById(R.id.item_num_text_view);
            mMachineTextView = view.findViewById(R.id.inspect_machine_text_view);
            mViewButton = view.findViewById(R.id.viewBtn);
        }
    }

    /**
     * Passing null turns click reporting off, because onClick checks for null first.
     */
    public void setOnItemClickListener(ProduceFactoryInspectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ProduceFactoryInspectAdapter(List<FactoryInspectModel> mModelList) {
        this.mModelList = mModelList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
