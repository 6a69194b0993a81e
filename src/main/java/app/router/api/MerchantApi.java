/*
 * Declares the merchant service's HTTP endpoints for Retrofit. Each one is a POST to a path
 * relative to the client's base URL and returns an RxJava Observable of the ResponseInfo wrapper.
 * Most calls take a single RequestBody; the multipart ones take a list of prebuilt parts.
 * StaticResourceLoader chains fetchStaticResources after its cache read, and only a code-0 result
 * is cached and applied to AppResources.
 */
package app.router.api;

import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.OcrInitBean;
import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MerchantApi {

    /**
     * 静态资源
     * @return 静态资源JavaBean
     */
    @POST("appConfig/resource")
    Observable<ResponseInfo<StaticResources>> fetchStaticResources(@Body RequestBody body);
    /**
     * 发送短信验证码
     */
    @POST("send_sms_code")
    Observable<ResponseInfo> sendSmsCode(@Body RequestBody body);
    /**
     * 获取商户详情
     */
    @POST("merchant/merchantDetail")
    Observable<ResponseInfo<MerchantInfo>> fetchMerchantDetail(@Body RequestBody body);

    /**
     * 上传交易签名文件
     */
    @Multipart
    @POST("amount/write/merTradeSign")
    Observable<ResponseInfo> uploadTradeSign(@Part List<MultipartBody.Part> parts);

    /**
     * 上传头像
     */
    @Multipart
    @POST("appConfig/upload/avatar")
    Observable<ResponseInfo<UploadImgBackBean>> uploadAvatar(@Part List<MultipartBody.Part> parts);

    /**
     * 查询分支行
     */
    @POST("bank_type")
    Observable<ResponseInfo<ArrayList<BranchBankInfo>>> fetchBankTypes(@Body RequestBody body);

    /**
     * 上传文件
     */
    @Multipart
    @POST("upload")
    Observable<ResponseInfo<UploadImgBackBean>> uploadFile(@Part List<MultipartBody.Part> parts);

    /**
     * 上传图片（身份证、营业执照、门店、银行卡照片）
     */
    @Multipart
    @POST("upload/images")
    Observable<ResponseInfo<UploadImgBackBean>> uploadImages(@Part List<MultipartBody.Part> parts);

    /**
     * 上传签购单（意愿签名录像）
     */
    @Multipart
    @POST("upload/orderImage")
    Observable<ResponseInfo<UploadImgBackBean>> uploadOrderImage(@Part List<MultipartBody.Part> parts);

    /**
     * 获取地区
     */
    @POST( "area")
    Observable<ResponseInfo<List<ZoneInfo>>> fetchAreas(@Body RequestBody body);

    /**
     * 意愿视频上传
     */
    @Multipart
    @POST("upload_will_video")
    Observable<ResponseInfo<UploadImgBackBean>> uploadWillVideo(@Part List<MultipartBody.Part> parts);

    /**
     * 查询银行卡信息
     */
    @POST("merchant/bank_card_bin")
    Observable<ResponseInfo<BankCardResult>> queryBankCard(@Body RequestBody body);

    /**
     * 获取商户地址信息 v1
     * @param body 参数
     * @return 商户地址信息bean
     */
    @POST("merchant/placeV1")
    Observable<ResponseInfo<PlaceInfoBean>> fetchPlaceV1(@Body RequestBody body);

    /**
     * 获取定位
     * @param body 参数
     * @return 地址信息bean
     */
    @POST("merchant/location")
    Observable<ResponseInfo<PlaceInfoBean>> fetchLocation(@Body RequestBody body);

    /**
     * 获取定位 v1
     * @param body 参数
     * @return 返回结果
     */
    @POST("merchant/locationV1")
    Observable<ResponseInfo> fetchLocationV1(@Body RequestBody body);

    /**
     * 资源版本配置列表
     * @param body 参数
     * @return 模块列表 bean
     */
    @POST("appConfig/resource/version")
    Observable<ResponseInfo<List<ConfigVersionBean>>> fetchResourceVersion(@Body RequestBody body);

    /**
     * 初始化OCR设置信息
     */
    @POST("merchant/ocr/init")
    Observable<ResponseInfo<OcrInitBean>> initOcr(@Body RequestBody body);

    /**
     * 获取图片解析结果
     */
    @POST("merchant/ocrResult")
    Observable<ResponseInfo> fetchOcrResult(@Body RequestBody body);
}
