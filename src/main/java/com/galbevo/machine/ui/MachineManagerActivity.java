/*
 * Shows the merchant's bound device and is reachable through the route "/machine/manager".
 * loadBoundPos fetches the device list. An empty list shows llNoMachine; otherwise the first
 * device is shown in rlHasMachine and kept in posInfo. The change-bind button passes that device
 * to ChangeBindSnActivity, which posts MachineEvent(0) on success. This screen listens for that
 * event between its EventBus register in onCreate and unregister in onDestroy, and reloads when it
 * arrives. The bind button opens "/machine/bindSn" through ARouter.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.PosInfo;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;
import app.module.machine.event.MachineEvent;
import app.module.machine.network.MachineNetWork;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 设备管理
 */
@Route(path = "/machine/manager")
public final class MachineManagerActivity extends BaseActivity {
    /**
     * Holds the device from the last non-empty load; before that it is null, and change-bind then
     * passes a null extra.
     */
    public PosInfo posInfo;

    public final void loadBoundPos() {
        showLoading();
        Observable<ResponseInfo<List<PosInfo>>> observable = MachineNetWork.getMachineApi().getPosList(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<List<PosInfo>>>(this) {
            @Override
            public void onNext(ResponseInfo<List<PosInfo>> t) {
                if (t.isSuccessResult()) {
                    // Only the first entry is ever shown; with three devices returned, item 0 is
                    // displayed and the rest are ignored.
                    if (t.getData().size() == 0) {
                        LinearLayout noMachineLayout = (LinearLayout) MachineManagerActivity.this.getCachedView(R.id.llNoMachine);
                        noMachineLayout.setVisibility(View.VISIBLE);
                        HcRelativeLayout hasMachineLayout = (HcRelativeLayout) MachineManagerActivity.this.getCachedView(R.id.rlHasMachine);
                        hasMachineLayout.setVisibility(View.GONE);
                    } else {
                        MachineManagerActivity.this.showPosInfo(t.getData().get(0));
                    }
                }
            }
        });
    }

    public final void refresh() {
        loadBoundPos();
    }

    public final void showPosInfo(PosInfo info) {
        // Stored before the views change, so the change-bind button always passes the same device
        // that is on screen.
        this.posInfo = info;
        LinearLayout noMachineLayout = (LinearLayout) getCachedView(R.id.llNoMachine);
        noMachineLayout.setVisibility(View.GONE);
        HcRelativeLayout hasMachineLayout = (HcRelativeLayout) getCachedView(R.id.rlHasMachine);
        hasMachineLayout.setVisibility(View.VISIBLE);
        TextView posNameView = (TextView) getCachedView(R.id.tvPosName);
        posNameView.setText(info.getDeviceType().getName());
        TextView snView = (TextView) getCachedView(R.id.tvSn);
        // The SN is appended after a fixed prefix; a null SN shows as the text "null" after it.
        snView.setText("SN号:" + info.getSn());
    }

    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvChangeBind) {
            Intent intent = new Intent(this, ChangeBindSnActivity.class);
            intent.putExtra("posInfo", this.posInfo);
            startActivity(intent);
        } else if (id == R.id.tvBind) {
            ARouter.getInstance().build("/machine/bindSn").navigation();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the first load and paired with the unregister in onDestroy, so the
        // default bus holds no reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.machine_activity_machine_manager);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "设备管理");
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Reloads the bound device after an SN change.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MachineEvent event) {
        // Other event types are ignored.
        if (event.getType() == 0) {
            loadBoundPos();
        }
    }

    public HashMap viewCache;

    // Looks a view up once and caches it by id.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            // A missing view is cached as null and looked up again on the next call.
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
