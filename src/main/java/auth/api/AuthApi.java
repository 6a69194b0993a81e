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

import i.a.l_2;

import java.util.List;

import m.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Merchant authentication endpoints. Every call is a POST that takes a prebuilt request body and
 * returns a ResponseInfo wrapper.
 */
public interface AuthApi {
    @POST("merchant/update/company3Pictures")
    l_2<ResponseInfo> updateCompany3Pictures(@Body c0 body);

    /**
     * Of the numbered steps, only step 1 returns a payload (StepTwo). Steps 2 to 4 return a bare
     * ResponseInfo.
     */
    @POST("merchant/up/v1/step1")
    l_2<ResponseInfo<StepTwo>> submitStep1(@Body c0 body);

    @POST("merchant/v1/upInfo")
    l_2<ResponseInfo<StepResult>> uploadInfo(@Body c0 body);

    @POST("merchant/up/v1/step2")
    l_2<ResponseInfo> submitStep2(@Body c0 body);

    @POST("merchant/up/v1/step3")
    l_2<ResponseInfo> submitStep3(@Body c0 body);

    @POST("merchant/up/v1/step4")
    l_2<ResponseInfo> submitStep4(@Body c0 body);

    /**
     * Commit is separate from the numbered steps and returns an AuthCommitResult.
     */
    @POST("merchant/up/v1/commit")
    l_2<ResponseInfo<AuthCommitResult>> commitAuth(@Body c0 body);

    @POST("merchant/ocr/idCard")
    l_2<ResponseInfo<IdCardResult>> recognizeIdCard(@Body c0 body);

    @POST("merchant/ocr/biz/license")
    l_2<ResponseInfo<LicenseOrcResult>> recognizeBizLicense(@Body c0 body);

    @POST("merchant/ocr/bankCard")
    l_2<ResponseInfo<BankCardResult>> recognizeBankCard(@Body c0 body);

    /**
     * Returns the same BankCardResult type as the bank card OCR call.
     */
    @POST("merchant/bank_card_bin")
    l_2<ResponseInfo<BankCardResult>> queryBankCardBin(@Body c0 body);

    @POST("merchant/cert/credit_card")
    l_2<ResponseInfo> submitCreditCard(@Body c0 body);

    @POST("merchant/cert/trans_card")
    l_2<ResponseInfo> submitTransCard(@Body c0 body);

    /**
     * Both find calls return paged BankInfo lists.
     */
    @POST("merchant/cert/find_credit_card")
    l_2<ResponseInfo<PagingBean<BankInfo>>> findCreditCard(@Body c0 body);

    @POST("merchant/cert/find_trans_card")
    l_2<ResponseInfo<PagingBean<BankInfo>>> findTransCard(@Body c0 body);

    @POST("merchant/cert/v2/useable_acct")
    l_2<ResponseInfo<RepeatBean>> checkUsableAccount(@Body c0 body);

    @POST("merchant/update/id_card")
    l_2<ResponseInfo> updateIdCard(@Body c0 body);

    @POST("merchant/settle_card/modify")
    l_2<ResponseInfo> modifySettleCard(@Body c0 body);

    @POST("merchant/queryPreBind")
    l_2<ResponseInfo<ExpectPos>> queryPreBind(@Body c0 body);

    @POST("merchant/mcc")
    l_2<ResponseInfo<List<MerchantMccBean>>> queryMcc(@Body c0 body);
}
