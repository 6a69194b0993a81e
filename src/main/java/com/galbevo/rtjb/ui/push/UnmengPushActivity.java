/*
 * Relays a push-notification click: onMessage takes the "body" string extra, logs it and passes it
 * to SplashActivity under the same key, then closes this relay screen.
 */
package com.galbevo.rtjb.ui.push;

import android.content.Intent;
import android.os.Bundle;

import com.galbevo.rtjb.ui.start.SplashActivity;
import com.orhanobut.logger.Logger;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * 友盟推送会跳转 需要新建一个 Activity 继承 UmengNotifyClickActivity 作为跳
 * 转和转发的通道
 * <p>
 * 点击推送消息会跳入 onMessage(Intent)
 */

public class UnmengPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.d("=== 推送json %s", body);

        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.putExtra("body", body);
        startActivity(splashIntent);
        // Finishing removes this relay activity, so back from the splash does not return here.
        finish();
    }
}
