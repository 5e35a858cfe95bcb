/*
 * Supplies a list of Bitmaps to a grid through BaseAdapter, using the position as the item id.
 * Each cell shows one bitmap centered inside its image view together with a delete button, except
 * position 0, whose delete button is hidden. Delete taps go to the registered listener with the
 * cell's position; the adapter never changes its own list.
 */
package com.alvevio.prefabricated.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvevio.prefabricated.R;

import java.util.List;

public class ConstHideWriteImageAdapter extends BaseAdapter {

    private List<Bitmap> mImageList;

    private Context mContext;

    private LayoutInflater mInflater = null;

    private ConstProgressInspectAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ConstHideWriteImageAdapter(Context context, List<Bitmap> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int i) {
        return mImageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ImageView itemImageView;
        // A new cell is inflated only when the grid passes no old view; the image view is kept as
        // the tag so reuse skips looking it up, while the delete button is found again on every
        // call.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_grid_image_opt, null);
            itemImageView = view.findViewById(R.id.item_image);
            itemImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setTag(itemImageView);
        } else {
            itemImageView = (ImageView) view.getTag();
        }
        final ImageView imageViewDel = view.findViewById(R.id.delete_btn);
        // Position 0 never offers delete: with three bitmaps, cells 1 and 2 show the button and
        // cell 0 does not. Both states are set because a recycled view may carry the other one.
        if (i == 0) {
            imageViewDel.setVisibility(View.GONE);
        } else {
            imageViewDel.setVisibility(View.VISIBLE);
        }
        imageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, i);
                }
            }
        });
        itemImageView.setImageBitmap(mImageList.get(i));

        return view;
    }

    public void setOnItemClickListener(ConstProgressInspectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
