/*
 * Drives a security settings screen that turns into an agreement screen when the starting intent
 * carries a nonzero flag extra. onCreate picks which section to hide, then initPopupsAndViews
 * builds the update, clean-cache and cancel-account popups, starts loading the two agreement
 * beans, and sets up the version row. onClick sends each row id to a popup, a network request, an
 * ARouter route or another activity. Network calls go through RequestHelper.subscribe with a
 * BaseObserver whose onNext acts on the parsed ResponseInfo. The popup fields must be set by
 * initPopupsAndViews before any click reaches them.
 */
package com.galbevo.rtjb.ui.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.shared.common.util.AppUtils;
import app.util.PreferenceUtils;
import app.util.ToastUtils;
import app.core.base.widget.PrivacyTipPopup;
import app.cache.AppCache;
import app.resource.AppResources;
import app.resource.CacheCleaner;
import app.resource.RequestHelper;
import app.resource.StaticResourceLoader;
import app.network2.KssApiHolder;
import app.core.main.ui.popup.UpdatePopup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.AgreementBean;
import com.galbevo.rtjb.entity.UpdateInfo;

import io.reactivex.Observable;

import java.util.HashMap;

public final class SecurityActivity extends BaseActivity
{

    /**
     * Filled asynchronously by the resource loader in initPopupsAndViews; while it is null,
     * onClick ignores the row that reads it.
     */
    public StaticCommonBean privacyBean;
    /**
     * Created in initPopupsAndViews, which onCreate calls; onClick and the popup listeners use the
     * popup fields without null checks, so they must exist before any click.
     */
    public PrivacyTipPopup cancelAccountPopup;
    public PrivacyTipPopup cleanCachePopup;
    /**
     * Same lifecycle as privacyBean, read by the other agreement row in onClick.
     */
    public StaticCommonBean serviceBean;
    public UpdatePopup updatePopup;
    /**
     * Lazy id-to-View map owned by findCachedView.
     */
    public HashMap viewCache;

    // Static helpers used from the anonymous listeners below.
    public static final void callCancelAccount(SecurityActivity activity)
    {
        activity.cancelAccount();
    }

    public static final PrivacyTipPopup getCancelAccountPopup(SecurityActivity activity)
    {
        return activity.cancelAccountPopup;
    }

    public static final PrivacyTipPopup getCleanCachePopup(SecurityActivity activity)
    {
        return activity.cleanCachePopup;
    }

    public static final UpdatePopup getUpdatePopup(SecurityActivity activity)
    {
        return activity.updatePopup;
    }

    /**
     * Stores whatever bean the loader passes, null included, and onClick treats null as not yet
     * loaded.
     */
    public static final void setServiceBean(SecurityActivity activity, StaticCommonBean bean)
    {
        activity.serviceBean = bean;
    }

    public static final void setPrivacyBean(SecurityActivity activity, StaticCommonBean bean)
    {
        activity.privacyBean = bean;
    }

    public static final void openDownloadUrl(SecurityActivity activity, String url)
    {
        activity.openUrlInBrowser(url);
    }

    /**
     * Sends an empty cancel-merchant request while the observer shows a progress message. On a
     * successful result it routes to /app/main with type 1, the same route the clean-cache popup
     * uses; on any other result onNext does nothing.
     */
    public final void cancelAccount()
    {
        Observable request = KssApiHolder.getApi().cancelMerchant(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(request, this, new BaseObserver<ResponseInfo<?>>(this, "\u6B63\u5728\u5904\u7406...") {

            @Override
            public void onNext(ResponseInfo<?> response)
            {
                if (response.isSuccessResult())
                {
                    Postcard postcard = ARouter.getInstance().build("/app/main");
                    postcard.withInt("type", 1);
                    postcard.navigation();
                }
            }
        });
    }

    /**
     * Called from the clean-cache popup before it routes to /app/main; the clearing itself is done
     * by CacheCleaner.clearAllData.
     */
    public final void logout()
    {
        AppResources.getInstance();
        CacheCleaner.clearAllData();
    }

    public final void openUrlInBrowser(String url)
    {
        try
        {
            // A null url, or no activity for the VIEW action, makes this throw; the catch turns
            // any exception into a toast so it does not escape.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (Exception exception)
        {
            ToastUtils.show("\u4E0B\u8F7D\u8DEF\u5F84\u5F02\u5E38");
        }
    }

    /**
     * Asks the server for the agreement URL on each call instead of using the cached beans, then
     * opens it on the common web route with a fixed title; a failed result does nothing.
     */
    public final void showUserAgreement()
    {
        Observable request = KssApiHolder.getApi().getMerchantAgreement(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(request, this, new BaseObserver<ResponseInfo<AgreementBean>>(this) {

            @Override
            public void onNext(ResponseInfo<AgreementBean> response)
            {
                if (response.isSuccessResult())
                {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", response.getData().getAgreementUrL());
                    postcard.withString("title", "\u7279\u7EA6\u5546\u6237\u670D\u52A1\u534F\u8BAE");
                    postcard.navigation();
                }
            }
        });
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id)
    {
        // Created on first use; a null lookup is stored but fetched again on the next call,
        // because get returns null.
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(Integer.valueOf(id));
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Fetches version data with a progress message shown while the request runs.
     */
    public final void checkUpdate()
    {
        Observable request = KssApiHolder.getApi().getAppVersion(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(request, this, new BaseObserver<ResponseInfo<UpdateInfo>>(this, "\u6B63\u5728\u68C0\u67E5...") {

            @Override
            public void onNext(ResponseInfo<UpdateInfo> response)
            {
                UpdateInfo data = response.getData();
                // An isUpdate of 0 shows the up-to-date toast, 1 falls through to the version
                // check, and any other value returns with no feedback.
                switch (data.isUpdate())
                {
                default:
                    return;

                case 0:
                    ToastUtils.show("\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C");
                    return;

                case 1:
                    break;
                }
                // The check is equality: for example, isUpdate 1 with a server version equal to
                // the local version code still shows the toast, and any differing version opens
                // the dialog.
                if (data.getVersion() == AppUtils.getVersionCode())
                {
                    ToastUtils.show("\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C");
                    return;
                } else
                {
                    showUpdateDialog(response.getData());
                    return;
                }
            }
        });
    }

    public final void initPopupsAndViews()
    {
        // All three popups are created here, before any click handler can run, because onClick and
        // showUpdateDialog use them unchecked.
        updatePopup = new UpdatePopup(this);
        cleanCachePopup = new PrivacyTipPopup(this);
        TipMsgBean cleanCacheTip = new TipMsgBean();
        cleanCacheTip.setTipContent("\u662F\u5426\u6E05\u7406\u7F13\u5B58\uFF0C\u6E05\u7406\u7F13\u5B58\u4E4B\u540E\u5C06\u91CD\u65B0\u767B\u5F55");
        cleanCacheTip.setTipTitle("\u6E05\u7406\u7F13\u5B58");
        cleanCachePopup.setTipMsg(cleanCacheTip);
        cleanCachePopup.setPopupGravity(Gravity.CENTER);
        cleanCachePopup.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // The same two button ids are handled in the cancel-account listener: one only
                // dismisses, the other acts, and any other id is ignored.
                switch (view.getId())
                {
                case 2131296766:
                    SecurityActivity.getCleanCachePopup(SecurityActivity.this).dismiss();
                    break;

                case 2131296772:
                    // logout runs before the dismiss and the navigation, so data is cleared before
                    // the main screen opens.
                    logout();
                    SecurityActivity.getCleanCachePopup(SecurityActivity.this).dismiss();
                    Postcard postcard = ARouter.getInstance().build("/app/main");
                    postcard.withInt("type", 1);
                    postcard.navigation();
                    break;

                default:
                    break;
                }
            }
        });
        cancelAccountPopup = new PrivacyTipPopup(this);
        TipMsgBean cancelAccountTip = new TipMsgBean();
        cancelAccountTip.setTipContent("\u662F\u5426\u6CE8\u9500\u8D26\u53F7\uFF1F");
        cancelAccountTip.setTipTitle("\u6CE8\u9500\u8D26\u53F7");
        cancelAccountPopup.setTipMsg(cancelAccountTip);
        cancelAccountPopup.setPopupGravity(Gravity.CENTER);
        cancelAccountPopup.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                switch (view.getId())
                {
                case 2131296766:
                    SecurityActivity.getCancelAccountPopup(SecurityActivity.this).dismiss();
                    break;

                case 2131296772:
                    // The request is sent and the popup dismissed right away; navigation waits for
                    // the server result in cancelAccount's observer.
                    SecurityActivity.callCancelAccount(SecurityActivity.this);
                    SecurityActivity.getCancelAccountPopup(SecurityActivity.this).dismiss();
                    break;

                default:
                    break;
                }
            }
        });
        // The callback may run after this method returns, and until it does both bean fields stay
        // null.
        StaticResourceLoader.loadResources(new StaticResourceLoader.ResourceCallback() {

            @Override
            public final void onLoaded(AppResources resources)
            {
                SecurityActivity.setServiceBean(SecurityActivity.this, resources.getPrivacyProtocol());
                SecurityActivity.setPrivacyBean(SecurityActivity.this, resources.getUserProtocol());
            }
        });
        ((TextView)findCachedView(R.id.tvVersionName)).setText((new StringBuilder()).append("\u5F53\u524D\u7248\u672C\uFF08V").append(AppUtils.getVersionName()).append("\uFF09").toString());
        // A stored UPDATE_VERSION of 0 (the default used when unset), or one equal to the running
        // version code, shows tvVersionTip, hides ivVersion and makes the check-version row
        // unclickable. Any other stored value reverses all three. Example: stored 0 with version
        // 12 shows the tip, and stored 13 with version 12 makes the row clickable.
        if (PreferenceUtils.getInt("UPDATE_VERSION", 0) == 0 || AppUtils.getVersionCode() == PreferenceUtils.getInt("UPDATE_VERSION", 0))
        {
            ((TextView)findCachedView(R.id.tvVersionTip)).setVisibility(View.VISIBLE);
            ((ImageView)findCachedView(R.id.ivVersion)).setVisibility(View.GONE);
            ((RelativeLayout)findCachedView(R.id.rlCheckVersion)).setClickable(false);
        } else
        {
            ((TextView)findCachedView(R.id.tvVersionTip)).setVisibility(View.GONE);
            ((ImageView)findCachedView(R.id.ivVersion)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findCachedView(R.id.rlCheckVersion)).setClickable(true);
        }
        // When the cached merchant info is null, the set-password row keeps the visibility the
        // layout gave it.
        MerchantInfo info = AppCache.getInstance().getMerchantInfo().getValue();
        if (info != null)
        {
            // The set-password row is shown only when isNullPwd is true and hidden otherwise.
            if (info.isNullPwd())
            {
                ((RelativeLayout)findCachedView(R.id.rlSetPassword)).setVisibility(View.VISIBLE);
            } else
            {
                ((RelativeLayout)findCachedView(R.id.rlSetPassword)).setVisibility(View.GONE);
            }
        }
    }

    public final void onClick(View view)
    {
        // Ids not listed fall to default and are ignored; the two bean-driven agreement rows
        // navigate only once their bean has loaded.
        switch (view.getId())
        {
        case 2131296958:
            cancelAccountPopup.showPopupWindow();
            break;

        case 2131296960:
            checkUpdate();
            break;

        case 2131296961:
            cleanCachePopup.showPopupWindow();
            break;

        case 2131296981:
            ARouter.getInstance().build("/auth/settlementCard").navigation();
            break;

        case 2131296982:
            startActivity(new Intent(this, ModifyLoginPwdActivity.class));
            break;

        case 2131296983:
            startActivity(new Intent(this, ModifyPhoneActivity.class));
            break;

        case 2131296984:
            startActivity(new Intent(this, PermissionManageActivity.class));
            break;

        case 2131296985:
        {
            // Read into a local so that the null check and the two getters use the same reference.
            StaticCommonBean bean = serviceBean;
            if (bean != null)
            {
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                postcard.withString("path", bean.getResValue());
                postcard.withString("title", bean.getRemark());
                postcard.navigation();
            }
            break;
        }

        case 2131296994:
            startActivity(new Intent(this, SetLoginPwdActivity.class));
            break;

        case 2131297008:
            showUserAgreement();
            break;

        case 2131297009:
        {
            StaticCommonBean bean = privacyBean;
            if (bean != null)
            {
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                postcard.withString("path", bean.getResValue());
                postcard.withString("title", bean.getRemark());
                postcard.navigation();
            }
            break;
        }

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2131492915);
        initStatusBarColor(2131099734, true);
        // A missing flag extra reads as 0, which gives the settings layout with the agreement
        // section hidden. Any other value hides the settings section, shows the agreement section
        // and uses the other title.
        if (getIntent().getIntExtra("flag", 0) == 0)
        {
            initNavigationBar(true, "\u5B89\u5168\u8BBE\u7F6E");
            ((LinearLayout)findCachedView(R.id.llAgreement)).setVisibility(View.GONE);
        } else
        {
            initNavigationBar(true, "\u5173\u4E8E\u6211\u4EEC");
            ((LinearLayout)findCachedView(R.id.llSetting)).setVisibility(View.GONE);
            ((LinearLayout)findCachedView(R.id.llAgreement)).setVisibility(View.VISIBLE);
        }
        // Runs after setContentView and the visibility changes, so findCachedView finds the views
        // in the inflated layout.
        initPopupsAndViews();
    }

    public final void showUpdateDialog(final UpdateInfo info)
    {
        // The listener is replaced on every call and captures this info, so the download button
        // always uses the URL of the latest update shown.
        updatePopup.setUpdateInfo(info);
        updatePopup.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                Integer id;
                if (view != null)
                {
                    id = Integer.valueOf(view.getId());
                } else
                {
                    id = null;
                }
                // A null view gives a null id, which matches neither button, so nothing happens.
                // The first id only dismisses; the second opens the download URL in a browser and
                // then dismisses.
                if (id == null || id.intValue() != 2131297242)
                {
                    if (id != null && id.intValue() == 2131297530)
                    {
                        SecurityActivity.openDownloadUrl(SecurityActivity.this, info.getDownloadUrl());
                        SecurityActivity.getUpdatePopup(SecurityActivity.this).dismiss();
                    }
                } else
                {
                    SecurityActivity.getUpdatePopup(SecurityActivity.this).dismiss();
                }
            }
        });
        updatePopup.showPopupWindow();
    }

}
