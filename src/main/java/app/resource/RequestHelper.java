package app.resource;

import app.base.BaseView;
import app.router.ResultRouter;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread, answers on it, and drops the answer once the view is
 * destroyed. Every answer passes ResultRouter first, which shows a failure's message and ends the
 * session on the codes that say so.
 */
public class RequestHelper {

    public static <T> void subscribe(Observable<T> observable, BaseView view, Observer<T> observer) {
        routed(observable).compose(view.<T>getLifecycleProvider()).subscribe(observer);
    }

    /**
     * Like subscribe(observable, view, observer), but the answer is delivered even after the
     * caller's view is gone.
     */
    public static <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        routed(observable).subscribe(observer);
    }

    public static <T> Observable<T> routed(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(t -> {
                    if (t instanceof ResponseInfo) {
                        ResultRouter.handleResponse((ResponseInfo) t);
                    }
                });
    }
}
