/*
 * Shows the amount due for an SVIP order and offers two ways out: cancelling the order or going
 * back home. initData reads the price from the launching intent and creates the shared
 * confirmation popup before it binds the click listeners, so the popup exists before any click
 * reaches onClick. Cancelling goes through the popup. Its left button calls cancelOrder, which
 * asks the server to cancel and, on success, clears AppCache and closes the screen; its right
 * button only dismisses the popup. Going home clears AppCache at once, closes the screen and posts
 * a MessageEvent on the EventBus.
 */
package com.galbevo.rtjb.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.event.MessageEvent;
import com.galbevo.rtjb.R;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.cache.AppCache;
import app.resource.RequestHelper;
import app.network2.KssApiHolder;
import app.svip.center.MessageTipPopup;

import io.reactivex.Observable;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Objects;

public final class PaySvipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Display price. initData replaces it, and a missing extra yields "0", not this default.
     */
    public String price = "0.00";
    /**
     * Lazily created map from view id to the view found for it, filled by getViewById.
     */
    public HashMap viewCache;
    /**
     * One popup is reused by every cancel click, and its buttons and message are set again on each
     * click.
     */
    public MessageTipPopup msgTipPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492908);
        initNavigationBar(true, "刷卡支付");
        initStatusBarColor(2131099734, true);
        initData();
    }

    public final void initData() {
        // The price is shown exactly as passed, with no number formatting.
        String vipPrice = getIntent().getStringExtra("vipPrice");
        if (vipPrice == null) {
            vipPrice = "0";
        }
        price = vipPrice;
        ((TextView) getViewById(R.id.tvPayMoney)).setText(price);
        msgTipPopup = new MessageTipPopup(this);

        bindClickListeners();
    }

    public final void bindClickListeners() {
        ((HcTextView) getViewById(R.id.tvCancelOrder)).setOnClickListener(this);
        ((HcTextView) getViewById(R.id.tvBackHome)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        // A null view leaves viewId null, so neither branch matches and the click is ignored.
        if (v != null) {
            viewId = v.getId();
        } else {
            viewId = null;
        }
        // Both branches wire the popup the same way; only the message text depends on the
        // merchant's mandatory-VIP flag.
        if ((viewId != null && viewId.intValue() == R.id.tvCancelOrder)) {
            // When no merchant info is cached yet, info is null and the general warning below is
            // used.
            MerchantInfo info = AppCache.Companion.getInstance().getMerchantInfo().getValue();
            // Merchants that must open the VIP are warned that their POS can no longer take payments
            if ((info != null) && info.isMandatoryOpenVip()) {
                MessageTipPopup messageTipPopup = getMsgTipPopup(this);
                messageTipPopup.setLeftButton("取消订单", () -> {
                    doCancelOrder(PaySvipActivity.this);
                    return Unit.INSTANCE;
                });
                messageTipPopup.setRightButton("继续支付", () -> {
                    getMsgTipPopup(PaySvipActivity.this).dismiss();
                    return Unit.INSTANCE;
                });
                messageTipPopup.setMessage("取消订单后，您的POS机将无法正常收款交易");
                messageTipPopup.showPopupWindow();
            } else {
                MessageTipPopup messageTipPopup = getMsgTipPopup(this);
                messageTipPopup.setLeftButton("取消订单", () -> {
                    doCancelOrder(PaySvipActivity.this);
                    return Unit.INSTANCE;
                });
                messageTipPopup.setRightButton("继续支付", () -> {
                    getMsgTipPopup(PaySvipActivity.this).dismiss();
                    return Unit.INSTANCE;
                });
                messageTipPopup.setMessage("取消订单后，无法享受优惠费率，免费售后换新等会员福利");
                messageTipPopup.showPopupWindow();
            }
        } else if ((viewId != null && viewId.intValue() == R.id.tvBackHome)) {
            // Going home needs no server call: the cached state is dropped and the screen closes
            // straight away.
            AppCache.Companion.getInstance().clear();
            finish();
            MessageEvent event = new MessageEvent(1);
            event.setType(1);
            EventBus.getDefault().post(event);
        }
    }

    public final void cancelOrder() {
        // The request carries no fields; only the result of isSuccessResult is acted on here.
        Observable cancelOrder = KssApiHolder.getApi().cancelOrder(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(cancelOrder, this, new BaseObserver<ResponseInfo<Objects>>(this) {
            @Override
            public void onNext(ResponseInfo<Objects> response) {
                // A failed result leaves the screen and the cache as they were.
                if (response.isSuccessResult()) {
                    AppCache.Companion.getInstance().clear();
                    finish();
                }
            }
        });
    }

    // Looks up views by id once and caches them
    public View getViewById(int id) {
        // The map is created on first use, so nothing is allocated until a view is looked up.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        // A null result is stored too, but the null check above treats it as a miss, so that id is
        // searched again on the next call.
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    /**
     * These static helpers give the popup lambdas access to the popup field and to cancelOrder
     * through the activity passed in.
     */
    public static final MessageTipPopup getMsgTipPopup(PaySvipActivity activity) {
        return activity.msgTipPopup;
    }

    public static final void doCancelOrder(PaySvipActivity activity) {
        activity.cancelOrder();
    }
}
