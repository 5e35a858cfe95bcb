/*
 * Builds the supervisor home screen: it inflates its layout, sets the title and wires three
 * tappable views. The logout label posts a LoginEvent, and the two entry views open
 * ConstInterFragment or ConstHideReportFragment through gotoNextPage.
 */
package com.alvevio.prefabricated.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseFragment;

import flexible.xd.android_base.model.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:监理首界面
 */
public class SupvrHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Entry view that opens ConstInterFragment; it is assigned in setViewInfo and uses this
     * fragment as its click listener.
     */
    private View mInterView;
    /**
     * Entry view that opens ConstHideReportFragment; it is assigned and wired the same way.
     */
    private View mHideView;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // any container here.
        View rootView = View.inflate(getActivity(), R.layout.fragment_supvr_home, null);
        setTitle(rootView, R.string.data_report);
        setViewInfo(rootView);
        return rootView;
    }

    public void setViewInfo(View rootView) {
        mInterView = rootView.findViewById(R.id.inter_view);
        mHideView = rootView.findViewById(R.id.hide_view);

        TextView tvLogout = rootView.findViewById(R.id.tv_logout);
        // Forced visible whatever its state in the layout file.
        tvLogout.setVisibility(View.VISIBLE);

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same LoginEvent that WorkObserver posts on a 401, so one subscriber
                // handles both logout and expired sessions.
                EventBus.getDefault().post(new LoginEvent());
            }
        });

        mInterView.setOnClickListener(this);
        mHideView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.inter_view:
                gotoNextPage(new ConstInterFragment());
                break;
            case R.id.hide_view:
                gotoNextPage(new ConstHideReportFragment());
                break;
        }
    }
}
