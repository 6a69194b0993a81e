/*
 * Injection entry point that SettlementCardBaseActivity casts its generated component to.
 */
package auth.injection.settlement;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

public interface SettlementCardComponent {
    void inject(SettlementCardActivity settlementCardActivity);
}
