/*
 * Shows a vertical list built from a fixed set of four rows. init inflates fg_news, binds rvData
 * and gives it a vertical LinearLayoutManager. initView then hands NotifyAdapter a list of four
 * null items using the item_notify row layout.
 */
package com.alvevio.prefabricated.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.NotifyAdapter;
import com.alvevio.prefabricated.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment {
    @BindView(R.id.rv_data)
    RecyclerView rvData;

    private NotifyAdapter dataAdapter;
    private String role;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fg_news, null);
        // rvData is null until this bind runs, so the layout manager and adapter calls must follow
        // it.
        ButterKnife.bind(this, view);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initView();
        return view;
    }

    private void initView() {
        // The raw list holds four null entries, so the adapter reports four rows whose items are
        // null.
        List data=new ArrayList<>();
        data.add(null);
        data.add(null);
        data.add(null);
        data.add(null);
        dataAdapter = new NotifyAdapter(R.layout.item_notify, data);
        rvData.setAdapter(dataAdapter);
    }
}
