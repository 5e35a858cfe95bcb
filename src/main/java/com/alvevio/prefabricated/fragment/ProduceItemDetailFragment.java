/*
 * Shows one element's details, read from a JSON argument, and lists its RFID records in a paged
 * RecyclerView loaded through rfidList. The shared param map carries elementId and pageNum. The
 * page field holds the next page to request and goes back to 1 after an RFID record is removed, so
 * the list reloads from the start. The edit button opens ProduceItemInfoFragment in edit mode,
 * which posts an ElementEvent with the updated model that onMessageEvent uses to redraw the
 * header. Deleting the element posts an empty ElementEvent and pops this page.
 */
package com.alvevio.prefabricated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.RfidAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.ElementBean;
import com.alvevio.prefabricated.bean.RfidBean;
import com.alvevio.prefabricated.bean.event.ElementEvent;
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

public class ProduceItemDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProduceItemDetailFragment";
    /**
     * Bundle key under which newInstance stores the element JSON and init reads it back.
     */
    private static final String ARG_MODEL_STR = "FactoryInspectModelStr";
    private TextView mItemNameTextView;
    private TextView mItemNumTextView;
    private TextView mMachineTextView;
    private TextView mTimeTextView;
    private Button mEditButton;
    private Button mDeleteButton;
    private TextView mItemSpecTextView;
    /**
     * Parsed from the argument only while still null, so a model already replaced by
     * onMessageEvent is kept when init runs again for a rebuilt view.
     */
    private ElementBean mModel;
    private RecyclerView rvData;
    private List<RfidBean> dataList;
    private RfidAdapter dataAdapter;
    /**
     * Next page number to ask for. It starts at 1 and getData increments it only after a full page
     * of 10 rows arrives.
     */
    private int page = 1;
    /**
     * Request map built by PsUtils.pageKey() with elementId added. pageNum is overwritten before
     * each load-more and after an RFID removal.
     */
    private Map<String, Object> param;


    /**
     * modelStr must be JSON that Gson can map to ElementBean, since init parses it that way.
     */
    public static ProduceItemDetailFragment newInstance(String modelStr) {
        ProduceItemDetailFragment fragment = new ProduceItemDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The model is parsed before inflating because setViewInfo reads mModel.getId() at once to
     * build the request map.
     */
    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            String mModelStr = getArguments().getString(ARG_MODEL_STR);
            if (mModel == null) {
                mModel = GsonUtils.fromJson(mModelStr, ElementBean.class);
            }
        }
        View rootView = View.inflate(getActivity(), R.layout.fragment_produce_item_detail, null);
        setTitle(rootView,R.string.item_detail);
        setViewInfo(rootView);
        return rootView;
    }

    /**
     * param must be built before any getData call. Both listeners are wired before the adapter is
     * attached, and the header and first page are requested last.
     */
    public void setViewInfo(View view) {
        param = PsUtils.pageKey();
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;
        param.put("elementId", mModel.getId());
        mItemNameTextView = view.findViewById(R.id.item_name);
        mItemNumTextView = view.findViewById(R.id.item_num);
        mTimeTextView = view.findViewById(R.id.add_time);
        mMachineTextView = view.findViewById(R.id.machine_no);
        mEditButton = view.findViewById(R.id.edit_btn);
        mDeleteButton = view.findViewById(R.id.delete_btn);
        mItemSpecTextView = view.findViewById(R.id.item_spec);
        rvData = view.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        dataList = new ArrayList<>();
        dataAdapter = new RfidAdapter(R.layout.item_rfid, dataList, 0);
        // The adapter calls this when the list scrolls to its end. page already holds the next
        // page number, because getData advanced it after the previous full page.
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                param.put("pageNum", page);
                getData();
            }
        }, rvData);

        // Any child click on a row removes that row's RFID record. position indexes dataList, the
        // same list the adapter shows.
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                deleteRfid(dataList.get(position).getId());
            }
        });

        rvData.setAdapter(dataAdapter);

        setInfo();
        getData();
    }


    /**
     * Each line joins a label with the current mModel value, so calling this again after mModel
     * changes redraws the header.
     */
    public void setInfo() {
        mItemNameTextView.setText(getString(R.string.detail_item_name) + mModel.getName());
        mItemNumTextView.setText("批次号：" + mModel.getBatchCode());
        mTimeTextView.setText(getString(R.string.add_time) + mModel.getCreateTime());
        mItemSpecTextView.setText("规格：" + mModel.getScale());
    }

    /**
     * Edit reuses the current model as JSON and passes an empty EPC list. Delete removes the whole
     * element.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                gotoNextPage(ProduceItemInfoFragment.newInstance(GsonUtils.toJson(mModel), new ArrayList<>(), true));
                break;
            case R.id.delete_btn:
                delete();
                break;
        }
    }

    /**
     * On code 200 this posts an ElementEvent with no data so subscribers can refresh, then leaves
     * the page. This fragment's own onMessageEvent skips that event because getData() is null.
     */
    private void delete() {
        RtfUtils.getRtf()
                .deleteElement(mModel.getId())
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        toast(baseBean.getMsg());

                        EventBus.getDefault().post(new ElementEvent());
                        // A screen already left by Back is not popped again.
                        if (isAdded()) {
                            getFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFail(String str) {
                        isLoad(false);
                        toast(str);

                    }
                });
    }

    /**
     * On success the list restarts from page 1. The removed row then disappears because getData
     * clears dataList on a first-page result.
     */
    private void deleteRfid(String id) {
        RtfUtils.getRtf()
                .remove(id)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        toast(baseBean.getMsg());
                        page=1;
                        param.put("pageNum", page);
                        getData();
                    }

                    @Override
                    public void onFail(String str) {
                        isLoad(false);
                        toast(str);

                    }
                });
    }

    /**
     * Loads the page named in param["pageNum"]. For example, a first load returning 10 rows fills
     * the list and sets page to 2. A later load returning 7 rows appends them and calls
     * loadMoreEnd, leaving page unchanged.
     */
    private void getData() {
        RtfUtils.getRtf()
                .rfidList(param)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {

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

                        // rows is turned back into JSON text with toString and parsed by fastjson
                        // into RfidBean objects.
                        List<RfidBean> list = JSON.parseArray(baseBean.getRows().toString(), RfidBean.class);
                        // A first-page result replaces the whole list, which covers the first load
                        // and the reload after a removal. Later pages are appended.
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
                        // A page shorter than 10 rows counts as the last one, so load-more stops.
                        // Only a full page advances the page counter.
                        if (list.size() < Config.SIZE) {
                            dataAdapter.loadMoreEnd();
                        } else {
                            page++;
                        }
                    }

                    @Override
                    public void onFail(String str) {
                        isLoad(false);
                        toast(str);
                        dataAdapter.loadMoreFail();

                    }
                });
    }

    /**
     * onStart runs each time the fragment becomes visible, so the isRegistered check stops a
     * second registration, which EventBus would reject.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering only here keeps the fragment subscribed while ProduceItemInfoFragment covers
     * it, so the edit result still arrives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Only events that carry an ElementBean
     * replace mModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ElementEvent message) {//如果进入详情页面直接编辑提交也会刷新页面
        if (message.getData() != null) {
            mModel = message.getData();
            setInfo();
        }
    }
}
