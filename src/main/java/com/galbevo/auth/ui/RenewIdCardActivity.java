/*
 * Updates the ID card details from a front photo and a back photo. Each UploadPhotoView controller
 * reports selection, recognition and upload through callbacks that write the shared fields
 * frontImagePath, backImagePath, gender and validDate and fill the text views. A successful upload
 * replaces the picked path with the server file path and sends it to recognizeIdCard, whose answer
 * overwrites or clears the same fields. submit, reached through onClick, checks that all five
 * values are present and sends them with the stored merchant id to updateIdCard. On success it
 * posts an AuthEvent carrying the name and closes the screen.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util.PreferenceUtils;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.IdCardResult;
import app.module.auth.event.AuthEvent;
import com.galbevo.auth.net.AuthNetWork;
import app.resource.RequestHelper;
import app.core.business.widget.upload.UploadController;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import io.reactivex.Observable;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/auth/merchantRenew")
public final class RenewIdCardActivity extends BaseActivity {
    public HashMap _$_findViewCache;
    /**
     * Back photo path: the picked local path first, then the server file path after a successful
     * upload. checkInput requires it to be non-empty.
     */
    public String backImagePath;
    public boolean busy;
    public String frontImagePath;
    /**
     * Gender code sent by submit. It is 100 or 200 after recognition, 0 after a failed front
     * recognition, and 0 by default before any.
     */
    public int gender;
    /**
     * Validity range from the back of the card, shown in tvIdCardDate. It is null until recognized
     * and again after a failed back recognition, and checkInput requires it.
     */
    public String validDate;

    /**
     * Static accessors that the anonymous callbacks and observers below use to read and write
     * these fields.
     */
    public static final String access$getValidDate$p(RenewIdCardActivity activity) {
        return activity.validDate;
    }

    public static final void access$setBusy$p(RenewIdCardActivity activity, boolean busy) {
        activity.busy = busy;
    }

    public static final void access$setGender$p(RenewIdCardActivity activity, int gender) {
        activity.gender = gender;
    }

    public static final void access$setBackImagePath$p(RenewIdCardActivity activity, String path) {
        activity.backImagePath = path;
    }

    public static final void access$setFrontImagePath$p(RenewIdCardActivity activity, String path) {
        activity.frontImagePath = path;
    }

    public static final void access$setValidDate$p(RenewIdCardActivity activity, String validDate) {
        activity.validDate = validDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_renew_id_card);
        initNavigationBar(true, "更新身份证信息");
        initStatusBarColor(R.color.white, true);
        // The callbacks are registered after setContentView because they attach to controllers of
        // views in this layout.
        initUploadViews();
    }

    /**
     * Both photo views follow the same callback sequence. Front results fill name, number and
     * gender, and back results fill the validity range.
     */
    public final void initUploadViews() {
        ((UploadPhotoView) findViewCached(R.id.frontCertIdCardView)).getController().setUploadCallback(new UploadController.UploadCallback() {
            @Override
            public void onImageSelected(String path) {
                // Storing the local path at once lets checkInput pass for this side before the
                // upload finishes.
                access$setFrontImagePath$p(RenewIdCardActivity.this, path);
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean bean) {
                TextView tvName = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvName);
                // If the result has no front side, both text views get null text and gender
                // becomes 200, because a null sex is not equal to the male value.
                EXIDCardResult frontSide = bean.getIdCardFrontSide();
                tvName.setText(frontSide != null ? frontSide.name : null);
                TextView tvIdCardNo = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardNo);
                tvIdCardNo.setText(frontSide != null ? frontSide.cardNum : null);
                // 100 for male, 200 otherwise
                access$setGender$p(RenewIdCardActivity.this,
                        StringsKt.equals(frontSide != null ? frontSide.sex : null, "男", false) ? 100 : 200);
            }

            @Override
            public void onUploadFail() {
                access$setBusy$p(RenewIdCardActivity.this, true);
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean bean) {
                // The server path replaces the local one, so submit sends the uploaded file rather
                // than the device path.
                access$setFrontImagePath$p(RenewIdCardActivity.this, bean.getFilepath());
                RenewIdCardActivity.this.uploadIdCard(bean.getFilepath(), true);
            }
        });
        ((UploadPhotoView) findViewCached(R.id.backCertIdCardView)).getController().setUploadCallback(new UploadController.UploadCallback() {
            @Override
            public void onImageSelected(String path) {
                access$setBackImagePath$p(RenewIdCardActivity.this, path);
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean bean) {
                EXIDCardResult backSide = bean.getIdCardBackSide();
                // A result without a back side leaves validDate null, which checkInput later
                // rejects.
                access$setValidDate$p(RenewIdCardActivity.this, backSide != null ? backSide.validDate : null);
                TextView tvIdCardDate = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardDate);
                tvIdCardDate.setText(access$getValidDate$p(RenewIdCardActivity.this));
            }

            @Override
            public void onUploadFail() {
                access$setBusy$p(RenewIdCardActivity.this, true);
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean bean) {
                access$setBackImagePath$p(RenewIdCardActivity.this, bean.getFilepath());
                RenewIdCardActivity.this.uploadIdCard(bean.getFilepath(), false);
            }
        });
    }

    /**
     * Asks the server to recognize one uploaded side, with updateFlag and type 100 sent as fixed
     * values. Every response, success or not, rewrites only the fields of the side chosen by
     * isFront, so an answer for one side never clears the other.
     */
    public final void uploadIdCard(String filePath, boolean isFront) {
        HashMap paramsMap = new HashMap();
        paramsMap.put("filepath", filePath);
        paramsMap.put("isFront", Boolean.valueOf(isFront));
        paramsMap.put("updateFlag", true);
        paramsMap.put("type", 100);
        Observable observable = AuthNetWork.getAuthApi().recognizeIdCard(ApiRequestFactory.buildRequestBody(paramsMap));
        Intrinsics.checkExpressionValueIsNotNull(observable, "AuthNetWork.getAuthApi()….mapToRawBody(paramsMap))");
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<IdCardResult>>() {
            @Override
            public void onNext(ResponseInfo<IdCardResult> t) {
                if (t.isSuccessResult()) {
                    if (isFront) {
                        TextView tvName = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvName);
                        tvName.setText(t.getData().getName());
                        TextView tvIdCardNo = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardNo);
                        tvIdCardNo.setText(t.getData().getIdcard());
                        access$setGender$p(RenewIdCardActivity.this,
                                Intrinsics.areEqual(t.getData().getSex(), "男") ? 100 : 200);
                    } else {
                        access$setValidDate$p(RenewIdCardActivity.this, t.getData().getValidDate());
                        TextView tvIdCardDate = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardDate);
                        tvIdCardDate.setText(access$getValidDate$p(RenewIdCardActivity.this));
                    }
                } else if (isFront) {
                    TextView tvName = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvName);
                    tvName.setText("");
                    TextView tvIdCardNo = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardNo);
                    tvIdCardNo.setText("");
                    access$setGender$p(RenewIdCardActivity.this, 0);
                } else {
                    access$setValidDate$p(RenewIdCardActivity.this, null);
                    TextView tvIdCardDate = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvIdCardDate);
                    tvIdCardDate.setText("");
                }
                access$setBusy$p(RenewIdCardActivity.this, true);
            }
        });
    }

    /**
     * Nothing is sent unless checkInput passes. Null paths and dates become empty strings in the
     * request, although checkInput has already rejected them.
     */
    public final void submit() {
        if (checkInput()) {
            HashMap params = new HashMap();
            String frontPath = this.frontImagePath;
            params.put("idcard_front_img", frontPath != null ? frontPath : "");
            String backPath = this.backImagePath;
            params.put("idcard_back_img", backPath != null ? backPath : "");
            TextView tvName = (TextView) findViewCached(R.id.tvName);
            Intrinsics.checkExpressionValueIsNotNull(tvName, "tvName");
            params.put("realname", tvName.getText().toString());
            params.put("gender", Integer.valueOf(this.gender));
            TextView tvIdCardNo = (TextView) findViewCached(R.id.tvIdCardNo);
            Intrinsics.checkExpressionValueIsNotNull(tvIdCardNo, "tvIdCardNo");
            params.put("idcard_no", tvIdCardNo.getText().toString());
            // The merchant id comes from stored preferences under MERCHANT_ID, not from the
            // screen.
            String merchantId = PreferenceUtils.getString("MERCHANT_ID");
            Intrinsics.checkExpressionValueIsNotNull(merchantId, "PreferenceUtils.getStrin…ferenceUtils.MERCHANT_ID)");
            params.put("merchant_id", merchantId);
            String validRange = this.validDate;
            params.put("id_card_valid_range", validRange != null ? validRange : "");
            // showLoading comes before the request. This observer, unlike the recognition one, is
            // given the activity.
            showLoading();
            Observable observable = AuthNetWork.getAuthApi().updateIdCard(ApiRequestFactory.buildRequestBody(params));
            Intrinsics.checkExpressionValueIsNotNull(observable, "AuthNetWork.getAuthApi()…elp.mapToRawBody(params))");
            RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<?>>(this) {
                @Override
                public void onNext(ResponseInfo<?> t) {
                    if (t.isSuccessResult()) {
                        RenewIdCardActivity.this.showToast("提交成功");
                        // The event carries the name from tvName and goes to the default EventBus.
                        // The activity finishes only on success, so after a failed submit the
                        // recognized data stays for another try.
                        AuthEvent event = new AuthEvent(0, 0);
                        TextView tvName = (TextView) RenewIdCardActivity.this.findViewCached(R.id.tvName);
                        event.setRealName(tvName.getText().toString());
                        EventBus.getDefault().post(event);
                        RenewIdCardActivity.this.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Checks, in order, the front photo, back photo, name, number and validity range, and shows a
     * toast only for the first missing value. Example: with both photos uploaded but back
     * recognition failed, the first four checks pass and the validity check returns false.
     */
    public final boolean checkInput() {
        CharSequence frontPath = this.frontImagePath;
        if (frontPath == null || frontPath.length() == 0) {
            showToast("请上传身份证正面照");
            return false;
        }
        CharSequence backPath = this.backImagePath;
        if (backPath == null || backPath.length() == 0) {
            showToast("请上传身份证反面照");
            return false;
        }
        TextView tvName = (TextView) findViewCached(R.id.tvName);
        Intrinsics.checkExpressionValueIsNotNull(tvName, "tvName");
        CharSequence name = tvName.getText().toString();
        if (name == null || name.length() == 0) {
            showToast("身份证姓名未正常识别");
            return false;
        }
        TextView tvIdCardNo = (TextView) findViewCached(R.id.tvIdCardNo);
        Intrinsics.checkExpressionValueIsNotNull(tvIdCardNo, "tvIdCardNo");
        CharSequence idCardNo = tvIdCardNo.getText().toString();
        if (idCardNo == null || idCardNo.length() == 0) {
            showToast("身份证号未正常识别");
            return false;
        }
        CharSequence validRange = this.validDate;
        if (validRange == null || validRange.length() == 0) {
            showToast("身份证号背面未正常识别");
            return false;
        }
        return true;
    }

    /**
     * Every click routed here submits, whatever the view.
     */
    public final void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        submit();
    }

    /**
     * Caches each id's view after its first findViewById. A cached null counts as a miss and is
     * looked up again.
     */
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
