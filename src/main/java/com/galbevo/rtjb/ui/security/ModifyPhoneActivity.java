/*
 * Changes the merchant's phone number in two steps through one click handler. The code button
 * sends an SMS code to the typed phone, and any other click sends the phone together with the
 * typed code to the change-phone call. Both steps check the phone first, so neither request goes
 * out with an invalid number. On success the merchant cache is refreshed and the screen closes.
 */
package com.galbevo.rtjb.ui.security;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;

import java.util.HashMap;

import app.base.BaseActivity;
import app.cache.AppCache;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.network2.KssApiHolder;
import app.resource.RequestHelper;
import app.router.ApiService;
import app.util.DeviceUtils;

/**
 * 修改手机号: an SMS code sent to the new phone, then the phone and code sent to
 * "merchant/change_phone".
 */
public class ModifyPhoneActivity extends BaseActivity {
    public EditText etPhone;
    public EditText etCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initStatusBar(true);
        initNavigationBar(true, "修改手机号");
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
    }

    /**
     * Serves more than one view: the clicked view's id picks which request goes out.
     */
    public void onClick(View view) {
        String phone = etPhone.getText().toString().trim();
        if (!DeviceUtils.isValidPhone(phone)) {
            showToast("手机号填写有误");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The code button only asks for the SMS and returns, so its body carries no smsCode.
        if (view.getId() == R.id.tvCode) {
            RequestHelper.subscribe(ApiService.getMerchantApi().sendSmsCode(ApiRequestFactory.buildRequestBody(params)), this, new BaseObserver<ResponseInfo>(this) {
                @Override
                public void onNext(ResponseInfo t) {
                    if (t.isSuccessResult()) {
                        showToast("短信发送成功");
                    }
                }
            });
            return;
        }
        // The code is sent as typed, even when empty, because this screen does not check it.
        params.put("smsCode", etCode.getText().toString().trim());
        RequestHelper.subscribe(KssApiHolder.getApi().changePhone(ApiRequestFactory.buildRequestBody(params)), this, new BaseObserver<ResponseInfo>(this) {
            @Override
            public void onNext(ResponseInfo t) {
                if (t.isSuccessResult()) {
                    showToast("修改成功");
                    AppCache.getInstance().refresh();
                    finish();
                }
            }
        });
    }
}
