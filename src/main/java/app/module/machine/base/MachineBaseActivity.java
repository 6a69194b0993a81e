package app.module.machine.base;

import com.galbevo.machine.ui.ChangeBindSnActivity;

import app.home.BaseInjectActivity;

/**
 * Hilt's base of ChangeBindSnActivity: the activity component sets its appCache before onCreate,
 * through the same component manager as the other injected activities.
 */
public abstract class MachineBaseActivity extends BaseInjectActivity {

    @Override
    public void injectActivity() {
        ((Injector) generatedComponent()).inject((ChangeBindSnActivity) this);
    }

    public interface Injector {
        void inject(ChangeBindSnActivity activity);
    }
}
