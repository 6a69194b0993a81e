/*
 * Base screen for a paged list with pull-to-refresh. onCreate inflates a shared layout, wires the
 * RecyclerView and refresh layout to this activity's refresh and load-more handlers, then calls
 * initData. Both handlers adjust the 1-based pageIndex and delegate fetching to the subclass's
 * loadData with the matching LoadModel.
 */
package com.galbevo.commonbusiness.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.base.BaseActivity;
import app.base.LoadModel;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Subclasses must set mAdapter and totalCount, since onLoadMore reads both. pageIndex is 1-based.
 */
public abstract class LoadMoreActivity<T, K> extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    public int totalCount;

    public int pageIndex = 1;

    public RecyclerView rvList;

    public SmartRefreshLayout refreshLayout;

    public BaseQuickAdapter<K, BaseViewHolder> mAdapter;

    public abstract void loadData(LoadModel refreshMode);

    public abstract void initData();

    // 加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Stops paging once the adapter holds as many items as totalCount. For example, 20 loaded
        // of 20 marks no more data without touching pageIndex, while 15 of 40 advances pageIndex
        // from 1 to 2 before loading. A totalCount left at 0 always stops here.
        if (mAdapter.getData().size() >= totalCount) {
            refreshLayout.setNoMoreData(true);
        } else {
            pageIndex = pageIndex + 1;
            loadData(LoadModel.LoadMore);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        loadData(LoadModel.PulltoRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_load_more);
        this.rvList = this.findViewById(R.id.rvList);
        this.refreshLayout = this.findViewById(R.id.refreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);
        // Runs last so subclasses can already use rvList and refreshLayout inside initData.
        initData();
    }
}
