/*
 * Shows the nickname held by UserKeeper and reacts to three text views. init inflates fg_mine,
 * binds the annotated fields through ButterKnife, then fills tvName. Tapping tv_logout only posts
 * a LoginEvent on the default EventBus, so subscribers decide what follows. The other two views
 * each open an activity.
 */
package com.alvevio.prefabricated.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.UserPrivacyActivity;
import com.alvevio.prefabricated.activity.UserServerActivity;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.utils.UserKeeper;

import flexible.xd.android_base.model.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeMineFragment extends BaseFragment {
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;


    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view=View.inflate(getActivity(), R.layout.fg_mine,null);
        // Binding must come before initView, which dereferences tvName; the Unbinder returned here
        // is discarded in this class.
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView(){
        // The name is read once at inflation and is not refreshed later by this class.
        tvName.setText(UserKeeper.getInstance().getNickName());
    }

    @OnClick(R.id.tv_logout)
    public void onViewClicked() {
        // Posts a new LoginEvent carrying no data.
        EventBus.getDefault().post(new LoginEvent());
    }

    @OnClick({R.id.tv_privacy, R.id.tv_server})
    public void onClick(View view) {
        // One handler serves both text views, so it dispatches on the clicked view's id; any other
        // id does nothing.
        switch (view.getId()) {
            case R.id.tv_privacy:
                startActivity(new Intent(getActivity(), UserPrivacyActivity.class));
                break;

            case R.id.tv_server:
                startActivity(new Intent(getActivity(), UserServerActivity.class));
                break;
        }
    }
}
