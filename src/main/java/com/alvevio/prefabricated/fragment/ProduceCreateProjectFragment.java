/*
 * Lists projects from the noCreateProject endpoint in a paged, swipe-refreshable list and lets the
 * user turn one into a created project. Tapping a row opens ProduceInspectInfoFragment with the
 * row serialized as JSON. Tapping a row's child view opens a dialog where the user types a
 * contract number and can pick a file; addImg and onActivityResult upload that file before
 * newProject sends the project id, contract number and uploaded file id. The fields page and param
 * are shared by refresh, load-more and the post-create reload, and getData reads both, so each
 * caller sets pageNum before calling it.
 */
package com.alvevio.prefabricated.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ProductCreateAdapter;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.MineProjectBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.PsUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProduceCreateProjectFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ProduceCreateProjectFragment";

    private Button mRefreshButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvData;
    /**
     * Backing list handed to dataAdapter. getData changes it in place and then notifies the
     * adapter, so it must stay the same instance.
     */
    private List<MineProjectBean> dataList;
    private ProductCreateAdapter dataAdapter;
    /**
     * Query for the list endpoint, built once by PsUtils.pageKey and reused. Only its pageNum
     * entry is rewritten between requests.
     */
    private Map<String, Object> param;
    /**
     * Next page to request. It is reset to 1 for a full reload and advanced by getData only after
     * a full page of 10 rows arrives.
     */
    private int page = 1;

    /**
     * Label in the most recently opened contract dialog. The upload callback writes the chosen
     * file name into it, so it is reassigned each time a dialog is built.
     */
    private TextView tvAdd;

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        View view = View.inflate(getActivity(), R.layout.fragment_produce_create_project, null);
        setTitle(view, R.string.home_create_project);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo (View view){

        rvData = view.findViewById(R.id.project_recycler_view);
        mRefreshButton = view.findViewById(R.id.empty_fresh_btn);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_swipe_layout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);

        mRefreshButton.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts at page 1 so that getData replaces the list instead of
                // appending to it. The param field is assigned further down, but this listener
                // only runs on a user pull after setViewInfo has returned.
                page = 1;
                param.put("pageNum", page);
                getData();
            }
        });

        param = PsUtils.pageKey();
        // The view is rebuilt on return from a pushed page, and its new list starts at page 1.
        page = 1;

        dataList = new ArrayList<>();
        dataAdapter = new ProductCreateAdapter(R.layout.item_produce_project_create, dataList);
        rvData.setAdapter(dataAdapter);

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole row is passed as a JSON string and parsed back by
                // ProduceInspectInfoFragment.
                ProduceInspectInfoFragment fragment = ProduceInspectInfoFragment.newInstance(JSON.toJSONString(dataList.get(position)));
                gotoNextPage(fragment);
            }
        });

        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // A new dialog is built on every child click. Its views are looked up on the
                // created dialog, and position is captured so that OK acts on the tapped row.
                // A new dialog starts with no contract file.
                contractFile = null;
                contractFileId = null;
                QMUIDialog.CustomDialogBuilder builder = DialogUtils.customDialog(getActivity());
                builder.setLayout(R.layout.view_add_contract);

                QMUIDialog qmuiDialog = builder.create();
                EditText etNo = qmuiDialog.findViewById(R.id.tv_no);
                ImageView ivAdd = qmuiDialog.findViewById(R.id.iv_add);
                tvAdd = qmuiDialog.findViewById(R.id.tv_add);
                Button btnOk = qmuiDialog.findViewById(R.id.btn_ok);
                Button btnCancel = qmuiDialog.findViewById(R.id.btn_cancel);

                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImg();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qmuiDialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String contractNo = etNo.getText().toString();
                        if (TextUtils.isEmpty(contractNo)) {
                            toast("请输入合同号");
                            return;
                        }

                        // The dialog closes only after a non-empty contract number is entered; an
                        // empty one keeps it open and shows a toast.
                        qmuiDialog.dismiss();

                        newProject(dataList.get(position).getId(), contractNo);

                    }
                });

                qmuiDialog.show();
            }
        });

        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Uses the page value left by the last getData, e.g. 2 after a first page of 10
                // rows.
                param.put("pageNum", page);
                getData();

            }
        }, rvData);

        // The initial load runs with the parameters pageKey supplied, without setting pageNum
        // here.
        getData();
    }

    /**
     * Creates a project from the row id and the contract number, attaching contractFileId. On a
     * 200 code it reloads the list from page 1.
     */
    private void newProject(String projectId, String number) {

        // This local map shadows the field param, which is why the success callback reaches the
        // list query through the outer instance.
        Map<String, Object> param = PsUtils.simpleParam();
        param.put("prjId", projectId);
        param.put("contractNo", number);
        // contractFileId holds the file uploaded in this dialog. It is null when nothing was
        // uploaded, as each new dialog clears it.
        param.put("contractFile", contractFileId);

        RtfUtils.getRtf().createProject(PsUtils.convertMapToBody(param))
                .compose(Transformer.<BaseBean>schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String msg) {
                        isLoad(false);
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(BaseBean model) {
                        isLoad(false);

                        // A response that arrives successfully can still carry a non-200 code.
                        // That message is shown to the user and the list is left untouched.
                        if (model.getCode() != 200) {
                            toast(model.getMsg());
                            return;
                        }
                        toast("创建成功！");

                        page = 1;
                        // reload the list from the first page using the list query parameters
                        ProduceCreateProjectFragment.this.param.put("pageNum", page);
                        getData();

                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }
                });

    }

    /**
     * Name and id of the contract file uploaded in the open dialog, both set together from the
     * upload response in onActivityResult and cleared when a new dialog is built.
     */
    private String contractFile;
    private String contractFileId;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Fetches one page with the shared param and merges it into dataList: page 1 replaces the
     * contents, later pages append. Paging stops when a page has fewer than 10 rows. For example,
     * 10 rows on page 1 move page to 2; then 4 rows on page 2 are appended, loadMoreEnd is called,
     * and page stays at 2.
     */
    private void getData() {

        RtfUtils.getRtf().noCreateProject(param).compose(Transformer.<BaseBean>schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String msg) {
                        isLoad(false);
                        toast(msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        dataAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(BaseBean model) {
                        isLoad(false);

                        if (model.getCode() != 200) {
                            toast(model.getMsg());
                            mSwipeRefreshLayout.setRefreshing(false);
                            dataAdapter.loadMoreFail();
                            return;
                        }

                        // Rows are turned back into a string and parsed as a list of
                        // MineProjectBean.
                        List<MineProjectBean> list = JSON.parseArray(model.getRows().toString(), MineProjectBean.class);

                        if (page == 1) {
                            // Stops the swipe spinner; a page-1 response or a failure ends a
                            // pull-to-refresh.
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

                        // 10 is taken as the page size, so a shorter page means there is no more
                        // data.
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

    /**
     * Handles the file picker started by addImg. The chosen Uri is converted to a File and
     * uploaded as the multipart part "file", and the returned fileName and fileId are stored for
     * newProject.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 234 is the request code that addImg passes to startActivityForResult; results with other
        // codes go only to the superclass.
        if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                Uri uri = data.getData();

                // Shows the loading state, which every upload callback path turns off again.
                isLoad(true);

                final File file = UriUtils.uri2File(uri);
                // A link whose file cannot be read has nothing to upload.
                if (file == null) {
                    isLoad(false);
                    toast("上传失败");
                    return;
                }
                final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                RtfUtils.getRtf().upload(MultipartBody.Part.createFormData("file", file.getName(), requestBody))
                        .compose(Transformer.<BaseBean>schedule())
                        .subscribe(new WorkObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean model) {
                                isLoad(false);
                                if (model.getCode() != 200) {
                                    toast(model.getMsg());
                                    return;
                                }
                                toast("上传成功");
                                // The response data is read as a JSON object carrying fileName and
                                // fileId.
                                JSONObject jsonObject = JSON.parseObject(model.getData().toString());
                                contractFile = jsonObject.getString("fileName");
                                tvAdd.setText(contractFile);
                                contractFileId = jsonObject.getString("fileId");
                            }

                            @Override
                            public void onFail(String msg) {
                                isLoad(false);
                                toast(msg);
                            }

                            @Override
                            public void doOnSubscribe(Disposable d) {

                            }
                        });
            }
        }
    }

    /**
     * Asks for storage read and write permission, then opens the system content picker for one
     * openable file of any type. A denial only shows a toast and starts no picker.
     */
    private void addImg() {
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)//checking permission
                        .subscribe(b -> {
                            if (b) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                intent.setType("*/*");//设置intent类型
                                intent.addCategory(Intent.CATEGORY_OPENABLE);//设置文件可打开种类
                                startActivityForResult(intent, 234);
                            } else {
                                toast("您需要开启拍照、存储权限！");
                            }
                        });
    }
}
