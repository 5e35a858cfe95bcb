/*
 * Home screen with two entries and a logout label. One entry opens ProduceMineProjectFragment and
 * the other ProduceCreateProjectFragment, both through gotoNextPage, and logout posts a LoginEvent
 * for whichever subscriber handles it.
 */
package com.alvevio.prefabricated.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseFragment;

import flexible.xd.android_base.model.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面
 */
public class ProduceHomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ProduceHomeFragment";

    private View mMineProjectView;
    private View mCreateProjectView;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fragment_produce_home, null);
        setTitle(view, R.string.app_name);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        // inter_view leads to the project list and progress_view to project creation; both are
        // routed through onClick by view id.
        mMineProjectView = view.findViewById(R.id.inter_view);
        mMineProjectView.setOnClickListener(this);
        mCreateProjectView = view.findViewById(R.id.progress_view);

        TextView tvLogout = view.findViewById(R.id.tv_logout);
        tvLogout.setVisibility(View.VISIBLE);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an event is posted here; no state in this fragment changes.
                EventBus.getDefault().post(new LoginEvent());

            }
        });
        mCreateProjectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inter_view:
                Log.d(TAG, "点击了 我的项目.......");
                gotoNextPage(new ProduceMineProjectFragment());
                break;

            case R.id.progress_view:
                gotoNextPage(new ProduceCreateProjectFragment());
                break;
        }
    }
}
