package com.galbevo.rtjb.ui.security;

import android.os.Bundle;
import android.view.View;

/**
 * 修改登录密码: the set-password screen with the old password asked as well.
 */
public class ModifyLoginPwdActivity extends SetLoginPwdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle("修改登录密码");
        etOldPwd.setVisibility(View.VISIBLE);
    }
}
