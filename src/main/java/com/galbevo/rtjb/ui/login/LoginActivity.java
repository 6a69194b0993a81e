/*
 * Signs a merchant in with phone and password. Both go to the login request, and on a successful
 * reply the token, merchant id, merchant code and phone are saved before the main screen opens.
 * The phone saved by the last login is filled in on start, and the register and forgotten-password
 * buttons just open their screens.
 */
package com.galbevo.rtjb.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;

import java.util.HashMap;

import app.base.BaseActivity;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.network2.KssApiHolder;
import app.resource.RequestHelper;
import app.util.PreferenceUtils;

/**
 * 登录: phone and password; a successful login stores the session and opens the main screen.
 */
@Route(path = "/app/login")
public class LoginActivity extends BaseActivity {
    public EditText etPhone;
    public EditText etPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initStatusBar(true);
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        // LOGIN_NAME is the phone that the last successful login stored.
        etPhone.setText(PreferenceUtils.getString("LOGIN_NAME"));
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvLogin) {
            login();
        } else if (id == R.id.tvRegister) {
            ARouter.getInstance().build("/app/register").navigation();
        } else if (id == R.id.tvForget) {
            ARouter.getInstance().build("/app/forgetPwd").navigation();
        }
    }

    public void login() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            showToast("请输入手机号和密码");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        RequestHelper.subscribe(KssApiHolder.getApi().login(ApiRequestFactory.buildRequestBody(params)), this, new BaseObserver<ResponseInfo<LoginResult>>(this) {
            @Override
            public void onNext(ResponseInfo<LoginResult> t) {
                // An unsuccessful code leaves the screen open with the inputs as they are, and no
                // preference is written.
                if (!t.isSuccessResult()) {
                    return;
                }
                LoginResult result = t.getData();
                PreferenceUtils.put("AUTH_TOKEN", result.getToken());
                PreferenceUtils.put("MERCHANT_ID", result.getMerchantId());
                PreferenceUtils.put("MERCHANT_CODE", result.getMerchantCode());
                PreferenceUtils.put("LOGIN_NAME", result.getPhone());
                // finish runs after the main screen is requested, so Back from the main screen
                // does not return to login.
                ARouter.getInstance().build("/app/main").navigation();
                finish();
            }
        });
    }
}
