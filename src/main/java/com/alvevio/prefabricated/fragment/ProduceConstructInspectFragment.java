/*
 * Lists elements for one project, page by page. newInstance stores a project id and a type in the
 * arguments, and init reads them back before building the view. setViewInfo creates the request
 * map, adapter and load-more hook, then fetches the first page. getData sends param through
 * RtfUtils, parses the response rows into ElementBean objects, and replaces or extends dataList
 * depending on page. page is the only cursor shared by the load-more callback and the response
 * handler.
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
import com.alvevio.prefabricated.adapter.ProductElementAdapter;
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

public class ProduceConstructInspectFragment extends BaseFragment {
    private final static String TAG = "ProduceConstructInspectFragment";
    /**
     * Read from the "data" argument; stays null if there were no arguments and is then sent as
     * projectId as it is.
     */
    String id;
    private RecyclerView rvData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProductElementAdapter dataAdapter;
    private List<ElementBean> dataList;
    private int type;
    /**
     * Next page to ask for; starts at 1 and rises by one only after a response with 10 or more
     * rows.
     */
    private int page = 1;
    /**
     * Built once and reused for every request, so a pageNum written by load-more stays in the map
     * for later calls.
     */
    private Map<String, Object> param;


    /**
     * Passing values through the arguments bundle instead of fields keeps them available when the
     * system recreates the fragment.
     */
    public static ProduceConstructInspectFragment newInstance(String item, int type) {
        ProduceConstructInspectFragment myFragment = new ProduceConstructInspectFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data", item);
        bundle.putInt("type", type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        // Arguments are read before setViewInfo because the adapter needs type and the request
        // needs id.
        if (getArguments() != null) {
            id = getArguments().getString("data");
            type = getArguments().getInt("type");
        }
        View view = View.inflate(getActivity(), R.layout.fragment_produce_construct_inspect, null);
        setTitle(view, R.string.construction_inspect);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        rvData = view.findViewById(R.id.project_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);

        // Only load-more writes pageNum, so the first request carries whatever paging keys pageKey
        // already put in the map.
        param = PsUtils.pageKey();
        param.put("projectId", id);
        dataList = new ArrayList<>();
        // dataList is changed in place and the adapter notified afterwards, so this list must stay
        // the one given to the adapter.
        dataAdapter = new ProductElementAdapter(R.layout.item_produce_construct_inspect, dataList, type);
        rvData.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                param.put("pageNum", page);
                getData();
            }
        }, rvData);
        // First fetch runs with page still 1, so its result replaces the list.
        getData();
    }

    private void getData() {
        RtfUtils.getRtf().elementList(param).compose(Transformer.schedule()).
                subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void doOnSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onFail(String fail) {
                        // isLoad(false) is called first on failure and success alike; page and
                        // dataList are left untouched on failure.
                        isLoad(false);
                        toast(fail);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        isLoad(false);
                        // Any code other than 200 only shows the message; nothing is added and
                        // page does not move.
                        if (bean.getCode() == 200) {
                            // rows is turned back into text and parsed again as a JSON array of
                            // ElementBean.
                            List<ElementBean> list = JSON.parseArray(bean.getRows().toString(), ElementBean.class);
                            // Page 1 clears and refills the list, so a repeat first-page response
                            // never duplicates rows; later pages append.
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(list);
                                dataAdapter.notifyDataSetChanged();
                                dataAdapter.loadMoreComplete();
                            } else {
                                dataAdapter.loadMoreComplete();
                                dataList.addAll(list);
                                dataAdapter.notifyDataSetChanged();
                            }
                            // Fewer than 10 rows ends paging: 10 rows on page 1 make page 2, the
                            // next load-more sends pageNum 2, and if that returns 7 rows
                            // loadMoreEnd stops further requests with page left at 2.
                            if (list.size() < Config.SIZE) {
                                dataAdapter.loadMoreEnd();
                            } else {
                                ++page;
                            }
                        } else {
                            toast(bean.getMsg());
                            dataAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
