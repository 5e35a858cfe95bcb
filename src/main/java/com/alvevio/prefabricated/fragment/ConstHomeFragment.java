/*
 * Shows the data-report home screen: three entry views each open a different follow-up fragment
 * through gotoNextPage, and a logout label is made visible and wired here.
 */
package com.alvevio.prefabricated.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseFragment;

import flexible.xd.android_base.model.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

public class ConstHomeFragment extends BaseFragment implements View.OnClickListener {
    private View mInterView;
    private View mProgressView;
    private View mHideView;

    public ConstHomeFragment() {
    }

    @Override
    protected View init(LayoutInflater layoutInflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fragment_const_home, null);
        setTitle(view, R.string.data_report);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view){
        mInterView = view.findViewById(R.id.inter_view);
        mProgressView = view.findViewById(R.id.progress_view);
        mHideView = view.findViewById(R.id.hide_view);
        TextView tvLogout = view.findViewById(R.id.tv_logout);
        tvLogout.setVisibility(View.VISIBLE);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is only announced as a LoginEvent on EventBus; this screen does nothing
                // further and leaves the handling to whichever subscriber receives that event.
                EventBus.getDefault().post(new LoginEvent());
            }
        });
        mInterView.setOnClickListener(this);
        mProgressView.setOnClickListener(this);
        mHideView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each entry view maps to one destination fragment, pushed with gotoNextPage; any other
        // view id falls through with no action.
        switch (view.getId()){
            case R.id.inter_view:
                gotoNextPage(ConstCheckFragment.newInstance("", 2));
                break;
            case R.id.progress_view:
                gotoNextPage(new ConstProgressFragment());
                break;
            case R.id.hide_view:
                gotoNextPage(new ConstHideReportFragment());
                break;
        }
    }

}
