/*
 * Lists RFID tags read by a scanner, each with a checkbox, a one-based row number and its EPC
 * text. Each TagInfo's check flag sets the checkbox on bind. A user toggle is passed to the
 * listener with the new state and the position, so the caller can update the model. notifyData
 * swaps the whole list and redraws every row.
 */
package com.alvevio.prefabricated.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.TagInfo;

import java.util.List;

public class ProduceRfidReadAdapter extends RecyclerView.Adapter<ProduceRfidReadAdapter.ViewHolder> {
    private List<TagInfo> mTagInfoList;//RFID条目信息
    private OnItemClickListener onItemClickListener;

    public ProduceRfidReadAdapter(List<TagInfo> tagInfoList) {
        this.mTagInfoList = tagInfoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rfid_read, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // setChecked in onBindViewHolder also fires this listener whenever it changes a recycled
        // checkbox's state. So the callback can come from binding as well as from taps.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(isChecked, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TagInfo item = mTagInfoList.get(position);
        holder.mCheckBox.setChecked(item.getCheck());
        // Numbering is one-based: position 0 shows "1".
        holder.mNumTextView.setText((position + 1) + "");
        holder.mScanInfoTextView.setText(item.getEpc());
    }

    @Override
    public int getItemCount() {
        return mTagInfoList.size();
    }

    /**
     * 更新数据
     */
    public void notifyData(List<TagInfo> tagInfo) {
        // A null list is ignored and the current one stays in place. A non-null list replaces the
        // reference, not its contents. notifyDataSetChanged then rebinds every visible row, since
        // no finer change information is available.
        if (tagInfo != null) {
            this.mTagInfoList = tagInfo;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isChecked, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;// rfidItem列表
        CheckBox mCheckBox;// rfid选择框
        TextView mNumTextView;// rfid序号
        TextView mScanInfoTextView;// rfid扫描信息

        public ViewHolder(View view) {
            super(view);
            itemListView = view;
            mCheckBox = view.findViewById(R.id.check_box);
            mNumTextView = view.findViewById(R.id.num_text_view);
            mScanInfoTextView = view.findViewById(R.id.scan_info_text_view);
        }
    }
}
