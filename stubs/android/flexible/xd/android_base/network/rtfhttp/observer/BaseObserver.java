/*
 * Stand-in for the base library's BaseObserver: an RxJava 2 Observer that hands its Disposable to
 * doOnSubscribe; onNext and onError are left to the subclass (WorkObserver).
 */
package flexible.xd.android_base.network.rtfhttp.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T>, ISubscriber<T> {

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onComplete() {
    }
}
