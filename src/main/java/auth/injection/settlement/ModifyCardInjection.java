/*
 * Member injector that assigns the given AppCache to the appCache field of a ModifyCardActivity.
 */
package auth.injection.settlement;

import app.cache.AppCache;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public final class ModifyCardInjection {
    public static void ModifyCardActivity__appCache(ModifyCardActivity modifyCardActivity, AppCache appCache) {
        modifyCardActivity.appCache = appCache;
    }
}
