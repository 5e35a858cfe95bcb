/*
 * Shows one concealed-work report, built from a HideProjectBean passed as JSON through
 * newInstance, and offers delete and edit. init parses the argument and inflates the layout.
 * setViewInfo wires the views and calls changeView, which copies mModel into them. mModel is the
 * shared state: getData and onMessageEvent replace it and then call changeView again. A HideEvent
 * received while registered on EventBus triggers a fresh detail request, and a successful delete
 * posts an empty HideProjectBean and pops this fragment off the back stack.
 */
package com.alvevio.prefabricated.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.HideProjectBean;
import com.alvevio.prefabricated.bean.event.HideEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;
import com.alvevio.prefabricated.view.addImg.ImageVo;
import com.alvevio.prefabricated.view.addImg.ImgShowAdapter;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 隐蔽工程信息
 */
public class ConstHideInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView mReporterTextView;
    private TextView mAddTimeTextView;
    private TextView mContentTextView;
    private GridView mGridView;
    private Button mDeleteButton;
    private Button mEditButton;

    private static final String ARG_MODEL_STR = "modelStr";
    /**
     * The current report. It is set from the arguments, may be replaced by event data or a server
     * detail response, and is read by every view update and request.
     */
    private HideProjectBean mModel;
    private ImageView ivAdd;
    private TextView tvNo;
    private TextView tvContent;
    /**
     * Drawable ids shown by the GridView. The ImageAdapter holds this same list instance, so items
     * added after setAdapter are what getCount and getView see.
     */
    private List<Integer> mImageList;

    /**
     * Images for the RecyclerView; imageAdapter renders them and must be notified after each
     * change.
     */
    private List<ImageVo> uriList;
    private ImgShowAdapter imageAdapter;

    public ConstHideInfoFragment() {
    }

    /**
     * The report travels as a JSON string in the arguments bundle; init turns it back into a bean.
     */
    public static ConstHideInfoFragment newInstance(String modelStr) {
        ConstHideInfoFragment fragment = new ConstHideInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            String modelStr = getArguments().getString(ARG_MODEL_STR);
            // The argument is parsed only while mModel is null, so a model already replaced
            // through onMessageEvent or getData is not reset to the original argument by a later
            // init.
            if (mModel == null) {
                mModel = GsonUtils.fromJson(modelStr, HideProjectBean.class);
            }
        }
        View view = View.inflate(getActivity(), R.layout.fragment_const_hide_info, null);
        setTitle(view, R.string.report_info);
        // setViewInfo calls changeView, which dereferences mModel, so the arguments must carry a
        // model by this point.
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        mReporterTextView = view.findViewById(R.id.reporter_text_view);
        mAddTimeTextView = view.findViewById(R.id.add_time_text_view);
        mContentTextView = view.findViewById(R.id.content_text_view);
        mGridView = view.findViewById(R.id.grid_view);
        mDeleteButton = view.findViewById(R.id.delete_btn);
        mEditButton = view.findViewById(R.id.edit_btn);
        ivAdd = view.findViewById(R.id.iv_add);
        tvNo = view.findViewById(R.id.tv_no);
        tvContent = view.findViewById(R.id.tv_content);
        mImageList = new ArrayList<>();
        mGridView.setAdapter(new ImageAdapter(mImageList, getActivity()));
        mDeleteButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);

        //图片显示
        RecyclerView rvImg = view.findViewById(R.id.rv_img);
        // Images are laid out in three columns, scrolling vertically.
        rvImg.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));

        uriList = new ArrayList<>();
        imageAdapter = new ImgShowAdapter(R.layout.item_img, uriList);
        imageAdapter.bindToRecyclerView(rvImg);

        // This runs after uriList and imageAdapter exist, because changeView fills that list and
        // notifies that adapter.
        changeView();

        mImageList.add(R.drawable.p_project_create);
        mImageList.add(R.drawable.p_project_mine);
        mImageList.add(R.drawable.image_test);
        mImageList.add(R.drawable.image_test);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                delete();
                break;
            case R.id.edit_btn:
                // The current model is serialised here, including any detail refreshed since the
                // screen opened.
                gotoNextPage(ConstHideWriteFragment.newInstance(GsonUtils.toJson(mModel), true));
                break;
        }
    }

    private void delete() {
        // The report is deleted by mModel's id. A response code other than 200 only shows the
        // server message and leaves the screen open.
        RtfUtils.getRtf().deleteConceal(mModel.getId())
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        toast(message);
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        toast(baseBean.getMsg());
                        // The event is a new, empty HideProjectBean, so subscribers receive no
                        // report data with it, only the signal.
                        EventBus.getDefault().post(new HideProjectBean());
                        // A screen already left by Back is not popped again.
                        if (isAdded()) {
                            getFragmentManager().popBackStack();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a second registration when onStart runs again after onStop, since
        // unregistering happens only in onDestroy; EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HideEvent event) {
        // Events without data are ignored. Otherwise mModel takes the event's bean first, so that
        // getData requests the detail for that bean's id.
        if (event.getData() != null) {
            mModel = event.getData();
            getData();
        }
    }

    private void getData() {
        RtfUtils.getRtf().concealDetail(mModel.getId())
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        toast(message);
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        // The data payload is turned into text and reparsed with fastjson, and the
                        // result replaces mModel wholesale before the views are refreshed.
                        mModel = JSON.parseObject(baseBean.getData().toString(), HideProjectBean.class);
                        changeView();
                    }
                });
    }

    private void changeView() {
        mReporterTextView.setText("工程类型：" + PsUtils.getTypeName(mModel.getType()));
        tvNo.setText("楼号：" + mModel.getBuildingNo());
        tvContent.setText(mModel.getContent());
        //图片赋值
        if (null != mModel.getFileInfoList()) {
            // This is reached only when the bean has a file list; without one, the previous images
            // stay on screen.
            uriList.clear();

            for (HideProjectBean.FileInfoListBean bean : mModel.getFileInfoList()) {
                // Inserting at index 0 reverses the order: file urls a, b, c are shown as c, b, a.
                uriList.add(0, imageAdapter.convert2Vo(bean.getFileUrlPath()));
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A plain adapter over drawable resource ids that draws one fixed-size image per grid cell.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<Integer> mImageList;
        private Context mContext;

        public ImageAdapter(List<Integer> imageList, Context context) {
            mImageList = imageList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell is reused when offered; only new cells are sized, to 134 by 134
            // pixels and cropped to fill.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(134, 134));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(0, 0, 0, 0);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(mImageList.get(position));
            return imageView;
        }
    }
}
