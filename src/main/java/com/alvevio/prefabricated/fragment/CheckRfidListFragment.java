/*
 * Shows a paged list of RFID records for one element, filtered by intoCheck or superviseCheck
 * depending on type. init reads the arguments, inflates and binds the layout, then initView builds
 * the request parameters and adapter and fetches page 1; after that, the adapter's load-more
 * callback fetches the later pages. page, param, dataList and dataAdapter are shared by the first
 * load and every load-more. Each successful response either replaces or appends rows and decides
 * whether paging continues.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.RfidAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.RfidBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.PsUtils;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 已检查的RFID列表
 */
public class CheckRfidListFragment extends BaseFragment {

    @BindView(R.id.rv_data)
    RecyclerView rvData;

    private static final String ARG_ID = "id";

    private RfidAdapter dataAdapter;
    private List<RfidBean> dataList;

    /**
     * 0|监理，1|生产（建签字）
     **/
    private int type;

    /**
     * 组件ID
     **/
    private String proId;
    private Map<String, Object> param;
    /**
     * The next page to request; it starts at 1 and goes up only after a full page arrives.
     */
    private int page = 1;

    public CheckRfidListFragment() {
    }

    /**
     * Stores the element id and type in the arguments, so they survive when the system re-creates
     * the fragment.
     */
    public static CheckRfidListFragment newInstance(String id, int type) {
        CheckRfidListFragment fragment = new CheckRfidListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {

        // Without arguments, proId stays null and type stays 0, which selects superviseCheck.
        if (getArguments() != null) {
            proId = getArguments().getString(ARG_ID);
            type = getArguments().getInt("type");
        }
        View view = View.inflate(getActivity(), R.layout.fg_check_rfid_list, null);
        // Binding must happen before rvData is used below.
        ButterKnife.bind(this, view);
        // 线性布局
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // The filter keys go on top of whatever paging keys pageKey supplies. elementId ties the
        // query to this element, and the check key is always sent as 1.
        param = PsUtils.pageKey();
        param.put("elementId", proId);
        param.put(getKey(), 1);
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;
        dataList = new ArrayList<>();
        // dataList is shared with the adapter, so rows are changed in place and the adapter is
        // then notified.
        dataAdapter = new RfidAdapter(R.layout.item_rfid, dataList, 1);
        rvData.setAdapter(dataAdapter);

        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // page already points to the next page here, because onSuccess raises it after
                // each full page.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);
        // First load, with page still at 1.
        getData();
    }

    private void getData() {
        RtfUtils.getRtf().rfidList(param)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onFail(String message) {

                        // On failure the loader is hidden and the message is shown; page stays
                        // unchanged.
                        isLoad(false);
                        toast(message);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        isLoad(false);
                        // Only code 200 counts as success; any other code shows the server message
                        // and leaves the list and page as they are.
                        if (baseBean.getCode() == 200) {
                            List<RfidBean> rfidBeans = JSON.parseArray(baseBean.getRows().toString(), RfidBean.class);
                            // Page 1 replaces the list; later pages are appended.
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(rfidBeans);
                                dataAdapter.notifyDataSetChanged();
                                //1 必须
                                dataAdapter.loadMoreComplete();
                            } else {
                                //1 必须
                                dataAdapter.loadMoreComplete();
                                dataList.addAll(rfidBeans);
                                dataAdapter.notifyDataSetChanged();
                            }
                            // With SIZE 10, a response of 10 rows moves page from 1 to 2 for the
                            // next load-more. A response of 7 rows, or none, ends loading, so no
                            // further requests are made.
                            if (rfidBeans.size() < Config.SIZE) {
                                dataAdapter.loadMoreEnd();
                            } else {
                                page++;
                            }
                        } else {
                            toast(baseBean.getMsg());
                            dataAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * 进场检查|监理检查
     **/
    private String getKey() {
        // type 1 selects intoCheck; any other value, including the default 0, selects
        // superviseCheck.
        return type == 1 ? "intoCheck" : "superviseCheck";
    }
}
