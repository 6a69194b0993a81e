/*
 * Retrofit declaration of the merchant authentication endpoints. Every call is a POST whose whole
 * payload is a prebuilt RequestBody, and each returns an RxJava Observable of ResponseInfo, typed
 * with a payload where the server sends data back. The calls cover step-by-step merchant
 * submission and its final commit, OCR of ID cards, business licences and bank cards, card BIN
 * lookup, credit and transaction card certification with paged lookups, account usability checks,
 * ID and settlement card updates, pre-bind queries and MCC lookup. With Retrofit's RxJava adapter,
 * a request is sent only when the returned Observable is subscribed.
 */
package auth.api;

import com.galbevo.auth.entity.AuthCommitResult;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.entity.ExpectPos;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.auth.entity.RepeatBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.entity.StepTwo;
import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("merchant/update/company3Pictures")
    Observable<ResponseInfo> updateCompany3Pictures(@Body RequestBody body);

    /**
     * The step-one call answers with a StepTwo payload, while steps two to four return a bare
     * ResponseInfo.
     */
    @POST("merchant/up/v1/step1")
    Observable<ResponseInfo<StepTwo>> submitStep1(@Body RequestBody body);

    @POST("merchant/v1/upInfo")
    Observable<ResponseInfo<StepResult>> uploadInfo(@Body RequestBody body);

    @POST("merchant/up/v1/step2")
    Observable<ResponseInfo> submitStep2(@Body RequestBody body);

    @POST("merchant/up/v1/step3")
    Observable<ResponseInfo> submitStep3(@Body RequestBody body);

    @POST("merchant/up/v1/step4")
    Observable<ResponseInfo> submitStep4(@Body RequestBody body);

    /**
     * Commit is the only step call that returns a typed result, AuthCommitResult.
     */
    @POST("merchant/up/v1/commit")
    Observable<ResponseInfo<AuthCommitResult>> commitAuth(@Body RequestBody body);

    @POST("merchant/ocr/idCard")
    Observable<ResponseInfo<IdCardResult>> recognizeIdCard(@Body RequestBody body);

    @POST("merchant/ocr/biz/license")
    Observable<ResponseInfo<LicenseOrcResult>> recognizeBizLicense(@Body RequestBody body);

    @POST("merchant/ocr/bankCard")
    Observable<ResponseInfo<BankCardResult>> recognizeBankCard(@Body RequestBody body);

    /**
     * BIN lookup shares the BankCardResult payload type with bank card OCR.
     */
    @POST("merchant/bank_card_bin")
    Observable<ResponseInfo<BankCardResult>> queryBankCardBin(@Body RequestBody body);

    @POST("merchant/cert/credit_card")
    Observable<ResponseInfo> submitCreditCard(@Body RequestBody body);

    @POST("merchant/cert/trans_card")
    Observable<ResponseInfo> submitTransCard(@Body RequestBody body);

    /**
     * Both card lookups wrap their BankInfo entries in a PagingBean rather than a plain list.
     */
    @POST("merchant/cert/find_credit_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findCreditCard(@Body RequestBody body);

    @POST("merchant/cert/find_trans_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findTransCard(@Body RequestBody body);

    @POST("merchant/cert/v2/useable_acct")
    Observable<ResponseInfo<RepeatBean>> checkUsableAccount(@Body RequestBody body);

    @POST("merchant/update/id_card")
    Observable<ResponseInfo> updateIdCard(@Body RequestBody body);

    @POST("merchant/settle_card/modify")
    Observable<ResponseInfo> modifySettleCard(@Body RequestBody body);

    @POST("merchant/queryPreBind")
    Observable<ResponseInfo<ExpectPos>> queryPreBind(@Body RequestBody body);

    /**
     * MccPickerPresenter calls this with an empty body for root categories and with a parent entry
     * for a root's children.
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> queryMcc(@Body RequestBody body);
}
