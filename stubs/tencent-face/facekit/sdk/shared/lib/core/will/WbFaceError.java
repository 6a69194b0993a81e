/* Stand-in for the Tencent face SDK's error (not served here): where it arose, its code, what the user is told and why. */
package facekit.sdk.shared.lib.core.will;

import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;

public final class WbFaceError {
    public String domain;
    public String code;
    public String desc;
    public String reason;

    public static WbFaceError create(String domain, String code, String desc, String reason) {
        WbFaceError error = new WbFaceError();
        error.domain = domain;
        error.code = code;
        error.desc = desc;
        error.reason = reason;
        return error;
    }

    /** The service's own code and message of a failed comparison. */
    public static WbFaceError fromResult(FaceWillResult result) {
        return create(null, result.code, result.msg, result.msg);
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return domain + "," + code + "," + desc + "," + reason;
    }
}
