/*
 * Sets the merchant's login password. onClick checks the new password's length and its repeat,
 * then sends it to the set-password call, adding the old password when the old-password field is
 * visible. ModifyLoginPwdActivity reuses the whole flow by showing that field, so the field's
 * visibility alone decides which request goes out. On success the merchant cache is refreshed and
 * the screen closes.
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

/**
 * 设置登录密码: a new password typed twice, sent to "merchant/setPassword"; with the old-password
 * field shown (ModifyLoginPwdActivity) the old password goes along.
 */
public class SetLoginPwdActivity extends BaseActivity {
    public EditText etOldPwd;
    public EditText etPwd;
    public EditText etPwdAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pwd);
        initStatusBar(true);
        initNavigationBar(true, "设置登录密码");
        etOldPwd = findViewById(R.id.etOldPwd);
        etPwd = findViewById(R.id.etPwd);
        etPwdAgain = findViewById(R.id.etPwdAgain);
    }

    public void onClick(View view) {
        String pwd = etPwd.getText().toString().trim();
        // Length is counted after trimming: "  abc123  " is 6 characters and passes, while 21
        // characters are refused.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showToast("密码长度应为6~20位");
            return;
        }
        if (!pwd.equals(etPwdAgain.getText().toString().trim())) {
            showToast("两次输入的密码不一致");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", pwd);
        // Visibility alone decides here: a visible but empty field still sends an empty
        // oldPassword.
        if (etOldPwd.getVisibility() == View.VISIBLE) {
            params.put("oldPassword", etOldPwd.getText().toString().trim());
        }
        RequestHelper.subscribe(KssApiHolder.getApi().setPassword(ApiRequestFactory.buildRequestBody(params)), this, new BaseObserver<ResponseInfo>(this) {
            @Override
            public void onNext(ResponseInfo t) {
                if (t.isSuccessResult()) {
                    showToast("设置成功");
                    AppCache.getInstance().refresh();
                    finish();
                }
            }
        });
    }
}
