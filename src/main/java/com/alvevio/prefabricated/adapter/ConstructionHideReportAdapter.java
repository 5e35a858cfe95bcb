/*
 * Renders HideProjectBean rows with creation time, a type name from PsUtils.getTypeName and
 * building number, and exposes viewBtn as a child click for the list's owner.
 */
package com.alvevio.prefabricated.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.HideProjectBean;
import com.alvevio.prefabricated.utils.PsUtils;

import java.util.List;

public class ConstructionHideReportAdapter extends BaseQuickAdapter<HideProjectBean, BaseViewHolder> {
    public ConstructionHideReportAdapter(int layoutResId, List<HideProjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HideProjectBean item) {
        // String.format with %s prints a null value as "null" after the label.
        helper.setText(R.id.add_time_text_view, String.format("添加时间：%s", item.getCreateTime()));
        helper.setText(R.id.item_name_text_view, PsUtils.getTypeName(item.getType()));
        helper.setText(R.id.inspect_machine_text_view, String.format("楼号：%s",item.getBuildingNo()));
        helper.addOnClickListener(R.id.viewBtn);
    }
}
