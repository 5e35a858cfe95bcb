/*
 * Builds and submits a progress report, either a new one or an edit of an existing one, then
 * returns to the previous page. init reads the optional JSON model and edit flag from the
 * arguments. A fragment created without arguments, as the list's add button does, leaves mModel
 * null and mIsEdit false. setViewInfo wires a floor picker and pre-fills the fields when editing.
 * submit validates the three inputs, calls the add or modify endpoint, and posts a ProgressEvent
 * so the list and detail pages update.
 */
package com.alvevio.prefabricated.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ProgressBean;
import com.alvevio.prefabricated.bean.event.ProgressEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.PsUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConstReportWriteFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_MODEL_STR = "modelStr";
    private static final String ARG_EDIT = "isEdit";

    private EditText mReporterEditText;
    /**
     * Holds the floor chosen in the picker dialog; submit reads it as the floor value.
     */
    private TextView mDateEditText;
    private EditText mContentEditText;
    private Button mSaveButton;
    private ProgressBean mModel;
    /**
     * True only when created via newInstance with the flag set; mModel must then have parsed,
     * since prefill and submit read it.
     */
    private boolean mIsEdit;
    private EditText etNo;

    public static ConstReportWriteFragment newInstance(String modelStr, boolean editf) {
        ConstReportWriteFragment fragment = new ConstReportWriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        args.putBoolean(ARG_EDIT, editf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            String modelStr = getArguments().getString(ARG_MODEL_STR);
            mModel = GsonUtils.fromJson(modelStr, ProgressBean.class);
            mIsEdit = getArguments().getBoolean(ARG_EDIT);
        }
        View view = View.inflate(getActivity(), R.layout.fragment_const_report_write, null);
        setTitle(view, R.string.report_write);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        etNo = view.findViewById(R.id.et_no);
        mDateEditText = view.findViewById(R.id.date_edit_text);
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMUIDialog.MenuDialogBuilder menuDialogBuilder = DialogUtils.listDialog(getActivity());
                // Adds items labelled 1 through 35; the bound 36 is exclusive.
                for (int i = 1; i < 36; i++) {
                    menuDialogBuilder.addItem("" + i, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the zero-based item index, so adding 1 matches the label:
                            // tapping the item labelled 7 gives which 6 and sets 7.
                            mDateEditText.setText("" + (which + 1));
                            dialog.dismiss();
                        }
                    });

                }

                menuDialogBuilder.show();
            }
        });
        mReporterEditText = view.findViewById(R.id.reporter_edit_text);
        mContentEditText = view.findViewById(R.id.report_content_edit_text);
        mSaveButton = view.findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
        // Edit mode pre-fills building number, floor and content from mModel; the reporter field
        // is left as laid out.
        if (mIsEdit) {
            etNo.setText(mModel.getBuildingNo());
            mDateEditText.setText(mModel.getFloor());
            mContentEditText.setText(mModel.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                submit();
                break;
        }

    }

    private void submit() {

        final String floor = mDateEditText.getText().toString();
        final String buildNo = etNo.getText().toString();
        final String content = mContentEditText.getText().toString();
        // Checks run in this order: building number, floor, then content. The first empty one
        // shows a toast and stops before any request is made.
        if (TextUtils.isEmpty(buildNo)) {
            toast("请输入楼号");
            return;
        }
        if (TextUtils.isEmpty(floor)) {
            toast("请输入层数");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast("请输入内容");
            return;
        }
        Observable<BaseBean> observable;
        // The body starts from the map pageKey returns and adds the three fields; edit mode also
        // adds the model id and uses the modify endpoint instead of add.
        Map<String, Object> param = PsUtils.pageKey();
        param.put("buildingNo", buildNo);
        param.put("floor", floor);
        param.put("content", content);
        if (mIsEdit) {
            param.put("id", mModel.getId());
            observable = RtfUtils.getRtf().modifyProgress(PsUtils.convertMapToBody(param));
        } else {
            observable = RtfUtils.getRtf().addProgress(PsUtils.convertMapToBody(param));
        }
        observable.compose(Transformer.<BaseBean>schedule()).subscribe(
                new WorkObserver<BaseBean>() {

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        // On a non-200 code only the server message is shown, and the page stays
                        // open with its input intact.
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        toast(baseBean.getMsg());
                        // After an edit, the local model takes the submitted values and travels in
                        // the event, so the detail page can redisplay without a reload; id and
                        // createTime keep their old values.
                        if (mIsEdit) {
                            mModel.setContent(content);
                            mModel.setFloor(floor);
                            mModel.setBuildingNo(buildNo);
                            EventBus.getDefault().post(new ProgressEvent(mModel));
                        } else {
                            // A new report has no model here, so an empty event is posted; the
                            // list reloads from page 1 and the detail handler ignores it.
                            EventBus.getDefault().post(new ProgressEvent());
                        }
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
}
