package com.galbevo.rtjb.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.EntryRecordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity;
import app.base.RefreshMode;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.platform.base.util.TimeUitl;
import app.resource.RequestHelper;
import app.platform.main.network.KssNetWork;
import app.platform.main.ui.merge.EntryRecordAdapter;
import app.platform.main.ui.merge.SwitchMaps;

import g.c.a.d.e_2;
import g.c.a.f.b;
import g.s.a.b.c.a.f_2;
import g.s.a.b.c.c.g_2;

import i.a.l_2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists entry records for one chosen month, 10 per page, with pull to refresh, load more and a
 * month picker.
 */
public final class EntryRecordActivity extends BaseActivity implements e_2, g_2, g.s.a.b.c.c.e_2 {

    public b mTimePicker;
    public String mSelectTimeParam;

    public EntryRecordAdapter mAdapter;
    public int dataTotal;
    public HashMap viewCache;
    /**
     * Pages start at 1. loadData resets or advances this before each request.
     */
    public int pageIndex = 1;

    public final void onClick(View v) {
        if (v.getId() == R.id.tvRecordTime) {
            this.mTimePicker.t();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_record);
        initStatusBarColor(R.color.bg_gray, true);
        initNavigationBar(true, "入账记录");
        MobclickAgent.onEvent(this, "MergerAccountClick", "入账记录");
        initRecyclerView();
        initTimePicker();
    }

    @Override
    public void o(f_2 refreshLayout) {
        loadData(RefreshMode.PulltoRefresh);
    }

    @Override
    public void C(f_2 refreshLayout) {
        g.f.a.a.a.b adapter = this.mAdapter;
        // Stops loading once the adapter holds dataTotal items. For example, with 23 in total,
        // pages 1 to 3 fill 23 rows and no fourth request is sent. dataTotal is 0 until the first
        // successful response.
        if (adapter.r().size() >= this.dataTotal) {
            refreshLayout.a(true);
        } else {
            loadData(RefreshMode.LoadMore);
        }
    }

    /**
     * Picker callback. The label uses the readable format, and the query uses a six-digit
     * year-month.
     */
    @Override
    public void D(Date date, View v) {
        ((TextView) findViewCached(R.id.tvTime)).setText(TimeUitl.getTime(date, "yyyy年MM月"));
        String time = TimeUitl.getTime(date, "yyyyMM");
        this.mSelectTimeParam = time;
        loadData(RefreshMode.NoPullToRefresh);
    }

    public final void loadData(RefreshMode type) {
        // Kotlin when-mapping of the refresh mode: 1 restarts paging, 2 moves to the next page
        switch (SwitchMaps.REFRESH_MODE_PAGING[type.ordinal()]) {
            case 1:
                pageIndex = 1;
                break;
            case 2:
                pageIndex++;
                break;
            default:
                break;
        }
        // The query uses the month chosen at the time of the call, so paging stays within one
        // month until the month changes.
        HashMap<String, Object> params = new HashMap<>();
        params.put("month", this.mSelectTimeParam);
        params.put("pageIndex", pageIndex);
        // Fixed page size. The end-of-list check in C compares against dataTotal, not against this
        // size.
        params.put("pageSize", 10);
        l_2 queryEntryRecords = KssNetWork.getKssApi().queryEntryRecords(ApiRequestFactory.mapToRawBody(params));
        RequestHelper.execute(queryEntryRecords, this, new EntryRecordObserver(this, type));
    }

    public final void initRecyclerView() {
        RecyclerView rvList = (RecyclerView) findViewCached(R.id.rvList);
        getContext();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).H(this);
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).G(this);
        // The adapter must exist before the first refresh is triggered below, because the observer
        // writes into it.
        this.mAdapter = new EntryRecordAdapter();
        RecyclerView rvList2 = (RecyclerView) findViewCached(R.id.rvList);
        EntryRecordAdapter baseQuickAdapter = this.mAdapter;
        rvList2.setAdapter(baseQuickAdapter);
        this.mAdapter.U(new ItemClickHandler(this));
        RecyclerView rvList3 = (RecyclerView) findViewCached(R.id.rvList);
        g.a0.a.a.d_2<g.a0.a.b.a> dividerBuilder = new g.a0.a.b.a(this);
        dividerBuilder.l((int) getResources().getDimension(R.dimen.common_dp_2));
        g.a0.a.b.a horizontalDividerBuilder = (g.a0.a.b.a) dividerBuilder;
        horizontalDividerBuilder.p((int) getResources().getDimension(R.dimen.common_dp_16));
        horizontalDividerBuilder.j(e.j.b.b.b(this, R.color.bg_content));
        // The divider is 2dp high with a 16dp inset, using the content background color.
        rvList3.addItemDecoration(horizontalDividerBuilder.o());
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).t();
    }

    public final void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so 5 is the sixth month. This is the earliest month
        // offered.
        startDate.set(2022, 5, 1);
        TextView tvTime = (TextView) findViewCached(R.id.tvTime);
        tvTime.setText(TimeUitl.getTime(selectedDate.getTime(), "yyyy年MM月"));
        String time = TimeUitl.getTime(selectedDate.getTime(), "yyyyMM");
        this.mSelectTimeParam = time;
        g.c.a.b.a timePickerBuilder = new g.c.a.b.a(this, this);
        timePickerBuilder.c(selectedDate);
        // The range ends at the current month, so no later month can be picked.
        timePickerBuilder.h(startDate, selectedDate);
        // Only the first two of six columns are on, matching the year-month format sent to the
        // server.
        timePickerBuilder.k(new boolean[]{true, true, false, false, false, false});
        timePickerBuilder.d(e.j.b.b.b(this, R.color.text_balance));
        timePickerBuilder.i(e.j.b.b.b(this, R.color.text_gray));
        timePickerBuilder.j(e.j.b.b.b(this, R.color.text_dark_button));
        timePickerBuilder.b(16);
        timePickerBuilder.f(2.5f);
        timePickerBuilder.g(false);
        timePickerBuilder.e(R.layout.pickerview_custom_time, new PickerLayoutListener(this));
        b build = timePickerBuilder.a();
        this.mTimePicker = build;
    }

    /**
     * Builds the cache on first use. A null result is cached as null, so a missing id is looked up
     * again on every call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Handles one page response for the refresh mode it was created with.
     */
    public static final class EntryRecordObserver extends BaseObserver<ResponseInfo<PagingBean<EntryRecordBean>>> {
        final EntryRecordActivity activity;
        final RefreshMode type;

        EntryRecordObserver(EntryRecordActivity mergerAccountActivity, RefreshMode refreshMode) {
            this.activity = mergerAccountActivity;
            this.type = refreshMode;
        }

        @Override
        public void onNext(ResponseInfo<PagingBean<EntryRecordBean>> t) {
            EntryRecordActivity mergerAccountActivity = this.activity;
            RefreshMode refreshMode = this.type;
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) mergerAccountActivity.findViewCached(R.id.refreshLayout);
            // Refresh state ends before the result check, so the indicator stops even when the
            // server reports failure.
            mergerAccountActivity.handleRefreshState(refreshMode, true, smartRefreshLayout);
            if (t.isSuccessResult()) {
                EntryRecordActivity mergerAccountActivity2 = this.activity;
                Object data = t.getData();
                // Updated on every successful response, so the load-more limit follows the latest
                // total.
                mergerAccountActivity2.dataTotal = (((PagingBean) data).getDataTotal());
                // 1 replaces the list, 2 appends the loaded page
                switch (SwitchMaps.REFRESH_MODE_RESULT[this.type.ordinal()]) {
                    case 1:
                        EntryRecordAdapter adapter = this.activity.mAdapter;
                        Object data2 = t.getData();
                        adapter.setNewData(((PagingBean) data2).getData());
                        return;
                    case 2:
                        EntryRecordAdapter adapter2 = this.activity.mAdapter;
                        Object data3 = t.getData();
                        List<EntryRecordBean> data4 = ((PagingBean) data3).getData();
                        adapter2.d(data4);
                        return;
                    default:
                        return;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            EntryRecordActivity mergerAccountActivity = this.activity;
            RefreshMode refreshMode = this.type;
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) mergerAccountActivity.findViewCached(R.id.refreshLayout);
            mergerAccountActivity.handleRefreshState(refreshMode, false, smartRefreshLayout);
            // Refresh state ends as failed before the base handling runs.
            super.onError(e);
        }
    }

    public static final class ItemClickHandler implements g.f.a.a.a.f.d_2 {
        final EntryRecordActivity activity;

        ItemClickHandler(EntryRecordActivity mergerAccountActivity) {
            this.activity = mergerAccountActivity;
        }

        @Override
        public final void a(g.f.a.a.a.b<?, ?> adapter, View view, int pos) {
            // pos indexes the adapter's current data list. The record's draw order number is
            // passed on as "id".
            EntryRecordBean entryRecordBean = (EntryRecordBean) this.activity.mAdapter.r().get(pos);
            Intent intent = new Intent(this.activity, RecordInfoActivity.class);
            intent.putExtra("id", entryRecordBean.getDrawOrderNo());
            this.activity.startActivity(intent);
        }
    }

    public static final class PickerLayoutListener implements g.c.a.d.a {
        final EntryRecordActivity activity;

        PickerLayoutListener(EntryRecordActivity mergerAccountActivity) {
            this.activity = mergerAccountActivity;
        }

        @Override
        public final void a(View v) {
            // Wires the buttons of the custom picker layout.
            TextView tvSure = (TextView) v.findViewById(R.id.tvConfirm);
            TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PickerLayoutListener.this.activity.mTimePicker.z();
                    PickerLayoutListener.this.activity.mTimePicker.f();
                    ((SmartRefreshLayout) PickerLayoutListener.this.activity.findViewCached(R.id.refreshLayout)).t();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Cancel starts no reload.
                    PickerLayoutListener.this.activity.mTimePicker.f();
                }
            });
        }
    }
}
