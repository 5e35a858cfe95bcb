/*
 * Shows the elements of one project in a paged list and routes to related screens. newInstance
 * packs the project id, a type and a contract number into arguments; init reads them back before
 * setViewInfo builds the list query, and getData loads pages into dataList. Row buttons open RFID
 * reading or a detail view for that element. The add button opens an item editor prefilled with
 * the project id and contract number.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ProductCheckElementAdapter;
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

public class ProduceFactoryInspectFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ProduceMineProjectFragment";

    /**
     * Project id taken from the "data" argument. It is sent as projectId in the list query and
     * used as the production id of new elements.
     */
    String id;
    private String contractNo;
    private int type;
    private RecyclerView rvData;
    private List<ElementBean> dataList;
    private ProductCheckElementAdapter dataAdapter;
    private Map<String, Object> param;
    /**
     * Next page to request. getData advances it only after a full page of 10 rows; setViewInfo
     * resets it, so page 1 replaces the list on each load of the view.
     */
    private int page = 1;
    private ImageButton mAddImageButton;

    public static ProduceFactoryInspectFragment newInstance(String data, int type, String contractNo) {
        ProduceFactoryInspectFragment fragment = new ProduceFactoryInspectFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("contractNo", contractNo);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {

        // Arguments must be read before setViewInfo, because that method copies id into the query;
        // without arguments id stays null.
        if (getArguments() != null) {
            id = getArguments().getString("data");
            type = getArguments().getInt("type");
            contractNo = getArguments().getString("contractNo");
        }
        View view = View.inflate(getActivity(), R.layout.fragment_produce_factory_inspect, null);
        setTitle(view, R.string.factory_inspect);
        setViewInfo(view);

        return view;
    }

    public void setViewInfo(View view) {

        rvData = view.findViewById(R.id.inspect_recycler_view);
        mAddImageButton = view.findViewById(R.id.add_btn);
        mAddImageButton.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        // The query is built once and reused; load-more only rewrites pageNum.
        param = PsUtils.pageKey();
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;
        param.put("projectId", id);

        dataList = new ArrayList<>();
        dataAdapter = new ProductCheckElementAdapter(R.layout.item_produce_element_check, dataList);
        rvData.setAdapter(dataAdapter);

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Child clicks are told apart by view id, and both branches act on the element at
                // the tapped position.
                switch (view.getId()) {
                    case R.id.btn_add:

                        RfidReadFragment rfidReadFragment = RfidReadFragment.newInstance(dataList.get(position).getId());
                        gotoNextPage(rfidReadFragment);
                        break;
                    case R.id.viewBtn:
                        // The detail screen receives the element serialized with Gson, while the
                        // other screens here receive fastjson strings.
                        ProduceItemDetailFragment detailFragment = ProduceItemDetailFragment.newInstance(GsonUtils.toJson(dataList.get(position)));
                        gotoNextPage(detailFragment);
                        break;
                    default:
                        break;
                }
            }
        });

        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Sends the page that the last successful getData left, e.g. 2 after a first page
                // of 10 rows.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);
        getData();
    }

    /**
     * Loads one page of elements for the project. Page 1 replaces dataList and later pages append.
     * A page shorter than 10 rows ends load-more instead of advancing page.
     */
    private void getData() {

        RtfUtils.getRtf().elementList(param)
                .compose(Transformer.<BaseBean>schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String msg) {
                        isLoad(false);
                        toast(msg);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean model) {
                        isLoad(false);
                        if (model.getCode() != 200) {
                            toast(model.getMsg());
                            dataAdapter.loadMoreFail();
                            return;
                        }
                        List<ElementBean> list = JSON.parseArray(model.getRows().toString(), ElementBean.class);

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
                        if (list.size() < Config.SIZE) {
                            dataAdapter.loadMoreEnd();
                        } else {
                            page++;
                        }
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:

                // A new element carries only the project id and the contract number; the editor is
                // passed null and false as its other arguments.
                ElementBean bean = new ElementBean();
                bean.setProductionId(id);
                bean.setContractNo(contractNo);


                gotoNextPage(ProduceItemInfoFragment.newInstance(JSON.toJSONString(bean), null, false));
                break;
        }
    }
}
