/*
 * Sets up push messaging on the Umeng SDK. initPushSdk configures the ACCS client, pre-initialises
 * Umeng and, depending on the process check, calls initPush. initPush fully initialises Umeng,
 * installs a notification click handler, registers the device and saves the returned token in
 * preferences. Vendor channels are registered only in the main process. All methods are static and
 * keep no state of their own.
 */
package app.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galbevo.message.MessageBean;
import com.galbevo.rtjb.ui.message.MessageActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.modules.base.util.ActivityNavigator;
import app.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    public static void initPushSdk(Context context) {
        // 启动初始化
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + "YOUR_UMENG_APP_KEY");
            builder.setAppSecret("YOUR_UMENG_MESSAGE_SECRET");
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //友盟SDK预初始化
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "Common");

        //判断是否是主进程
        if (!isMainProcess(context)) {
            initPush(context);
        }
    }

    /**
     * 初始化推送相关配置
     */
    public static void initPush(Context context) {
        /**
         * 这里的key改为友盟后台申请的应用appkey
         */
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Common", UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");

        PushAgent mPushAgent = PushAgent.getInstance(context);

        // notification click callback
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                // The custom payload is parsed as MessageBean JSON; only msg_type 200 with content
                // msg_personal opens MessageActivity, and any other combination does nothing.
                MessageBean messageBean = new Gson().fromJson(msg.custom, MessageBean.class);


                // Literal-first equals lets a null msg_type or content fall through instead of
                // throwing.
                if ("200".equals(messageBean.msg_type) && "msg_personal".equals(messageBean.content)) {
                    Intent intent = new Intent();
                    // A Class is Serializable, so the target activity travels as a Serializable
                    // extra under the key stratActivity.
                    intent.putExtra("stratActivity", MessageActivity.class);
                    ActivityNavigator.start(context, intent, true);
                }


            }
        };
        mPushAgent.setNotificationClickHandler(clickHandler);

        // Registration is asynchronous; the device token arrives in onSuccess rather than as a
        // return value.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.d("=== deviceToken --> " + deviceToken);
                // Only success writes PUSH_TOKEN; a failure just logs, leaving any previously
                // stored token in place.
                PreferenceUtils.put("PUSH_TOKEN", deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Logger.d("=== u-push register failure：--> code:" + code + ",desc:" + desc);
            }
        });
        // Processes other than the main one get Umeng init and device registration but no vendor
        // channels.
        if (isMainProcess(context)) {
            //注册各厂商推送通道
            registerVendorChannels(context);
        }
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * 注册各厂商通道
     */
    public static void registerVendorChannels(Context context) {
        //关闭调试日志
        ALog.isPrintLog = false;
        //小米通道
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        //华为通道

        HuaWeiRegister.register((Application) context.getApplicationContext());
        //魅族通道
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        //OPPO通道
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        //VIVO通道
        VivoRegister.register(context);
    }
}
