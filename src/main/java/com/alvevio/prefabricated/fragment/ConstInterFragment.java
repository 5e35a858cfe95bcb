/*
 * Lists elements fetched from the elementList endpoint, page by page, in a RecyclerView with
 * load-more. The shared param map and the page counter carry state between requests. setViewInfo
 * issues the first request, and each load-more writes the current page into param before calling
 * getData again. Tapping a row's child view opens the RFID read screen for that element.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ConstructionElementAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ElementBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConstInterFragment extends BaseFragment {
    private static final String TAG = "ProduceConstructInspectFragment";
    private RecyclerView rvData;


    private ConstructionElementAdapter dataAdapter;
    private List<ElementBean> dataList;
    /**
     * Next page to request; it starts at 1 (also for a rebuilt view) and rises only after a full
     * page of 10 rows arrives.
     */
    private int page = 1;

    /**
     * Built once by PsUtils.pageKey and reused for every call, so a pageNum set on load-more stays
     * in place for later requests.
     */
    private Map<String, Object> param;

    /**
     * Stores the id and type in the arguments; init reads them back into id and type.
     */
    public static ConstInterFragment newInstance(String mId, int type) {
        ConstInterFragment fragment = new ConstInterFragment();
        Bundle args = new Bundle();
        args.putString("data", mId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    String id;
    private int type;
    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            id = getArguments().getString("data");
            type = getArguments().getInt("type");
        }
        View view = View.inflate(getActivity(), R.layout.fragment_produce_construct_inspect, null);
        setTitle(view, R.string.inter_inspect);
        setViewInfo(view);
        return view;
    }
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void setViewInfo(View view){
        rvData = view.findViewById(R.id.project_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        param = PsUtils.pageKey();
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;
        dataList = new ArrayList<>();
        dataAdapter = new ConstructionElementAdapter(R.layout.item_const_inter_inspect, this.dataList);
        rvData.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens ConstRfidReadFragment with the id of the element in the tapped row.
                gotoNextPage(ConstRfidReadFragment.newInstance(dataList.get(position).getId()));
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Writes the counter into the shared map just before fetching, so the request asks
                // for the page that getData last advanced to.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);

        // The first load goes out with param exactly as pageKey built it.
        getData();
    }

    private void getData() {
        RtfUtils.getRtf()
                .elementList(param)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed request shows the message and leaves page unchanged, so the
                        // next load-more asks for the same page again.
                        isLoad(false);
                        toast(msg);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        isLoad(false);
                        if (data.getCode() != 200) {
                            toast(data.getMsg());
                            dataAdapter.loadMoreFail();
                        } else {
                                List<ElementBean> elementBeans = JSON.parseArray(data.getRows().toString(), ElementBean.class);
                                // While page is still 1 the list is replaced; once a full page has
                                // advanced the counter, later replies are appended.
                                if (page == 1){
                                    dataList.clear();
                                    dataList.addAll(elementBeans);
                                    dataAdapter.notifyDataSetChanged();
                                    dataAdapter.loadMoreComplete();
                                }else {
                                    dataAdapter.loadMoreComplete();
                                    dataList.addAll(elementBeans);
                                    dataAdapter.notifyDataSetChanged();
                                }

                            // A reply with fewer than 10 rows is taken as the last page and stops
                            // load-more; a full reply advances page. For example, 10 rows on page
                            // 1 make page 2, and a later reply of 4 rows is appended and ends
                            // loading with page left at 2.
                            if (elementBeans.size() < Config.SIZE) {
                                dataAdapter.loadMoreEnd();
                            } else {
                                page++;
                            }

                        }
                    }
                });
    }


}
