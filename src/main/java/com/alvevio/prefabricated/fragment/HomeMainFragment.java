/*
 * Home screen showing three shortcut tiles and a notification list, shaped by the logged-in
 * account type. init inflates the layout, binds views with ButterKnife and sets the list's layout
 * manager, then initView fills the adapter and reads the role, so role is set before any tile can
 * be clicked. Each tile click opens MainActivity with a "type" extra chosen from the role and the
 * tile.
 */
package com.alvevio.prefabricated.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.activity.MainActivity;
import com.alvevio.prefabricated.adapter.NotifyAdapter;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.utils.UserKeeper;

import java.util.ArrayList;
import java.util.List;

public class HomeMainFragment extends BaseFragment {
    @BindView(R.id.ll_top1)
    LinearLayout llTop1;
    @BindView(R.id.ll_top2)
    LinearLayout llTop2;
    @BindView(R.id.ll_top3)
    LinearLayout llTop3;
    @BindView(R.id.tv_top1)
    TextView tvTop1;
    @BindView(R.id.tv_top2)
    TextView tvTop2;
    @BindView(R.id.tv_top3)
    TextView tvTop3;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    private NotifyAdapter dataAdapter;
    /**
     * The account type, read once in initView; click handling compares against the same role
     * strings.
     */
    private String role;

    @Override
    protected View init(LayoutInflater flater) throws Exception {
        View v = View.inflate(getActivity(), R.layout.fg_home, null);
        ButterKnife.bind(this, v);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        initView();
        return v;
    }

    private void initView() {
        // Four null items serve as placeholder rows and are passed to NotifyAdapter as they are.
        List dataList = new ArrayList<>();
        dataList.add(null);
        dataList.add(null);
        dataList.add(null);
        dataList.add(null);
        dataAdapter = new NotifyAdapter(R.layout.item_notify, dataList);
        rvData.setAdapter(dataAdapter);
        role = UserKeeper.getInstance().getAccountType();
        // prodadmin renames the first two tiles and hides the third, jladmin keeps only the first
        // tile, and sgadmin keeps all three unchanged. Any other account gets a no-permission
        // toast but keeps all tiles visible.
        if (role.equals("prodadmin")) {
            tvTop1.setText("我的项目");
            tvTop2.setText("创建项目");
            llTop3.setVisibility(View.GONE);
        } else if (role.equals("jladmin")) {
            llTop2.setVisibility(View.GONE);
            llTop3.setVisibility(View.GONE);
        } else if (!role.equals("sgadmin")) {
            toast("该账号没有权限！");
        }
    }

    /**
     * Maps the role and tile to the type extra: prodadmin gives 1 and 2, jladmin gives 3, 4 and 5,
     * and sgadmin gives 6, 4 and 7. For example, sgadmin tapping ll_top2 sends "4", the same value
     * as jladmin. A role with no entry for the tapped tile gets the no-permission toast instead.
     */
    @OnClick({R.id.ll_top1, R.id.ll_top2, R.id.ll_top3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top1:
                if (role.equals("prodadmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if (role.equals("jladmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else if (role.equals("sgadmin")) {//施工方
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "6");
                    startActivity(intent);
                } else {
                    toast("该账号没有权限！");
                }
                break;
            case R.id.ll_top2:
                if (role.equals("prodadmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (role.equals("jladmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "4");
                    startActivity(intent);
                } else if (role.equals("sgadmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "4");
                    startActivity(intent);
                } else {
                    toast("该账号没有权限！");
                }
                break;
            // initView hides ll_top3 for prodadmin, so that role cannot tap this tile; if it
            // could, it would fall through to the toast.
            case R.id.ll_top3:
                if (role.equals("jladmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "5");
                    startActivity(intent);
                } else if (role.equals("sgadmin")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("type", "7");
                    startActivity(intent);
                } else {
                    toast("该账号没有权限！");
                }
                break;
        }
    }
}
