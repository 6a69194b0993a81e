/*
 * Turns user actions into in-app navigation through ARouter and logs each one as an analytics
 * event. openOnlineService passes StaticResourceLoader a ServiceUrlCallback, which copies the
 * mposService value into a shared Ref. It then builds a query from stored login data and the
 * cached merchant info and opens the common web page. onBannerClick dispatches on a bean's
 * resProperty to a web page, a message detail page or a raw route, and openCommonWeb picks the web
 * page extras by merType.
 */
package app.resource;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseApplication;
import app.cache.AppCache;
import app.util.PreferenceUtils;
import app.util.ToastUtils;
import kotlin.jvm.internal.Ref;

public final class BannerClickHandler {

    /**
     * Callers reach every action through this single Actions object.
     */
    public static final Actions INSTANCE = new Actions();

    public static final class Actions {

        public final void openOnlineService() {

            // A Ref holder lets ServiceUrlCallback write the address back into this method. When
            // resources are already in memory, loadResources calls the callback directly, so the
            // value is set before the check below.
            Ref.ObjectRef<String> serviceUrl = new Ref.ObjectRef<>();
            serviceUrl.element = null;
            //通过静态资源回调获取客服地址
            StaticResourceLoader.loadResources(new ServiceUrlCallback(serviceUrl));

            // An empty or still-null address shows a toast and returns before any navigation or
            // event.
            if (TextUtils.isEmpty(serviceUrl.element)){
                ToastUtils.show("未找到客服");
                return;
            }

            String phone = PreferenceUtils.getString("LOGIN_NAME");
            String userID = PreferenceUtils.getString("MERCHANT_CODE");

            // The query is built as base?source=…&userPhone=…&userNo=…&userName=…, with phone and
            // number taken from the LOGIN_NAME and MERCHANT_CODE preferences. Values are appended
            // as they are.
            StringBuilder urlBuilder = new StringBuilder(serviceUrl.element);

            String reqSource ="示例钱包app";

            urlBuilder.append("?source=" + reqSource);
            urlBuilder.append("&" + "userPhone=" + phone);
            urlBuilder.append("&" + "userNo=" + userID);

            // userName has three cases. It is the merchant's realName when present, a fixed
            // unverified-merchant label when realName is empty, and a fixed merchant-error label
            // when no MerchantInfo is cached.
            if(AppCache.getInstance().getMerchantInfo().getValue() != null){
                MerchantInfo merchantInfo = AppCache.getInstance().getMerchantInfo().getValue();
                String merchantName = merchantInfo.getRealName();
                if (!TextUtils.isEmpty(merchantName)) {
                    urlBuilder.append("&" + "userName=" + merchantName);//已认证
                } else {
                    urlBuilder.append("&" + "userName=" +"未认证商户");
                }
            }else {
                urlBuilder.append("&" + "userName=" +"商户信息异常");
            }

            Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
            postcard.withString("path", urlBuilder.toString());
            postcard.withString("title", "在线客服");
            postcard.withBoolean("isDirect", true);
            postcard.navigation();

            MobclickAgent.onEvent(BaseApplication.getAppInstance(), "ServiceCenter", "在线客服");

        }

        /**
         * 处理Banner点击事件
         * @param bean 点击数据
         */
        public final void onBannerClick(StaticCommonBean bean) {
            // The click is logged before dispatch, so it is recorded even when nothing opens, for
            // example an H5 banner with an empty resValue or an unknown resProperty.
            MobclickAgent.onEvent(BaseApplication.getAppInstance(), "BannerClick", bean.getResName());
            switch (bean.getResProperty()) {
                case 1://类型:1、H5
                    if (TextUtils.isEmpty(bean.getResValue())) return;
                    openCommonWeb(bean);
                    break;
                case 2://类型:2、原生信息
                    Postcard postcard = ARouter.getInstance().build("/business/msgDetail");
                    postcard.withString("MSG_TITLE", bean.getResName());
                    postcard.withString("MSG_DETAIL", bean.getResValue());
                    postcard.withString("extendColumn", bean.getExtendColumn());
                    postcard.navigation();
                    break;
                case 3:
                    //3、原生页面跳转
                    ARouter.getInstance().build(bean.getResValue()).navigation();
                    break;
                default:
                    break;
            }
        }

        /**
         * 打开WebView
         * @param bean 点击数据
         */
        public final void openCommonWeb(StaticCommonBean bean) {
            String url = bean.getResValue();
            // merType 300 opens the page with a transparent top bar, no title or extendColumn, and
            // isDirect false. Any other merType passes the bean's name as title plus its
            // extendColumn.
            if (bean.getMerType() == 300) {
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                postcard.withBoolean("isNeedTopTransparent", true);
                postcard.withString("path", url);
                postcard.withBoolean("isDirect", false);
                postcard.navigation();
            } else {
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                postcard.withString("path", url);
                postcard.withString("title", bean.getResName());
                postcard.withString("extendColumn", bean.getExtendColumn());
                postcard.navigation();
            }
        }
    }

    /**
     * Hands the online-service address, the static resource APP_MPOS_SERVICE, to serviceUrl; it
     * stays unset when the resources hold none.
     */
    public static final class ServiceUrlCallback implements StaticResourceLoader.ResourceCallback {

        private final Ref.ObjectRef<String> serviceUrl;

        /**
         * The Ref is shared with the caller, so a write in onLoaded is what the caller reads.
         */
        public ServiceUrlCallback(Ref.ObjectRef<String> serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        @Override
        public void onLoaded(AppResources instance) {
            if (instance.getMposService() != null) {
                serviceUrl.element = instance.getMposService().getResValue();
            }
        }
    }
}
