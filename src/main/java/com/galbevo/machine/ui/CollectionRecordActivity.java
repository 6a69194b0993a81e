/*
 * Shows the collection records from getCollectionRecords in a vertical list. onCreate attaches the
 * adapter to the RecyclerView first and then loads the records once. There is no paging or refresh
 * here.
 */
package com.galbevo.machine.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.CollectionRecord;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;
import app.module.machine.adapter.CollectionRecordAdapter;
import app.module.machine.network.MachineNetWork;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Description: 领券记录
 */
public final class CollectionRecordActivity extends BaseActivity {
    /**
     * Created with the activity, so it exists before initRecyclerView attaches it and before the
     * response fills it.
     */
    public final CollectionRecordAdapter adapter = new CollectionRecordAdapter();

    public final void loadRecords() {
        // The request body is empty, so no page or filter is sent.
        Observable<ResponseInfo<PagingBean<CollectionRecord>>> observable = MachineNetWork.getMachineApi().getCollectionRecords(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<PagingBean<CollectionRecord>>>(this) {
            @Override
            public void onNext(ResponseInfo<PagingBean<CollectionRecord>> t) {
                if (t.isSuccessResult()) {
                    // The list sits two levels deep: the response data is a PagingBean whose own
                    // getData holds the rows. setList replaces any earlier rows, and a failed
                    // result leaves the list unchanged.
                    CollectionRecordActivity.this.getAdapter().setList(t.getData().getData());
                }
            }
        });
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvRecord);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.machine_activity_collection_record);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "领券记录");
        // The RecyclerView is set up before the load, so the adapter is attached by the time data
        // arrives.
        initRecyclerView();
        loadRecords();
    }

    /**
     * The response observer fills the list through this getter.
     */
    public final CollectionRecordAdapter getAdapter() {
        return this.adapter;
    }

    public HashMap viewCache;

    // Looks a view up once and caches it by id.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A missing view is cached as null and looked up again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
