package app.modules.trade.ui.base;

import com.galbevo.trade.ui.gathering.AlipayQrcodeActivity;

import app.home.BaseInjectActivity;

/**
 * Hilt's base of AlipayQrcodeActivity: the activity component sets its injected fields before
 * onCreate, through the same component manager as the other injected activities.
 */
public abstract class TradeBaseActivity extends BaseInjectActivity {

    @Override
    public void injectActivity() {
        ((Injector) generatedComponent()).inject((AlipayQrcodeActivity) this);
    }

    public interface Injector {
        void inject(AlipayQrcodeActivity activity);
    }
}
