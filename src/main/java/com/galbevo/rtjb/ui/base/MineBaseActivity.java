package com.galbevo.rtjb.ui.base;

import com.galbevo.rtjb.ui.my.MerchantInfoActivity;

import app.home.BaseInjectActivity;

/**
 * Hilt's base of MerchantInfoActivity: the activity component sets its injected fields before
 * onCreate, through the same component manager as the other injected activities.
 */
public abstract class MineBaseActivity extends BaseInjectActivity {

    @Override
    public void injectActivity() {
        ((Injector) generatedComponent()).inject((MerchantInfoActivity) this);
    }

    public interface Injector {
        void inject(MerchantInfoActivity activity);
    }
}
