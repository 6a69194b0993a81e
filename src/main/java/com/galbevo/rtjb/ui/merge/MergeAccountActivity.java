/*
 * Shows the merge-entry screen: onCreate lays out the title bar and loads the home data, which
 * stores the settle amount and keeps the latest EntryHomeBean in bean. It also adds one text row
 * per part of a static description. Tapping tvShowMerge fetches the first page of entry orders
 * into mOrderList. It then opens a MergeOrderPopup with bean and that list, and when the popup
 * reports true the home data is reloaded. bean stays null until the first successful home load.
 */
package com.galbevo.rtjb.ui.merge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.EntryHomeBean;
import com.galbevo.rtjb.entity.EntryOrderBean;
import com.galbevo.rtjb.entity.MergeBase;
import com.umeng.analytics.MobclickAgent;

import app.network.BaseObserver;
import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.util.ResourceUtil;
import app.resource.RequestHelper;
import app.resource.StaticResourceLoader;
import app.resource.AppResources;
import app.network.ApiRequestFactory;
import app.network2.KssApiHolder;
import app.core.main.widget.popup.MergeOrderPopup;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MergeAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Map from view id to view, created on first lookup and filled by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;
    /**
     * A new popup replaces this one on every successful order load.
     */
    public MergeOrderPopup mergeOrderPopup;
    /**
     * Set only by a successful loadHomeData; it is passed to the popup as it stands at the time of
     * the tap.
     */
    public EntryHomeBean bean;
    /**
     * The same list object is cleared and refilled by each successful loadOrders, so the popup
     * gets this list rather than a copy.
     */
    public List<EntryOrderBean> mOrderList = new ArrayList<>();

    /**
     * A null desc or a null resValue adds nothing. Rows are appended to llAddView, never replaced.
     * Kotlin's split keeps empty parts, so "a|b|" gives three rows, the last one empty.
     */
    public final void addResValueViews(StaticCommonBean desc) {
        if (desc == null) {
            return;
        }
        String resValue = desc.getResValue();
        if (resValue == null) {
            return;
        }
        // Every "|"-separated part becomes one line of text.
        List<String> parts = StringsKt.split(resValue, new String[]{"|"}, false, 0);
        for (String part : parts) {
            // With a null parent the inflater returns the row itself, and the attach flag has no
            // effect; the row is attached only by the addView below.
            View row = LayoutInflater.from(this).inflate(R.layout.item_entry_need_tips, null, true);
            TextView text = (TextView) row.findViewById(R.id.text);
            text.setText(part);
            ((LinearLayout) _$_findCachedViewById(R.id.llAddView)).addView(row);
        }
    }

    /**
     * Asks for page 1 with a page size of 150, so at most the first 150 orders reach the popup. A
     * non-success result shows nothing, and errors go only to the base observer.
     */
    public final void loadOrders() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", 1);
        params.put("pageSize", 150);
        // Uses the same query as RecordInfoActivity but sends no drawOrderNo.
        Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryMergeOrders = KssApiHolder.getApi().queryTransEntries(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(queryMergeOrders, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
            @Override
            public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> t) {
                if (t.isSuccessResult()) {
                    mOrderList.clear();
                    mOrderList.addAll(t.getData().getVos().getData());
                    mergeOrderPopup = new MergeOrderPopup(MergeAccountActivity.this);
                    // The home data is reloaded when the popup callback reports true.
                    mergeOrderPopup.showMergeOrders(bean, mOrderList, merged -> {
                        if (merged) {
                            loadHomeData();
                        }
                        return Unit.INSTANCE;
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Called from onCreate and again whenever the popup callback reports true. A non-success
     * result leaves both the old amount text and the old bean in place.
     */
    public final void loadHomeData() {
        Observable<ResponseInfo<EntryHomeBean>> entryHome = KssApiHolder.getApi().getSettleEntryHome(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(entryHome, this, new BaseObserver<ResponseInfo<EntryHomeBean>>(this) {
            @Override
            public void onNext(ResponseInfo<EntryHomeBean> t) {
                if (t.isSuccessResult()) {
                    TextView tvSettleAmount = (TextView) MergeAccountActivity.this._$_findCachedViewById(R.id.tvSettleAmount);
                    // The amount is formatted by DeviceUtils.formatAmount before the bean is
                    // stored.
                    tvSettleAmount.setText(DeviceUtils.formatAmount(t.getData().getSettleAmount()));
                    bean = t.getData();
                }
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout.
     */
    public final void initViews() {
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        View vState = _$_findCachedViewById(R.id.vState);
        // The height is written into the existing layout params so the spacer matches the status
        // bar height. This runs in onCreate, before the first layout pass.
        vState.getLayoutParams().height = statusBarHeight;
        initNavigationBar(true, "合并入账");
        initStatusBar(false);
        TextView tvRightText = (TextView) findViewById(R.id.tvRightTxt);
        tvRightText.setVisibility(View.VISIBLE);
        Drawable drawable = tvRightText.getResources().getDrawable(R.mipmap.entry_detail);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first or the icon has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRightText.setCompoundDrawables(drawable, null, null, null);
        // The leading space separates the text from the icon drawn to its left.
        tvRightText.setText(" 入账记录");
        tvRightText.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent startIntent = new Intent(MergeAccountActivity.this, EntryRecordActivity.class);
                MergeAccountActivity.this.startActivity(startIntent);
            }
        });
        ((HcTextView) _$_findCachedViewById(R.id.tvShowMerge)).setOnClickListener(this);
        // Description rows are added only once the static resources report loaded.
        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                addResValueViews(resources.getSettleEntryDesc());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Acts only when v is non-null and is tvShowMerge. Each tap starts a new order request and
        // logs an analytics event.
        if (!(v == null || v.getId() != R.id.tvShowMerge)) {
            loadOrders();
            MobclickAgent.onEvent(this, "MergerAccountClick", "选择合并订单");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_account);
        initViews();
        loadHomeData();
    }

    /**
     * A cached null is treated as a miss, so that id is looked up again with findViewById next
     * time.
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
