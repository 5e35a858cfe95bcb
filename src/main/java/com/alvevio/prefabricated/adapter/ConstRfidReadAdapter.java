/*
 * Lists scanned RFID tags in a RecyclerView, one row per TagInfo with a 1-based row number, the
 * EPC string and a checkbox labelled by spot-check result. Checking or unchecking a box reports
 * the new state and adapter position to one optional listener; the adapter never writes back into
 * TagInfo, so the listener must store the state for it to survive rebinding. notifyData swaps in a
 * new list and redraws every row.
 */
package com.alvevio.prefabricated.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.TagInfo;

import java.util.List;

/**
 * ConstRfidReadAdapter：扫描rfid列表
 */
public class ConstRfidReadAdapter extends RecyclerView.Adapter<ConstRfidReadAdapter.ViewHolder> {

    private List<TagInfo> mTagInfoList;

    private OnItemClickListener onItemClickListener;

    public ConstRfidReadAdapter(List<TagInfo> list) {
        this.mTagInfoList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isChecked, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;

        CheckBox mCheckBox;
        TextView mNumTextView;
        TextView mScanInfoTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemListView = itemView;
            mCheckBox = itemView.findViewById(R.id.check_box);
            mNumTextView = itemView.findViewById(R.id.num_text_view);
            mScanInfoTextView = itemView.findViewById(R.id.scan_info_text_view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_const_rfid_read, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Registered once per holder, so the same listener serves every tag the holder is later
        // bound to.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(isChecked, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TagInfo tagInfo = mTagInfoList.get(position);
        // setChecked fires the change listener whenever the recycled box's state differs from the
        // tag's, so the callback can also run during binding with the holder's position, not only
        // on user taps.
        holder.mCheckBox.setChecked(tagInfo.getCheck());
        holder.mCheckBox.setText(tagInfo.isSpotCheck() ? "抽检合格" : "尚未抽检");
        // Numbering starts at 1: position 0 shows "1".
        holder.mNumTextView.setText(String.valueOf(position + 1));
        holder.mScanInfoTextView.setText(tagInfo.getEpc());
    }

    @Override
    public int getItemCount() {
        return mTagInfoList.size();
    }

    /**
     * 通知数据刷新
     *
     * @param list 标签列表数据
     */
    public void notifyData(List<TagInfo> list) {
        // A null list is ignored, leaving the old list and rows in place.
        if (list != null) {
            this.mTagInfoList = list;
            notifyDataSetChanged();
        }
    }
}
