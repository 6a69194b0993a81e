/*
 * Shows the details of one withdrawal order, identified by the cashOrderNo extra of the launching
 * intent. onCreate calls initData, which reads the extra and starts loadWithdrawDetail, and only a
 * successful response reaches bindDetail. bindDetail fills the amount, bank, fee, time and status
 * texts, colors the status by its id, shows the payment-time row only for status id 2, and shows
 * the remark row only when a remark is present.
 */
package com.galbevo.trade.ui.reward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.WithdrawDetail;

import io.reactivex.Observable;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.resource.RequestHelper;
import app.core.trade.network.TradeNetWork;

import java.util.HashMap;

public final class WithdrawDetailActivity extends BaseActivity {

    /**
     * Replaced in initData by the intent extra, which is null when the launching intent carries no
     * such extra.
     */
    public String cashOrderNo = "";
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_withdraw_detail);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "提现详情");
        initData();
    }

    public final void initData() {
        cashOrderNo = getIntent().getStringExtra("cashOrderNo");
        loadWithdrawDetail();
    }

    public final void loadWithdrawDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // A null order number is sent as an empty string, so the parameter is always present in
        // the request body.
        params.put("cashOrderNo", cashOrderNo == null ? "" : cashOrderNo);
        showLoading();
        Observable<ResponseInfo<WithdrawDetail>> observable = TradeNetWork.getTradeApi()
                .withdrawDetail(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<WithdrawDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<WithdrawDetail> withdrawDetail) {
                // An unsuccessful result binds nothing, leaving the layout's initial texts in
                // place.
                if (withdrawDetail.isSuccessResult()) {
                    bindDetail(withdrawDetail.getData());
                }
            }
        });
    }

    /**
     * The trade amount is written twice, to the header amount and to the withdrawal amount row,
     * and every amount passes through DeviceUtils.formatAmount. A null cash type passes null to
     * setText, which leaves that text empty.
     */
    public final void bindDetail(WithdrawDetail detail) {
        ((TextView) findCachedViewById(R.id.tvAmount)).setText(DeviceUtils.formatAmount(detail.getTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvBankInfo)).setText("提现到" + detail.getSettleBankName() + " (" + detail.getSettleBankCardNo() + ")");
        ((TextView) findCachedViewById(R.id.tvOrderNum)).setText(detail.getCashOrderNo());
        ((TextView) findCachedViewById(R.id.tvWithdrawAmount)).setText(DeviceUtils.formatAmount(detail.getTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvFinalAmount)).setText(DeviceUtils.formatAmount(detail.getActualTradeAmount()));
        ((TextView) findCachedViewById(R.id.tvServiceCharge)).setText(DeviceUtils.formatAmount(detail.getTradeFee()));
        ((TextView) findCachedViewById(R.id.tvTax)).setText(DeviceUtils.formatAmount(detail.getManageFee()));
        ((TextView) findCachedViewById(R.id.tvApplyTime)).setText(detail.getCreateDate());
        ((TextView) findCachedViewById(R.id.tvStauts)).setText(detail.getTradeStatus().getName());
        ((TextView) findCachedViewById(R.id.tvWithdrawType)).setText(detail.getMerCashType()==null?null:detail.getMerCashType().getName());
        // Status id 2 shows the payment row with the payment date, or an empty string when that
        // date is null. Ids 1 and 0 only pick the error or alert color, and any other id keeps the
        // layout's color and leaves the payment row untouched.
        switch (detail.getTradeStatus().getId()) {
            case 2:
                findCachedViewById(R.id.llPayTime).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(R.id.tvFinalTime)).setText(detail.getPaymentDate() == null ? "" : detail.getPaymentDate());
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_right_color));
                break;
            case 1:
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_error_color));
                break;
            case 0:
                ((TextView) findCachedViewById(R.id.tvStauts)).setTextColor(ContextCompat.getColor(this, R.color.common_alert_color));
                break;
        }
        // TextUtils.isEmpty is true for both null and an empty string, so the remark row is made
        // visible only when there is remark text.
        if (!TextUtils.isEmpty(detail.getRemark())) {
            findCachedViewById(R.id.llRemark).setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(R.id.tvRemarks)).setText(detail.getRemark());
        }
    }

    // Looks views up once and caches them by id
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup result is cached too, and since get then returns null, the next call looks
        // the view up again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
