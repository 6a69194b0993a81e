/*
 * Lets the user pick a bank from a list supplied by the server and hands the choice back to the
 * screen that opened it. The list loads once on start, and again each time the keyboard's search
 * action is pressed, using the trimmed search text as the name filter. Tapping a row returns that
 * bank as the activity result and closes the screen; the cancel control closes it without a
 * result.
 */
package com.galbevo.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import auth.adapter.BranchBankAdapter;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.router.ApiService;
import app.resource.RequestHelper;

import com.galbevo.auth.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择所属银行页面
 */
public final class BranchBankActivity extends BaseActivity {
    /**
     * Created on first use and filled by findCachedView, mapping a view id to its View.
     */
    public HashMap viewCache;
    public BranchBankAdapter adapter;

    /**
     * Looks each id up once and then serves it from the map; a view that is not found is stored as
     * null and looked up again on the next call.
     */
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.auth_activity_branch_bank);
        this.initNavigationBar(true, "选择所属银行");
        this.initStatusBarColor(R.color.common_bg_white, true);
        this.initViews();
    }

    public final void initViews() {
        RecyclerView listView = (RecyclerView) this.findCachedView(R.id.rvList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new BranchBankAdapter();
        listView = (RecyclerView) this.findCachedView(R.id.rvList);
        listView.setAdapter(this.adapter);
        listView = (RecyclerView) this.findCachedView(R.id.rvList);
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.size(this.getResources().getDimensionPixelSize(R.dimen.dp_0_5));
        dividerBuilder.color(ContextCompat.getColor(this, R.color.common_line));
        listView.addItemDecoration(dividerBuilder.build());
        if (adapter != null) {
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // position indexes the adapter's current data, so it refers to the list from
                    // the latest successful load.
                    BranchBankInfo info = (BranchBankInfo) BranchBankActivity.this.adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("branchBank", info);
                    // The chosen BranchBankInfo goes back under the "branchBank" extra, so the
                    // caller must read it with that same key.
                    BranchBankActivity.this.setResult(Activity.RESULT_OK, intent);
                    BranchBankActivity.this.finish();
                }
            });
        }

        ((EditText) this.findCachedView(R.id.etSearchMsg)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action triggers a reload. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BranchBankActivity.this.loadBranchBanks();
                }

                return false;
            }
        });
        // The first load uses whatever the search box holds at that moment.
        this.loadBranchBanks();
    }

    public final void loadBranchBanks() {
        HashMap<String, Object> params = new HashMap<>();
        // the search text narrows the list by name; empty lists every bank
        params.put("name", ((EditText) this.findCachedView(R.id.etSearchMsg)).getText().toString().trim());
        this.showLoading();
        Observable observable = ApiService.getMerchantApi().fetchBankTypes(ApiRequestFactory.buildRequestBody(params));
        // On success the whole list is replaced; on failure the previous list stays on screen.
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<ArrayList<BranchBankInfo>>>(this) {
            @Override
            public void onNext(ResponseInfo<ArrayList<BranchBankInfo>> t) {
                if (t.isSuccessResult()) {
                    BranchBankAdapter branchBankAdapter = BranchBankActivity.this.adapter;
                    if (branchBankAdapter != null) {
                        branchBankAdapter.setList(t.getData());
                    }
                }
            }
        });
    }

    /**
     * Closing here sets no result, so the caller receives RESULT_CANCELED and no bank.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            this.finish();
        }
    }
}
