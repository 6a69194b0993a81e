package app.resource;

import app.base.BaseView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread, answers on it, and drops the answer once the view is
 * destroyed.
 */
public class RequestHelper {

    public static <T> void subscribe(Observable<T> observable, BaseView view, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<T>getLifecycleProvider())
                .subscribe(observer);
    }
}
