/*
 * Provides the form for creating or editing a hidden-project report: a type chosen from a fixed
 * list, a building number, content text and attached images. newInstance packs a JSON model and an
 * edit flag into the arguments. init parses them before setViewInfo wires the views, so that
 * setData can prefill the form in edit mode. Images are picked through Matisse and uploaded one at
 * a time in onActivityResult. Their server file IDs are collected in fileIdList, alongside the
 * preview entries in uriList. newProject validates the form, sends a create or modify request
 * carrying those IDs, then posts a HideEvent and pops the back stack.
 */
package com.alvevio.prefabricated.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ConstHideWriteImageAdapter;
import com.alvevio.prefabricated.adapter.ConstProgressInspectAdapter;
import com.alvevio.prefabricated.application.PsApp;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.HideProjectBean;
import com.alvevio.prefabricated.bean.event.HideEvent;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.Glide4Engine;
import com.alvevio.prefabricated.utils.GlideApp;
import com.alvevio.prefabricated.utils.PsUtils;
import com.alvevio.prefabricated.view.addImg.ImageVo;
import com.alvevio.prefabricated.view.addImg.ImgAddAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ConstHideWriteFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Argument keys shared by newInstance, which writes them, and init, which reads them back.
     */
    private static final String ARG_MODEL_STR = "modelStr";
    private static final String ARG_EDIT = "isEdit";
    /**
     * Parsed from the JSON argument and read only when isEdit is true (in setData and in the edit
     * branches of newProject), so a create-mode instance may leave it null.
     */
    private HideProjectBean mModel;
    private boolean isEdit;
    /**
     * Request codes for the system camera and gallery intents; onActivityResult acts only on code
     * 10002, the one addImg passes to Matisse.
     */
    private static int REQUEST_CAMERA  = 1;
    private static int IMAGE_REQUEST_CODE  = 2;
    private GridView mGridView;
    /**
     * Bitmaps behind the GridView; index 0 holds the add icon, which is why onItemClick treats
     * position 0 as the trigger for the source chooser.
     */
    List<Bitmap> mImageList;
    private ConstHideWriteImageAdapter mImageAdapter;
    private Button mSaveButton;

    public ConstHideWriteFragment(){

    }
    /**
     * Puts the serialized model and the edit flag in the fragment arguments, so they are kept
     * across recreation and init can restore them.
     */
    public static ConstHideWriteFragment newInstance(String modelStr, boolean isEdit) {
        ConstHideWriteFragment fragment = new ConstHideWriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODEL_STR, modelStr);
        args.putBoolean(ARG_EDIT, isEdit);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            // GsonUtils turns the JSON string given to newInstance back into a HideProjectBean.
            mModel = GsonUtils.fromJson(getArguments().getString(ARG_MODEL_STR), HideProjectBean.class);
            isEdit = getArguments().getBoolean(ARG_EDIT);
        }
        View view = View.inflate(getActivity(), R.layout.fragment_const_hide_write, null);
        setTitle(view, R.string.report_write);
        // Must run after the arguments are read, because setViewInfo calls setData only when
        // isEdit is already set.
        setViewInfo(view);
        return view;
    }

    private TextView mDateEditText;
    private EditText mReporterExidtText;
    private EditText mContentEditText;
    private EditText etNo;
    private String typeKey;
    private String imgId;


    public void setViewInfo(View view){
        mDateEditText = view.findViewById(R.id.date_edit_text);
        mReporterExidtText = view.findViewById(R.id.reporter_edit_text);
        mContentEditText = view.findViewById(R.id.content_edit_text);
        etNo = view.findViewById(R.id.et_no);
        mGridView = view.findViewById(R.id.grid_view);
        mSaveButton = view.findViewById(R.id.save_btn);
        ivAdd = view.findViewById(R.id.iv_add);
        rvImg = view.findViewById(R.id.rv_img);

        // The grid starts with only the add-icon bitmap, so its first cell opens the chooser.
        mImageList = new ArrayList<>();
        fileIdList = new ArrayList<>();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_icon, null);
        mImageList.add(bitmap);
        mImageAdapter = new ConstHideWriteImageAdapter(getActivity(),mImageList);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(this);
        mImageAdapter.setOnItemClickListener(new ConstProgressInspectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mImageList.remove(position);
                mImageAdapter.notifyDataSetChanged();
            }
        });

        fileIdList = new ArrayList<>();
        rvImg.setLayoutManager(new GridLayoutManager(getActivity(),  3, RecyclerView.VERTICAL,false));
        // uriList holds one preview per uploaded image plus a trailing null that acts as the add
        // slot. fileIdList holds the matching file IDs at the same indexes, without the
        // placeholder. For example, after two uploads uriList is [second, first, null] and
        // fileIdList is [secondId, firstId].
        uriList = new ArrayList<>();
        uriList.add(null);
        imageAdapter = new ImgAddAdapter(R.layout.item_img, uriList);
        imageAdapter.bindToRecyclerView(rvImg);
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the same index from both lists, which stays correct only while every
                // insertion keeps the two aligned with the placeholder last.
                uriList.remove(position);
                fileIdList.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the trailing placeholder opens the picker; taps on uploaded images do
                // nothing here.
                if(position == uriList.size()-1) {
                    addImg();
                }
            }
        });

        // Prefill happens before the click listeners and the type menu are set up; setData needs
        // only the views and lists created above.
        if(isEdit){
            setData();
        }
        mSaveButton.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        mDateEditText.setOnClickListener(this);
        // The chosen label is written into mDateEditText, which this code uses as the type field,
        // and typeKey is taken from typeKeyList at the same index.
        typeDialog = DialogUtils.listDialog(getActivity());
        typeDialog.addItems(typeName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDateEditText.setText(typeName[which]);
                typeKey = typeKeyList[which];
                dialog.dismiss();
            }
        });
    }

    /**
     * Parallel arrays: the label at index i belongs to the key at index i that is sent as the
     * request type, so choosing index 1 shows its label and sets typeKey to "gsgf". Both arrays
     * must keep the same length and order.
     */
    private String[] typeName = {"套筒灌浆", "干式工法", "管线分离"};
    private String[] typeKeyList = {"ttgj", "gsgf", "gxfl"};
    private QMUIDialog.MenuDialogBuilder typeDialog;

    /**
     * Prefills the form from mModel in edit mode. Each existing file is inserted at index 0 of
     * both lists, so the null placeholder stays last and the indexes line up. The display order
     * comes out reversed: files A and B give uriList [B, A, null] and fileIdList [B's id, A's id].
     */
    public void setData() {
        // The stored key is turned into its label for display, while typeKey keeps the raw key, so
        // saving without reopening the menu resends it.
        mDateEditText.setText(PsUtils.getTypeName(mModel.getType()));
        typeKey = mModel.getType();
        // Without a file list, both lists keep the state setViewInfo built: fileIdList empty and
        // uriList holding only the placeholder.
        if (mModel.getFileInfoList() != null) {
            fileIdList.clear();
            uriList.clear();
            uriList.add(null);
            for (HideProjectBean.FileInfoListBean uri :
                    mModel.getFileInfoList()) {
                uriList.add(0, imageAdapter.convert2Vo(uri.getFileUrlPath()));
                fileIdList.add(0, uri.getFileId());
            }
        }
        mContentEditText.setText(mModel.getContent());
        etNo.setText(mModel.getBuildingNo());

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the add icon, so only that cell opens the camera/gallery chooser.
        if(i == 0){
            showChoose();
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                newProject();
                break;
            case R.id.iv_add:
                addImg();
                break;
            case R.id.date_edit_text:
                typeDialog.show();
                break;
        }
    }

    private void showChoose(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择方式");
        String[] items = {"拍照","相册"};
        // Item 0 takes the camera path after a storage permission check; any other item opens the
        // gallery directly.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    applyWritePermission();
                }else{
                    getPhoto();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        //设置背景透明
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

    }
    /**
     * Camera capture writes to external storage, so on Android 6.0 and later
     * WRITE_EXTERNAL_STORAGE must be granted at runtime first. Below that the permission is
     * granted at install time and the camera opens at once.
     */
    public void applyWritePermission() {
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE }; // 写入照片需要写入权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 在AndroidM或更高的版本，权限需要申请
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(),
                    perms[0])) {
                useCamera();
            } else {
                // Request code 1 is what onRequestPermissionsResult checks before opening the
                // camera.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // 不需要拍照权限
            useCamera();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when the first result of request 1 is a grant. A denial, an empty
        // result from a cancelled request, or any other request code shows the storage toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            Toast.makeText(getActivity(), "需要存储权限", Toast.LENGTH_SHORT).show();
        }
    }
    private void useCamera() {

        // 打开系统相机，执行返回操作
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name under a test folder on external storage gives each capture its own
        // file; mkdirs creates the folder when it is missing.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/test/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The camera app needs a FileProvider content URI for the file. AUTHORITY must match the
        // declared provider, otherwise getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(getActivity(), AUTHORITY, file);
        // The flag lets the camera app access the content URI; with EXTRA_OUTPUT set, the full
        // image is written into file instead of being returned as a thumbnail.
        intentPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intentPhoto, REQUEST_CAMERA);

    }
    /**
     * The same authority is passed to Matisse's CaptureStrategy in addImg.
     */
    private static final String AUTHORITY = "com.alvevio.prefabricated.fileprovider";
    private void getPhoto() {
        // ACTION_PICK on the external images collection returns the chosen image's URI in the
        // result intent.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(albumIntent, IMAGE_REQUEST_CODE);
    }
    private File file;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the Matisse result requested by addImg with code 10002; since maxSelectable is
        // 1, only the first URI is used.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // An empty selection returns before the loading state is switched on.
            if (Matisse.obtainResult(data).size() == 0) {
                return;
            }
            isLoad(true);
            // This local file shadows the field set by useCamera; it is the picked image,
            // converted from its URI so it can be uploaded.
            File file = UriUtils.uri2File(Matisse.obtainResult(data).get(0));
            // A picture whose file cannot be read has nothing to upload.
            if (file == null) {
                isLoad(false);
                toast("上传失败");
                return;
            }
            // The picked image is shown in ivAdd right away, before the upload result is known.
            GlideApp.with(PsApp.getApp()).load(Matisse.obtainResult(data).get(0)).into(ivAdd);
            // Sent as a multipart part named file, carrying the image's own file name.
            RequestBody parse = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            RtfUtils.getRtf()
                    .upload(MultipartBody.Part.createFormData("file", file.getName(), parse))
                    .compose(Transformer.schedule())
                    .subscribe(new WorkObserver<BaseBean>() {
                        @Override
                        public void doOnSubscribe(Disposable d) {

                        }

                        @Override
                        public void onFail(String msg) {
                            isLoad(false);
                            toast(msg);
                        }

                        @Override
                        public void onSuccess(BaseBean data1) {
                            isLoad(false);
                            // Any code other than 200 shows the server message, and nothing is
                            // added to the lists.
                            if (data1.getCode() != 200) {
                                toast(data1.getMsg());
                            } else {
                                toast("上传成功");
                                // The data payload is parsed again as JSON to read the stored name
                                // and ID; imgName and imgId keep only the latest upload.
                                JSONObject jsonObject = JSON.parseObject(data1.getData().toString());
                                imgName = jsonObject.getString("fileName");
                                imgId = jsonObject.getString("fileId");

                                // Both entries go in at index 0, so the placeholder stays last and
                                // each ID sits at the same index as its preview. The delete
                                // handler and newProject rely on this.
                                fileIdList.add(0, jsonObject.getString("fileId"));
                                uriList.add(0, imageAdapter.convert2Vo(Matisse.obtainResult(data).get(0)));
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private List<ImageVo> uriList;
    private ImgAddAdapter imageAdapter;

    private String imgName;
    private RecyclerView rvImg;
    private ImageView ivAdd;

    private void addImg() {
        // RxPermissions emits true only when all three permissions are granted; a single refusal
        // shows the toast and no picker opens.
        new RxPermissions(this)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {

                        // Matisse is limited to one image and offers in-picker capture through the
                        // same FileProvider authority. It reports back through onActivityResult
                        // with code 10002.
                        Matisse.from(ConstHideWriteFragment.this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(1)
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(true, AUTHORITY))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new Glide4Engine())    // for glide-V4
                                .forResult(10002);

                    } else {
                        toast("您需要开启拍照、存储权限！");
                    }
                });
    }
    private List<String> fileIdList;
    /**
     * Checks type, building number and content in that order, stopping with a toast at the first
     * one that is missing, and only then sends the form.
     */
    private void newProject(){
        if(TextUtils.isEmpty(typeKey)){
            toast("请选择类型");
            return;
        }
        String buildingNo = etNo.getText().toString();

        String content = mContentEditText.getText().toString();

        if (TextUtils.isEmpty(buildingNo)) {
            toast("请输入楼号");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast("请输入提报内容");
            return;
        }
        Map<String, Object> map = PsUtils.simpleParam();
        // fileIdList carries the uploaded IDs in the same order as the previews.
        map.put("fileIdList", fileIdList);
        map.put("type", typeKey);
        map.put("buildingNo", buildingNo);
        map.put("content", content);
        Observable<BaseBean> observable;
        // Edit mode adds the existing record id and calls the modify endpoint; otherwise the same
        // body creates a new record.
        if(isEdit){
            map.put("id", mModel.getId());
            observable = RtfUtils.getRtf().modifyHideProject(PsUtils.convertMapToBody(map));
        }else{
            observable = RtfUtils.getRtf().createHideProject(PsUtils.convertMapToBody(map));
        }
        observable.compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    public void onFail(String msg) {
                        isLoad(false);
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        isLoad(false);
                        if (data.getCode() != 200) {
                            toast(data.getMsg());
                        } else {
                            toast(data.getMsg());
                            // In edit mode the local model is updated with the sent values and
                            // posted, so subscribers receive the changed record; create mode posts
                            // an empty HideEvent. Either way the back stack is then popped to
                            // leave this form.
                            if(isEdit){
                                mModel.setType(typeKey);
                                mModel.setBuildingNo(buildingNo);
                                mModel.setContent(content);
                                mModel.setUriList(uriList);
                                EventBus.getDefault().post(new HideEvent(mModel));
                            }
                            else {
                                EventBus.getDefault().post(new HideEvent());
                            }
                            // A screen already left by Back is not popped again.
                            if (isAdded()) {
                                getFragmentManager().popBackStack();
                            }
                        }
                    }
                });
    }

}
