/*
 * Checks the branch bank list. It fills the stub server's bank_type table, opens
 * BranchBankActivity, waits until the list holds every stored row, lays the list out, clicks one
 * bank and checks the result intent. answerBranch lets other tests answer a branch picker that a
 * host screen started for a result, without opening the list.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.BranchBankActivity;
import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.rtjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void branchBanksAreListedFromTheServerAndAPickReturnsIt() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800007101", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        AppHarness.server.putRow("bank_type", "{\"id\":\"B1\",\"name\":\"招商银行\",\"bankCode\":\"CMB\"}");
        AppHarness.server.putRow("bank_type", "{\"id\":\"B2\",\"name\":\"工商银行\",\"bankCode\":\"ICBC\"}");
        BranchBankActivity banks = Robolectric.setupActivity(BranchBankActivity.class);
        RecyclerView list = banks.findViewById(R.id.rvList);
        // every bank the server lists (other tests' banks too: the stub server lives as long as the JVM)
        AppHarness.await(() -> list.getAdapter().getItemCount() == AppHarness.server.store().tables.get("bank_type").size());
        // measure(0, 0) passes UNSPECIFIED specs. The 480x2000 layout makes the RecyclerView
        // create and bind item views, which click needs to find the text.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // click reports whether a view with that text was found and clicked.
        assertTrue(AppHarness.click(list, "工商银行"));
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        Intent result = shadowOf(banks).getResultIntent();
        // The picked row comes back as a serialized BranchBankInfo under branchBank, with the
        // bankCode of the clicked bank.
        assertEquals("ICBC", ((BranchBankInfo) result.getSerializableExtra("branchBank")).getBankCode());
    }

    /** The branch picker that host started for a result answers with the branch id, name. */
    public static void answerBranch(Activity host, String id, String name) {
        // Builds the BranchBankInfo a pick would return. getNextStartedActivityForResult gives
        // null if the host started nothing for a result, and its intent then throws
        // NullPointerException.
        BranchBankInfo branch = new BranchBankInfo();
        branch.setId(id);
        branch.setName(name);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("branchBank", branch));
    }
}
