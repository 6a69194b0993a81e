/*
 * Takes a collection amount in yuan, converts it to fen and requests a payment QR order. On
 * success it hands the amount and the returned order to AlipayQrcodeActivity and closes itself.
 * Clicking tvGathering calls createPayQrCode, and a refused order leaves this screen open for
 * another try.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CtoBOrderDetail;

import java.math.BigDecimal;
import java.util.HashMap;

import app.base.BaseActivity;
import app.core.trade.network.TradeNetWork;
import app.module.base.util.AmountInputFilter;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.resource.RequestHelper;

/**
 * 收款: the amount in yuan; an Alipay QR order of it opens AlipayQrcodeActivity with "amount" (fen) and "orderDetail".
 */
@Route(path = "/trade/qrcodeGathering")
public class GatheringActivity extends BaseActivity {
    public EditText etAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_gathering);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "收款");
        etAmount = findViewById(R.id.etAmount);
        etAmount.setFilters(new InputFilter[]{new AmountInputFilter()});
        findViewById(R.id.tvGathering).setOnClickListener(v -> createPayQrCode());
    }

    public void createPayQrCode() {
        long amount;
        try {
            // movePointRight(2) turns yuan into fen exactly, so "12.34" becomes 1234; longValue
            // drops any digits past the second decimal, so "0.005" gives 0.
            amount = new BigDecimal(etAmount.getText().toString()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            showToast("请输入收款金额");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("payType", 100);
        // An effectively final copy, because the anonymous observer cannot capture amount, which
        // is assigned in two places.
        long payAmount = amount;
        showLoading();
        RequestHelper.subscribe(TradeNetWork.getTradeApi().createPayQrCode(ApiRequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<CtoBOrderDetail>>(this) {
                    @Override
                    public void onNext(ResponseInfo<CtoBOrderDetail> t) {
                        if (t.isSuccessResult()) {
                            Intent intent = new Intent(GatheringActivity.this, AlipayQrcodeActivity.class);
                            intent.putExtra("amount", payAmount);
                            intent.putExtra("orderDetail", t.getData());
                            startActivity(intent);
                            // Finishing puts the QR screen in place of this one, so going back
                            // does not return to amount entry.
                            finish();
                        }
                    }
                });
    }
}
