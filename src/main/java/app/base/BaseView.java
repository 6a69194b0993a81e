package app.base;

import android.content.Context;

public interface BaseView {

    Context getContext();

    /**
     * BaseObserver calls this instead of showLoading() when its loading message is non-empty.
     */
    void showLoadingWithText(String text);

    void showLoading();

    void dismissLoading();

    <T> g.w.a.a<T> getLifecycleProvider();

}
