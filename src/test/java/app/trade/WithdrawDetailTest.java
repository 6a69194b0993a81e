/*
 * Opens a withdrawal's detail from the reward screen's record list and checks its amounts and
 * labels. A 50.00 withdrawal is applied through the trade API before the screen opens, so the list
 * starts with one record. Clicking that record starts the detail activity, which the test builds
 * from the captured intent. The bank name shown comes from the merchant profile set at login.
 */
package app.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.trade.R;
import com.galbevo.trade.ui.reward.MyRewardActivity;
import com.galbevo.trade.ui.reward.WithdrawDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.AppHarness;
import app.core.trade.network.TradeNetWork;
import app.network.ApiRequestFactory;

@RunWith(RobolectricTestRunner.class)
public class WithdrawDetailTest {

    @Test
    public void aRecordOpensItsWithdrawalWithTaxFeeAndStatus() throws Exception {
        AppHarness.login("13600006666").profile.addProperty("settleBankName", "招商银行");
        AppHarness.server.reward("13600006666", 10000, "激活奖励");
        HashMap<String, Object> amount = new HashMap<>();
        amount.put("tradeAmount", 5000);
        // 5000 hundredths is 50.00, leaving 50.00 of the 100.00 reward.
        TradeNetWork.getTradeApi().applyWithdraw(ApiRequestFactory.buildRequestBody(amount)).blockingFirst();
        ARouter.getInstance().build("/trade/reward").navigation();
        MyRewardActivity reward = AccountBookTest.open(MyRewardActivity.class);
        AppHarness.await(() -> reward.withdrawRecordFragment.getView() != null);
        RecyclerView records = reward.withdrawRecordFragment.getView().findViewById(R.id.rvList);
        AppHarness.await(() -> records.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        records.getChildAt(0).performClick();
        Intent intent = AppHarness.nextIntent();
        // Robolectric does not start the activity on its own, so it is built and set up from the
        // captured intent.
        WithdrawDetailActivity detail = Robolectric.buildActivity(WithdrawDetailActivity.class, intent).setup().get();
        AppHarness.await(() -> AppHarness.text(detail, R.id.tvAmount).length() > 0);
        assertEquals("50.00", AppHarness.text(detail, R.id.tvAmount));
        // 6% of 50.00 is 3.00; with the 2.00 service charge, 50.00 - 3.00 - 2.00 = 45.00.
        assertEquals("3.00", AppHarness.text(detail, R.id.tvTax));
        assertEquals("2.00", AppHarness.text(detail, R.id.tvServiceCharge));
        assertEquals("45.00", AppHarness.text(detail, R.id.tvFinalAmount));
        assertEquals("处理中", AppHarness.text(detail, R.id.tvStauts));
        assertEquals("奖励提现", AppHarness.text(detail, R.id.tvWithdrawType));
        assertEquals("提现到招商银行 ()", AppHarness.text(detail, R.id.tvBankInfo));
        // While the status is still 处理中, the pay-time row is expected to be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llPayTime).getVisibility());
    }
}
