/*
 * Binds MineProjectBean items to project rows with a one-based serial, the project id, the unit
 * name and a coloured status badge chosen from the project's status number.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.MineProjectBean;

import java.util.List;

/**
 *  我的项目列表适配器
 */
public class ProductMineAdapter extends BaseQuickAdapter<MineProjectBean, BaseViewHolder> {

    public ProductMineAdapter(int layoutResId, @Nullable List<MineProjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineProjectBean item) {
        // Adding 1 makes the first row read "1".
        helper.setText(R.id.serial_number_text_view, String.valueOf((helper.getAdapterPosition() + 1)));
        helper.setText(R.id.num_text_view, item.getId());
        helper.setText(R.id.unit_name_text_view, item.getJsUnitName());
        // Only status 3 shows "已结束" with the complete colour. Every other value, for example 2 or
        // 5, falls into one of the two branches that both show "进行中" with the in-progress colour.
        if (item.getStatus() < 3) {
            helper.setBackgroundRes(R.id.status_view, R.color.project_status_ing);
            helper.setText(R.id.status_text_view, "进行中");
        } else if (item.getStatus() == 3) {
            helper.setBackgroundRes(R.id.status_view, R.color.project_status_complete);
            helper.setText(R.id.status_text_view, "已结束");
        } else {
            helper.setBackgroundRes(R.id.status_view, R.color.project_status_ing);
            helper.setText(R.id.status_text_view, "进行中");
        }
    }
}
