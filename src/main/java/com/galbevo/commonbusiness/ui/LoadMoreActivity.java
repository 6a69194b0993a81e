package com.galbevo.commonbusiness.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R$id;
import com.galbevo.commonbusiness.R$layout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.base.BaseActivity;
import app.base.RefreshMode;

import g.s.a.b.c.c.e_2;
import g.s.a.b.c.c.g_2;

/**
 * Subclasses must set mAdapter and totalCount, since C reads both. pageIndex is 1-based.
 */
public abstract class LoadMoreActivity<T, K> extends BaseActivity implements g_2, e_2 {

    public int totalCount;

    public int pageIndex = 1;

    public RecyclerView rvList;

    public SmartRefreshLayout refreshLayout;

    public BaseQuickAdapter<K, BaseViewHolder> mAdapter;

    public abstract void loadData(RefreshMode refreshMode);

    public abstract void initData();

    // 加载更多
    @Override
    public void C(RefreshLayout refreshLayout) {
        // Paging stops once the adapter holds totalCount items. For example, 20 loaded of 45 moves
        // pageIndex from 1 to 2. With totalCount still 0, no page is ever requested.
        if (mAdapter.r().size() >= totalCount) {
            refreshLayout.a(true);
        } else {
            // Incremented before loadData so the subclass reads the next page. A failed load
            // leaves it advanced.
            pageIndex = pageIndex + 1;
            loadData(RefreshMode.LoadMore);
        }
    }

    // 下拉刷新
    @Override
    public void o(RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1.
        pageIndex = 1;
        loadData(RefreshMode.PulltoRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.business_activity_load_more);
        View view = this.findViewById(R$id.rvList);
        this.rvList = (RecyclerView) view;
        view = this.findViewById(R$id.refreshLayout);
        this.refreshLayout = (SmartRefreshLayout) view;
        getContext();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        this.refreshLayout.H(this);
        this.refreshLayout.G(this);
        // Runs after rvList and refreshLayout are bound, so initData can use them.
        initData();
    }
}
