package app.module.machine.network;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.entity.BindSnBean;
import com.galbevo.machine.entity.CollectionRecord;
import com.galbevo.machine.entity.CouponInfo;
import com.galbevo.machine.entity.PosInfo;
import com.galbevo.machine.entity.QuestionListBean;
import com.galbevo.machine.entity.RewardInfo;
import com.galbevo.machine.entity.RewardPosInfo;
import com.galbevo.machine.entity.WillFaceBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * POS devices: binding, change of binding, will check and device rewards, built by MachineNetWork
 * from ApiClient's Retrofit. Every call is a POST of the caller's envelope. The pre-bound SN is
 * AuthApi.queryPreBind.
 */
public interface MachineApi {
    /** 已绑定设备 */
    @POST("pos/list")
    Observable<ResponseInfo<List<PosInfo>>> getPosList(@Body RequestBody body);

    /** 绑定设备（sn） */
    @POST("pos/bindSn")
    Observable<ResponseInfo<BindSnBean>> bindSn(@Body RequestBody body);

    /** 换绑设备（oldSn, newSn） */
    @POST("pos/changeBindSn")
    Observable<ResponseInfo<Object>> changeBindSn(@Body RequestBody body);

    /** sn 对应的意愿认证信息（sn） */
    @POST("pos/willFace")
    Observable<ResponseInfo<WillFaceBean>> getWillFaceInfo(@Body RequestBody body);

    /** 机具活动 */
    @POST("pos/actList")
    Observable<ResponseInfo<ArrayList<RewardPosInfo>>> getMachineActList(@Body RequestBody body);

    /** 机具奖励信息 */
    @POST("pos/rewardInfo")
    Observable<ResponseInfo<RewardInfo>> getRewardInfo(@Body RequestBody body);

    /** 领券活动状态 */
    @POST("pos/couponInfo")
    Observable<ResponseInfo<CouponInfo>> getCouponInfo(@Body RequestBody body);

    /** 开通领券活动 */
    @POST("pos/activate")
    Observable<ResponseInfo<Object>> activate(@Body RequestBody body);

    /** 领券记录（分页） */
    @POST("pos/collectionRecords")
    Observable<ResponseInfo<PagingBean<CollectionRecord>>> getCollectionRecords(@Body RequestBody body);

    /** 常见问题（faqType） */
    @POST("faq/list")
    Observable<ResponseInfo<ArrayList<QuestionListBean>>> getQuestions(@Body RequestBody body);
}
