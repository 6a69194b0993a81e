package auth.injection.settlement;

import com.app.business.cache.AppCache;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public final class ModifyCardInjection {
    /**
     * Assigns the given AppCache to the activity's appCache field as is.
     */
    public static void ModifyCardActivity__appCache(ModifyCardActivity modifyCardActivity, AppCache appCache) {
        modifyCardActivity.appCache = appCache;
    }
}
