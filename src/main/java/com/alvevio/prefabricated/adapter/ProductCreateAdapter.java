/*
 * Binds MineProjectBean items to project rows that show a serial number, a project id and a unit
 * name, with a create button on each row.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.MineProjectBean;

import java.util.List;

/**
 *  创建项目列表适配器
 */
public class ProductCreateAdapter extends BaseQuickAdapter<MineProjectBean, BaseViewHolder> {

    public ProductCreateAdapter(int layoutResId, @Nullable List<MineProjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineProjectBean item) {
        // The serial is the adapter position plus one, so the first row shows "1".
        helper.setText(R.id.serial_number_text_view, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.num_text_view, item.getId());
        helper.setText(R.id.unit_name_text_view, item.getJsUnitName());
        // Taps on the create button go to the item-child-click listener set on the adapter, not to
        // a row click.
        helper.addOnClickListener(R.id.create_btn);
    }
}
