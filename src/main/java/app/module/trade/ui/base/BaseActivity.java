package app.module.trade.ui.base;

import com.galbevo.trade.ui.reward.WithdrawActivity;

import app.home.BaseInjectActivity;

/**
 * Hilt's base of WithdrawActivity: the activity component sets its injected fields before
 * onCreate, through the same component manager as the other injected activities.
 */
public abstract class BaseActivity extends BaseInjectActivity {

    @Override
    public void injectActivity() {
        ((Injector) generatedComponent()).inject((WithdrawActivity) this);
    }

    public interface Injector {
        void inject(WithdrawActivity activity);
    }
}
