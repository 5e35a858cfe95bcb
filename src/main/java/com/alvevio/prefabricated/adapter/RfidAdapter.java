/*
 * Binds scanned RfidBean records to rows showing a one-based number, the scan time and the RFID
 * value. Each row has a delete action whose visibility depends on the type passed to the
 * constructor.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.RfidBean;

import java.util.List;

public class RfidAdapter extends BaseQuickAdapter<RfidBean, BaseViewHolder> {

    int type = 0;
    public RfidAdapter(int layoutResId, @Nullable List<RfidBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RfidBean item) {
        helper.setText(R.id.tv_no, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_time, item.getScanTime());
        helper.setText(R.id.tv_rfid, item.getRfId());
        helper.addOnClickListener(R.id.tv_delete);
        // Only type 0 shows the delete view. For any other type the view is gone, so its
        // registered child click cannot be triggered.
        helper.setGone(R.id.tv_delete, type == 0);
    }
}
