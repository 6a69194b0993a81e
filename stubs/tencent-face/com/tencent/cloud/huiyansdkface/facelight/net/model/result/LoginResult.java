/* Stand-in for the Tencent face SDK's login result (not served here). */
package com.tencent.cloud.huiyansdkface.facelight.net.model.result;

public final class LoginResult {
    public String code;
    public String msg;
    public String gradeCompareType;
    public String optimalGradeType;
    public String csrfToken;

    @Override
    public String toString() {
        return "LoginResult{" + code + "," + msg + "," + gradeCompareType + "," + optimalGradeType + "}";
    }
}
