/*
 * Sets up a screen's layout, status bar color and a navigation bar with an empty title, then calls
 * initViews after them.
 */
package com.galbevo.rtjb.ui.security;

import android.os.Bundle;

import app.base.BaseActivity;

public final class VerifyLoginPwdActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2131492920);
        initStatusBarColor(2131099734, true);
        initNavigationBar(true, "");
        initViews();
    }

    public final void initViews()
    {
    }
}
