/*
 * Declares the merchant backend endpoints for Retrofit. Each method POSTs a caller-built
 * RequestBody and returns an RxJava Observable of the ResponseInfo envelope. The request is sent
 * only when the Observable is subscribed, and each new subscription sends it again. HomePresenter
 * gets an instance from KssApiHolder and builds bodies with ApiRequestFactory, as it does for
 * queryHotEvents and getPageIcons. Methods typed with a raw ResponseInfo leave the payload
 * untyped.
 */
package app.network.api;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.entity.AgreementBean;
import com.galbevo.rtjb.entity.EntryHomeBean;
import com.galbevo.rtjb.entity.EntryOrderBean;
import com.galbevo.rtjb.entity.EntryRecordBean;
import com.galbevo.rtjb.entity.HomeIconResult;
import com.galbevo.rtjb.entity.MergeBase;
import com.galbevo.rtjb.entity.MsgPageBean;
import com.galbevo.rtjb.entity.RateBean;
import com.galbevo.rtjb.entity.SvipListBean;
import com.galbevo.rtjb.entity.SvipOrderBean;
import com.galbevo.rtjb.entity.SvipRateBean;
import com.galbevo.rtjb.entity.SysMsgBean;
import com.galbevo.rtjb.entity.UpdateInfo;
import com.galbevo.rtjb.entity.UserMsgBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The endpoints fall into these groups: session and account (login, one-key login, register,
 * password and phone changes, logout), messages, app config, settlement entries and VIP. Login,
 * one-key login and register share the LoginResult payload. Record and list queries return paging
 * wrappers or ArrayLists, while actions such as markMessageRead, entryCash or openVip return an
 * untyped ResponseInfo. Because the paths have no leading slash, Retrofit resolves them against
 * the base URL's path rather than its host root.
 */
public interface KssApi {
    /** 登录 */
    @POST("login")
    Observable<ResponseInfo<LoginResult>> login(@Body RequestBody body);

    /** 重置密码 */
    @POST("resetPassword")
    Observable<ResponseInfo> resetPassword(@Body RequestBody body);

    /** 获取APP版本信息 */
    @POST("appConfig/version")
    Observable<ResponseInfo<UpdateInfo>> getAppVersion(@Body RequestBody body);

    /** 取消商户 */
    @POST("merchant/cancel")
    Observable<ResponseInfo> cancelMerchant(@Body RequestBody body);

    /** 设置密码 */
    @POST("merchant/setPassword")
    Observable<ResponseInfo> setPassword(@Body RequestBody body);

    /** 更换手机号 */
    @POST("merchant/change_phone")
    Observable<ResponseInfo> changePhone(@Body RequestBody body);

    /** 展示活动公告 */
    @POST("message/query/placard/activity")
    Observable<ResponseInfo<MsgPageBean<SysMsgBean>>> queryPlacardActivities(@Body RequestBody body);

    /** 展示热门事件 */
    @POST("message/query/hot/events")
    Observable<ResponseInfo<ArrayList<SysMsgBean>>> queryHotEvents(@Body RequestBody body);

    /** 查询未读消息 */
    @POST("message/query/unread/message")
    Observable<ResponseInfo<UserMsgBean>> queryUnreadMessages(@Body RequestBody body);

    /** 标记消息为已读 */
    @POST("message/upd/read")
    Observable<ResponseInfo> markMessageRead(@Body RequestBody body);

    /** 展示服务通知 */
    @POST("message/query/service/notify")
    Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> queryServiceNotifications(@Body RequestBody body);

    /** 首页的图标 */
    @POST("appConfig/pageIcon")
    Observable<ResponseInfo<HomeIconResult>> getPageIcons(@Body RequestBody body);

    /** 查询结算上账首页 */
    @POST("entry/settleEntryHome")
    Observable<ResponseInfo<EntryHomeBean>> getSettleEntryHome(@Body RequestBody body);

    /** 查询转账金额上账记录 */
    @POST("entry/transEntry")
    Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntries(@Body RequestBody body);

    /** 查询结算金额上账记录 */
    @POST("entry/settleEntry")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntries(@Body RequestBody body);

    /** 发起结算 */
    @POST("entry/entryCash")
    Observable<ResponseInfo> entryCash(@Body RequestBody body);

    /** 发起开通结算上账 */
    @POST("entry/settleEntryOpen")
    Observable<ResponseInfo> openSettleEntry(@Body RequestBody body);

    /** 退出登录 */
    @POST("logout")
    Observable<ResponseInfo> logout(@Body RequestBody body);

    /** 查询商户实名认证状态 */
    @POST("merchant/merAuthStatus")
    Observable<ResponseInfo<AgreementBean>> getMerAuthStatus(@Body RequestBody body);

    /** 获取商户协议信息 */
    @POST("merchant/agreement")
    Observable<ResponseInfo<AgreementBean>> getMerchantAgreement(@Body RequestBody body);

    /** 一键登录 */
    @POST("oneKey/login")
    Observable<ResponseInfo<LoginResult>> oneKeyLogin(@Body RequestBody body);

    /** 商户VIP开关 */
    @POST("merchant/vip/sw")
    Observable<ResponseInfo> switchVip(@Body RequestBody body);

    /** SVIP列表 */
    @POST("vip/vipList")
    Observable<ResponseInfo<ArrayList<SvipListBean>>> getVipList(@Body RequestBody body);

    /** SVIP费率 */
    @POST("vip/vipRate")
    Observable<ResponseInfo<SvipRateBean>> getVipRate(@Body RequestBody body);

    /** 开通vip */
    @POST("vip/openVip")
    Observable<ResponseInfo> openVip(@Body RequestBody body);

    /** 微信 支付宝 报备 */
    @POST("merchant/regWxAliRntry")
    Observable<ResponseInfo> registerWxAliEntry(@Body RequestBody body);

    /** 费率对比 */
    @POST("vip/rateComparison")
    Observable<ResponseInfo<RateBean>> getRateComparison(@Body RequestBody body);

    /** SVIP购买记录 */
    @POST("vip/openVipRecord")
    Observable<ResponseInfo<PagingBean<SvipOrderBean>>> queryOpenVipRecords(@Body RequestBody body);

    /** 忘记密码 */
    @POST("forgetPassword")
    Observable<ResponseInfo> forgetPassword(@Body RequestBody body);

    /** 注册 */
    @POST("register")
    Observable<ResponseInfo<LoginResult>> register(@Body RequestBody body);

    /** 取消SVIP订单（商户待支付的订单） */
    @POST("vip/cancelOrder")
    Observable<ResponseInfo<Objects>> cancelOrder(@Body RequestBody body);

    /**
     * Posts to the same vip/openVip path as openVip; the two declarations differ only in their
     * declared response type, so either one sends the same request for the same body.
     */
    @POST("vip/openVip")
    Observable<ResponseInfo<Objects>> openVipResult(@Body RequestBody body);

}
