/*
 * Renders ProgressBean rows with building number, content and floor, and exposes viewBtn as a
 * child click.
 */
package com.alvevio.prefabricated.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.ProgressBean;

import java.util.List;

public class ConstructionProgressAdapter extends BaseQuickAdapter<ProgressBean, BaseViewHolder> {
    public ConstructionProgressAdapter(int layoutResId, List<ProgressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressBean item) {
        helper.setText(R.id.add_time_text_view, String.format("楼号：%s", item.getBuildingNo()));
        helper.setText(R.id.item_name_text_view, item.getContent());
        helper.setText(R.id.inspect_machine_text_view, String.format("层数：%s", item.getFloor()));
        helper.addOnClickListener(R.id.viewBtn);
        // Visibility follows whether editFlag is 0 and is set on every bind, so recycled rows
        // follow their own item.
        helper.setGone(R.id.viewBtn, item.getEditFlag() == 0);
    }
}
