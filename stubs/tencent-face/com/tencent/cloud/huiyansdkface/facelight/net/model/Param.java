/* Stand-in for the Tencent face SDK's session parameters (not served here): set at init and by login. */
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public final class Param {
    private Param() {}

    private static String appId, version, userId, orderNo, gradeCompareType, csrfToken;

    public static String getAppId() { return appId; }

    public static void setAppId(String value) { appId = value; }

    public static String getVersion() { return version; }

    public static void setVersion(String value) { version = value; }

    public static String getUserId() { return userId; }

    public static void setUserId(String value) { userId = value; }

    public static String getOrderNo() { return orderNo; }

    public static void setOrderNo(String value) { orderNo = value; }

    public static String getGradeCompareType() { return gradeCompareType; }

    public static void setGradeCompareType(String value) { gradeCompareType = value; }

    public static String getCsrfToken() { return csrfToken; }

    public static void setCsrfToken(String value) { csrfToken = value; }
}
