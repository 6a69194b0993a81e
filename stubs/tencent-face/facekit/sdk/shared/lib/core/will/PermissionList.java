/* Stand-in for the Tencent face SDK's permission list (not served here): the permissions a flow needs and their texts. */
package facekit.sdk.shared.lib.core.will;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PermissionList {
    public final Map<String, Permission> permissions = new LinkedHashMap<>();

    public void addPermission(String permission, Permission texts) {
        permissions.put(permission, texts);
    }

    public static final class Permission {
        public final String open, tip, setup, denied;

        public Permission(String open, String tip, String setup, String denied) {
            this.open = open;
            this.tip = tip;
            this.setup = setup;
            this.denied = denied;
        }
    }
}
