/*
 * Applies shared handling to a server response. Any non-zero code shows its message, and a few
 * codes also send the user to the login or device-binding page.
 */
package app.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.resource.CacheCleaner;
import app.util.ToastUtils;

/**
 * 返回结果处理类
 */
public class ResultRouter {
    /**
     * 处理状态
     * @param info 返回结果
     */
    public static void handleResponse(ResponseInfo info) {
        int code = info.getCode();
        if (code != 0) {
            //统一错误提示
            ToastUtils.show(info.getMsg());
        }
        // Code 0 and unlisted codes do nothing beyond the toast, if any. For example, code 401
        // shows the message, then clears the session and opens login.
        switch (code){
            //需要重新登录
            case 401:
            case 6003:
            case 6005:
            case 9110:
                navigateLogin();
                break;
            case 7032:
                navigateBindSn();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转绑定机具
     */
    public static void navigateBindSn() {
        Postcard postcard = ARouter.getInstance().build("/machine/bindSn");
        postcard.withInt("type", 1);
        postcard.navigation();
    }

    /**
     * 跳转到登录页面
     */
    public static void navigateLogin() {
        //清除用户信息
        CacheCleaner.resetSession();

        // The session is reset before navigation, so the login page opens with user info, session
        // and cookies already cleared.
        Postcard postcard = ARouter.getInstance().build("/app/login");
        postcard.withInt("type", 1);
        postcard.navigation();
    }
}
