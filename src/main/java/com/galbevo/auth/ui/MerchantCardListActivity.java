/*
 * Shows a paged list of cards from the auth API inside a pull-to-refresh layout. initViews
 * attaches the list and the refresh layout to this activity and calls autoRefresh, which leads to
 * onRefresh and a first-page loadData. Reaching the end of the list calls onLoadMore, which
 * fetches the next page only while the adapter holds fewer items than dataTotal. loadData keeps
 * pageIndex in step with the pages the adapter holds, so a failed load-more rolls it back.
 * Returning with RESULT_OK from the screen started by onClick reloads from the first page.
 */
package com.galbevo.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.base.LoadModel;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import com.galbevo.auth.R;
import auth.adapter.MagneticCardAdapter;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.net.AuthNetWork;
import app.resource.RequestHelper;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.List;

@Route(path = "/auth/merchantCard")
public final class MerchantCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Views by id, created on first use by findViewCached.
     */
    public HashMap _$_findViewCache;
    public MagneticCardAdapter adapter;
    /**
     * Total item count from the last successful response. It stays 0 until then, so an onLoadMore
     * before any success sees size >= 0 and reports no more data.
     */
    public int dataTotal;
    /**
     * Page number of the latest request, starting at 1. loadData resets it, advances it or rolls
     * it back.
     */
    public int pageIndex = 1;

    /**
     * Static accessor used by the anonymous observer in loadData. It throws if called before
     * initViews has created the adapter.
     */
    public static final MagneticCardAdapter getAdapter$p(MerchantCardListActivity activity) {
        MagneticCardAdapter adapter = activity.adapter;
        if (adapter != null) {
            return adapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public static final void access$setDataTotal$p(MerchantCardListActivity activity, int dataTotal) {
        activity.dataTotal = dataTotal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewCached call reads views
        // from it.
        setContentView(R.layout.auth_activity_merchant_card_list);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "");
        initViews();
    }

    public final void initViews() {
        RecyclerView rvList = (RecyclerView) findViewCached(R.id.rvList);
        Intrinsics.checkExpressionValueIsNotNull(rvList, "rvList");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnLoadMoreListener(this);
        this.adapter = new MagneticCardAdapter();
        MagneticCardAdapter magneticCardAdapter = this.adapter;
        // autoRefresh is called only after the adapter is attached, so the first page always has
        // an adapter to fill.
        if (magneticCardAdapter != null) {
            rvList.setAdapter(magneticCardAdapter);
            ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    /**
     * Any type other than PulltoRefresh or LoadMore keeps the current page number. Example: after
     * pages 1 and 2 are loaded, a LoadMore requests page 3. If that fails, pageIndex drops back to
     * 2, so the next load-more asks for page 3 again.
     */
    public final void loadData(LoadModel type) {
        if (type == LoadModel.PulltoRefresh) {
            this.pageIndex = 1;
        } else if (type == LoadModel.LoadMore) {
            this.pageIndex++;
        }
        HashMap params = new HashMap();
        params.put("pageIndex", Integer.valueOf(this.pageIndex));
        // Page size 10. With dataTotal 25, pages 1 to 3 return 10, 10 and 5 items, and onLoadMore
        // then sees 25 >= 25 and stops.
        params.put("pageSize", 10);
        Observable observable = AuthNetWork.getAuthApi().findCreditCard(ApiRequestFactory.buildRequestBody(params));
        Intrinsics.checkExpressionValueIsNotNull(observable, "AuthNetWork.getAuthApi()…elp.mapToRawBody(params))");
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> t) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this.findViewCached(R.id.refreshLayout);
                // finishLoading gets true here even when isSuccessResult is false. Only onError
                // passes false.
                MerchantCardListActivity.this.finishLoading(type, true, refreshLayout);
                if (t.isSuccessResult()) {
                    // The total comes from every successful response. onLoadMore compares it with the
                    // loaded count to decide whether to ask for more.
                    access$setDataTotal$p(MerchantCardListActivity.this, t.getData().getDataTotal());
                    if (type == LoadModel.PulltoRefresh) {
                        // first page replaces the list
                        getAdapter$p(MerchantCardListActivity.this).setList(t.getData().getData());
                    } else if (type == LoadModel.LoadMore) {
                        // later pages are appended
                        List data = t.getData().getData();
                        getAdapter$p(MerchantCardListActivity.this).addData(data);
                    }
                } else if (type == LoadModel.LoadMore) {
                    // the failed page is asked again by the next load-more
                    pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this.findViewCached(R.id.refreshLayout);
                MerchantCardListActivity.this.finishLoading(type, false, refreshLayout);
                // Undoes the page advance made in loadData so the same page is requested again. A
                // refresh needs no rollback because it always restarts at 1.
                if (type == LoadModel.LoadMore) {
                    pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        loadData(LoadModel.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
        MagneticCardAdapter magneticCardAdapter = this.adapter;
        if (magneticCardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        } else if (magneticCardAdapter.getData().size() >= this.dataTotal) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadData(LoadModel.LoadMore);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used in onClick. A cancelled authorization leaves the list
        // as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
        }
    }

    public final void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Clicks on any view other than rlAuth are ignored.
        if (v.getId() == R.id.rlAuth) {
            startActivityForResult(new Intent(this, MerchantCardAuthActivity.class), 100);
        }
    }

    /**
     * Stores each id's view after the first findViewById. A null result is stored too, but because
     * null counts as a miss, the lookup repeats on later calls.
     */
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
