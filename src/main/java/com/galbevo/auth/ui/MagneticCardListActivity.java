/*
 * Shows magnetic-card records as a paged list with pull-to-refresh and load-more. A shared page
 * counter and the server's total count drive paging: refresh resets the counter to 1, load-more
 * advances it, and a failed load-more steps it back. The first page loads through an automatic
 * refresh once the views are set up. The list loads again after the auth screen opened from this
 * list returns RESULT_OK.
 */
package com.galbevo.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import auth.adapter.MagneticCardAdapter;
import com.galbevo.auth.net.AuthNetWork;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.base.LoadModel;
import app.resource.RequestHelper;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.List;

/**
 * 磁条卡认证列表页面
 */
@Route(path = "/auth/magneticCard")
public final class MagneticCardListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    public HashMap viewCache;
    /**
     * The 1-based number of the last page requested; loadData changes it before each request.
     */
    public int pageIndex = 1;
    public MagneticCardAdapter mAdapter;
    /**
     * The total record count from the latest successful response, compared with the loaded row
     * count to decide when paging stops.
     */
    public int dataTotal;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.loadData(LoadModel.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Stops paging once the loaded rows reach the server total. For example, with a total of
        // 23 and pages of 10, three loads leave 23 rows in the adapter, so the next pull reports
        // no more data instead of asking for page 4.
        if (mAdapter.getData().size() >= dataTotal) {
            refreshLayout.setNoMoreData(true);
        } else {
            this.loadData(LoadModel.LoadMore);
        }

    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * The counter moves before the request is built, so the request carries the new page; any
     * other LoadModel value keeps the current page.
     */
    public final void loadData(final LoadModel type) {
        switch (type) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex += 1;
                break;
            default:
                break;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", this.pageIndex);
        params.put("pageSize", 10);
        Observable observable = AuthNetWork.getAuthApi().findTransCard(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> t) {
                SmartRefreshLayout layout = (SmartRefreshLayout) MagneticCardListActivity.this.findCachedView(R.id.refreshLayout);
                // The refresh layout is told the load succeeded whenever a response arrives, even
                // when the result itself reports failure.
                MagneticCardListActivity.this.finishLoading(type, true, layout);
                if (t.isSuccessResult()) {
                    MagneticCardListActivity.this.dataTotal = t.getData().getDataTotal();
                    switch (type) {
                        case PulltoRefresh:
                            // A refresh replaces the list with page 1, while load-more appends the
                            // new page after the rows already shown.
                            mAdapter.setList(t.getData().getData());
                            break;
                        case LoadMore:
                            List<BankInfo> list = t.getData().getData();
                            mAdapter.addData(list);
                            break;
                        default:
                            break;
                    }
                } else if (type == LoadModel.LoadMore) {
                    // the failed page is asked again by the next load-more
                    pageIndex--;
                }

            }

            @Override
            public void onError(Throwable e) {
                SmartRefreshLayout layout = (SmartRefreshLayout) MagneticCardListActivity.this.findCachedView(R.id.refreshLayout);
                // A network error ends the spinner as failed and rolls back a load-more's page
                // counter, the same as an unsuccessful result, then leaves the rest of the error
                // handling to BaseObserver.
                MagneticCardListActivity.this.finishLoading(type, false, layout);
                if (type == LoadModel.LoadMore) {
                    pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    public final void initViews() {
        RecyclerView listView = (RecyclerView) this.findCachedView(R.id.rvList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout)).setOnLoadMoreListener(this);
        this.mAdapter = new MagneticCardAdapter();
        // The empty layout is shown whenever the adapter holds no rows.
        mAdapter.setEmptyView(R.layout.auth_empty_data_view);
        listView = (RecyclerView) this.findCachedView(R.id.rvList);
        // The listeners and adapter are set before the automatic refresh that follows, which calls
        // onRefresh and loads page 1.
        listView.setAdapter(mAdapter);
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout)).autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 must match the request code used in onClick. Only a RESULT_OK from the auth screen
        // leads to the call below.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout)).autoRefresh();
        }

    }

    public final void onClick(View v) {
        if (v.getId() == R.id.rlAuth) {
            // 100 is the request code that onActivityResult checks for.
            this.startActivityForResult(new Intent(this, MagneticCardAuthActivity.class), 100);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.auth_activity_magnetic_card_list);
        this.initStatusBarColor(R.color.common_bg_white, true);
        this.initNavigationBar(true, "磁条卡认证");
        this.initViews();
    }
}
