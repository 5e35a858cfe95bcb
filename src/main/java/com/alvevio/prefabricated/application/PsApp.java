/*
 * Sets up process-wide state when the app starts. It records itself as a static instance and
 * installs an OkHttp interceptor that attaches the stored bearer token to each request. It also
 * registers defaults for every SmartRefreshLayout. onCreate runs these steps in a fixed order, so
 * getApp is already non-null for everything set up after it. The token is read again for every
 * request, so a login or logout applies to the next call without setting up the network layer
 * again.
 */
package com.alvevio.prefabricated.application;

import android.app.Application;
import android.text.TextUtils;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.retrofit.ApiService;
import com.alvevio.prefabricated.utils.UserKeeper;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.commonsdk.UMConfigure;

import flexible.xd.android_base.base.BaseApp;
import flexible.xd.android_base.network.rtfhttp.RtfHelper;
import flexible.xd.android_base.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Description : Application
 */
public class PsApp extends BaseApp {

    private static Application instance;

    private HashMap<String, String> cookies;

    @Override
    public void onCreate() {

        super.onCreate();
        // Set before the other setup calls so that code they trigger can reach the application
        // through getApp.
        instance = this;
        Utils.init(this);
        initNetWork();
        smartInit();
    }

    private void initNetWork() {
        // Each request is copied. Only when the token is non-empty does the copy get the header
        // "Bearer " plus the token; for example, token abc gives "Authorization: Bearer abc".
        // Method and body are carried over unchanged. The system property prefabricated.api, when
        // set, points the app at another server than ApiService.DOMAIN.
        RtfHelper.getInstance().init(System.getProperty("prefabricated.api", ApiService.DOMAIN),chain -> {
            Request request = chain.request();
            // 请求替换
            Request.Builder builder = request.newBuilder();
            if (!TextUtils.isEmpty(UserKeeper.getInstance().getToken())) {
                builder.header("Authorization", "Bearer " + UserKeeper.getInstance().getToken());
            }
            builder.method(request.method(), request.body());
            Request build = builder.build();
            return chain.proceed(build);
        });
    }

    private void initUm() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "android", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);//调试模式
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized Application getApp() {
        return instance;
    }

    private void smartInit() {

        // Applied to each SmartRefreshLayout created afterwards: 1000 ms rebound, footer height
        // 100, content stays usable while loading, and the colours are colorPrimary and white.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setReboundDuration(1000);
            layout.setFooterHeight(100);
            layout.setDisableContentWhenLoading(false);
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
        });

        // Each layout gets its own new BezierCircleHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                new BezierCircleHeader(context));
    }

}
