/*
 * Fills tvTip with a real-name tip only when AppUtils reports the user is not verified; its manual
 * phrase is a ClickableSpan that routes to the common web page. The page path and title come from
 * commonBean, which a static-resource callback fills and the click handler reads only at tap time,
 * so a tap before the resources arrive still navigates, with empty strings.
 */
package com.galbevo.rtjb.ui.my;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.StaticCommonBean;

import app.base.BaseActivity;
import app.shared.common.util.AppUtils;
import app.resource.AppResources;
import app.resource.StaticResourceLoader;

import java.util.HashMap;

public final class AlipayWeixinEnterResultActivity extends BaseActivity {


    /**
     * Lazily created view cache keyed by layout id, used only through findCachedView.
     */
    public HashMap _$_findViewCache;

    public StaticCommonBean commonBean;

    public static final StaticCommonBean access$getCommonBean$p(
            AlipayWeixinEnterResultActivity $this) {
        return $this.commonBean;
    }

    public static final void access$setCommonBean$p(
            AlipayWeixinEnterResultActivity $this, StaticCommonBean bean) {
        $this.commonBean = bean;
    }


    public final void showRealNameTip() {
        // The callback only stores the bean; nothing below depends on it having run.
        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                AlipayWeixinEnterResultActivity.access$setCommonBean$p(
                        AlipayWeixinEnterResultActivity.this,
                        resources.getWxProtocol());
            }
        });

        // Verified users skip this block, so tvTip keeps whatever the layout gives it.
        if (!AppUtils.isRealNameVerified()) {
            SpannableStringBuilder tip = new SpannableStringBuilder();
            tip.append("*使用微信扫码前需要完成实名认证！点击  微信实名认证手册 进入操作");
            // Characters 21..29 are the clickable "manual" link
            tip.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    StaticCommonBean bean = access$getCommonBean$p(AlipayWeixinEnterResultActivity.this);
                    String path = bean != null ? bean.getResValue() : null;
                    // A null bean and a null value both fall back to an empty string, so the route
                    // always gets non-null extras.
                    if (path == null) {
                        path = "";
                    }
                    StaticCommonBean titleBean = access$getCommonBean$p(AlipayWeixinEnterResultActivity.this);
                    String title = titleBean != null ? titleBean.getRemark() : null;
                    if (title == null) {
                        title = "";
                    }

                    postcard.withString("path", path).withString("title", title).navigation();
                }
            }, 21, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tipView = (TextView) this.findCachedView(com.galbevo.rtjb.R.id.tvTip);
            tipView.setText(tip);
            TextView tipLinkView = (TextView) this.findCachedView(com.galbevo.rtjb.R.id.tvTip);
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
            tipLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showRealNameTip, which looks up tvTip.
        this.setContentView(com.galbevo.rtjb.R.layout.activity_alipay_weixin_result);
        this.initNavigationBar(true, "");
        this.initStatusBarColor(com.galbevo.rtjb.R.color.common_white, true);
        this.showRealNameTip();
    }


    /**
     * Looks each id up once and reuses the view; a null lookup is stored but retried on the next
     * call, since get then returns null.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }


        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }


        return view;
    }


}
