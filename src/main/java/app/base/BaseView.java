/*
 * Contract a screen implements so that request observers can show and hide loading and bind
 * streams to its lifecycle.
 */
package app.base;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleTransformer;

public interface BaseView {

    Context getContext();

    void showLoadingWithText(String text);

    void showLoading();

    void dismissLoading();

    <T> LifecycleTransformer<T> getLifecycleProvider();

}
