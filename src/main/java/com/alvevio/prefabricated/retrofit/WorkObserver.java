/*
 * Maps RxJava results of API calls to onSuccess or onFail and sends authentication failures to a
 * LoginEvent on the EventBus. A 401 can arrive either as an HTTP error or as a BaseBean whose code
 * is 401. In both cases the event is posted and neither onSuccess nor onFail runs.
 */
package com.alvevio.prefabricated.retrofit;

import com.alvevio.prefabricated.base.BaseBean;

import flexible.xd.android_base.model.event.LoginEvent;
import flexible.xd.android_base.network.rtfhttp.observer.BaseObserver;
import flexible.xd.android_base.network.rtfhttp.observer.ISubscriber;

import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public abstract class WorkObserver<T> extends BaseObserver<T> implements Observer<T>, ISubscriber<T> {
    public WorkObserver() {

    }

    @Override
    public void network401() {
        EventBus.getDefault().post(new LoginEvent());
    }

    @Override
    public void onError(Throwable e) {
        // HTTP 403 and other HTTP codes get fixed server messages; any non-HTTP throwable, such as
        // an I/O failure, gets the network-state message.
        if (e instanceof HttpException) {
            HttpException exception = (HttpException)e;
            if (exception.code() == 401) {
                network401();
            } else if (exception.code() == 403) {
                onFail("没有权限处理");
            } else {
                onFail("服务器异常，请稍后再试");
            }
        } else {
            onFail("获取失败，请检查网络状态");
        }
    }

    @Override
    public void onNext(T t) {
        // Only BaseBean results are checked for an in-body 401; other types go straight to
        // onSuccess.
        if (t instanceof BaseBean) {
            if (((BaseBean)t).getCode() == 401) {
                EventBus.getDefault().post(new LoginEvent());
                return;
            }
            onSuccess(t);
        } else {
            onSuccess(t);
        }
    }
}
