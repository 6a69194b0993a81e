/*
 * Presenter that only null-checks its view at construction and keeps no state.
 */
package app.home;

import kotlin.jvm.internal.Intrinsics;

public final class PresenterImpl implements Presenter {

    public PresenterImpl(PresenterView mView) {
        Intrinsics.checkParameterIsNotNull(mView, "mView");
    }
}
