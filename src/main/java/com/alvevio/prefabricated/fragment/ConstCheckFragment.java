/*
 * Lists elements for inspection in two tabs, not yet checked and checked, and lets each row open
 * either the RFID check screen or the list of checked RFIDs. init reads the id and type arguments,
 * binds the views, sets the title and calls setViewInfo, which builds the adapter and listeners
 * and selects tab 0. check switches tabs by writing the filter flag into the shared param map and
 * resetting page; getData then replaces or appends rows. type decides which flag key is used and
 * is also passed on to CheckRfidListFragment.
 */
package com.alvevio.prefabricated.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.CheckAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测
 */
public class ConstCheckFragment extends BaseFragment {

    private final static String TAG = "ProduceConstructInspectFragment";

    @BindView(R.id.tv_no_check)
    TextView tvNoCheck;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.project_recycler_view)
    RecyclerView rvData;
    @BindView(R.id.base_tv_title)
    TextView baseTvTitle;

    private CheckAdapter dataAdapter;
    /**
     * 数据列表
     */
    private List<ElementBean> dataList;

    /**
     * 0|监理，1|生产（建签字）
     **/
    private int type;

    /**
     * The next page to request; check resets it to 1, and it goes up after each full page.
     */
    private int page = 1;
    /**
     * Shared by check, the load-more callback and getData; it keeps the current tab flag and page
     * number between requests.
     */
    private Map<String, Object> param;

    String id;

    /**
     * The arguments keep data and type when the fragment is re-created.
     */
    public static ConstCheckFragment newInstance(String data, int type) {
        ConstCheckFragment fragment = new ConstCheckFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {

        if (getArguments() != null) {
            id = getArguments().getString("data");
            type = getArguments().getInt("type");
        }
        View view = View.inflate(getActivity(), R.layout.fg_check, null);
        // Binding must come first, because setTitle and setViewInfo use the bound views.
        ButterKnife.bind(this, view);
        // setTitle looks for the title bar inside the inflated view, so the layout must include
        // it.
        setTitle(view, R.string.inter_inspect);
        setViewInfo(view);
        return view;
    }

    /**
     * 给控件设置信息
     */
    public void setViewInfo(View view) {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        // param must exist before check(0) at the end of this method writes into it.
        param = PsUtils.pageKey();
        dataList = new ArrayList<>();
        dataAdapter = new CheckAdapter(R.layout.item_check, dataList);
        rvData.setAdapter(dataAdapter);

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Child clicks come from views inside a row; dataList.get(position) is that row's element,
        // and its id is passed to the next fragment.
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.tv_check:
                        // Opens the RFID check screen for this element, replacing this fragment
                        // and adding the change to the back stack.
                        gotoNextPage(ConstCheckRfidFragment.newInstance(dataList.get(position).getId()));
                        break;
                    case R.id.tv_checked:
                        // Passes type on, so the checked list filters by the matching check key.
                        gotoNextPage(CheckRfidListFragment.newInstance(dataList.get(position).getId(),type));
                        break;
                    default:
                        break;
                }
            }
        });

        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Sends the page that onSuccess moved to after the last full page; the tab flag
                // already in param is kept.
                param.put("pageNum", page);
                getData();
            }
        }, rvData);

        // Opens on the unchecked tab and loads its first page.
        check(0);
    }

    /**
     * 获取数据
     */
    private void getData() {
        final Map<String, Object> sent = new HashMap<>(param);
        RtfUtils.getRtf().elementList(param)
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onFail(String message) {

                        isLoad(false);
                        toast(message);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        isLoad(false);
                        // A reply to a query the screen no longer asks, such as the other tab's,
                        // is dropped.
                        if (!sent.equals(param)) {
                            return;
                        }
                        // Only code 200 counts as success; otherwise the server message is shown
                        // and the list and page stay as they are.
                        if (baseBean.getCode() == 200) {
                            List<ElementBean> elementBeans = JSON.parseArray(baseBean.getRows().toString(), ElementBean.class);
                            // Page 1, whether from the first load or a tab switch, replaces the
                            // list, so rows from the other tab are dropped.
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(elementBeans);
                                dataAdapter.notifyDataSetChanged();
                                //1 必须
                                dataAdapter.loadMoreComplete();
                            } else {
                                //1 必须
                                dataAdapter.loadMoreComplete();
                                dataList.addAll(elementBeans);
                                dataAdapter.notifyDataSetChanged();
                            }
                            // With SIZE 10, a full page of 10 moves page on, for example from 1 to
                            // 2. Fewer rows, including none, stop load-more for this tab.
                            if (elementBeans.size() < Config.SIZE) {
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

    @OnClick({R.id.tv_no_check, R.id.tv_check})
    public void onViewClicked(View view) {
        // The two tab buttons map to tab 0 and tab 1.
        switch (view.getId()) {
            case R.id.tv_no_check:
                check(0);
                break;
            case R.id.tv_check:
                check(1);
                break;
        }
    }

    /**
     * 切换检测按钮
     *
     * @param tab 选择检测按钮 0标识未检测；1标识已检测
     */
    private void check(int tab) {
        // The selected tab's text turns white, and the other tab gets the dimmed colour.
        if (0 == tab) {
            tvNoCheck.setTextColor(Color.WHITE);
            tvCheck.setTextColor(Color.parseColor("#b3b2b2"));
        } else {
            tvCheck.setTextColor(Color.WHITE);
            tvNoCheck.setTextColor(Color.parseColor("#b3b2b2"));
        }
        // The same key is overwritten with 0 or 1, so only one tab's filter is ever sent. page
        // goes back to 1, so the new tab starts from its first page.
        param.put(getKey(), tab);
        // Rows of the checked tab hide their check button.
        dataAdapter.setType(tab);
        page = 1;
        param.put("pageNum", page);
        getData();
    }

    /** 监理待查、生产待查**/
    private String getKey() {
        // type 1 selects intoInspectFlag; any other value, including the default 0, selects
        // superviseInspectFlag.
        return type == 1 ? "intoInspectFlag" : "superviseInspectFlag";
    }
}
