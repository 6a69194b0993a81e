/*
 * Drives a three-level province, city and district picker. Level 0 fetches provinces without a
 * parent, and levels 1 and 2 fetch the cities or districts of the given parent id. The constructor
 * builds the ThreeLinePickView and loads provinces. A province response fills provinces, clears
 * cities, sets hasLoaded and loads cities for the selected province; a city response fills cities,
 * clears districts and loads districts for the selected city. One successful province load can
 * therefore cascade into three requests. Selecting a province or city in the view triggers the
 * matching load, and showPicker either shows the view or first loads provinces.
 */
package auth.picker;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseView;
import app.core.common.widget.ThreeLinePickView;
import app.router.ApiService;
import app.resource.RequestHelper;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZonePickerPresenter {
    public BaseView baseView;
    /**
     * Set only after a successful province response; showPicker reads it to choose between showing
     * directly and reloading provinces.
     */
    public boolean hasLoaded;
    public ThreeLinePickView threeLinePickView;

    /**
     * Default-argument helper: bit 1 of mask resets parentId to 0, bit 2 resets level to 0 and bit
     * 4 resets showAfterLoad to false. Mask 7 in the constructor gives (0, 0, false); mask 3 in
     * showPicker gives (0, 0, true); mask 4 keeps the id and level but never shows.
     */
    public static void loadZones$default(ZonePickerPresenter presenter, long parentId, int level, boolean showAfterLoad, int mask, Object marker) {
        if ((mask & 1) != 0) {
            parentId = 0;
        }
        if ((mask & 2) != 0) {
            level = 0;
        }
        if ((mask & 4) != 0) {
            showAfterLoad = false;
        }
        presenter.loadZones(parentId, level, showAfterLoad);
    }

    public ZonePickerPresenter(BaseView baseView) {
        Intrinsics.checkParameterIsNotNull(baseView, "baseView");
        this.baseView = baseView;
        // The view has to exist before the first load, because every response handler writes into
        // threeLinePickView.
        initPickView();
        loadZones$default(this, 0, 0, false, 7, null);
    }

    public final ThreeLinePickView getThreeLinePickView() {
        ThreeLinePickView pickView = this.threeLinePickView;
        if (pickView != null) {
            return pickView;
        }
        // The helper always throws; throw null only ends this path for the compiler, and the same
        // pattern repeats in the methods below.
        Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
        throw null;
    }

    public final void initPickView() {
        ThreeLinePickView pickView = new ThreeLinePickView(this.baseView.getContext());
        this.threeLinePickView = pickView;
        if (pickView != null) {
            // Picking a province loads its cities
            pickView.setZoneSelectListener((position, item) -> {
                // Selections that are not ZoneInfo trigger no load.
                if (item instanceof ZoneInfo) {
                    loadZones$default(this, ((ZoneInfo) item).getId(), 1, false, 4, null);
                }
            });
            ThreeLinePickView cityView = this.threeLinePickView;
            if (cityView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
                throw null;
            }
            // Picking a city loads its districts
            cityView.setZoneSubSelectListener((position, item) -> {
                if (item instanceof ZoneInfo) {
                    // Level 2 sends the city id as parent, and the response is routed to
                    // showDistricts.
                    loadZones$default(this, ((ZoneInfo) item).getId(), 2, false, 4, null);
                }
            });
            ThreeLinePickView dismissView = this.threeLinePickView;
            if (dismissView != null) {
                // Nothing to do on dismiss
                dismissView.setOnDismissListener(() -> {
                });
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
            throw null;
        }
    }

    // level 0 loads provinces, 1 cities, anything else districts
    public final void loadZones(long parentId, int level, boolean showAfterLoad) {
        HashMap params = new HashMap();
        if (level != 0) {
            // Any nonzero level sends parentId, so the parentId passed with level 0 never reaches
            // the server.
            params.put("parent", Long.valueOf(parentId));
        }
        // Areas come from the merchant API's fetchAreas, not from AuthApi.
        Observable<ResponseInfo<List<ZoneInfo>>> queryZones = ApiService.getMerchantApi().fetchAreas(ApiRequestFactory.buildRequestBody(params));
        Intrinsics.checkExpressionValueIsNotNull(queryZones, "CommonNetWork.getCommonA…elp.mapToRawBody(params))");
        RequestHelper.subscribe(queryZones, this.baseView, new BaseObserver<ResponseInfo<List<ZoneInfo>>>() {
            @Override
            public void onNext(ResponseInfo<List<ZoneInfo>> t) {
                // Unsuccessful responses leave every column unchanged and never open the view.
                if (t.isSuccessResult()) {
                    if (level == 0) {
                        ZonePickerPresenter.this.showProvinces(t.getData());
                        // hasLoaded is set after showProvinces, which has already sent the city
                        // request for the selected province.
                        ZonePickerPresenter.this.setHasLoaded(true);
                        // showAfterLoad takes effect only at level 0; city and district loads
                        // never open the view.
                        if (showAfterLoad) {
                            ZonePickerPresenter.this.getThreeLinePickView().show();
                        }
                    } else if (level == 1) {
                        ZonePickerPresenter.this.showCities(t.getData());
                    } else {
                        // Any level other than 0 or 1 is treated as districts.
                        ZonePickerPresenter.this.showDistricts(t.getData());
                    }
                }
            }
        });
    }

    public final void showDistricts(List<ZoneInfo> list) {
        ThreeLinePickView pickView = this.threeLinePickView;
        if (pickView != null) {
            pickView.setDistricts(list);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
            throw null;
        }
    }

    public final void showCities(List<ZoneInfo> list) {
        ThreeLinePickView pickView = this.threeLinePickView;
        if (pickView != null) {
            pickView.setCities(list);
            // Districts are emptied so the previous city's districts are not kept beside the new
            // city list.
            ArrayList emptyList = new ArrayList();
            ThreeLinePickView districtsView = this.threeLinePickView;
            if (districtsView != null) {
                districtsView.setDistricts(emptyList);
                ThreeLinePickView selectionView = this.threeLinePickView;
                if (selectionView != null) {
                    Object selectedCity = selectionView.getSelectedCity();
                    // Only a ZoneInfo selection triggers the district load; otherwise the method
                    // returns with districts left empty.
                    if (selectedCity != null && (selectedCity instanceof ZoneInfo)) {
                        loadZones$default(this, ((ZoneInfo) selectedCity).getId(), 2, false, 4, null);
                        return;
                    }
                    return;
                }
                // Reached only when the view is null.
                Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
        throw null;
    }

    public final void showProvinces(List<ZoneInfo> list) {
        ThreeLinePickView pickView = this.threeLinePickView;
        if (pickView != null) {
            pickView.setProvinces(list);
            // Only cities are cleared here; districts keep their old entries until the city
            // response arrives and clears them.
            ArrayList emptyList = new ArrayList();
            ThreeLinePickView citiesView = this.threeLinePickView;
            if (citiesView != null) {
                citiesView.setCities(emptyList);
                ThreeLinePickView selectionView = this.threeLinePickView;
                if (selectionView != null) {
                    Object selectedProvince = selectionView.getSelectedProvince();
                    // A ZoneInfo selection loads its cities, and that response in turn loads
                    // districts.
                    if (selectedProvince != null && (selectedProvince instanceof ZoneInfo)) {
                        loadZones$default(this, ((ZoneInfo) selectedProvince).getId(), 1, false, 4, null);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
        throw null;
    }

    public final void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    public final void showPicker() {
        if (this.hasLoaded) {
            ThreeLinePickView pickView = this.threeLinePickView;
            if (pickView != null) {
                pickView.show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("threeLinePickView");
                throw null;
            }
        } else {
            // Before provinces arrive, each call sends another province request with
            // show-after-load set, so the view opens once that response succeeds.
            loadZones$default(this, 0, 0, true, 3, null);
        }
    }
}
