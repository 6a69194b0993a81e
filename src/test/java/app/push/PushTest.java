/*
 * Checks the push integration once the SDKs have started. A custom message of type 200 opens the
 * message list, and the notification-tap activity passes its body on to the splash screen. The
 * privacy agreement is stored before initSdks. The test then waits for a push token to be saved,
 * so registration has finished before any message is handled.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevo.rtjb.IApplication;
import com.galbevo.rtjb.ui.message.MessageActivity;
import com.galbevo.rtjb.ui.push.UnmengPushActivity;
import com.galbevo.rtjb.ui.start.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPersonalMessageOpensTheMessagesAndANotificationTapForwardsItsBodyToTheSplash() throws Exception {
        IApplication app = (IApplication) AppHarness.boot();
        PreferenceUtils.putBoolean("PRIVACY_AGREE", true);
        app.initSdks();
        AppHarness.await(() -> !PreferenceUtils.getString("PUSH_TOKEN").isEmpty());

        UMessage message = new UMessage();
        message.custom = "{\"msg_type\":\"200\",\"content\":\"msg_personal\"}";
        // Calls the click handler's custom action directly with a personal message payload,
        // without going through a notification.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
        // The handler starts the activity from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
        assertNotEquals(0, messages.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        String body = "{\"title\":\"到账通知\"}";
        Robolectric.buildActivity(UnmengPushActivity.class, new Intent().putExtra("body", body)).setup();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The body extra must reach the splash screen unchanged.
        assertEquals(body, splash.getStringExtra("body"));
    }
}
