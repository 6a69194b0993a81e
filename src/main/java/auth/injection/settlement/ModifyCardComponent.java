/*
 * Injection entry point that ModifyCardBaseActivity casts its generated component to.
 */
package auth.injection.settlement;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public interface ModifyCardComponent {
    void inject(ModifyCardActivity modifyCardActivity);
}
