/*
 * Shows a collection QR code for a given amount and waits for it to be paid. The screen starts
 * from the amount and order detail in its intent and draws the QR bitmap on a background thread.
 * It then runs two loops that share state. A countdown updates countDown and, when its tick value
 * reaches 60, cancels the timer and the pending status query and marks the code expired. A status
 * poll re-queries the order every 3 s through the handler while the code has time left. A status
 * other than 300 opens VipPayResultActivity with the result and closes this screen, and a refresh
 * fetches a new code and restarts both loops with a full 60 s.
 */
package com.galbevo.trade.ui.gathering;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.rtjb.ui.vip.VipPayResultActivity;
import com.galbevo.trade.entity.OrderQueryResult;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.util.CountdownTimer;
import app.core.base.util.DateFormatUtil;
import app.util.DeviceUtils;
import app.modules.base.util.QrCodeUtils;
import app.cache.AppCache;
import app.resource.RequestHelper;
import app.core.trade.network.TradeNetWork;
import app.modules.trade.ui.base.TradeBaseActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public final class AlipayQrcodeActivity extends TradeBaseActivity {

    /**
     * Sent to the server unchanged and shown through DeviceUtils.formatAmount; it is 0 when the
     * extra is missing.
     */
    public long amount;
    /**
     * Seconds the current code has left. Each countdown tick writes it and a refresh resets it to
     * 60; queryOrderStatus reads it to decide whether to poll again.
     */
    public long countDown = 60L;
    /**
     * Current order, which supplies the QR text, outTradeNo and payment time; while it is null no
     * status query is sent.
     */
    public CtoBOrderDetail orderDetail;
    /**
     * Subscription of the running countdown, captured in onSubscribe so that expiry, a refresh and
     * onDestroy can stop it.
     */
    public Disposable countDownDisposable;
    /**
     * Holds only the latest status query's subscription, because each new query replaces it.
     */
    public Disposable orderDisposable;
    public AppCache appCache;
    //二维码是否过期
    public boolean qrExpired;
    /**
     * Message code for a delayed status query; the handler ignores messages with any other what
     * value.
     */
    public final int refreshWhat;
    public Handler handler;
    public HashMap viewCache;

    public AlipayQrcodeActivity() {
        refreshWhat = 101;
        // The callback runs queryOrderStatus on the looper of the thread that builds the activity.
        // Returning false lets Handler's own handleMessage run afterwards.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == refreshWhat) {
                    queryOrderStatus();
                }
                return false;
            }
        });
    }

    // Looks up views by id once and caches them
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    public final long getCountDown() {
        return this.countDown;
    }

    public final void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public final boolean isQrExpired() {
        return this.qrExpired;
    }

    // Builds the QR bitmap off the main thread, then shows it
    public final void generateQrCode(String qrCodeTxt) {
        // Encoding runs on a plain thread, and only setting the bitmap is posted back, because
        // views may only be touched on the UI thread.
        new Thread(() -> {
            Bitmap bitmap = QrCodeUtils.createQrBitmap(qrCodeTxt);
            runOnUiThread(() -> {
                ImageView view = (ImageView) getViewById(R.id.ivQrcode);
                if (view != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        }).start();
    }

    /**
     * With true, the rlDue overlay is shown and the code is dimmed to 10% opacity; with false, the
     * overlay is hidden and full opacity restored. The flag is stored after the views change.
     */
    public final void setQrExpired(boolean qrExpired) {
        if (qrExpired) {
            RelativeLayout rlDue = (RelativeLayout) getViewById(R.id.rlDue);
            if (rlDue != null) {
                rlDue.setVisibility(View.VISIBLE);
            }
            ((ImageView) getViewById(R.id.ivQrcode)).setAlpha(0.1f);
            this.qrExpired = qrExpired;
        } else {
            RelativeLayout rlDue = (RelativeLayout) getViewById(R.id.rlDue);
            if (rlDue != null) {
                rlDue.setVisibility(View.GONE);
            }
            ((ImageView) getViewById(R.id.ivQrcode)).setAlpha(1.0f);
            this.qrExpired = qrExpired;
        }
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final int getRefreshWhat() {
        return this.refreshWhat;
    }

    public final void requestPayQrCode() {
        showLoading();
        HashMap<String, Object> hashMap = new HashMap<>();
        // The server gets the raw amount and a fixed payType of 100.
        hashMap.put("amount", amount);
        hashMap.put("payType", 100);
        Observable createPayQrCode = TradeNetWork.getTradeApi().createPayQrCode(ApiRequestFactory.buildRequestBody(hashMap));
        RequestHelper.subscribe(createPayQrCode, this, new BaseObserver<ResponseInfo<CtoBOrderDetail>>(this) {
            @Override
            public void onNext(ResponseInfo<CtoBOrderDetail> t) {
                if (t.isSuccessResult()) {
                    // This reset must come before queryOrderStatus below, whose reschedule check
                    // reads countDown. After expiry countDown is 0 and 0 - 5 > 0 fails, so polling
                    // would stop at once; with 60, 60 - 5 > 0 passes and the next query is
                    // scheduled.
                    setCountDown(60L);
                    orderDetail = t.getData();
                    generateQrCode(t.getData().getPayQrCodeUrl());
                    // A new code ends the old one's countdown and polling, so one of each runs.
                    if (countDownDisposable != null) countDownDisposable.dispose();
                    if (orderDisposable != null) orderDisposable.dispose();
                    getHandler().removeMessages(getRefreshWhat());
                    startCountDown();
                    queryOrderStatus();
                    // A refresh made before expiry leaves the flag false and skips this step;
                    // after expiry, the code is unhidden only once the new bitmap and loops have
                    // started.
                    if (isQrExpired()) {
                        setQrExpired(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_alipay_qrcode);
        initNavigationBar(true, "支付宝收款码");
        initStatusBarColor(R.color.common_blue, false);
        this.initData();
    }

    public final void initData() {
        // A missing amount defaults to 0.
        this.amount = getIntent().getLongExtra("amount", 0L);
        this.orderDetail = (CtoBOrderDetail) getIntent().getSerializableExtra("orderDetail");
        ((TextView) getViewById(R.id.tvAmount)).setText(String.valueOf(DeviceUtils.formatAmount(this.amount)));
        CtoBOrderDetail detail = this.orderDetail;
        String qrCodeUrl;
        // A missing order or QR url gives empty text to the encoder.
        if (detail == null || (qrCodeUrl = detail.getPayQrCodeUrl()) == null) {
            qrCodeUrl = "";
        }
        generateQrCode(qrCodeUrl);
        // The observer is bound to this activity's lifecycle, so the payee name is updated only
        // while the screen is active.
        appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            //刷新商户信息
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    ((TextView) getViewById(R.id.tvName)).setText("收款人：" + info.getRealName());
                }
            }
        });
        // With no order in the intent the countdown still runs, but queryOrderStatus sends
        // nothing.
        startCountDown();
        queryOrderStatus();
    }

    public final void queryOrderStatus() {
        CtoBOrderDetail detail = this.orderDetail;
        // Without an order there is nothing to query and no further query is scheduled.
        if (detail != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("outTradeNo", detail.getOutTradeNo());
            // tradeDate is the year and month of payOrderTime, converted from yyyyMMddHHmmss to
            // yyyyMM.
            hashMap.put("tradeDate", DateFormatUtil.formatDate(detail.getPayOrderTime(), "yyyyMMddHHmmss", "yyyyMM"));
            Observable queryOrder = TradeNetWork.getTradeApi().queryOrder(ApiRequestFactory.buildRequestBody(hashMap));
            RequestHelper.subscribe(queryOrder, this, new BaseObserver<ResponseInfo<OrderQueryResult>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that the countdown's expiry and onDestroy can cancel this query.
                    orderDisposable = d;
                }

                @Override
                public void onNext(ResponseInfo<OrderQueryResult> t) {
                    // A failed response schedules no further query, so polling stops until a
                    // refresh or a restart of the screen.
                    if (t.isSuccessResult()) {
                        // Any status other than 300 is final: the result goes to
                        // VipPayResultActivity and this screen closes. For 300, with 6 s left
                        // the next query runs after 3 s; with 5 s left polling stops.
                        if (t.getData().getOrderStatus() != 300) {
                            Intent intent = new Intent(AlipayQrcodeActivity.this, VipPayResultActivity.class);
                            // The result travels under the key "result", which
                            // VipPayResultActivity reads back with getSerializableExtra.
                            intent.putExtra("result", t.getData());
                            startActivity(intent);
                            finish();
                        } else if (getCountDown() - 5 > 0L) {
                            // Still trading: poll again while the code has more than five seconds left
                            getHandler().sendEmptyMessageDelayed(getRefreshWhat(), 3000L);
                        }
                    }
                }

            });
        }
    }

    /**
     * The pay button opens the QR url in the common web page and is refused with a toast once the
     * code has expired. Refresh requests a new code at any time.
     */
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btPay) {
            if (isQrExpired()) {
                showToast("二维码已过期");
                return;
            }
            ARouter.getInstance().build("/business/commonWeb").withString("path", orderDetail != null ? orderDetail.getPayQrCodeUrl() : null).withString("title", "跳转支付宝")
                    .navigation();
        } else if (id == R.id.tvRefreshCode) {
            requestPayQrCode();
        }
    }

    /**
     * Each tick value is taken as seconds elapsed, and the remaining time is 60 - countdown.
     * Example: a tick of 15 shows 45, and a tick of 60 shows 0 and expires the code.
     */
    public final void startCountDown() {
        CountdownTimer.start(1000L, new CountdownTimer.Callback() {
            @Override
            public void onTick(long countdown) {
                setCountDown(60 - countdown);
                TextView tvCountDown = (TextView) getViewById(R.id.tvCountDown);
                if (tvCountDown != null) {
                    tvCountDown.setText(String.valueOf(getCountDown()));
                }
                // From this point the pay button is blocked until a refresh brings a new code.
                if (countdown == 60L) {
                    Disposable countDownSubscription = countDownDisposable;
                    if (countDownSubscription != null) {
                        countDownSubscription.dispose();
                    }
                    Disposable orderSubscription = orderDisposable;
                    if (orderSubscription != null) {
                        orderSubscription.dispose();
                    }
                    setQrExpired(true);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Stored so that expiry, a refresh and onDestroy can stop this timer.
                countDownDisposable = disposable;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed and a pending query dropped, so the timer and the order
        // polling stop delivering to this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        Disposable countDownSubscription = countDownDisposable;
        if (countDownSubscription != null) {
            countDownSubscription.dispose();
        }
        Disposable orderSubscription = orderDisposable;
        if (orderSubscription != null) {
            orderSubscription.dispose();
        }
    }
}
