/*
 * Lists MyProjectModel entries in a RecyclerView, each with a serial number, a project number, a
 * unit name and a create button. The constructor keeps the caller's list by reference, and
 * getItemCount reads its size on every call. Only the create button reports clicks, through an
 * optional listener that is looked up when the click occurs.
 */
package com.alvevio.prefabricated.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.model.MyProjectModel;

import java.util.List;

public class ProduceCreateProjectAdapter extends RecyclerView.Adapter<ProduceCreateProjectAdapter.ViewHolder> {
    private List<MyProjectModel> mModelList;
    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_produce_project_create, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Clicks on the rest of the row are not reported. The listener receives the holder's
        // current adapter position, which may be RecyclerView.NO_POSITION during a pending update.
        holder.mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyProjectModel projectModel = mModelList.get(position);
        // The serial number counts from 1, so the first row shows "1" and the third shows "3". The
        // empty-string concatenation stops setText(int) from treating the number as a resource id.
        holder.mSerialTextView.setText((position + 1) + "");
        holder.mNumTextView.setText(projectModel.getProjectNum());
        holder.mUnitTextView.setText(projectModel.getUnit());
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemListView;// 列表Item
        TextView mSerialTextView;// 序号
        TextView mNumTextView;// 项目编号
        TextView mUnitTextView;// 单位名称
        Button mCreateBtn;// 新建按钮

        public ViewHolder(View view) {
            super(view);
            itemListView = view;
            mSerialTextView = view.findViewById(R.id.serial_number_text_view);
            mNumTextView = view.findViewById(R.id.num_text_view);
            mUnitTextView = view.findViewById(R.id.unit_name_text_view);
            mCreateBtn = view.findViewById(R.id.create_btn);
        }
    }

    public void setOnItemClickListener(ProduceCreateProjectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ProduceCreateProjectAdapter(List<MyProjectModel> mModelList) {
        this.mModelList = mModelList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
