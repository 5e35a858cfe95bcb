/*
 * Binds TagInfo entries to rows with a checkbox and the tag's EPC, name, scale, square and flow
 * values, and lets the caller set every row's check state at once.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.TagInfo;

import java.util.List;

public class RfidCheckAdapter extends BaseQuickAdapter<TagInfo, BaseViewHolder> {

    public RfidCheckAdapter( int layoutResId, @Nullable List<TagInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagInfo item) {
        helper.setChecked(R.id.cb_check, item.getCheck());
        helper.setText(R.id.tv_rfid, item.getEpc());
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_spec, item.getScale());
        helper.setText(R.id.tv_square, item.getSquare());
        helper.setText(R.id.tv_flow, item.getFlow());
    }

    /**
     * Writes the flag into every TagInfo in the adapter's data rather than touching views. It then
     * calls notifyDataSetChanged, so convert redraws each checkbox from the model.
     */
    public void allCheck(boolean check){
        for (TagInfo tagInfo : getData()) {
            tagInfo.setCheck(check);
        }
        notifyDataSetChanged();
    }
}
