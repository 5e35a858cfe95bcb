/*
 * Stand-in for the base library's Transformer: schedule() does the work on the io scheduler and
 * delivers the results on Android's main thread.
 */
package flexible.xd.android_base.network.rtfhttp;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class Transformer {

    private Transformer() {
    }

    public static <T> ObservableTransformer<T, T> schedule() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
