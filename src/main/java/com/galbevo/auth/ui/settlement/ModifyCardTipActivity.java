package com.galbevo.auth.ui.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbevo.auth.R;

import app.base.BaseActivity;

/**
 * The tip the settlement-card screen opens before a card is changed ("/auth/modifyCardTip"): what
 * the change does, and the way on to ModifyCardActivity.
 */
@Route(path = "/auth/modifyCardTip")
public final class ModifyCardTipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_modify_card_tip);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "修改结算卡");
    }

    public void onClick(View view) {
        startActivity(new Intent(this, ModifyCardActivity.class));
        finish();
    }
}
