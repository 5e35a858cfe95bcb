/*
 * Shows one progress report passed in as a JSON argument and lets the user edit or delete it.
 * newInstance stores the JSON, init parses it into mModel once, and setViewInfo fills the text
 * views from mModel, so arguments must be set before the view is built. Edit opens the writing
 * page in edit mode with the current model. Delete calls the server and, on success, posts an
 * empty ProgressEvent so the list reloads, then pops back. A ProgressEvent that carries data,
 * posted after a successful edit, replaces mModel and refreshes the same text views.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ProgressBean;
import com.alvevio.prefabricated.bean.event.ProgressEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstReportInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvNo;
    private TextView mReporterTextView;
    private TextView mAddTimeTextView;
    private TextView mReportContentTextView;
    private Button mEditButton;
    private Button mDeleteButton;
    private static final String ARG_MODEL_STR = "modelStr";
    private ProgressBean mModel;

    public static ConstReportInfoFragment newInstance(String modelStr) {
        ConstReportInfoFragment fragment = new ConstReportInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            String modelStr = getArguments().getString(ARG_MODEL_STR);
            // Parses only when no model is held yet, so if the view is rebuilt, a model already
            // replaced by an edit event is kept rather than reset to the original argument.
            if (mModel == null) {
                mModel = GsonUtils.fromJson(modelStr, ProgressBean.class);
            }
        }
        View view = View.inflate(getActivity(), R.layout.fragment_const_report_info, null);
        setTitle(view, R.string.report_info);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        mReporterTextView = view.findViewById(R.id.reporter_name);
        mAddTimeTextView = view.findViewById(R.id.add_time);
        mReportContentTextView = view.findViewById(R.id.report_content);
        mEditButton = view.findViewById(R.id.edit_btn);
        mDeleteButton = view.findViewById(R.id.delete_btn);
        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        tvNo = view.findViewById(R.id.tv_no);
        // Every label reads mModel without a null check, so the arguments from newInstance must
        // have parsed into a model.
        tvNo.setText("楼号：" + mModel.getBuildingNo());
        mReporterTextView.setText("层数：" + mModel.getFloor());
        mAddTimeTextView.setText(getString(R.string.add_time) + mModel.getCreateTime());
        mReportContentTextView.setText(getString(R.string.report_content) + mModel.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                // Passes the current mModel, which may already reflect an earlier edit,
                // re-serialized with Gson and with the edit flag set to true.
                ConstReportWriteFragment fragment = ConstReportWriteFragment.newInstance(GsonUtils.toJson(mModel), true);
                gotoNextPage(fragment);
                break;
            case R.id.delete_btn:
                delete();
                break;
        }

    }

    private void delete() {
        // Deletes by the model's id; a non-200 code only shows the server message and leaves this
        // page open.
        RtfUtils.getRtf().deleteProgress(mModel.getId()).compose(Transformer.<BaseBean>schedule()).subscribe(
                new WorkObserver<BaseBean>() {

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
                        // The event has no data, so the list fragment reloads from page 1 and this
                        // fragment's own handler ignores it.
                        EventBus.getDefault().post(new ProgressEvent());
                        // A screen already left by Back is not popped again.
                        if (isAdded()) {
                            getFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        isLoad(false);
                        toast(errMsg);
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stays registered from the first onStart until onDestroy; the check stops a second
        // register call on a later onStart, which EventBus rejects for a subscriber that is
        // already registered.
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
    public void onMessageEvent(ProgressEvent event) {
        // Only events carrying data, from a saved edit, change this page; the empty events posted
        // after add or delete are ignored here.
        if (event.getData() != null) {
            mModel = event.getData();
            tvNo.setText("楼号：" + mModel.getBuildingNo());
            mReporterTextView.setText("层数：" + mModel.getFloor());
            mAddTimeTextView.setText(getString(R.string.add_time) + mModel.getCreateTime());
            mReportContentTextView.setText(getString(R.string.report_content) + mModel.getContent());
        }
    }
}
