/*
 * Fills construction element rows from ElementBean with code and name, clears the factory text and
 * forwards taps on tv_check and tv_checked as child clicks to the BaseQuickAdapter child-click
 * listener.
 */
package com.alvevio.prefabricated.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.ElementBean;

import java.util.List;

/**
 * 构件
 */
public class ConstructionElementAdapter extends BaseQuickAdapter<ElementBean, BaseViewHolder> {
    public ConstructionElementAdapter(int layoutResId, List<ElementBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElementBean item) {
        helper.setText(R.id.tv_no, item.getCode());
        helper.setText(R.id.tv_name, item.getName());
        // Set on every bind so a reused row keeps no text from an earlier item.
        helper.setText(R.id.tv_factory, "");
        helper.addOnClickListener(R.id.tv_check);
        helper.addOnClickListener(R.id.tv_checked);
    }
}
