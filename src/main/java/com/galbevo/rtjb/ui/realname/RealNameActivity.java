/*
 * Shows a merchant's WeChat and Alipay real-name authentication state and lets the user open the
 * detail screen for either one. On creation, loadMerchantAuthStatus fills an optional tip from
 * static resources, observes the cached merchant info to restyle both sections, and wires the two
 * buttons to RealInfoActivity with an isWeChat flag. Whenever the observed info shows Alipay
 * unauthenticated, requestAgreementStatus asks the server and refreshes AppCache only if Alipay is
 * now reported done. All views are reached through getCachedView, a lazily filled id-to-view map.
 */
package com.galbevo.rtjb.ui.realname;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.util.ResourceUtil;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.network2.KssApiHolder;
import app.resource.AppResources;
import app.resource.RequestHelper;
import app.resource.StaticResourceLoader;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.AgreementBean;
import com.umeng.analytics.MobclickAgent;

import androidx.lifecycle.Observer;

import app.cache.AppCache;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;

import java.util.HashMap;

@Route(path = "/app/realname")
public final class RealNameActivity extends BaseActivity {
    /**
     * Raw map from boxed view id to View, created on first use by getCachedView.
     */
    public HashMap viewCache;

    /**
     * Must run after setContentView, because every view here is found through findViewById via
     * getCachedView.
     */
    public final void loadMerchantAuthStatus() {

        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                CharSequence text;

                // A missing description bean gives null text, which the check below treats like an
                // empty string.
                StaticCommonBean zfbGhSettleDesc = resources.getZfbGhSettleDesc();
                text = zfbGhSettleDesc != null ? zfbGhSettleDesc.getResValue() : null;

                // The icon and tip are changed only for a non-empty description; otherwise both
                // keep their layout state.
                if (!(text == null || text.length() == 0)) {

                    ImageView tvTealImg = (ImageView) getCachedView(R.id.tvTealImg);
                    tvTealImg.setVisibility(View.VISIBLE);


                    TextView textView = (TextView) getCachedView(R.id.tvRealTip);
                    StringBuilder sb = new StringBuilder();
                    // Prefixes five spaces before the description, then reads the description bean
                    // a second time to append its value.
                    sb.append("     ");
                    StaticCommonBean settleDesc = resources.getZfbGhSettleDesc();
                    sb.append(settleDesc != null ? settleDesc.getResValue() : null);
                    textView.setText(sb.toString());
                }

            }
        });

        // The observer is bound to this activity's lifecycle and runs for each new merchant info;
        // a null value is ignored and leaves the screen as it was.
        AppCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                if (merchantInfo != null) {

                    ((TextView) getCachedView(R.id.tvMerchantName)).setText("商户名称：" + DeviceUtils.formatMerchantName(merchantInfo.getMerchantName()));

                    ((TextView) getCachedView(R.id.tvMerchantCode)).setText("商户编号：" + merchantInfo.getMerchantId());

                    ((TextView) getCachedView(R.id.tvWeChatState)).setText(merchantInfo.isWxAuth() ? "【已认证】" : "【未认证】");

                    ((TextView) getCachedView(R.id.tvAliPayState)).setText(merchantInfo.isZfbAuth() ? "【已认证】" : "【未认证】");
                    // Authenticated shows a white button with a theme-colored stroke. The else
                    // branch only changes texts and the state color, so styling applied by an
                    // earlier authenticated value stays on the button.
                    if (merchantInfo.isWxAuth()) {

                        ((TextView) getCachedView(R.id.tvWeChatContent)).setText("恭喜您已经实名认证成功，祝您使用愉快。");

                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setText("查看详情");
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_2));
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setStrokeColor(ResourceUtil.getColor(R.color.theme_color_hmy));
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setStartColor(ResourceUtil.getColor(R.color.white));
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setEndColor(ResourceUtil.getColor(R.color.white));
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setTextColor(ResourceUtil.getColor(R.color.theme_color_hmy));
                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).applyStyle();

                    } else {
                        ((TextView) getCachedView(R.id.tvWeChatState)).setTextColor(Color.parseColor("#FFFE4141"));
                        ((TextView) getCachedView(R.id.tvWeChatContent)).setText("为了不影响您的正常使用，请尽快完成实名认");

                        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setText("去认证");
                    }


                    // Same styling rules as the WeChat section, applied to the Alipay views.
                    if (merchantInfo.isZfbAuth()) {
                        ((TextView) getCachedView(R.id.tvAliPayContent)).setText("恭喜您已经实名认证成功，祝您使用愉快。");

                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setText("查看详情");
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_2));
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setStartColor(ResourceUtil.getColor(R.color.white));
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setEndColor(ResourceUtil.getColor(R.color.white));
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setStrokeColor(ResourceUtil.getColor(R.color.theme_color_hmy));
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setTextColor(ResourceUtil.getColor(R.color.theme_color_hmy));
                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).applyStyle();

                    } else {
                        ((TextView) getCachedView(R.id.tvAliPayState)).setTextColor(Color.parseColor("#FFFE4141"));

                        ((TextView) getCachedView(R.id.tvAliPayContent)).setText("为了不影响您的正常使用，请尽快完成实名认");

                        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setText("去认证");

                        // Each unauthenticated Alipay value sends a request. If the server then
                        // reports Alipay done, AppCache is refreshed. A later value that shows
                        // Alipay authenticated takes the branch above and sends no request. If the
                        // server still reports Alipay not done, nothing is refreshed and no
                        // further request is sent.
                        requestAgreementStatus();
                    }

                }
            }
        });

        ((HcTextView) getCachedView(R.id.tvRealWeChat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logs an analytics event and opens RealInfoActivity for WeChat. The button acts
                // the same whether or not WeChat is authenticated; only its label differs.
                MobclickAgent.onEvent(RealNameActivity.this, "realName", "微信实名");
                startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class).putExtra("isWeChat", true));
            }
        });

        ((HcTextView) getCachedView(R.id.tvRealAliPay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same as the WeChat button, with isWeChat set to false so RealInfoActivity is
                // opened for Alipay.
                MobclickAgent.onEvent(RealNameActivity.this, "realName", "支付宝实名");
                startActivity(new Intent(RealNameActivity.this, RealInfoActivity.class).putExtra("isWeChat", false));
            }
        });
    }

    // Reloads the merchant info once the server reports Alipay authentication as done
    public final void requestAgreementStatus() {
        // The status query carries an empty request body.
        Observable<ResponseInfo<AgreementBean>> request = KssApiHolder.getApi().getMerAuthStatus(ApiRequestFactory.buildEmptyRequest());
        // The subscription is tied to this activity, and the observer is also given the activity.
        RequestHelper.subscribe(request, this, new BaseObserver<ResponseInfo<AgreementBean>>(this) {

            @Override
            public void onNext(ResponseInfo<AgreementBean> response) {
                // Both a successful result and a reported Alipay authentication are required
                // before refreshing; getData is read only after success is confirmed.
                if (response.isSuccessResult() && response.getData().isZfbAuth()) {
                    AppCache.getInstance().refresh();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before loadMerchantAuthStatus looks up views.
        setContentView(R.layout.activity_real_name_info);
        initStatusBarColor(R.color.colorWhite, true);
        initNavigationBar(true, "实名认证");

        loadMerchantAuthStatus();

    }

    // Looks up views by id once and keeps them for later calls
    public View getCachedView(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            // If findViewById returns null, null is stored, and the map lookup misses again on the
            // next call, so the search is repeated.
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
