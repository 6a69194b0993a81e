/*
 * Loads the home screen. Hot-event messages and page icons go straight to the view, while
 * checkStaticVersion keeps static resources in step with the server before the carousel is shown.
 * It stores the server's resource version in the version field and compares it with the one saved
 * in preferences. On a mismatch it calls cacheStaticVersion, which saves the new version only
 * after the resources are refetched; on a match it calls showHomeCarousel directly. Every request
 * is subscribed through RequestHelper with the view, and each onNext acts only on a response that
 * reports success.
 */
package app.home;

import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.rtjb.entity.HomeIconResult;
import com.galbevo.rtjb.entity.SysMsgBean;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.util.PreferenceUtils;
import app.router.ApiService;
import app.resource.AppResources;
import app.resource.RequestHelper;
import app.resource.StaticResourceLoader;
import app.network2.KssApiHolder;

import io.reactivex.Observable;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HomePresenter implements HomePresenterContract {

    public HomeView view;
    /**
     * Server resource version from the latest check; it starts empty and reaches preferences only
     * through cacheStaticVersion.
     */
    public String version;

    public HomePresenter(HomeView mView) {
        Intrinsics.checkParameterIsNotNull(mView, "mView");
        view = mView;
        version = "";
    }

    public void checkStaticVersion() {

        Observable<ResponseInfo<List<ConfigVersionBean>>> observable = ApiService.getMerchantApi()
                .fetchResourceVersion(ApiRequestFactory.buildEmptyRequest());
        Intrinsics.checkExpressionValueIsNotNull(observable, "CommonNetWork.getCommonA\u2026questHelp.commonParams())");
        RequestHelper.subscribe(observable, view, new BaseObserver<ResponseInfo<List<ConfigVersionBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<ConfigVersionBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {
                    // Read before parsing, so the comparison uses the version saved by the last
                    // successful cache.
                    String localVersion = PreferenceUtils.getString("APP_STATIC_VERSION");
                    List<ConfigVersionBean> data = t.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                    Collection<Unit> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
                    // With several RESOURCE_VERSION entries the last one wins; with none, version
                    // keeps its prior value, which is empty on the first call.
                    for (ConfigVersionBean bean : data) {
                        if (Intrinsics.areEqual("RESOURCE_VERSION", bean.getResType())) {
                            setVersion(bean.getResVersion());
                        }
                        collection.add(Unit.INSTANCE);
                    }

                    // Example: saved 3 and server 4 give a mismatch, so resources are refetched
                    // and 4 is saved; saved 4 and server 4 show the carousel at once.
                    if (!Intrinsics.areEqual(localVersion, getVersion())) {
                        // 缓存静态资源
                        cacheStaticVersion();
                    } else {
                        // 更新轮播图
                        showHomeCarousel();
                    }
                }
            }
        });
    }

    public void loadMessages() {

        Observable<ResponseInfo<ArrayList<SysMsgBean>>> observable =
                KssApiHolder.getApi()
                        .queryHotEvents(ApiRequestFactory.buildEmptyRequest());
        Intrinsics.checkExpressionValueIsNotNull(observable, "KssNetWork.getKssApi()\n \u2026questHelp.commonParams())");
        RequestHelper.subscribe(observable, view, new BaseObserver<ResponseInfo<ArrayList<SysMsgBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<SysMsgBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {
                    HomeView homeView = getView();
                    ArrayList<SysMsgBean> data = t.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                    homeView.showMessages(data);
                }
            }
        });
    }

    public void loadHomeIcons() {

        Observable<ResponseInfo<HomeIconResult>> observable = KssApiHolder.getApi()
                .getPageIcons(ApiRequestFactory.buildEmptyRequest());
        Intrinsics.checkExpressionValueIsNotNull(observable, "KssNetWork.getKssApi()\n \u2026questHelp.commonParams())");
        RequestHelper.subscribe(observable, view, new BaseObserver<ResponseInfo<HomeIconResult>>() {
            @Override
            public void onNext(ResponseInfo<HomeIconResult> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {
                    // The payload is not null-checked, so a successful response must carry one;
                    // the icon list is passed on as it is.
                    getView().showIcons(t.getData().getIconList());
                }
            }
        });
    }


    public final String getVersion() {
        return version;
    }

    public final HomeView getView() {
        return view;
    }

    /**
     * Fetches static resources and maps them with the loader's mapper. The version is saved only
     * when a mapped result arrives, so a failed fetch keeps the old saved version and the next
     * check tries again.
     */
    public final void cacheStaticVersion() {

        Observable<AppResources> observable = ApiService.getMerchantApi()
                .fetchStaticResources(ApiRequestFactory.buildEmptyRequest())
                .map(StaticResourceLoader.resourceMapper);
        Intrinsics.checkExpressionValueIsNotNull(observable, "CommonNetWork.getCommonA\u2026map(CacheUtil.dataParser)");
        RequestHelper.subscribe(observable, view, new BaseObserver<AppResources>() {
            @Override
            public void onNext(AppResources t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                PreferenceUtils.put("APP_STATIC_VERSION", getVersion());
                showHomeCarousel();
            }
        });
    }

    public final void setVersion(String version) {
        // Rejects null through the Kotlin check, so a matching entry with a null version throws
        // inside the callback.
        Intrinsics.checkParameterIsNotNull(version, "<set-?>");
        this.version = version;
    }

    /**
     * Reads resources through the loader callback and shows the carousel only when both the static
     * resources and their carousel list are non-null.
     */
    public final void showHomeCarousel() {

        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources appResources) {
                StaticResources staticResources = appResources.getStaticResources();
                if (staticResources != null) {
                    List<StaticCommonBean> homePageCarouselList = staticResources.getHomePageCarouselList();
                    if (homePageCarouselList != null) {
                        getView().showCarousel(homePageCarouselList);
                    }
                }

            }
        });
    }
}
