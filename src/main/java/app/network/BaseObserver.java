/*
 * Base RxJava observer that ties a request to a weakly held view. It shows a loading indicator on
 * subscribe, turns HTTP errors into toasts, and hides the indicator on error or completion.
 * Subclasses supply onNext.
 */
package app.network;

import android.text.TextUtils;

import app.base.BaseApplication;
import app.base.BaseView;
import app.shared.common.util.NetworkUtils;
import app.util.ToastUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

/**
 * 通用的 Observer 封装
 *
 * @param <T> 响应内容类型
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Held weakly so an observer that outlives its screen does not keep it alive. Every use checks
     * both the reference and its target for null. The no-argument constructor leaves it null, so
     * no loading UI is touched.
     */
    public WeakReference<BaseView> viewRef;

    public String loadingMessage;

    public boolean showLoadingEnabled = true;

    public boolean dismissOnComplete = true;

    public BaseObserver(BaseView view) {
        this.loadingMessage = "";
        this.viewRef = new WeakReference<>(view);
    }

    public BaseObserver(BaseView view, String loadingMessage) {
        this.loadingMessage = "";
        this.viewRef = new WeakReference<>(view);
        // A null message is kept as given. TextUtils.isEmpty treats null as empty, so onSubscribe
        // then falls back to the plain showLoading.
        this.loadingMessage = loadingMessage;
    }

    public BaseObserver(BaseView view, boolean dismissOnComplete) {
        this.loadingMessage = "";
        this.viewRef = new WeakReference<>(view);
        this.dismissOnComplete = dismissOnComplete;
    }

    public BaseObserver() {
        this.loadingMessage = "";
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (this.viewRef != null && this.viewRef.get() != null && this.showLoadingEnabled) {
            if (!TextUtils.isEmpty(this.loadingMessage)) {
                this.viewRef.get().showLoadingWithText(this.loadingMessage);
            } else {
                this.viewRef.get().showLoading();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            switch (httpException.code()) {
                case 400:
                    ToastUtils.show("网络连接超时");
                    break;
                case 404:
                    ToastUtils.show("请求路径有误");
                    break;
                case 504:
                    // A 504 shows a toast only when the device is offline and is otherwise silent.
                    // Errors that are not HttpException get no toast at all.
                    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppInstance())) {
                        ToastUtils.show("当前网络不可用，请检查是否连接网络");
                    }
                    break;
                default:
                    ToastUtils.show("错误代码：" + httpException.code());
                    break;
            }
        }
        // Loading is dismissed on every error, whatever dismissOnComplete is set to.
        if (this.viewRef != null && this.viewRef.get() != null) {
            this.viewRef.get().dismissLoading();
        }


    }

    @Override
    public void onComplete() {
        // With dismissOnComplete false, the indicator stays up after success and the caller must
        // dismiss it.
        if (!this.dismissOnComplete) {
            return;
        }
        if (this.viewRef != null && this.viewRef.get() != null) {
            this.viewRef.get().dismissLoading();
        }

    }
}
