/*
 * Stand-in for the base library's ISubscriber: the callbacks a request's subscriber fills in.
 */
package flexible.xd.android_base.network.rtfhttp.observer;

import io.reactivex.disposables.Disposable;

public interface ISubscriber<T> {

    void doOnSubscribe(Disposable d);

    void onSuccess(T t);

    void onFail(String msg);

    /** The server answered that the session is no longer valid. */
    void network401();
}
