/*
 * Shows a paged, pull-to-refresh list of MineProjectBean rows fetched by RtfUtils.mineProject, and
 * opens ProduceInspectInfoFragment for a tapped row. init inflates the layout and calls
 * setViewInfo, which wires the list, the swipe and load-more listeners, then fires the first
 * request. The page field and the shared param map carry the paging state between getData calls. A
 * refresh resets page to 1, load-more sends the current page, and the success handler decides
 * whether to replace or append rows and whether more pages remain.
 */
package com.alvevio.prefabricated.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ProductMineAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.MineProjectBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 生产 - 我的工程
 *
 */
public class ProduceMineProjectFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ProduceMineProjectFragment";

    private RecyclerView rvData;
    private Button mRefreshButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ProductMineAdapter dataAdapter;


    /**
     * Next page number to request. A pull-to-refresh resets it to 1, and getData advances it only
     * after a full page arrives.
     */
    private int page = 1;
    private List<MineProjectBean> dataList;
    /**
     * Request parameters reused by every getData call; the listeners overwrite its pageNum entry
     * before each request.
     */
    private Map<String, Object> param;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View rootView = View.inflate(getActivity(), R.layout.fragment_produce_mine_project, null);
        setTitle(rootView, R.string.home_mine_project);
        setViewInfo(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setViewInfo(View rootView) {
        rvData = rootView.findViewById(R.id.project_recycler_view);
        mRefreshButton = rootView.findViewById(R.id.empty_fresh_btn);
        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_swipe_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(layoutManager);
        mRefreshButton.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                param.put("pageNum", page);
                getData();
            }
        });

        // Assigned after the refresh listener is registered, which is fine because the listener
        // only reads it when a refresh fires later.
        param = PsUtils.pageKey();
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;
        dataList = new ArrayList<>();
        dataAdapter = new ProductMineAdapter(R.layout.fragment_produce_mine_item, dataList);
        rvData.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is passed to the detail fragment as a JSON string, so it receives a
                // serialized copy rather than the list object itself.
                ProduceInspectInfoFragment fragment = ProduceInspectInfoFragment.newInstance(JSON.toJSONString(dataList.get(position)));
                gotoNextPage(fragment);
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points at the next unread page, because getData increments it after
                // each full page.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);
        getData();
    }

    private void getData() {

        RtfUtils.getRtf()
                .mineProject(param)
                .compose(Transformer.<BaseBean>schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String msg) {
                        isLoad(false);
                        toast(msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseBean o) {
                        isLoad(false);
                        // Any code other than 200 shows the server message and leaves both the
                        // list and page untouched.
                        if (o.getCode() != 200) {
                            toast(o.getMsg());
                            mSwipeRefreshLayout.setRefreshing(false);
                            dataAdapter.loadMoreFail();
                            return;
                        }
                        List<MineProjectBean> list = JSON.parseArray(o.getRows().toString(), MineProjectBean.class);

                        // page is still 1 on the first load or after a refresh, so the rows
                        // replace the list and the swipe spinner is stopped; on later pages the
                        // rows are appended instead.
                        if (page == 1) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            dataList.clear();
                            dataList.addAll(list);
                            dataAdapter.notifyDataSetChanged();
                            dataAdapter.loadMoreComplete();
                        } else {
                            dataAdapter.loadMoreComplete();
                            dataList.addAll(list);
                            dataAdapter.notifyDataSetChanged();
                        }
                        // A page of fewer than 10 rows is treated as the last one and disables
                        // load-more; otherwise page advances. Example: 10 rows on page 1 make page
                        // 2, then 4 rows on page 2 are appended and loading ends with page left at
                        // 2.
                        if (list.size() < Config.SIZE) {
                            dataAdapter.loadMoreEnd();
                        } else {
                            page++;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
