/*
 * Drives the withdrawal screen directly, with the balance passed in the intent as the reward
 * screen passes it. The first test checks the 80% cap, the minimum, the net amount in the confirm
 * popup and the balance left on the server. The second test replaces two stub-server handlers, one
 * to set a minimum of 8.20 and one to record what is sent. It restores both in finally because the
 * handlers belong to the shared server. Amounts travel in hundredths.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galbevo.trade.R;
import com.galbevo.trade.ui.reward.WithdrawActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.core.trade.network.TradeNetWork;
import app.network.ApiRequestFactory;
import stubserver.ApiError;
import stubserver.Endpoint;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void anAmountWithinTheRuleIsConfirmedAndWithdrawnFromTheBalance() throws Exception {
        AppHarness.login("13600004444");
        AppHarness.server.reward("13600004444", 12345, "激活奖励");
        AppHarness.server.addBanner(600, "提现活动", "http://127.0.0.1/c");
        // 12345 hundredths is 123.45.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("balanceAmount", 12345L);
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().visible().get();
        // The rule text comes from the server; waiting on it means the withdrawal rule is loaded
        // before any amount is typed.
        AppHarness.await(() -> AppHarness.text(screen, R.id.tvRule).length() > 0);
        // at most 80% of the balance: a larger amount is cut to the cap
        assertEquals("可用提现余额98.76元", AppHarness.text(screen, R.id.tvRestAmount));
        EditText amount = screen.findViewById(R.id.etAmount);
        amount.setText("200");
        // The field rewrites itself as soon as its text changes, so the capped value can be read
        // back at once.
        assertEquals("98.76", amount.getText().toString());
        amount.setText("5");
        screen.findViewById(R.id.tvWithdraw).performClick();
        // 5.00 is below the rule's minimum and is refused with a toast.
        assertEquals("不能小于最小提现金额", ShadowToast.getTextOfLatestToast());

        // 50.00 less 6% tax and the 2.00 fee
        amount.setText("50");
        screen.findViewById(R.id.tvWithdraw).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String tip = AppHarness.texts(popup).toString();
        // Taking 3.00 tax and the 2.00 fee off 50.00 leaves 45.00.
        assertTrue(tip, tip.contains("到账金额：45.00元"));
        popup.findViewById(R.id.tvSure).performClick();
        AppHarness.await(() -> screen.findViewById(R.id.llWithDrawSuccessView).getVisibility() == View.VISIBLE);
        // The screen sets RESULT_OK, which is the result the reward screen reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner).getVisibility());
        long balance = TradeNetWork.getTradeApi().accountInfo(ApiRequestFactory.buildEmptyRequest()).blockingFirst().getData().getBalanceAmount();
        // 12345 - 5000 = 7345 hundredths remain on the server.
        assertEquals(7345, balance);
    }

    @Test
    public void eightYuanTwentyIsSentAs820CentsAndMeetsAMinimumOf820() throws Exception {
        AppHarness.login("13600004445");
        AppHarness.server.reward("13600004445", 2000, "激活奖励");
        // the operator's rule: at least 8.20; its server takes what meets it
        Endpoint rule = AppHarness.server.endpoint("reward/withdrawRule"), apply = AppHarness.server.endpoint("reward/applyWithdraw");
        // An array lets the handler lambda write back the amount the screen sends.
        long[] sent = {0};
        AppHarness.server.on("reward/withdrawRule", call -> {
            // Builds the stub's usual rule reply and overrides only its minimum.
            JsonObject r = (JsonObject) rule.handle(call);
            r.addProperty("lowAmount", 820);
            return r;
        });
        AppHarness.server.on("reward/applyWithdraw", call -> {
            sent[0] = call.body.get("tradeAmount").getAsLong();
            // Any amount under 820 gets the server's error; an amount at or above it succeeds.
            if (sent[0] < 820) throw new ApiError(5001, "不能小于最小提现金额");
            return null;
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("balanceAmount", 2000L);
            WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().visible().get();
            AppHarness.await(() -> AppHarness.text(screen, R.id.tvRule).contains("8.20"));
            ((EditText) screen.findViewById(R.id.etAmount)).setText("8.20");
            screen.findViewById(R.id.tvWithdraw).performClick();
            // The latest toast is the failure message, so a refusal shows why no popup appeared.
            assertNotNull(ShadowToast.getTextOfLatestToast(), shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
            AppHarness.await(() -> sent[0] != 0);
            // Exactly 820 must reach the server: the typed 8.20 has to become whole hundredths
            // without losing one.
            assertEquals(820, sent[0]);
        } finally {
            // Puts the captured handlers back whether the test passes or fails.
            AppHarness.server.on("reward/withdrawRule", rule);
            AppHarness.server.on("reward/applyWithdraw", apply);
        }
    }
}
