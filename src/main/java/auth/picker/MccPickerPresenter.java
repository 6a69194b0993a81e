/*
 * Drives a two-level merchant category picker. The constructor builds the TwoLinePickView and
 * starts the root load at once. A successful root response fills the roots, clears the children,
 * sets hasLoaded and then requests the children of whatever root the view reports as selected.
 * Choosing a root in the view also loads its children. showPicker shows the view at once when
 * roots are loaded, or otherwise loads them with show-after-load set. Responses that are not
 * successful change nothing.
 */
package auth.picker;

import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import com.galbevo.auth.net.AuthNetWork;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseView;
import app.core.common.widget.TwoLinePickView;
import app.resource.RequestHelper;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MccPickerPresenter {
    public BaseView baseView;
    /**
     * Set only after a successful root response; showPicker uses it to choose between showing
     * directly and reloading roots.
     */
    public boolean hasLoaded;
    public TwoLinePickView twoLinePickView;

    /**
     * Default-argument helper: bit 4 of mask forces showAfterLoad to false, so a call with mask 4
     * and showAfterLoad true loads without showing; parentId and isRoot are passed through
     * unchanged.
     */
    public static void loadMccs$default(MccPickerPresenter presenter, String parentId, boolean isRoot, boolean showAfterLoad, int mask, Object marker) {
        if ((mask & 4) != 0) {
            showAfterLoad = false;
        }
        presenter.loadMccs(parentId, isRoot, showAfterLoad);
    }

    public MccPickerPresenter(BaseView baseView) {
        Intrinsics.checkParameterIsNotNull(baseView, "baseView");
        this.baseView = baseView;
        // The view must exist before any load, because every response handler writes into
        // twoLinePickView.
        initPickView();
        loadMccs$default(this, "", true, false, 4, null);
    }

    public final TwoLinePickView getTwoLinePickView() {
        TwoLinePickView pickView = this.twoLinePickView;
        if (pickView != null) {
            return pickView;
        }
        // The helper always throws; throw null only ends this path for the compiler, and the same
        // pattern recurs below.
        Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        throw null;
    }

    public final void initPickView() {
        TwoLinePickView pickView = new TwoLinePickView(this.baseView.getContext());
        this.twoLinePickView = pickView;
        if (pickView != null) {
            // Picking a root category loads its children
            pickView.setMccSelectListener((position, item) -> {
                // Items that are not MerchantMccBean trigger no load.
                if (item instanceof MerchantMccBean) {
                    loadMccs$default(this, String.valueOf(((MerchantMccBean) item).getId()), false, false, 4, null);
                }
            });
            TwoLinePickView dismissView = this.twoLinePickView;
            if (dismissView != null) {
                // Nothing to do on dismiss
                dismissView.setOnDismissListener(() -> {
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    // Root categories are requested without a parent
    public final void loadMccs(String parentId, boolean isRoot, boolean showAfterLoad) {
        Intrinsics.checkParameterIsNotNull(parentId, "parentId");
        HashMap params = new HashMap();
        if (!isRoot) {
            // parentId is ignored for root loads, so the empty string the constructor passes never
            // reaches the server.
            params.put("parent", parentId);
        }
        Observable<ResponseInfo<List<MerchantMccBean>>> queryMcc = AuthNetWork.getAuthApi().queryMcc(ApiRequestFactory.buildRequestBody(params));
        Intrinsics.checkExpressionValueIsNotNull(queryMcc, "AuthNetWork.getAuthApi()…elp.mapToRawBody(params))");
        RequestHelper.subscribe(queryMcc, this.baseView, new BaseObserver<ResponseInfo<List<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<MerchantMccBean>> t) {
                // Unsuccessful responses fall through with no update and no show.
                if (t.isSuccessResult()) {
                    if (isRoot) {
                        MccPickerPresenter.this.showRoots(t.getData());
                        // hasLoaded is set after showRoots, which has already sent the request for
                        // the selected root's children.
                        MccPickerPresenter.this.setHasLoaded(true);
                        // showAfterLoad is honoured only for root loads; a child load never opens
                        // the view.
                        if (showAfterLoad) {
                            MccPickerPresenter.this.getTwoLinePickView().show();
                        }
                    } else {
                        MccPickerPresenter.this.showChildren(t.getData());
                    }
                }
            }
        });
    }

    public final void showChildren(List<MerchantMccBean> list) {
        TwoLinePickView pickView = this.twoLinePickView;
        if (pickView != null) {
            pickView.setChildren(list);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void showRoots(List<MerchantMccBean> list) {
        TwoLinePickView pickView = this.twoLinePickView;
        if (pickView != null) {
            pickView.setRoots(list);
            // Children are cleared so a previous root's children are not shown beside the new
            // roots until the child request answers.
            ArrayList emptyList = new ArrayList();
            TwoLinePickView childrenView = this.twoLinePickView;
            if (childrenView != null) {
                childrenView.setChildren(emptyList);
                TwoLinePickView selectionView = this.twoLinePickView;
                if (selectionView != null) {
                    // The selection comes back as Object, so the cast below may fail.
                    Object selectedRoot = selectionView.getSelectedRoot();
                    if (selectedRoot != null) {
                        try {
                            // The id becomes the parent string through String.valueOf, so id 12 is
                            // sent as "12".
                            loadMccs$default(this, String.valueOf(((MerchantMccBean) selectedRoot).getId()), false, false, 4, null);
                        } catch (Exception ignored) {
                            // A selection that is not an MCC entry is skipped
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
            throw null;
        }
    }

    public final void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    public final void showPicker() {
        // Before roots arrive, each call sends another root request with show-after-load set, so
        // the view appears once that response succeeds.
        if (this.hasLoaded) {
            TwoLinePickView pickView = this.twoLinePickView;
            if (pickView != null) {
                pickView.show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
                throw null;
            }
        } else {
            loadMccs("", true, true);
        }
    }
}
