package app.auth.stepTwo;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

/**
 * The base activity casts its generatedComponent() result to this type before injecting.
 */
public interface MerchantCardAuthComponent {
    void inject(MerchantCardAuthActivity merchantCardAuthActivity);
}
