/*
 * Lists the merge records for the draw order whose id arrives in the "id" intent extra, 10 per
 * page, in a RecyclerView inside a SmartRefreshLayout. Pull-to-refresh resets pageIndex to 1 and
 * replaces the list. Load-more raises pageIndex and appends, unless the adapter already holds
 * totalCount items. Each successful response rewrites the count and amount header and totalCount,
 * and a failed load-more rolls pageIndex back. Tapping a row routes to the trade detail page with
 * that entry's trans id and month.
 */
package com.galbevo.rtjb.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.EntryOrderBean;
import com.galbevo.rtjb.entity.MergeBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.network.BaseObserver;
import app.base.BaseActivity;
import app.base.LoadModel;
import app.util.DeviceUtils;
import app.resource.RequestHelper;
import app.network.ApiRequestFactory;
import app.network2.KssApiHolder;
import app.core.main.ui.adapter.MergeRecordAdapter;

import io.reactivex.Observable;

import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

public final class RecordInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Kotlin's lazy builds the adapter through AdapterFactory on the first getAdapter call, which
     * initList makes.
     */
    public final Lazy adapter$delegate = LazyKt.lazy(AdapterFactory.INSTANCE);
    public HashMap _$_findViewCache;
    /**
     * 1-based page last requested. loadData changes it before sending and rolls it back if a
     * load-more fails.
     */
    public int pageIndex = 1;
    /**
     * dataTotal from the latest successful response. It stays 0 before any response, so an empty
     * list with a load-more at that point gives 0 >= 0 and no more data.
     */
    public int totalCount;

    public final MergeRecordAdapter getAdapter() {
        return (MergeRecordAdapter) this.adapter$delegate.getValue();
    }

    public final void initList() {
        RecyclerView rvList = (RecyclerView) _$_findCachedViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(this);
        rvList.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's data directly, so it matches the list as last set
                // or appended.
                EntryOrderBean bean = getAdapter().getData().get(position);
                // The entry's month is sent under the key "time".
                ARouter.getInstance().build("/trade/tradeDetail").withString("id", bean.getTransId())
                        .withString("time", bean.getMonth()).navigation(RecordInfoActivity.this);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(LoadModel.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With totalCount 25, a list of 20 asks for the next page, while a list of 25 only sets
        // the no-more-data flag and sends no request.
        if (getAdapter().getData().size() >= this.totalCount) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadData(LoadModel.LoadMore);
        }
    }

    /**
     * pageIndex is adjusted before the request is built; modes other than refresh and load-more
     * keep the current page.
     */
    public final void loadData(LoadModel mode) {
        switch (mode) {
            case PulltoRefresh:
                this.pageIndex = 1;
                break;
            case LoadMore:
                this.pageIndex++;
                break;
            default:
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", Integer.valueOf(this.pageIndex));
        params.put("pageSize", 10);
        // A missing extra is sent as an empty string, not left out.
        String drawOrderNo = getIntent().getStringExtra("id");
        if (drawOrderNo == null) {
            drawOrderNo = "";
        }
        params.put("drawOrderNo", drawOrderNo);
        Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryMergeOrders = KssApiHolder.getApi().queryTransEntries(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(queryMergeOrders, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
            @Override
            public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> t) {
                SmartRefreshLayout layout = (SmartRefreshLayout) RecordInfoActivity.this._$_findCachedViewById(R.id.refreshLayout);
                // Loading is finished before the result is checked, so the refresh or load-more
                // indicator stops whether or not the call succeeded.
                RecordInfoActivity.this.finishLoading(mode, true, layout);
                if (t.isSuccessResult()) {
                    TextView tvNumber = (TextView) RecordInfoActivity.this._$_findCachedViewById(R.id.tvNumber);
                    int count = t.getData().getSum().getCount();
                    // The header shows the summed count and the amount, converted by
                    // DeviceUtils.convertYuanNoMark; a count of 3 reads "共3笔,合计金额：" followed by
                    // the amount.
                    tvNumber.setText("共" + count + "笔,合计金额："
                            + DeviceUtils.convertYuanNoMark(t.getData().getSum().getAmount()));
                    // Updated on every success, including load-more pages, and compared in
                    // onLoadMore against the adapter size.
                    totalCount = t.getData().getVos().getDataTotal();
                    switch (mode) {
                        case PulltoRefresh:
                            // Refresh replaces the whole list with page 1; load-more appends the
                            // new page after the existing items.
                            getAdapter().setList(t.getData().getVos().getData());
                            break;
                        case LoadMore:
                            getAdapter().addData(t.getData().getVos().getData());
                            break;
                        default:
                            break;
                    }
                } else if (mode == LoadModel.LoadMore) {
                    // the failed page is asked again by the next load-more
                    pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Handled like a non-success result: from pageIndex 2, a load-more asks for 3,
                // fails and goes back to 2, so the next load-more asks for 3 again.
                SmartRefreshLayout layout = (SmartRefreshLayout) RecordInfoActivity.this._$_findCachedViewById(R.id.refreshLayout);
                RecordInfoActivity.this.finishLoading(mode, true, layout);
                if (mode == LoadModel.LoadMore) {
                    pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initList runs before the first loadData, so the adapter and listeners are in place
        // before any response arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_record_info);
        initNavigationBar(true, "合并入账详情");
        initStatusBarColor(R.color.c_ffffff, true);
        initList();
        loadData(LoadModel.PulltoRefresh);
    }

    /**
     * Same lookup cache as MergeAccountActivity: a cached null counts as a miss and is looked up
     * again.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
