/*
 * Drives the reward screen against the stub server. A merchant with a 123.45 reward and a 99.00
 * deposit sees both amounts, withdraws the deposit through the confirm popup, and then makes a
 * reward withdrawal. Amounts travel in hundredths, so 12345 shows as "123.45". The withdrawal
 * screen itself is not driven: the test sends the request straight through the trade API, then
 * hands the reward screen a RESULT_OK, and that result is what makes it reload. Each withdrawal
 * adds one entry to the withdrawal-record fragment's list.
 */
package app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.reward.MyRewardActivity;
import com.galbevo.trade.ui.reward.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.AppHarness;
import app.core.trade.network.TradeNetWork;
import app.network.ApiRequestFactory;

@RunWith(RobolectricTestRunner.class)
public class MyRewardTest {

    @Test
    public void balanceDepositAndRecordsFollowTheWithdrawals() throws Exception {
        AppHarness.login("13600005555");
        AppHarness.server.reward("13600005555", 12345, "激活奖励");
        AppHarness.server.deposit("13600005555", 9900);
        ARouter.getInstance().build("/trade/reward").navigation();
        MyRewardActivity screen = AccountBookTest.open(MyRewardActivity.class);
        AppHarness.await(() -> "123.45".equals(AppHarness.text(screen, R.id.tvBalanceAmount)));
        assertEquals("99.00", AppHarness.text(screen, R.id.tvDepositAmount));
        // Both fragment views must exist before their lists are looked up, because they appear
        // only after the activity opens.
        AppHarness.await(() -> screen.fragments.get(0).getView() != null && screen.withdrawRecordFragment.getView() != null);
        RecyclerView balance = screen.fragments.get(0).getView().findViewById(R.id.rvList);
        // The balance list holds the single reward entry.
        AppHarness.await(() -> balance.getAdapter().getItemCount() == 1);

        // the deposit, once: then its button is dimmed and it heads the records
        screen.findViewById(R.id.tvDepositWithDraw).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tvSure).performClick();
        AppHarness.await(() -> "押金提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // A dimmed button at alpha 0.5 is how the screen shows that the deposit can't be withdrawn
        // again.
        AppHarness.await(() -> screen.findViewById(R.id.tvDepositWithDraw).getAlpha() == 0.5f);
        RecyclerView records = screen.withdrawRecordFragment.getView().findViewById(R.id.rvList);
        AppHarness.await(() -> records.getAdapter().getItemCount() == 1);

        // a withdrawal: the screen asks for the result, and on RESULT_OK reloads the balance and the records
        screen.findViewById(R.id.tvWithdraw).performClick();
        // The click must have used startActivityForResult; otherwise nothing is returned here and
        // the test fails at this point.
        Intent withdraw = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdrawal screen receives the balance in hundredths, as it was loaded.
        assertEquals(12345L, withdraw.getLongExtra("balanceAmount", 0));
        HashMap<String, Object> amount = new HashMap<>();
        amount.put("tradeAmount", 5000);
        // 5000 hundredths is 50.00, and 123.45 - 50.00 gives the 73.45 awaited below.
        assertTrue(TradeNetWork.getTradeApi().applyWithdraw(ApiRequestFactory.buildRequestBody(amount)).blockingFirst().isSuccessResult());
        shadowOf(screen).receiveResult(withdraw, Activity.RESULT_OK, null);
        AppHarness.await(() -> "73.45".equals(AppHarness.text(screen, R.id.tvBalanceAmount)));
        // There are two records: the deposit withdrawal and this one.
        AppHarness.await(() -> records.getAdapter().getItemCount() == 2);
    }
}
