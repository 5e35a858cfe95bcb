/*
 * Shows one notice row per MineProjectBean, but every row gets the same fixed title and body text;
 * the item is never read, so only the list's length changes what appears.
 */
package com.alvevio.prefabricated.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.MineProjectBean;

import java.util.List;

public class NotifyAdapter extends BaseQuickAdapter<MineProjectBean, BaseViewHolder> {


    public NotifyAdapter(int layoutResId, List<MineProjectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineProjectBean item) {
        helper.setText(R.id.tv_title, "关于装配式建筑管理条例变更通知");
        helper.setText(R.id.tv_content, "为切实落实《国务院办公厅关于大力发展装配式建筑的指导意见》（国办发[2016]71号）和《国务院办公厅关于促进建筑业持续健康发展的意见》（国办发[2017]19号），全面推进装配式建筑发展，我部制定了《“十三五”装配式建筑行动方案》《装配式建筑示范城市管理办法》《装配式建筑产业基地管理办法>");
    }

}
