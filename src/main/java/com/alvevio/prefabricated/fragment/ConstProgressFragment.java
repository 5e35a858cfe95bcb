/*
 * Shows a paged, vertically scrolling list of construction progress reports fetched from the
 * server. An add button opens the report-writing page, and a child click on a row opens that
 * report's detail page. The shared param map carries each request, and page holds the next page
 * number to ask for; getData reads both, while the load-more listener and the ProgressEvent
 * handler update them. getData's success callback either replaces the list (page 1) or appends to
 * it, then decides whether more pages remain.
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
import com.alvevio.prefabricated.adapter.ConstructionProgressAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ProgressBean;
import com.alvevio.prefabricated.bean.event.ProgressEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstProgressFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton mAddImageButton;
    private RecyclerView rvData;
    /**
     * Next page number to request: it starts at 1, advances only after a full page arrives, and
     * the event handler and a rebuilt view (back from a form or detail page) reset it to 1.
     */
    private int page = 1;
    private List<ProgressBean> dataList;
    private ConstructionProgressAdapter dataAdapter;
    private Map<String, Object> param;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fragment_const_progress, null);
        setTitle(view, R.string.progress_report);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        rvData = view.findViewById(R.id.inspect_recycler_view);
        mAddImageButton = view.findViewById(R.id.add_btn);
        mAddImageButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvData.setLayoutManager(manager);

        // Request map reused for every list call; the first getData sends it as pageKey returns
        // it, and only later calls write pageNum into it.
        param = PsUtils.pageKey();
        page = 1;
        dataList = new ArrayList<>();
        dataAdapter = new ConstructionProgressAdapter(R.layout.item_produce_factory_inspect, dataList);
        rvData.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen row is serialized to a JSON string and passed as the detail page's
                // argument, where it is parsed back into a ProgressBean.
                ConstReportInfoFragment fragment = ConstReportInfoFragment.newInstance(JSON.toJSONString(dataList.get(position)));
                gotoNextPage(fragment);
            }
        });

        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Writes the current page into the shared map before fetching, so the request asks
                // for the page after the last full one.
                param.put("pageNum", page);
                getData();
            }

        }, rvData);
        getData();
    }

    private void getData() {
        RtfUtils.getRtf().progressList(param).compose(Transformer.<BaseBean>schedule()).subscribe(
                new WorkObserver<BaseBean>() {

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
                        List<ProgressBean> list = JSON.parseArray(baseBean.getRows().toString(), ProgressBean.class);
                        // Page 1 replaces everything, as after a refresh event; later pages append
                        // to what is already shown.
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

                        // Fewer than 10 rows is taken as the last page, so load-more is ended and
                        // page stays put. For example, 10 rows on page 1 move page to 2; a
                        // following load of 4 rows is appended and ends paging.
                        if (list.size() < Config.SIZE) {
                            dataAdapter.loadMoreEnd();
                        } else {
                            page++;
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        isLoad(false);
                        toast(errMsg);
                        dataAdapter.loadMoreFail();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                gotoNextPage(new ConstReportWriteFragment());
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so ProgressEvents posted outside that
        // span are not delivered here.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressEvent event) {
        // Restarting from page 1 makes the success path clear the list instead of appending, so an
        // added, edited or deleted report shows up.
        page = 1;
        param.put("pageNum", page);
        getData();
    }

}
