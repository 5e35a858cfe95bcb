/*
 * Shows a project's number and unit name and offers three inspection entries. newInstance stores
 * the project as a JSON string, and init parses it into mProjectModel before setViewInfo fills the
 * views. onClick opens either the factory inspection list or the construction inspection screen
 * with type 0 or 1, passing the project's id.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.MineProjectBean;

public class ProduceInspectInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "InspectInfoFragment";
    private static final String ARG_MODEL_STR = "FactoryInspectModelStr";

    private TextView mProjectNumTextView;
    private TextView mUnitNameTextView;
    private LinearLayout mFactoryInspectLayout;
    private LinearLayout mConstructionInspectLayout;
    private LinearLayout mSupervisionInspectLayout;

    private MineProjectBean mProjectModel;

    /**
     * Expects a MineProjectBean serialized by fastjson, as sent from ProduceCreateProjectFragment.
     */
    public static ProduceInspectInfoFragment newInstance(String data) {
        ProduceInspectInfoFragment fragment = new ProduceInspectInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {

        // mProjectModel is set only when arguments exist. setViewInfo reads it right away, so the
        // fragment has to be created through newInstance.
        if (getArguments() != null) {
            String dataStr = getArguments().getString(ARG_MODEL_STR);
            mProjectModel = JSON.parseObject(dataStr, MineProjectBean.class);
        }
        View view = View.inflate(getActivity(), R.layout.fragment_produce_inspect_info, null);
        setTitle(view, R.string.inspect_info);
        setViewInfo(view);

        return view;
    }

    public void setViewInfo(View view) {

        mProjectNumTextView = view.findViewById(R.id.project_num_text_view);
        mUnitNameTextView = view.findViewById(R.id.unit_name_text_view);
        mFactoryInspectLayout = view.findViewById(R.id.factory_inspect_layout);
        mConstructionInspectLayout = view.findViewById(R.id.construction_inspect_layout);
        mSupervisionInspectLayout = view.findViewById(R.id.supervision_inspect_layout);

        // The number shown is the project's id.
        mProjectNumTextView.setText(mProjectModel.getId());
        mUnitNameTextView.setText(mProjectModel.getJsUnitName());
        mFactoryInspectLayout.setOnClickListener(this);
        mConstructionInspectLayout.setOnClickListener(this);
        mSupervisionInspectLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.factory_inspect_layout:
                Log.d(TAG, "点击了出厂检验");
                // Factory inspection gets type 0 and also the contract number, which it copies
                // onto new elements.
                gotoNextPage(ProduceFactoryInspectFragment.newInstance(mProjectModel.getId(), 0, mProjectModel.getContractNo()));
                break;
            case R.id.construction_inspect_layout:
                Log.d(TAG, "点击了施工检验");
                // Construction and supervision inspection share one fragment class and differ only
                // by type: 0 here, 1 below.
                gotoNextPage(ProduceConstructInspectFragment.newInstance(mProjectModel.getId(), 0));
                break;
            case R.id.supervision_inspect_layout:
                Log.d(TAG, "点击了监理检验");
                gotoNextPage(ProduceConstructInspectFragment.newInstance(mProjectModel.getId(), 1));
                break;

        }
    }
}
