/*
 * The picture list of a form (layout item_img): each picked or uploaded image with a delete view,
 * and a null item as the trailing add slot, which shows add_icon and no delete view. Taps on a
 * delete view go to the OnItemChildClickListener, which removes the row; taps on rows go to the
 * OnItemClickListener.
 */
package com.alvevio.prefabricated.view.addImg;

import android.net.Uri;
import android.widget.ImageView;

import com.alvevio.prefabricated.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 添加图片列表
 */
public class ImgAddAdapter extends BaseQuickAdapter<ImageVo, BaseViewHolder> {

    public ImgAddAdapter(int layoutResId, List<ImageVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageVo item) {
        ImageView image = helper.itemView.findViewById(R.id.item_image);
        if (item == null) {
            Glide.with(image.getContext()).load(R.drawable.add_icon).into(image);
            helper.setGone(R.id.iv_delete, false);
        } else {
            Glide.with(image.getContext()).load(item.getPath()).into(image);
            helper.setGone(R.id.iv_delete, true);
            helper.addOnClickListener(R.id.iv_delete);
        }
    }

    /** A picked image. */
    public ImageVo convert2Vo(Uri uri) {
        return new ImageVo(uri.toString());
    }

    /** An image on the server. */
    public ImageVo convert2Vo(String url) {
        return new ImageVo(url);
    }
}
