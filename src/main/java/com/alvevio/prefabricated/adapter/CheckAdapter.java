/*
 * Binds ElementBean items into rows, showing batch code, name and production name, and forwards
 * taps on tv_check and tv_checked as child clicks; one adapter-wide type value sets tv_check's
 * visibility on every row.
 */
package com.alvevio.prefabricated.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.ElementBean;

import java.util.List;

public class CheckAdapter extends BaseQuickAdapter<ElementBean, BaseViewHolder> {

    int type = 0;

    public CheckAdapter(int layoutResId, List<ElementBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ElementBean item) {
        helper.setText(R.id.tv_no, item.getBatchCode());
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_factory, item.getProductionName());
        helper.addOnClickListener(R.id.tv_check);
        helper.addOnClickListener(R.id.tv_checked);
        helper.setGone(R.id.tv_check, type == 0);
    }

    public int getType() {
        return type;
    }

    /**
     * setType does not rebind anything, so rows already on screen keep their old tv_check
     * visibility until the caller refreshes the adapter.
     */
    public void setType(int type) {
        this.type = type;
    }
}
