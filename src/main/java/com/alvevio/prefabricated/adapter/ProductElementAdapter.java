/*
 * Binds ElementBean items to rows with a name, a count and an inspection mark. The type given at
 * construction picks which of three inspection flags is shown.
 */
package com.alvevio.prefabricated.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.bean.ElementBean;

import java.util.List;

public class ProductElementAdapter extends BaseQuickAdapter<ElementBean, BaseViewHolder> {

    int type;

    public ProductElementAdapter(int layoutResId, @Nullable List<ElementBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ElementBean item) {
        helper.setText(R.id.item_name, item.getName());
        helper.setText(R.id.item_num, item.getNum() + "");
        int inspectStatus = 0;
        // A type other than 0, 1 or 2 leaves inspectStatus at 0, so every row then shows as not
        // inspected.
        switch (type) {
            case 0:
                //进场检验
                inspectStatus = item.getIntoInspectFlag();
                break;
            case 1:
                //监理检验
                inspectStatus = item.getSuperviseInspectFlag();
                break;
            case 2:
                //出场检验
                inspectStatus = item.getOutInspectFlag();
                break;
        }
        // setGone(id, true) makes the view visible. A flag of 1 hides the status text and shows
        // the icon; any other flag, such as 0 or 2, does the reverse.
        if (inspectStatus == 1) {
            helper.setGone(R.id.inspect_status, false);
            helper.setGone(R.id.status_img, true);
        } else {
            helper.setGone(R.id.inspect_status, true);
            helper.setGone(R.id.status_img, false);
        }
    }
}
