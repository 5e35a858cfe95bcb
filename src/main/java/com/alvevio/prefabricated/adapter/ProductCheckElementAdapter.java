/*
 * Fills each element row from an ElementBean with its contract number, name and batch code,
 * through BaseQuickAdapter's convert callback.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.ElementBean;

import java.util.List;

public class ProductCheckElementAdapter extends BaseQuickAdapter<ElementBean, BaseViewHolder> {

    public ProductCheckElementAdapter(int layoutResId, @Nullable List<ElementBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElementBean item) {
        helper.setText(R.id.add_time_text_view, String.format("合同号：%s", item.getContractNo()));
        helper.setText(R.id.item_name_text_view, item.getName());
        helper.setText(R.id.inspect_machine_text_view, String.format("构件批次号：%s", item.getBatchCode()));
        // These lines register the view and add buttons as child-click targets. Taps reach
        // whatever item-child-click listener the owner sets on the adapter, and that listener
        // tells the two apart by view id.
        helper.addOnClickListener(R.id.viewBtn);
        helper.addOnClickListener(R.id.btn_add);
    }
}
