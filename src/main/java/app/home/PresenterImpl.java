package app.home;

import j.z.c.Intrinsics;

public final class PresenterImpl implements Presenter {

    /**
     * Takes a view but stores nothing, so every instance behaves the same.
     */
    public PresenterImpl(PresenterView mView) {
        Intrinsics.f(mView, "mView");
    }
}
