/*
 * Wraps an RxJava interval so that a callback gets a tick count on the main thread each period,
 * plus the Disposable that stops it.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 倒计时: counts the periods passed (1, 2, 3, ...) on the main thread until the caller disposes
 * the subscription it is handed.
 */
public class CountdownTimer {

    public static void start(long period, final Callback callback) {
        // The first tick arrives one period after start, and the ticks never stop on their own.
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long count) {
                        // The interval counts from 0, so adding 1 makes the first tick report 1;
                        // with a 1000 ms period, the fifth tick reports 5 after five seconds.
                        callback.onTick(count + 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface Callback {
        void onTick(long time);

        void onSubscribe(Disposable d);
    }
}
