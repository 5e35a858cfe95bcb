/*
 * Form for adding or editing an element. ButterKnife binds the fields, which are prefilled from
 * the JSON model in edit mode and checked on submit. The values go as a request body to
 * modifyElement (with the id) when editing, or to addElement (with projectId taken from the
 * model's productionId) when adding. On code 200 it posts an ElementEvent, carrying the updated
 * model when editing and empty when adding, then pops itself off the back stack. The contract
 * number always comes from the model and is shown in a TextView rather than an input.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ElementBean;
import com.alvevio.prefabricated.bean.event.ElementEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProduceItemInfoFragment extends BaseFragment {
    private static final String TAG = "ProduceItemInfoFragment";
    /**
     * ARG_IS_EDIT and ARG_EDIT hold the same key, so the flag written by either factory is the one
     * init reads through ARG_EDIT.
     */
    private static final String ARG_MODEL_STR = "model_str";
    private static final String ARG_IS_EDIT = "isEdit";
    @BindView(R.id.base_tv_title)
    TextView baseTvTitle;
    @BindView(R.id.item_name_title)
    TextView itemNameTitle;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_spec)
    EditText etSpec;
    @BindView(R.id.et_square)
    EditText etSquare;
    @BindView(R.id.et_flow)
    EditText etFlow;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.et_batch)
    EditText etBatch;

    @BindView(R.id.tv_contract)
    TextView tvContract;

    /**
     * Taken from the arguments. It is null when the two-argument factory was used, because that
     * factory stores no list.
     */
    private List<String> mEpcList;
    /**
     * Both modes need it. The contract number always comes from it, and add mode also reads
     * productionId from it.
     */
    private ElementBean mModel;
    private static final String ARG_EDIT = "isEdit";
    private boolean mIsEdit;
    private static final String ARG_EPC_LIST = "epcList";

    /**
     * Stores no EPC list, so mEpcList is null after init.
     */
    public static ProduceItemInfoFragment newInstance(String modelStr, boolean isEdit) {
        ProduceItemInfoFragment fragment = new ProduceItemInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        args.putBoolean(ARG_IS_EDIT, isEdit);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProduceItemInfoFragment newInstance(String modelStr, ArrayList<String> epcList, boolean isEdit) {
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        args.putStringArrayList(ARG_EPC_LIST, epcList);
        args.putBoolean(ARG_EDIT, isEdit);
        ProduceItemInfoFragment fragment = new ProduceItemInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments are read before inflating and binding because setViewInfo reads mModel and
     * mIsEdit right away.
     */
    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            mEpcList = getArguments().getStringArrayList(ARG_EPC_LIST);
            String mModelStr = getArguments().getString(ARG_MODEL_STR);
            mModel = GsonUtils.fromJson(mModelStr, ElementBean.class);
            mIsEdit = getArguments().getBoolean(ARG_EDIT);
        }
        View view = inflater.inflate(R.layout.fragment_produce_item_info, null);
        ButterKnife.bind(this, view);
        setViewInfo(view);
        return view;
    }


    /**
     * Edit mode copies every stored field into the inputs; num is an int, so it is joined with an
     * empty string to make text. Add mode fills only the contract number.
     */
    private void setViewInfo(View view) {
        if (mIsEdit) {
            tvContract.setText(mModel.getContractNo());
            etBatch.setText(mModel.getBatchCode());
            etName.setText(mModel.getName());
            etNum.setText(mModel.getNum() + "");
            etSquare.setText(mModel.getSquare());
            etFlow.setText(mModel.getFlow());
            etSpec.setText(mModel.getScale());
        } else {
            tvContract.setText(mModel.getContractNo());
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Fields are checked in a fixed order. The first empty one shows a prompt and stops, so
     * nothing is sent until all six are filled.
     */
    private void submit() {
        String batch = etBatch.getText().toString();
        String name = etName.getText().toString();
        String num = etNum.getText().toString();
        String spec = etSpec.getText().toString();
        String square = etSquare.getText().toString();
        String flow = etFlow.getText().toString();

        if (TextUtils.isEmpty(batch)) {
            toast("请输入构件批次号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toast("请输入名称");
            return;
        }
        if (TextUtils.isEmpty(num)) {
            toast("请输入数量");
            return;
        }
        if (TextUtils.isEmpty(spec)) {
            toast("请输入规格");
            return;
        }
        if (TextUtils.isEmpty(square)) {
            toast("请输入方量");
            return;
        }
        if (TextUtils.isEmpty(flow)) {
            toast("请输入流向");
            return;
        }

        // The body starts from the PsUtils.pageKey() map and then gets the form values; num is
        // sent as the raw input string.
        Map<String, Object> body = PsUtils.pageKey();
        body.put("batchCode", batch);
        body.put("contractNo", tvContract.getText().toString());
        body.put("name", name);
        body.put("num", num);
        body.put("scale", spec);
        body.put("square", square);
        body.put("flow", flow);
        Observable<BaseBean> editObs;
        // The edit request is identified by the element id. A new element is attached through the
        // model's productionId sent as projectId.
        if (mIsEdit) {
            body.put("id", mModel.getId());
            editObs = RtfUtils.getRtf()
                    .modifyElement(PsUtils.convertMapToBody(body));
        } else {
            body.put("projectId", mModel.getProductionId());
            editObs = RtfUtils.getRtf()
                    .addElement(PsUtils.convertMapToBody(body));
        }
        editObs.compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String str) {
                        isLoad(false);
                        toast(str);
                    }

                    @Override
                    public void onSuccess(BaseBean result) {
                        isLoad(false);
                        if (result.getCode() != 200) {
                            toast(result.getMsg());
                            return;
                        }
                        toast(result.getMsg());

                        // The local model is updated to match what was sent, so the detail page
                        // can redraw its header without fetching again. num must parse as an int
                        // here, since Integer.parseInt throws NumberFormatException otherwise.
                        if (mIsEdit) { // 编辑成功后发送消息
                            mModel.setBatchCode(batch);
                            mModel.setContractNo(tvContract.getText().toString());
                            mModel.setName(name);
                            mModel.setNum(Integer.parseInt(num));
                            mModel.setScale(spec);
                            mModel.setSquare(square);
                            mModel.setFlow(flow);
                            EventBus.getDefault().post(new ElementEvent(mModel));
                        } else {
                            // An empty event tells subscribers to refresh without handing them a
                            // model.
                            EventBus.getDefault().post(new ElementEvent());
                        }
                        // A screen already left by Back is not popped again.
                        if (isAdded()) {
                            getFragmentManager().popBackStack();
                        }

                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }
                });
    }

}
