/*
 * Screen that lists entry records for one chosen month, page by page, with pull-to-refresh,
 * load-more and a month picker. Refresh, load-more and picking a month all go through loadData,
 * which moves pageIndex, posts the month and page, and hands the response to EntryRecordObserver.
 * The observer replaces or extends the adapter list, stores dataTotal for the end-of-list check,
 * and steps pageIndex back when a load-more fails. mSelectTimeParam, pageIndex, dataTotal and
 * mAdapter are shared between the activity and its nested listeners. Views are looked up through
 * findViewCached.
 */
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
import app.base.LoadModel;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.core.base.util.DateFormatUtil;
import app.resource.RequestHelper;
import app.network2.KssApiHolder;
import app.platform.main.ui.merge.EntryRecordAdapter;
import app.platform.main.ui.merge.SwitchMaps;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class EntryRecordActivity extends BaseActivity implements OnTimeSelectListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Built once in initTimePicker; onClick and the picker's buttons use it.
     */
    public TimePickerView mTimePicker;
    /**
     * Month in "yyyyMM" form, sent as the month parameter of every request.
     */
    public String mSelectTimeParam;

    public EntryRecordAdapter mAdapter;
    /**
     * Total count reported by the last successful response; it is 0 until one arrives.
     */
    public int dataTotal;
    /**
     * Maps view ids to found views; findViewCached creates it on first use.
     */
    public HashMap viewCache;
    /**
     * Page last asked for, counting from 1.
     */
    public int pageIndex = 1;

    /**
     * Only the record-time view opens the month picker; clicks on other views are ignored.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvRecordTime) {
            this.mTimePicker.show();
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
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(LoadModel.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The list ends once the adapter holds at least dataTotal items. For example, with 23 in
        // total and 20 shown, another page is asked for, while 23 shown stops further loads.
        // Before any success dataTotal is 0, so no page is loaded from here.
        if (this.mAdapter.getData().size() >= this.dataTotal) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadData(LoadModel.LoadMore);
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        ((TextView) findViewCached(R.id.tvTime)).setText(DateFormatUtil.getTime(date, "yyyy年MM月"));
        // The label uses the "yyyy年MM月" pattern and the request uses "yyyyMM"; the list then
        // reloads with mode NoPullToRefresh.
        this.mSelectTimeParam = DateFormatUtil.getTime(date, "yyyyMM");
        loadData(LoadModel.NoPullToRefresh);
    }

    public final void loadData(LoadModel type) {
        // Kotlin when-mapping of the refresh mode: 1 restarts paging, 2 moves to the next page
        switch (SwitchMaps.REFRESH_MODE_PAGING[type.ordinal()]) {
            case 1:
                pageIndex = 1;
                break;
            case 2:
                // The page moves before the request, and the observer undoes it if a load-more
                // fails: for example, it goes from 2 to 3, then back to 2 on error.
                pageIndex++;
                break;
            default:
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("month", this.mSelectTimeParam);
        params.put("pageIndex", pageIndex);
        // Fixed page size. The end-of-list check in onLoadMore compares against dataTotal, not
        // against this size.
        params.put("pageSize", 10);
        // The body is built from the map and subscribed through RequestHelper with this activity;
        // results come back in EntryRecordObserver with the same mode.
        Observable queryEntryRecords = KssApiHolder.getApi().querySettleEntries(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(queryEntryRecords, this, new EntryRecordObserver(this, type));
    }

    public final void initRecyclerView() {
        RecyclerView rvList = (RecyclerView) findViewCached(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnLoadMoreListener(this);
        // The adapter exists before the automatic refresh at the end of this method, since
        // onLoadMore and the observer both read it.
        this.mAdapter = new EntryRecordAdapter();
        rvList.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new ItemClickHandler(this));
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        // Divider thickness and side margin come from dimension resources, cut to whole pixels.
        dividerBuilder.size((int) getResources().getDimension(R.dimen.common_dp_2));
        dividerBuilder.margin((int) getResources().getDimension(R.dimen.common_dp_16));
        dividerBuilder.color(ContextCompat.getColor(this, R.color.bg_content));
        rvList.addItemDecoration(dividerBuilder.build());
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).autoRefresh();
    }

    public final void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        // The picker range runs from the fixed start month to the current month; Calendar months
        // count from 0.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 5, 1);
        TextView tvTime = (TextView) findViewCached(R.id.tvTime);
        // The label and the request parameter start at the current month, so the first load asks
        // for it.
        tvTime.setText(DateFormatUtil.getTime(selectedDate.getTime(), "yyyy年MM月"));
        this.mSelectTimeParam = DateFormatUtil.getTime(selectedDate.getTime(), "yyyyMM");
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, this);
        timePickerBuilder.setDate(selectedDate);
        timePickerBuilder.setRangDate(startDate, selectedDate);
        // Only the year and month wheels are shown; the day and time wheels are off.
        timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
        timePickerBuilder.setDividerColor(ContextCompat.getColor(this, R.color.text_balance));
        timePickerBuilder.setTextColorOut(ContextCompat.getColor(this, R.color.text_gray));
        timePickerBuilder.setTextColorCenter(ContextCompat.getColor(this, R.color.text_dark_button));
        timePickerBuilder.setContentTextSize(16);
        timePickerBuilder.setLineSpacingMultiplier(2.5f);
        // Not shown as a dialog; the custom layout's confirm and cancel buttons are wired by
        // PickerLayoutListener.
        timePickerBuilder.isDialog(false);
        timePickerBuilder.setLayoutRes(R.layout.pickerview_custom_time, new PickerLayoutListener(this));
        this.mTimePicker = timePickerBuilder.build();
    }

    /**
     * Looks each id up once and reuses the view afterwards, with keys stored as boxed ints. A null
     * result is stored too, but the null check makes the next call search again.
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
     * Handles one response for the refresh mode it was created with.
     */
    public static final class EntryRecordObserver extends BaseObserver<ResponseInfo<PagingBean<EntryRecordBean>>> {
        final EntryRecordActivity activity;
        final LoadModel type;

        EntryRecordObserver(EntryRecordActivity activity, LoadModel refreshMode) {
            this.activity = activity;
            this.type = refreshMode;
        }

        @Override
        public void onNext(ResponseInfo<PagingBean<EntryRecordBean>> response) {
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.activity.findViewCached(R.id.refreshLayout);
            // The refresh layout is told the load finished before the result is checked, so its
            // loading state ends even when the server reports failure.
            this.activity.finishLoading(this.type, true, refreshLayout);
            if (response.isSuccessResult()) {
                // dataTotal is taken from every successful response, whether the page replaces or
                // extends the list.
                this.activity.dataTotal = response.getData().getDataTotal();
                // 1 replaces the list, 2 appends the loaded page
                switch (SwitchMaps.REFRESH_MODE_RESULT[this.type.ordinal()]) {
                    case 1:
                        this.activity.mAdapter.setNewData(response.getData().getData());
                        return;
                    case 2:
                        this.activity.mAdapter.addData(response.getData().getData());
                        return;
                    default:
                        return;
                }
            } else if (this.type == LoadModel.LoadMore) {
                // the failed page is asked again by the next load-more
                this.activity.pageIndex--;
            }
        }

        @Override
        public void onError(Throwable e) {
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.activity.findViewCached(R.id.refreshLayout);
            this.activity.finishLoading(this.type, false, refreshLayout);
            // Mirrors the failure branch of onNext so the same page is asked for next time;
            // BaseObserver's own error handling runs after.
            if (this.type == LoadModel.LoadMore) {
                this.activity.pageIndex--;
            }
            super.onError(e);
        }
    }

    /**
     * Opens RecordInfoActivity for the tapped record.
     */
    public static final class ItemClickHandler implements OnItemClickListener {
        final EntryRecordActivity activity;

        ItemClickHandler(EntryRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
            // The row is read from the activity's adapter by position, and its draw order number
            // is passed as the "id" extra.
            EntryRecordBean entryRecordBean = (EntryRecordBean) this.activity.mAdapter.getData().get(pos);
            Intent intent = new Intent(this.activity, RecordInfoActivity.class);
            intent.putExtra("id", entryRecordBean.getDrawOrderNo());
            this.activity.startActivity(intent);
        }
    }

    public static final class PickerLayoutListener implements CustomListener {
        final EntryRecordActivity activity;

        PickerLayoutListener(EntryRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void customLayout(View v) {
            TextView tvSure = (TextView) v.findViewById(R.id.tvConfirm);
            TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // returnData passes the picked date to the activity's onTimeSelect before the
                    // picker closes; autoRefresh then reloads through onRefresh.
                    PickerLayoutListener.this.activity.mTimePicker.returnData();
                    PickerLayoutListener.this.activity.mTimePicker.dismiss();
                    ((SmartRefreshLayout) PickerLayoutListener.this.activity.findViewCached(R.id.refreshLayout)).autoRefresh();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Cancel only closes the picker and keeps the previous month.
                    PickerLayoutListener.this.activity.mTimePicker.dismiss();
                }
            });
        }
    }
}
