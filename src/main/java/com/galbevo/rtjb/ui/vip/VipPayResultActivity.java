/*
 * Shows the final outcome of a VIP payment, which arrives as an OrderQueryResult under the
 * "result" intent extra. initResult picks one of three views by orderStatus: 100 for success, 200
 * for failure and 300 for still processing. Each view sets the icon, the status text and the label
 * of the bottom button, and the success view also clears AppCache. That label then decides what
 * onClick does: the back-home label posts a MessageEvent of type 0, any other label one of type 1,
 * and both close the screen. The order-detail link routes to the trade detail page with the order
 * id and the payment month.
 */
package com.galbevo.rtjb.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.rtjb.R;
import com.galbevo.trade.entity.OrderQueryResult;

import app.base.BaseActivity;
import app.core.base.util.DateFormatUtil;
import app.cache.AppCache;
import com.galbevo.commonbusiness.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class VipPayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result read from the intent and kept so onClick can build the order-detail route; it is null
     * when the extra is missing.
     */
    public OrderQueryResult tradeModel;
    /**
     * Lazily created map from view id to view, filled by getViewById.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492921);
        // Title is left at its default value
        this.initNavigationBar(true, "");
        initStatusBarColor(2131099734, true);
        initResult();
    }

    public final void initResult() {
        OrderQueryResult result = (OrderQueryResult) getIntent().getSerializableExtra("result");
        tradeModel = result;
        // A missing result gives a null status, so none of the three views is applied and the
        // layout keeps its defaults.
        Integer orderStatus = result != null ? result.getOrderStatus() : null;

        // Example: status 100 with vipTradeType 200 shows the renewal-success text and the
        // back-home label.
        if ((orderStatus != null && orderStatus == 100)) {
            updateSuccessView(tradeModel != null ? Integer.valueOf(tradeModel.getVipTradeType()) : null);
        } else if ((orderStatus != null && orderStatus == 200)) {
            // A missing pay message is shown as empty text instead of null.
            String payMsg = tradeModel != null ? tradeModel.getPayMsg() : null;
            if (payMsg == null) {
                payMsg = "";
            }
            updateFailureView(payMsg, tradeModel != null ? Integer.valueOf(tradeModel.getVipTradeType()) : null);
        } else if ((orderStatus != null && orderStatus == 300)) {
            updateProcessingView();
        }
        ((HcTextView) getViewById(R.id.tvBackHome)).setOnClickListener(this);
        ((TextView) getViewById(R.id.tvCheckOrderDetail)).setOnClickListener(this);
    }

    /**
     * The failure text is the server's pay message. The button offers to open again for type 100,
     * to renew again for type 200, and otherwise to go home.
     */
    public final void updateFailureView(String reason, Integer vipTradeType) {
        ((ImageView) getViewById(R.id.ivPic)).setImageResource(2131231214);
        ((TextView) getViewById(R.id.tvOpenResult)).setText(reason);
        // The two retry labels differ from the back-home label, so a click on them makes onClick
        // post type 1 instead of type 0.
        if ((vipTradeType != null && vipTradeType == 100)) {
            ((HcTextView) getViewById(R.id.tvBackHome)).setText("重新开通");
        } else if ((vipTradeType != null && vipTradeType == 200)) {
            ((HcTextView) getViewById(R.id.tvBackHome)).setText("重新续费");
        } else {
            ((HcTextView) getViewById(R.id.tvBackHome)).setText("返回首页，去交易");
        }
    }

    /**
     * For a vipTradeType other than 100 or 200, the status text keeps its layout value, but the
     * icon and button still change.
     */
    public final void updateSuccessView(Integer vipTradeType) {
        ((ImageView) getViewById(R.id.ivPic)).setImageResource(2131230853);
        if ((vipTradeType != null && vipTradeType == 100)) {
            ((TextView) getViewById(R.id.tvOpenResult)).setText("SVIP开通成功");

        } else if ((vipTradeType != null && vipTradeType == 200)) {
            ((TextView) getViewById(R.id.tvOpenResult)).setText("SVIP续费成功");
        }
        // AppCache is cleared only on success; the failure and processing views keep it.
        AppCache.Companion.getInstance().clear();
        ((HcTextView) getViewById(R.id.tvBackHome)).setText("返回首页，去交易");
    }

    /**
     * Status 300 shows the in-progress icon and text and offers only the way home.
     */
    public final void updateProcessingView() {
        ((ImageView) getViewById(R.id.ivPic)).setImageResource(2131231215);
        ((TextView) getViewById(R.id.tvOpenResult)).setText("交易中");
        ((HcTextView) getViewById(R.id.tvBackHome)).setText("返回首页，去交易");
    }

    @Override
    public void onClick(View v) {

        // Ids other than the detail link and the bottom button fall through both checks and do
        // nothing.
        int id = v.getId();

        if (id != R.id.tvBackHome) {

            if (id == R.id.tvCheckOrderDetail) {
                // The detail page gets the order id as text and the payment time cut down to year
                // and month.
                Postcard postcard = ARouter.getInstance().build("/trade/tradeDetail");
                StringBuilder sb = new StringBuilder();
                OrderQueryResult trade = tradeModel;
                sb.append(trade != null ? Long.valueOf(trade.getId()) : null);
                // payOrderTime is parsed as yyyyMMddHHmmss and written out as yyyyMM, so only its
                // first six digits, the year and month, remain.
                postcard.withString("id", sb.toString()).withString("time", DateFormatUtil.formatDate((trade != null ? trade.getPayOrderTime() : null), "yyyyMMddHHmmss", "yyyyMM")).navigation();
                // The result screen closes once the detail page has been opened.
                finish();
            }

        } else {
            HcTextView tvBackHome = ((HcTextView) getViewById(R.id.tvBackHome));
            // The branch depends on comparing the button's current text with the label set by the
            // update methods, so changing that label in only one place changes which event type is
            // posted.
            if ("返回首页，去交易".equals(tvBackHome.getText())) {
                // Type 0 goes with the back-home label, which is set for success, processing and
                // failures of an unrecognised trade type.
                MessageEvent event = new MessageEvent(1);
                event.setType(0);
                EventBus.getDefault().post(event);
                finish();
            } else {
                MessageEvent event = new MessageEvent(1);
                event.setType(1);
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }

    // Looks up views by id once and caches them
    public View getViewById(int id) {
        // The map is created on first use; a null lookup is stored but treated as a miss on later
        // calls.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
