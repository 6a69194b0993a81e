package lib.core.trade.ui.reward;

import com.galbevo.trade.ui.reward.MyRewardActivity;

import app.home.BaseInjectActivity;

/**
 * Hilt's base of MyRewardActivity: the activity component sets its injected fields before
 * onCreate, through the same component manager as the other injected activities.
 */
public abstract class RewardBaseActivity extends BaseInjectActivity {

    @Override
    public void injectActivity() {
        ((Injector) generatedComponent()).inject((MyRewardActivity) this);
    }

    public interface Injector {
        void inject(MyRewardActivity activity);
    }
}
