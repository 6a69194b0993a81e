/*
 * Lists the per-device reward activities from getMachineActList. onCreate calls initList, which
 * creates the adapter, registers the item click handler and then starts the load. Tapping an entry
 * opens MachineActDetailActivity with its posId, but only for entries reported as achieved.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.RewardPosInfo;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;
import app.module.machine.adapter.MachineActAdapter;
import app.module.machine.network.MachineNetWork;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 机具活动
 */
public final class MachineActActivity extends BaseActivity {
    /**
     * Stays null until initList runs, so loadMachineActs must not run before it; initList calls it
     * last for that reason.
     */
    public MachineActAdapter adapter;

    public final void loadMachineActs() {
        showLoading();
        Observable<ResponseInfo<ArrayList<RewardPosInfo>>> observable = MachineNetWork.getMachineApi().getMachineActList(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<ArrayList<RewardPosInfo>>>(this) {
            @Override
            public void onNext(ResponseInfo<ArrayList<RewardPosInfo>> t) {
                if (t.isSuccessResult()) {
                    // setList replaces the rows with the server list; a failed result keeps the
                    // previous rows.
                    MachineActActivity.this.adapter.setList(t.getData());
                }
            }
        });
    }

    public final void initList() {
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new MachineActAdapter();
        recyclerView.setAdapter(this.adapter);
        // Only achieved activities open their detail page.
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                // The click position indexes the adapter's data list directly.
                RewardPosInfo info = (RewardPosInfo) MachineActActivity.this.adapter.getData().get(position);
                if (info.isAchieve()) {
                    Intent intent = new Intent(MachineActActivity.this, MachineActDetailActivity.class);
                    // The detail screen receives only the posId, not the whole RewardPosInfo.
                    intent.putExtra("posId", info.getPosId());
                    MachineActActivity.this.startActivity(intent);
                }
            }
        });
        // The load starts after the adapter and listener are in place, so the results land in an
        // adapter that is already attached.
        loadMachineActs();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.machine_activity_machine_act);
        initStatusBarColor(R.color.white, true);
        initNavigationBar(true, "机具活动");
        initList();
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
