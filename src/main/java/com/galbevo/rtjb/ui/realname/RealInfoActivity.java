/*
 * Shows a merchant's real-name verification screen for WeChat or, when the "isWeChat" extra is
 * false or absent, for Alipay. initViews picks the title, icon and tip text, whose last characters
 * link to a help web page, then observes the cached merchant info to fill the ids, the verified
 * state and the QR image. Three help and QR beans arrive through a static-resource callback and
 * are read at use time by the link handlers and the observer, so the screen works whichever source
 * arrives first. Long-pressing the QR asks for storage permission and saves it with saveQrImage.
 */
package com.galbevo.rtjb.ui.realname;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.shared.common.util.FileUtils;
import app.util.ImageLoader;
import app.util.ToastUtils;
import app.cache.AppCache;
import app.resource.AppResources;
import app.resource.StaticResourceLoader;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

/**
 * 微信或者支付宝的实名信息
 */
public final class RealInfoActivity extends BaseActivity {
    /**
     * Lazily created cache of views keyed by layout id; see findCachedView.
     */
    public HashMap _$_findViewCache;
    /**
     * Beans for the WeChat QR and the two help links; each stays null until the static-resource
     * callback runs, and every reader handles null.
     */
    public StaticCommonBean wechatPidBean;
    public StaticCommonBean wechatLinkBean;
    public StaticCommonBean alipayLinkBean;
    /**
     * Set once at the start of initViews; false selects the Alipay texts, icon, QR source and help
     * link.
     */
    public boolean isWeChat;

    public final StaticCommonBean getAlipayLinkBean() {
        return this.alipayLinkBean;
    }

    public final StaticCommonBean getWechatPidBean() {
        return this.wechatPidBean;
    }

    public final StaticCommonBean getWechatLinkBean() {
        return this.wechatLinkBean;
    }

    /**
     * Setters are called by the resource callback; the getters are called by the link handlers and
     * the observer, always at use time.
     */
    public final void setAlipayLinkBean(StaticCommonBean bean) {
        this.alipayLinkBean = bean;
    }

    public final void setWechatPidBean(StaticCommonBean bean) {
        this.wechatPidBean = bean;
    }

    public final void setWechatLinkBean(StaticCommonBean bean) {
        this.wechatLinkBean = bean;
    }

    /**
     * Static bridges called from the anonymous listeners below.
     */
    public static final boolean access$isWeChat$p(RealInfoActivity $this) {
        return $this.isWeChat;
    }

    public static final void access$saveQrImage(RealInfoActivity $this) {
        $this.saveQrImage();
    }

    public final void initViews() {
        // Read before the resource callback is registered, so isWeChat already holds whenever that
        // callback runs and checks it.
        this.isWeChat = this.getIntent().getBooleanExtra("isWeChat", false);
        // Stores the beans, which the link handlers read at use time; the WeChat QR is loaded again
        // now, in case the merchant info came first.
        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                RealInfoActivity.this.setWechatPidBean(resources.getWxAuthQrUrl());
                RealInfoActivity.this.setWechatLinkBean(resources.getWxAuthHelpUrl());
                RealInfoActivity.this.setAlipayLinkBean(resources.getZfbAuthHelpUrl());
                // Only WeChat takes its QR from static resources; Alipay's comes from the merchant
                // info in the observer below.
                if (RealInfoActivity.this.isWeChat && resources.getWxAuthQrUrl() != null) {
                    ImageLoader.load(resources.getWxAuthQrUrl().getResValue(), (ImageView) RealInfoActivity.this.findCachedView(R.id.imgReal), 0);
                }
            }
        });
        SpannableStringBuilder builder;
        TextView contentView;
        TextView linkView;
        // Both branches build the same shape (title, icon, tip with a linked tail) and differ only
        // in texts and in which help bean the link reads.
        if (this.isWeChat) {
            this.initNavigationBar(true, "微信实名认证");
            ((ImageView)this.findCachedView(R.id.imgRealInfo)).setImageResource(R.mipmap.icon_weixin_real);
            builder = new SpannableStringBuilder();
            String tip = "接微信侧通知，自2019年09月10日起开始实施微信实名认证计划。该政策适用于所有商户，对未完成客户身份识别的商户，无法进行微信交易。认证操作请看操作指引说明>>";
            builder.append(tip);
            // The last 8 characters are the clickable guide link
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Recolours the link after super applies the default link styling, so the
                    // underline stays but the colour becomes text_yellowace.
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.text_yellowace));
                }

                @Override
                public void onClick(View widget) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    // The bean is read at tap time; if resources have not loaded yet, both the
                    // path and the title passed to the route are null.
                    StaticCommonBean linkBean = RealInfoActivity.this.getWechatLinkBean();
                    String path = linkBean != null ? linkBean.getResValue() : null;
                    StaticCommonBean titleBean = RealInfoActivity.this.getWechatLinkBean();
                    postcard.withString("path", path).withString("title", titleBean != null ? titleBean.getResName() : null).navigation();
                }
            }, builder.length() - 8, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView = (TextView)this.findCachedView(R.id.tvRealInfoContent);
            contentView.setText(builder);
            linkView = (TextView)this.findCachedView(R.id.tvRealInfoContent);
            // LinkMovementMethod is what makes the TextView deliver taps to the span.
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.initNavigationBar(true, "支付宝实名认证");
            ((ImageView)this.findCachedView(R.id.imgRealInfo)).setImageResource(R.mipmap.icon_zfb_real);
            builder = new SpannableStringBuilder();
            // The leading spaces and line breaks affect layout only; the end-relative span offsets
            // are unchanged by them.
            String tip = "     接支付宝“关于间连新进件商家身份认证标准升级\n的通知”，从2022年09月15日起，新入网商家需按照\n新标准完成支付宝商家认证后方可进行支付宝收款。\n认证操作请看操作指引说明>>";
            builder.append(tip);
            // The last 8 characters are the clickable guide link
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(RealInfoActivity.this, R.color.text_yellowace));
                }

                @Override
                public void onClick(View widget) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    // Mirrors the WeChat handler with the Alipay help bean; the title comes from
                    // resName, not resValue.
                    StaticCommonBean linkBean = RealInfoActivity.this.getAlipayLinkBean();
                    String path = linkBean != null ? linkBean.getResValue() : null;
                    StaticCommonBean titleBean = RealInfoActivity.this.getAlipayLinkBean();
                    postcard.withString("path", path).withString("title", titleBean != null ? titleBean.getResName() : null).navigation();
                }
            }, builder.length() - 8, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView = (TextView)this.findCachedView(R.id.tvRealInfoContent);
            contentView.setText(builder);
            linkView = (TextView)this.findCachedView(R.id.tvRealInfoContent);
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Observed with this activity as owner, so updates arrive only while it is started and
        // every new MerchantInfo redraws the fields; a null value leaves them as they are.
        AppCache.getInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo info) {
                if (info != null) {
                    TextView textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoMerchantNo);
                    // The merchant number is shown as is; the name goes through
                    // DeviceUtils.formatMerchantName first.
                    textView.setText("商户号：" + info.getMerchantId());
                    textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoMerchantName);
                    textView.setText("商户名：" + DeviceUtils.formatMerchantName(info.getMerchantName()));
                    String text;
                    ImageView imageView;
                    if (RealInfoActivity.access$isWeChat$p(RealInfoActivity.this)) {
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoSon);
                        textView.setText("微信子商户：" + info.getWxSubMerId());
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoState);
                        text = "微信当前认证状态：";
                        textView.setText(text);
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealState);
                        // The status text and its colour both follow isWxAuth: common_text when
                        // verified, a fixed ARGB colour otherwise.
                        text = info.isWxAuth() ? "【已认证】" : "【未认证】";
                        textView.setText(text);
                        // Once verified, the QR block is hidden and tvRealAuth is shown instead.
                        if (info.isWxAuth()) {
                            ((HcLinearLayout)RealInfoActivity.this.findCachedView(R.id.llPid)).setVisibility(View.GONE);
                            textView.setTextColor(ContextCompat.getColor(RealInfoActivity.this, R.color.common_text));
                            textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealAuth);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealState);
                            textView.setTextColor(Color.parseColor("#FFFE3333"));
                        }

                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoScan);
                        text = "请使用微信「扫一扫」完成认证";
                        textView.setText(text);
                        imageView = (ImageView)RealInfoActivity.this.findCachedView(R.id.imgReal);
                        // The WeChat QR comes from static resources. If those have not arrived
                        // yet, null is passed to the loader, and their callback loads it.
                        StaticCommonBean pidBean = RealInfoActivity.this.getWechatPidBean();
                        text = pidBean != null ? pidBean.getResValue() : null;
                        ImageLoader.load(text, imageView, 0);
                    } else {
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoSon);
                        text = "支付宝子商户：" + info.getAliSubMerId();
                        textView.setText(text);
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoState);
                        textView.setText("支付宝当前认证状态：");
                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealState);
                        text = info.isZfbAuth() ? "【已认证】" : "【未认证】";
                        textView.setText(text);
                        // Same layout of states as the WeChat branch, driven by isZfbAuth.
                        if (info.isZfbAuth()) {
                            ((HcLinearLayout)RealInfoActivity.this.findCachedView(R.id.llPid)).setVisibility(View.GONE);
                            textView.setTextColor(ContextCompat.getColor(RealInfoActivity.this, R.color.common_text));
                            textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealAuth);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealState);
                            textView.setTextColor(Color.parseColor("#FFFE3333"));
                        }

                        textView = (TextView)RealInfoActivity.this.findCachedView(R.id.tvRealInfoScan);
                        text = "请使用支付宝「扫一扫」完成认证";
                        textView.setText(text);
                        imageView = (ImageView)RealInfoActivity.this.findCachedView(R.id.imgReal);
                        // Alipay's QR URL comes from the merchant info rather than from static
                        // resources.
                        text = info.getZfbPidUrl();
                        ImageLoader.load(text, imageView, 0);
                    }

                }
            }
        });
        ((ImageView)this.findCachedView(R.id.imgReal)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                // Each long press asks RxPermissions for write-storage access; the consumer gets
                // one Boolean for that permission and saves only when it is true.
                new RxPermissions(RealInfoActivity.this)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean granted) {
                        if (granted.booleanValue()) {
                            RealInfoActivity.access$saveQrImage(RealInfoActivity.this);
                        } else {
                            ToastUtils.show("没有存储权限");
                        }

                    }
                });
                // Returning true consumes the long press, so no click is dispatched after it.
                return true;
            }
        });
    }

    /**
     * Writes the QR currently shown in imgReal as a JPEG under the app's files directory, in the
     * "rtjb" subfolder, and into the gallery (MediaStore), where the user finds it.
     */
    public final void saveQrImage() {
        // The folder sits inside the app's private files directory; mkdirs also creates any
        // missing parents.
        File dir = new File(this.getFilesDir().getAbsoluteFile(), "rtjb");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Millisecond timestamp names keep later saves from overwriting earlier ones.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        ImageView qrView = (ImageView)this.findCachedView(R.id.imgReal);
        Drawable drawable = qrView.getDrawable();
        // The bitmap takes the drawable's intrinsic size, so it matches the loaded image rather
        // than the view's on-screen size.
        Bitmap bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
        // The && short-circuits: the gallery insert runs only after the file write succeeds, and
        // success is reported only if both do; insertImage returns null on failure.
        if (FileUtils.saveBitmap(bitmap, file.getAbsolutePath())
                && MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, fileName, null) != null) {
            Toast.makeText(this, "图片保存成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, because initViews looks up views by id.
        this.setContentView(R.layout.activity_real_info);
        this.initStatusBarColor(R.color.white, true);
        this.initViews();
    }

    /**
     * Looks each id up once and reuses the view; a null lookup is stored but retried on the next
     * call, since get then returns null.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
