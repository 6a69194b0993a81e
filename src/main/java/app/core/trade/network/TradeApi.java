package app.core.trade.network;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.AccountInfo;
import com.galbevo.trade.entity.BalanceRecord;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.trade.entity.DrainageBean;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.QuotaAmountInfo;
import com.galbevo.trade.entity.QuotaRateInfo;
import com.galbevo.trade.entity.TradeDetail;
import com.galbevo.trade.entity.TradeInfo;
import com.galbevo.trade.entity.TradeTickerInfo;
import com.galbevo.trade.entity.WithdrawDetail;
import com.galbevo.trade.entity.WithdrawRule;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Trades, quotas, QR collection, rewards and withdrawals, built by TradeNetWork from ApiClient's
 * Retrofit. Every call is a POST of the caller's envelope; paths resolve against the base URL.
 */
public interface TradeApi {
    /** 账本交易列表（month yyyyMM，分页） */
    @POST("amount/tradeList")
    Observable<ResponseInfo<PagingBean<TradeInfo>>> queryTradeList(@Body RequestBody body);

    /** 额度使用情况 */
    @POST("amount/quotaAmount")
    Observable<ResponseInfo<QuotaAmountInfo>> quotaAmount(@Body RequestBody body);

    /** 交易详情（id, yyyyMM） */
    @POST("amount/tradeDetail")
    Observable<ResponseInfo<TradeDetail>> queryTradeDetail(@Body RequestBody body);

    /** 外卡凭条地址（orderNo, yyyyMM） */
    @POST("amount/tradeTicket")
    Observable<ResponseInfo<TradeTickerInfo>> queryTicketUrl(@Body RequestBody body);

    /** 引流banner（functionType） */
    @POST("drainage/list")
    Observable<ResponseInfo<List<DrainageBean>>> queryBanner(@Body RequestBody body);

    /** 额度与费率 */
    @POST("amount/quotaRate")
    Observable<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body RequestBody body);

    /** 奖励账户：余额、押金状态 */
    @POST("reward/accountInfo")
    Observable<ResponseInfo<AccountInfo>> accountInfo(@Body RequestBody body);

    /** 提现规则 */
    @POST("reward/withdrawRule")
    Observable<ResponseInfo<WithdrawRule>> getWithdrawRule(@Body RequestBody body);

    /** 申请提现（tradeAmount 分） */
    @POST("reward/applyWithdraw")
    Observable<ResponseInfo> applyWithdraw(@Body RequestBody body);

    /** 押金提现（tradeAmount 分） */
    @POST("reward/depositWithdraw")
    Observable<ResponseInfo> depositWithdraw(@Body RequestBody body);

    /** 余额明细（分页） */
    @POST("reward/balanceList")
    Observable<ResponseInfo<PagingBean<BalanceRecord>>> queryBalanceList(@Body RequestBody body);

    /** 提现记录（分页） */
    @POST("reward/withdrawList")
    Observable<ResponseInfo<PagingBean<WithdrawDetail>>> queryWithdrawList(@Body RequestBody body);

    /** 提现详情（cashOrderNo） */
    @POST("reward/withdrawDetail")
    Observable<ResponseInfo<WithdrawDetail>> withdrawDetail(@Body RequestBody body);

    /** 支付宝收款码下单（amount 分，payType） */
    @POST("pay/createPayQrCode")
    Observable<ResponseInfo<CtoBOrderDetail>> createPayQrCode(@Body RequestBody body);

    /** 收款订单查询（outTradeNo, tradeDate yyyyMM） */
    @POST("pay/queryOrder")
    Observable<ResponseInfo<OrderQueryResult>> queryOrder(@Body RequestBody body);
}
