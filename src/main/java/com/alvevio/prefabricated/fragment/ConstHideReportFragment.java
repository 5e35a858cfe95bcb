/*
 * Lists concealed-work reports page by page and lets the user open one or start a new one.
 * setViewInfo builds the list and its adapter, takes paging parameters from PsUtils.pageKey and
 * runs the first getData. After that, the adapter's load-more callback writes the current page
 * into those parameters and calls getData again. getData and the callback share page, param and
 * dataList: page 1 replaces the list, later pages append, and page advances only when a full page
 * arrives. A row's child click opens ConstHideInfoFragment with that row as JSON, and the add
 * button opens an empty ConstHideWriteFragment.
 */
package com.alvevio.prefabricated.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ConstructionHideReportAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.HideProjectBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 隐蔽工程报备
 */
public class ConstHideReportFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rvData;
    private List<HideProjectBean> dataList;
    private ConstructionHideReportAdapter dataAdapter;
    //分页参数
    private int page = 1;
    /**
     * page is the next page to request and stays at 1 until a full first page arrives; a rebuilt
     * view (back from a form or detail page) starts again at 1. param holds
     * the request parameters shared by every getData call, and the load-more callback overwrites
     * pageNum in it.
     */
    private Map<String, Object> param;

    private ImageButton mAddImageButton;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fragment_const_hide_report, null);
        setTitle(view, R.string.hide_project_report);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        rvData = view.findViewById(R.id.inspect_recycler_view);
        mAddImageButton = view.findViewById(R.id.add_btn);
        mAddImageButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(layoutManager);
        //初始化分页参数
        param = PsUtils.pageKey();
        page = 1;

        dataList = new ArrayList<>();
        dataAdapter = new ConstructionHideReportAdapter(R.layout.item_produce_factory_inspect, dataList);
        rvData.setAdapter(dataAdapter);

        //绑定事件
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Details open through the child-click listener; whole-row clicks above do nothing.
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is passed as a JSON string, the form ConstHideInfoFragment.newInstance
                // takes.
                ConstHideInfoFragment fragment = ConstHideInfoFragment.newInstance(JSON.toJSONString(dataList.get(position)));
                gotoNextPage(fragment);
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after a first response of 10 rows page is 2, so this request asks
                // for pageNum 2.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);
        getData();
    }

    private void getData() {
        RtfUtils.getRtf().concealList(param)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        toast(message);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            dataAdapter.loadMoreFail();
                            return;
                        }
                        List<HideProjectBean> modelList = JSON.parseArray(baseBean.getRows().toString(), HideProjectBean.class);
                        // On page 1 the list is replaced; on later pages rows are appended after
                        // loadMoreComplete.
                        if (page == 1) {
                            dataList.clear();
                            dataList.addAll(modelList);
                            dataAdapter.notifyDataSetChanged();
                            dataAdapter.loadMoreComplete();
                        } else {
                            dataAdapter.loadMoreComplete();
                            dataList.addAll(modelList);
                            dataAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than 10 rows is taken as the last one. With 4 rows the
                        // adapter stops asking for more; with exactly 10, page advances for the
                        // next request.
                        if (modelList.size() < Config.SIZE) {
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
            case R.id.add_btn:
                gotoNextPage(new ConstHideWriteFragment());
                break;
        }
    }
}
