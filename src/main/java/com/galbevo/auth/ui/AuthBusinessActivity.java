/*
 * Collects a store's verification data and submits it: a shop type, an industry code, a business
 * licence that is read by a recognition request, and three shop photos. Each upload view reports a
 * finished upload through a callback that stores the returned file path in a field. The licence
 * upload instead calls recognizeLicense, whose result fills licenseResult and the licence text
 * views. The cached merchant info LiveData seeds merchantType and forceUpdateCompany3Pictures, and
 * both that cache and the type tabs drive updateViewsByType. The next-step click validates the
 * fields through checkInputValid and calls submitAuthInfo, which on success clears AppCache and
 * closes the screen.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;

import com.galbevo.auth.net.AuthNetWork;
import auth.picker.MccPickerPresenter;
import app.cache.AppCache;
import app.resource.RequestHelper;
import app.core.business.widget.upload.UploadController.UploadCallback;
import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.util.ResourceUtil;
import app.core.common.widget.TwoLinePickView;

import io.reactivex.Observable;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;

/**
 * Registered under the router path in the annotation so it can be opened by path; the activity
 * handles all of its own clicks in onClick.
 */
@Route(path = "/auth/business/shop")
public final class AuthBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selected shop type code, 0 until a tab is clicked or the cached merchant info supplies a
     * type; onClick refuses to submit while it is 0.
     */
    public int merchantType;

    /**
     * Industry code from the picker, stored as the decimal string of the bean's mcc; empty means
     * nothing was picked, which checkInputValid rejects for every type except 100.
     */
    public String mccCode = "";

    /**
     * Licence image path taken from the recognition response rather than from the upload itself;
     * it is sent as licenseImg.
     */
    public String licenseImgUrl = "";

    /**
     * This field and the next two hold the server paths of the three shop photos, each set by its
     * upload view's success callback; an empty string means that photo was not uploaded.
     */
    public String shopDoorImg = "";

    public String shopPanoramicImg = "";

    public String checkoutCounterImg = "";

    /**
     * Recognition result for the licence photo; non-null counts as a provided licence in
     * checkInputValid and supplies the licence values of the submission.
     */
    public LicenseOrcResult licenseResult;

    public MccPickerPresenter mccPickPopup;

    /**
     * Copied from the merchant info; when true, type 100 shows the shop photos as required, and
     * onClick always validates before submitting.
     */
    public boolean forceUpdateCompany3Pictures;

    /**
     * The layout is set before initViews because every view lookup goes through findViewById; the
     * upload callbacks and the merchant info observer are registered last, once the picker and
     * tabs exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_business);
        initStatusBarColor(R.color.common_bg_head, true);
        initNavigationBar(true, "门店认证");
        initViews();

        setupUploadCallbacks();
    }

    /**
     * Starts all three type tabs in the unselected style, routes tab, industry row and next-step
     * clicks to onClick, and connects the picker's selection to mccCode and the tvMcc label.
     */
    public final void initViews() {
        resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness1));
        resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness2));
        resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness3));
        ((HcTextView) _$_findCachedViewById(R.id.tvBusiness1)).setOnClickListener(this);
        ((HcTextView) _$_findCachedViewById(R.id.tvBusiness2)).setOnClickListener(this);
        ((HcTextView) _$_findCachedViewById(R.id.tvBusiness3)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.llMcc)).setOnClickListener(this);
        ((HcTextView) _$_findCachedViewById(R.id.tvNextStep)).setOnClickListener(this);

        mccPickPopup = new MccPickerPresenter(this);

        ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setText("请选择您的当前的店铺类型");
        // A second-level item overrides the first-level one: for a root with mcc 5000 and a child
        // with mcc 5100, mccCode ends as "5100" and the label shows the child's name. A null child
        // keeps the root's values, and a null root changes nothing.
        mccPickPopup.getTwoLinePickView().setOnItemSelectListener(new TwoLinePickView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int firstPosition, Object root, int secondPosition, Object child) {
                if (root != null) {
                    MerchantMccBean merchantMccBean = (MerchantMccBean) root;
                    String name = merchantMccBean.getName();
                    mccCode = String.valueOf(merchantMccBean.getMcc());
                    ((TextView) _$_findCachedViewById(R.id.tvMcc)).setText(name);
                    if (child != null) {
                        merchantMccBean = (MerchantMccBean) child;
                        name = merchantMccBean.getName();
                        mccCode = String.valueOf(merchantMccBean.getMcc());
                        ((TextView) _$_findCachedViewById(R.id.tvMcc)).setText(name);
                    }
                }
            }
        });
    }

    /**
     * Only upload success does anything in these callbacks, so a failed upload or a new selection
     * leaves the previously stored path in place.
     */
    public final void setupUploadCallbacks() {
        ((UploadPhotoView) _$_findCachedViewById(R.id.licenseCardView)).getController().setUploadCallback(new UploadCallback() {
            @Override
            public void onUploadFail() {
            }

            @Override
            public void onImageSelected(String filepath) {
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean uploadImgBackBean) {
                // The licence path is not stored here; it goes to recognition, and licenseImgUrl
                // is filled from the recognition response instead.
                recognizeLicense(uploadImgBackBean.getFilepath());
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean uploadImgBackBean) {
            }
        });
        ((UploadPhotoView) _$_findCachedViewById(R.id.shopView1)).getController().setUploadCallback(new UploadCallback() {
            @Override
            public void onUploadFail() {
            }

            @Override
            public void onImageSelected(String filepath) {
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean uploadImgBackBean) {
                // A later successful upload on the same view overwrites the earlier path.
                shopDoorImg = uploadImgBackBean.getFilepath();
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean uploadImgBackBean) {
            }
        });
        ((UploadPhotoView) _$_findCachedViewById(R.id.shopView2)).getController().setUploadCallback(new UploadCallback() {
            @Override
            public void onUploadFail() {
            }

            @Override
            public void onImageSelected(String filepath) {
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean uploadImgBackBean) {
                shopPanoramicImg = uploadImgBackBean.getFilepath();
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean uploadImgBackBean) {
            }
        });
        ((UploadPhotoView) _$_findCachedViewById(R.id.shopView3)).getController().setUploadCallback(new UploadCallback() {
            @Override
            public void onUploadFail() {
            }

            @Override
            public void onImageSelected(String filepath) {
            }

            @Override
            public void onUploadSuccess(UploadImgBackBean uploadImgBackBean) {
                checkoutCounterImg = uploadImgBackBean.getFilepath();
            }

            @Override
            public void onRecognizeSuccess(UploadImgBackBean uploadImgBackBean) {
            }
        });

        // Observed with this activity as the lifecycle owner. Each delivered value re-applies the
        // type and the force flag, so it can override a tab the user picked earlier.
        AppCache.getInstance().getMerchantInfo()
                .observe(this, new Observer<MerchantInfo>() {
                    @Override
                    public void onChanged(MerchantInfo merchantInfo) {
                        if (merchantInfo == null) return; // cleared on submit
                        // The force flag is copied even when the type is missing, so a later tab
                        // click for type 100 still honours it.
                        forceUpdateCompany3Pictures = merchantInfo.isForceUpdateCompany3Pictures();
                        // When the merchant info carries no type, merchantType keeps its current
                        // value and the views are not refreshed.
                        boolean isCharityCat = (merchantInfo.getMerchantType() == null);
                        if (!isCharityCat) {
                            CommonEnum merchantType = merchantInfo.getMerchantType();
                            setMerchantType(merchantType != null ? merchantType.getId() : null);
                            refreshViews(AuthBusinessActivity.this);
                        }
                    }
                });
    }

    /**
     * Static entry point used by the observer; it only forwards to updateViewsByType on the given
     * activity.
     */
    public static final void refreshViews(AuthBusinessActivity activity) {
        activity.updateViewsByType();
    }

    /**
     * Highlights the tab for the current merchantType, resets the other two, and sets the tip,
     * licence section and photo markers to match. Any other value, including the initial 0,
     * matches no case and leaves the views as they are.
     */
    public final void updateViewsByType() {
        // 300: limited company, 200: individual business, 100: merchant without business license
        switch (merchantType) {
            // Types 300 and 200 differ only in which tab is highlighted and in the tip text; both
            // show the licence section and mark all three photos.
            case 300:
                highlightTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness1));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness2));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness3));

                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setText("营业执照上的主体类型一般为有限公司，有限责任公司。");
                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setTextColor(ResourceUtil.getColor(R.color.common_theme_color));
                ((LinearLayout) _$_findCachedViewById(R.id.llLicense)).setVisibility(View.VISIBLE);
                ((HcLinearLayout) _$_findCachedViewById(R.id.hcLicense)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvShopTitle)).setText("门店信息");

                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView1)).setVisibilityImg(true);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView2)).setVisibilityImg(true);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView3)).setVisibilityImg(true);
                break;
            case 200:
                highlightTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness2));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness1));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness3));

                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setText("营业执照上的主体类型一般为个体户、个体工商户，个体经营。");
                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setTextColor(ResourceUtil.getColor(R.color.common_theme_color));
                ((LinearLayout) _$_findCachedViewById(R.id.llLicense)).setVisibility(View.VISIBLE);
                ((HcLinearLayout) _$_findCachedViewById(R.id.hcLicense)).setVisibility(View.VISIBLE);
                ((TextView) _$_findCachedViewById(R.id.tvShopTitle)).setText("门店信息");

                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView1)).setVisibilityImg(true);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView2)).setVisibilityImg(true);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView3)).setVisibilityImg(true);
                break;
            case 100:
                highlightTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness3));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness2));
                resetTab((HcTextView) _$_findCachedViewById(R.id.tvBusiness1));

                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setText("依据法律法规和相关监管规定免于办理工商注册等级，无营业执照的实体特约商户。");
                ((TextView) _$_findCachedViewById(R.id.tvLicenseTip)).setTextColor(ResourceUtil.getColor(R.color.common_theme_color));
                ((LinearLayout) _$_findCachedViewById(R.id.llLicense)).setVisibility(View.GONE);
                ((HcLinearLayout) _$_findCachedViewById(R.id.hcLicense)).setVisibility(View.GONE);

                // For type 100 the licence rows are hidden, and both the shop title and the photo
                // markers follow the force flag. When the flag is not forced, the second title
                // text is used.
                if (forceUpdateCompany3Pictures) {
                    ((TextView) _$_findCachedViewById(R.id.tvShopTitle)).setText("门店信息");
                } else {
                    ((TextView) _$_findCachedViewById(R.id.tvShopTitle)).setText("门店信息（选填）");
                }

                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView1)).setVisibilityImg(forceUpdateCompany3Pictures);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView2)).setVisibilityImg(forceUpdateCompany3Pictures);
                ((UploadPhotoView) _$_findCachedViewById(R.id.shopView3)).setVisibilityImg(forceUpdateCompany3Pictures);
                break;
        }
    }

    /**
     * Selected style: theme stroke, gradient fill and white text, with applyStyle called after all
     * the setters.
     */
    public final void highlightTab(HcTextView view) {
        view.setStrokeColor(ResourceUtil.getColor(R.color.common_theme_color));
        view.setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_0_5));
        view.setStartColor(ResourceUtil.getColor(R.color.common_gradient_start_color));
        view.setEndColor(ResourceUtil.getColor(R.color.common_gradient_end_color));
        view.setTextColor(ResourceUtil.getColor(R.color.white));
        view.applyStyle();
    }

    /**
     * Unselected style: same stroke width as highlightTab but a lighter stroke, a plain white fill
     * and darker text, so switching tabs only changes colours.
     */
    public final void resetTab(HcTextView view) {
        view.setStrokeColor(ResourceUtil.getColor(R.color.custom_light_txt_color));
        view.setStrokeWidth(ResourceUtil.getDimension(R.dimen.dp_0_5));
        view.setStartColor(ResourceUtil.getColor(R.color.white));
        view.setEndColor(ResourceUtil.getColor(R.color.white));
        view.setTextColor(ResourceUtil.getColor(R.color.common_text_color_five));
        view.applyStyle();
    }

    /**
     * Sends the uploaded licence path and the merchant id to the recognition endpoint while a
     * loading indicator shows. On a success result it stores the data and the licence image path
     * and displays them. A non-success result leaves licenseResult unchanged, so validation keeps
     * asking for a licence.
     */
    public final void recognizeLicense(final String filePath) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        LiveData merchantInfoData = AppCache.getInstance().getMerchantInfo();
        MerchantInfo merchantInfo;
        String merchantId;
        // The assignments inside the condition bind merchantInfo and merchantId as it is
        // evaluated; if the cache, its value or the id is null, the id falls back to an empty
        // string.
        if (merchantInfoData == null || (merchantInfo = (MerchantInfo) merchantInfoData.getValue()) == null
                || (merchantId = merchantInfo.getMerchantId()) == null) {
            merchantId = "";
        }
        paramsMap.put("merchantId", merchantId);
        showLoadingWithText("识别中");
        Observable observable = AuthNetWork.getAuthApi().recognizeBizLicense(ApiRequestFactory.buildRequestBody(paramsMap));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            @Override
            public void onNext(ResponseInfo<LicenseOrcResult> responseInfo) {
                if (responseInfo.isSuccessResult()) {
                    licenseResult = responseInfo.getData();
                    licenseImgUrl = responseInfo.getData().getLicenseImg();
                    showLicenseInfo(responseInfo.getData());
                }
            }
        });
    }

    /**
     * Null data empties all five licence fields. submitAuthInfo reads the licence values from
     * licenseResult, not from these views.
     */
    public final void showLicenseInfo(LicenseOrcResult data) {
        ((TextView) _$_findCachedViewById(R.id.tvLicenseName)).setText(data != null ? data.getLicenseName() : null);
        ((TextView) _$_findCachedViewById(R.id.tvLicenseNo)).setText(data != null ? data.getLicenseRegNo() : null);
        ((TextView) _$_findCachedViewById(R.id.tvLicenseStartTime)).setText(data != null ? data.getLicense_reg_time() : null);
        ((TextView) _$_findCachedViewById(R.id.tvLicenseEndTime)).setText(data != null ? data.getLicense_valid_time() : null);
        ((EditText) _$_findCachedViewById(R.id.edtLicenseAddress)).setText(data != null ? data.getLicense_address() : null);
    }

    /**
     * Builds the request from the fields alone and does no validation, so callers must check first
     * when checks are required. Each null licence value becomes an empty string; for type 100 with
     * no licence, every licence key is sent empty.
     */
    public final void submitAuthInfo() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("shopDoorImg", shopDoorImg);
        paramsMap.put("shopPanoramicImg", shopPanoramicImg);
        paramsMap.put("checkoutCounterImg", checkoutCounterImg);
        paramsMap.put("mcc_code", mccCode);
        // merchantType goes in as a number, unlike the string-valued entries around it.
        paramsMap.put("merchantType", merchantType);
        paramsMap.put("licenseName", licenseResult != null && licenseResult.getLicenseName() != null ? licenseResult.getLicenseName() : "");
        paramsMap.put("licenseImg", licenseImgUrl == null ? "" : licenseImgUrl);
        paramsMap.put("licenseRegNo", licenseResult != null && licenseResult.getLicenseRegNo() != null ? licenseResult.getLicenseRegNo() : "");
        paramsMap.put("license_reg_time", licenseResult != null && licenseResult.getLicense_reg_time() != null ? licenseResult.getLicense_reg_time() : "");
        paramsMap.put("license_valid_time", licenseResult != null && licenseResult.getLicense_valid_time() != null ? licenseResult.getLicense_valid_time() : "");
        paramsMap.put("license_address", licenseResult != null && licenseResult.getLicense_address() != null ? licenseResult.getLicense_address() : "");
        // The merchant id is resolved the same way as in recognizeLicense, defaulting to an empty
        // string.
        LiveData merchantInfoData = AppCache.getInstance().getMerchantInfo();
        String merchantId = "";
        if (merchantInfoData != null) {
            MerchantInfo merchantInfo = (MerchantInfo) merchantInfoData.getValue();
            if (merchantInfo != null && merchantInfo.getMerchantId() != null) {
                merchantId = merchantInfo.getMerchantId();
            }
        }
        paramsMap.put("merchantId", merchantId);
        showLoadingWithText("提交中");
        Observable observable = AuthNetWork.getAuthApi().updateCompany3Pictures(ApiRequestFactory.buildRequestBody(paramsMap));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> responseInfo) {
                // Only a success result clears AppCache and closes the screen; any other result
                // keeps the entered data so the user can submit again.
                if (responseInfo.isSuccessResult()) {
                    showToast("提交成功");
                    AppCache.getInstance().clear();
                    finish();
                }
            }
        });
    }

    /**
     * Checks in a fixed order and stops at the first gap, showing one toast: licence and industry
     * code only for types other than 100, then the door, panoramic and counter photos. For
     * example, type 100 with the door and panoramic photos but no counter photo fails on the last
     * check.
     */
    public final boolean checkInputValid() {
        if (merchantType != 100) {
            if (licenseResult == null) {
                showToast("请上传营业执照信息");
                return false;
            }
            if (TextUtils.isEmpty(mccCode)) {
                showToast("请选择行业类别");
                return false;
            }
        }
        if (TextUtils.isEmpty(shopDoorImg)) {
            showToast("请上传店铺门头照");
            return false;
        }
        if (TextUtils.isEmpty(shopPanoramicImg)) {
            showToast("请上传店铺内景照");
            return false;
        }
        if (TextUtils.isEmpty(checkoutCounterImg)) {
            showToast("请上传店铺收银照");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The id is boxed so that a null view yields null and falls through every branch.
        Integer id = (v != null) ? v.getId() : null;
        if (id != null && id == R.id.tvBusiness1) {
            merchantType = 300;
            updateViewsByType();
        } else if (id != null && id == R.id.tvBusiness2) {
            merchantType = 200;
            updateViewsByType();
        } else if (id != null && id == R.id.tvBusiness3) {
            merchantType = 100;
            updateViewsByType();
        } else if (id != null && id == R.id.llMcc) {
            mccPickPopup.showPicker();
        } else if (id != null && id == R.id.tvNextStep) {
            if (merchantType == 0) {
                showToast("请选择店铺类型");
                return;
            }

            // Merchants without a license may skip the shop photos entirely unless they are forced
            if (forceUpdateCompany3Pictures || !TextUtils.isEmpty(shopDoorImg)
                    || !TextUtils.isEmpty(shopPanoramicImg)
                    || !TextUtils.isEmpty(checkoutCounterImg)
                    || merchantType != 100) {
                // Example: type 100, not forced, with only the door photo uploaded enters this
                // branch and is stopped for the missing panoramic photo. With no photos at all, it
                // takes the else branch and submits empty paths.
                if (checkInputValid()) {
                    submitAuthInfo();
                }
            } else {
                submitAuthInfo();
            }
        }
    }

    /**
     * These setters only write fields and refresh no views; after changing the type or the force
     * flag, call updateViewsByType, as the observer does through refreshViews.
     */
    public final void setLicenseResult(LicenseOrcResult result) {
        licenseResult = result;
    }

    public final void setMccCode(String code) {
        mccCode = code;
    }

    public final void setLicenseImgUrl(String url) {
        licenseImgUrl = url;
    }

    public final void setShopDoorImg(String url) {
        shopDoorImg = url;
    }

    public final void setShopPanoramicImg(String url) {
        shopPanoramicImg = url;
    }

    public final void setCheckoutCounterImg(String url) {
        checkoutCounterImg = url;
    }

    public final void setMerchantType(int type) {
        merchantType = type;
    }

    public final void setForceUpdateCompany3Pictures(boolean force) {
        forceUpdateCompany3Pictures = force;
    }

    /**
     * Maps a view id to the view found for it; created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;

    /**
     * Returns the cached view for the id, or calls findViewById and caches the result. A null
     * result is also stored, but it counts as a miss, so the next call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null)
            this._$_findViewCache = new HashMap();
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
