/*
 * Declares the backend HTTP endpoints as a Retrofit interface, each returning an RxJava Observable
 * that emits the parsed response body. RtfUtils obtains the implementation from RtfHelper. Most
 * calls reply with BaseBean, and getInfo is the only one typed as InfoBean. Request data comes in
 * one of four forms: a prebuilt RequestBody, a list of JSON objects, a single multipart file part,
 * or {id}-style path segments. List endpoints take a parameter map whose entries become query
 * parameters.
 */
package com.alvevio.prefabricated.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.application.Config;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.bean.InfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Every path starts with '/', which Retrofit resolves from the host root, so any path in the base
 * URL is dropped. createProject is overloaded: the String form fills {projectId} and posts to the
 * element-fetch path, while the RequestBody form posts contract information to a different path.
 * remove puts its whole ids string into one path segment.
 */
public interface ApiService {

    /**
     * Base address picked from Config.DEBUG when the interface is initialised; as an interface
     * field it is implicitly public, static and final.
     */
    String DOMAIN = Config.DEBUG ? "http://203.0.113.1:30666" : "http://203.0.113.2:30666/";


    /** 登录 */
    @POST("/login")
    Observable<BaseBean> login(@Body RequestBody body);

    /** 获取个人信息 */
    @GET("/getInfo")
    Observable<InfoBean> getInfo();

    /** 文件上传 */
    @Multipart
    @POST("/zps/file/uploadZpsFile")
    Observable<BaseBean> upload(@Part MultipartBody.Part file);

    /** 添加rfid列表*/
    @POST("/zps/rfid/addRfids")
    Observable<BaseBean> addRfids(@Body List<JSONObject> body);

    /** 已建项目列表*/
    @GET("/zps/project/listCreatedProject")
    Observable<BaseBean> mineProject(@QueryMap Map<String, Object> params);

    /** 未建项目列表*/
    @GET("/zps/project/listNoCreateProject")
    Observable<BaseBean> noCreateProject(@QueryMap Map<String, Object> params);

    /** 创建项目--获取所有元素*/
    @POST("/zps/project/createProject/{projectId}")
    Observable<BaseBean> createProject(@Path("projectId") String id);

    /** 创建项目--保存所有元素*/
    @POST("/zps/element")
    Observable<BaseBean> addElement(@Body RequestBody body);

    /** 获取所有元素列表*/
    @GET("/zps/element/list")
    Observable<BaseBean> elementList(@QueryMap Map<String, Object> params);

    /** 通过rfid获取构件详情*/
    @GET("/zps/rfid/getElementInfo")
    Observable<BaseBean> getElementInfo(@QueryMap Map<String, Object> params);

    /**
     * 监理进入抽检界面--抽检操作
     *
     * @param id
     * @param unitType */
    @POST("/zps/rfid/spotCheck/{id}/{unitType}")
    Observable<BaseBean> spotCheck(@Path("id") String id, @Path("unitType") String unitType);

    /**
     * 监理进入抽检界面--（整理）
     *
     * @param ids */
    @DELETE("/zps/rfid/remove/{ids}")
    Observable<BaseBean> remove(@Path("ids") String ids);

    /** 获取rfid列表*/
    @GET("/zps/rfid/list")
    Observable<BaseBean> rfidList(@QueryMap Map<String, Object> params);

    /** 添加隐蔽工程验收*/
    @POST("/zps/conceal")
    Observable<BaseBean> createHideProject(@Body RequestBody body);

    /** 获取原材抽检添加审核*/
    @POST("/zps/rfid/auditOK")
    Observable<BaseBean> auditOK(@Body RequestBody body);

    /** 获取隐蔽工程开始验收*/
    @PUT("/zps/conceal")
    Observable<BaseBean> modifyHideProject(@Body RequestBody body);

    /** 项目信息提交*/
    @POST("/prefabricated/project/submitContractInfo")
    Observable<BaseBean> createProject(@Body RequestBody body);

    /**开始施工添加施工进度*/
    @POST("/zps/progress")
    Observable<BaseBean> addProgress(@Body RequestBody body);

    /**获取隐蔽工程列表*/
    @GET("/zps/conceal/list")
    Observable<BaseBean> concealList(@QueryMap Map<String, Object> params);

    /**获取隐蔽工程详情*/
    @GET("/zps/conceal/{id}")
    Observable<BaseBean> concealDetail(@Path("id") String id);

    /** 删除隐蔽工程 */
    @DELETE("/zps/conceal/{id}")
    Observable<BaseBean> deleteConceal(@Path("id") String id);

    /** 施工项目编辑 */
    @PUT("/zps/progress")
    Observable<BaseBean> modifyProgress(@Body RequestBody body);

    /** 获取施工项目 */
    @GET("/zps/progress/list")
    Observable<BaseBean> progressList(@QueryMap Map<String, Object> params);

    /** 删除施工项目 */
    @DELETE("/zps/progress/{id}")
    Observable<BaseBean> deleteProgress(@Path("id") String id);

    /** 构件编辑 */
    @PUT("/zps/element")
    Observable<BaseBean> modifyElement(@Body RequestBody body);

    /** 删除构建 */
    @DELETE("/zps/element/{id}")
    Observable<BaseBean> deleteElement(@Path("id") String id);

}
