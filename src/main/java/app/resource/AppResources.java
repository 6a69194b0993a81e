/*
 * Holds one process-wide set of static resources: the whole StaticResources payload, plus the
 * individual beans picked out of it by resource key. updateResources walks the protocol list and
 * then the description list, and stores each bean whose resKey matches a known key in its field.
 * The getters only read those fields back. The single instance lives in the static field instance.
 * Companion.getInstanceSafe creates it lazily and Companion.clear drops it, after which the next
 * getInstanceSafe builds an empty instance whose getters return null until updateResources runs
 * again.
 */
package app.resource;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;

import kotlin.jvm.internal.Intrinsics;

/**
 * 静态资源统一管理
 */
public final class AppResources {
    /**
     * Set to the whole payload at the start of each updateResources call. StaticResourceLoader
     * treats a non-null value here as meaning the resources are already loaded.
     */
    public StaticResources staticResources;//全局的静态资源集合
    //协议
    public StaticCommonBean svipProtocol;//SVIP协议
    public StaticCommonBean userProtocol;//用户协议
    public StaticCommonBean privacyProtocol;//隐私政策
    public StaticCommonBean wxProtocol;//微信协议
    public StaticCommonBean wxAuthQrUrl;// 微信预授权二维码链接,
    public StaticCommonBean wxAuthHelpUrl;//微信预授权帮助链接,
    public StaticCommonBean zfbAuthHelpUrl;//支付宝预授权帮助链接,

    //描述说明
    public StaticCommonBean mposService;//mpos服务说明
    public StaticCommonBean stationDesc;//站点说明
    public StaticCommonBean settleDesc;//结算说明
    public StaticCommonBean settleDescA;//结算说明A
    public StaticCommonBean settleEntryDesc;//结算入口说明
    public StaticCommonBean settleEntryOpenDesc;//开启结算入口说明
    public StaticCommonBean editSettleCardDesc;//结算卡修改说明

    //应用外交易相关
    public StaticCommonBean zfbGhSettleDesc;//支付宝服务窗结算说明

    //一键登录
    public StaticCommonBean kysOneLogin; //一键登录参数

    /**
     * 更新静态资源
     *
     * @param datas 数据datas
     */
    public final void updateResources(StaticResources datas) {
        //获取用户协议中的静态资源
        this.staticResources = datas;
        // Matching is by exact resKey. The ifs are not chained with else, but the keys differ, so
        // a bean sets at most one field, and when a key appears twice the later bean wins. Fields
        // whose key is missing from a new payload are not reset and keep the earlier bean. For
        // example, a second payload without APP_SETTLE_DESC leaves settleDesc on the first
        // payload's bean.
        for (StaticCommonBean bean : datas.getProtocolList()) {
            // Intrinsics.areEqual compares the constant with the key by equals, so a bean with a
            // null resKey matches no branch.
            if (Intrinsics.areEqual("APP_PROTOCOL_RTJB_SVIP", bean.getResKey())) {
                this.svipProtocol = bean;
            }
            if (Intrinsics.areEqual("APP_PROTOCOL_RTJB_USER", bean.getResKey())) {
                this.userProtocol = bean;
            }
            if (Intrinsics.areEqual("APP_PROTOCOL_RTJB_USER_PRIVACY", bean.getResKey())) {
                this.privacyProtocol = bean;
            }
            if (Intrinsics.areEqual("APP_PROTOCOL_RTJB_WX", bean.getResKey())) {
                this.wxProtocol = bean;
            }
            if (Intrinsics.areEqual("APP_WX_AUTH_QR_URL", bean.getResKey())) {
                this.wxAuthQrUrl = bean;
            }
            if (Intrinsics.areEqual("APP_WX_AUTH_HELP_URL", bean.getResKey())) {
                this.wxAuthHelpUrl = bean;
            }
            if (Intrinsics.areEqual("APP_ZFB_AUTH_HELP_URL", bean.getResKey())) {
                this.zfbAuthHelpUrl = bean;
            }
        }
        // A null description list is skipped, which leaves every description field, kysOneLogin
        // and zfbGhSettleDesc as they were.
        if (datas.getDescList() != null) {
            for (StaticCommonBean bean : datas.getDescList()) {
                if (Intrinsics.areEqual("APP_SETTLE_DESC", bean.getResKey())) {
                    this.settleDesc = bean;
                }
                if (Intrinsics.areEqual("APP_STATION_DESC", bean.getResKey())) {
                    this.stationDesc = bean;
                }
                if (Intrinsics.areEqual("APP_MPOS_SERVICE", bean.getResKey())) {
                    this.mposService = bean;
                }
                if (Intrinsics.areEqual("APP_SETTLE_ENTRY_DESC", bean.getResKey())) {
                    this.settleEntryDesc = bean;
                }
                if (Intrinsics.areEqual("APP_SETTLE_ENTRY_OPEN_DESC", bean.getResKey())) {
                    this.settleEntryOpenDesc = bean;
                }
                if (Intrinsics.areEqual("APP_EDIT_SETTLE_CARD_DESC", bean.getResKey())) {
                    this.editSettleCardDesc = bean;
                }
                if (Intrinsics.areEqual("APP_SETTLE_DESC_A", bean.getResKey())) {
                    this.settleDescA = bean;
                }
                // zfbGhSettleDesc and kysOneLogin are filled from the description list, not the
                // protocol list.
                if (Intrinsics.areEqual("APP_ZFB_GH_SETTEL_DESC", bean.getResKey())) {
                    this.zfbGhSettleDesc = bean;
                }
                if (Intrinsics.areEqual("APP_KYS_ONE_LOGIN", bean.getResKey())) {
                    this.kysOneLogin = bean;
                }
            }
        }
    }

    public final StaticResources getStaticResources() {
        return staticResources;
    }

    public final StaticCommonBean getSvipProtocol() {
        return svipProtocol;
    }

    public final StaticCommonBean getPrivacyProtocol() {
        return privacyProtocol;
    }

    public final StaticCommonBean getUserProtocol() {
        return userProtocol;
    }

    public final StaticCommonBean getWxProtocol() {
        return wxProtocol;
    }

    public final StaticCommonBean getKysOneLogin() {
        return kysOneLogin;
    }

    public final StaticCommonBean getWxAuthQrUrl() {
        return wxAuthQrUrl;
    }

    public final StaticCommonBean getWxAuthHelpUrl() {
        return wxAuthHelpUrl;
    }

    public final StaticCommonBean getZfbAuthHelpUrl() {
        return zfbAuthHelpUrl;
    }

    public final StaticCommonBean getStationDesc() {
        return stationDesc;
    }

    public final StaticCommonBean getZfbGhSettleDesc() {
        return zfbGhSettleDesc;
    }

    public final StaticCommonBean getSettleDesc() {
        return settleDesc;
    }

    public final StaticCommonBean getSettleDescA() {
        return settleDescA;
    }

    public final StaticCommonBean getSettleEntryDesc() {
        return settleEntryDesc;
    }

    public final StaticCommonBean getSettleEntryOpenDesc() {
        return settleEntryOpenDesc;
    }

    public final StaticCommonBean getEditSettleCardDesc() {
        return editSettleCardDesc;
    }

    public final StaticCommonBean getMposService() {
        return mposService;
    }

    /**
     * 伴生对象，管理全局实例
     */
    public static final class Companion {

        /**
         * 获得一个实例
         * @return AppResources
         */
        public final AppResources getInstanceSafe() {
            // Locks on the Companion object so that two getInstanceSafe callers racing on a null
            // instance cannot both create one. ensureInstance does no locking of its own.
            synchronized (this) {
                return ensureInstance();
            }
        }

        /**
         * 确保实例不为null
         * @return AppResources 实例不为null
         */
        public final AppResources ensureInstance() {
            // Creates an empty instance on first use or after clear. Once one is set, the same
            // object is returned on every call.
            if (AppResources.getInstance() == null) {
                AppResources.setInstance(new AppResources());
            }

            return AppResources.getInstance();
        }

        /**
         * 清除内存中缓存
         */
        public final void clear() {
            // Nulls the shared slot. References already handed out keep the old object, while the
            // next getInstanceSafe returns a fresh, empty one.
            setInstance(null);
        }

        /**
         * 替换当前实例
         * @param value 新实例
         */
        public final void setInstance(AppResources value) {
            AppResources.setInstance(value);
        }

        public Companion() {
        }
    }

    /**
     * 读取当前实例
     */
    public static final AppResources getInstance() {
        return AppResources.instance;
    }

    /**
     * 写入当前实例
     */
    public static final void setInstance(AppResources value) {
        AppResources.instance = value;
    }

    public AppResources() {
    }

    /**
     * Read and written through getInstance and setInstance; only getInstanceSafe wraps creation in
     * a lock.
     */
    public static AppResources instance;
    /**
     * Callers use this object, for example AppResources.companion.getInstanceSafe() in
     * StaticResourceLoader.
     */
    public static final Companion companion = new Companion();

}
