/*
 * Shows a report's images (layout item_img) without delete views.
 */
package com.alvevio.prefabricated.view.addImg;

import android.widget.ImageView;

import com.alvevio.prefabricated.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 显示图片列表
 */
public class ImgShowAdapter extends BaseQuickAdapter<ImageVo, BaseViewHolder> {

    /**
     * The layout id and list go to BaseQuickAdapter, which calls convert once for each item as its
     * row is bound.
     */
    public ImgShowAdapter(int layoutResId, List<ImageVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageVo item) {
        ImageView image = helper.itemView.findViewById(R.id.item_image);
        // There is no null add-slot case here as in ImgAddAdapter, so every item in the list must
        // be non-null with a path Glide can load.
        Glide.with(image.getContext()).load(item.getPath()).into(image);
        // item_img also holds the delete view; hiding it on every row keeps this list read-only.
        helper.setGone(R.id.iv_delete, false);
    }

    /** An image on the server. */
    public ImageVo convert2Vo(String url) {
        // The server URL is kept as the path text unchanged.
        return new ImageVo(url);
    }
}
