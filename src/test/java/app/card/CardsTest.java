/*
 * Robolectric tests that drive the auth module's card screens against the stub server. They cover
 * the settlement card and its modify flow, the magnetic and credit card lists with paging and a
 * retried load-more, adding a card from a photographed bank card, and the branch search. Each test
 * logs in a merchant and seeds profile properties or store rows. It then opens a screen, either
 * through an ARouter route picked up with AppHarness.startNext or directly with Robolectric, and
 * polls with await for the asynchronous responses before checking view text or adapter data. Any
 * list must be passed through settle before cards reads its adapter, so that the refresh layout's
 * load has ended.
 */
package app.card;

import static app.AppHarness.await;
import static app.AppHarness.text;
import static app.auth.RenewIdCardTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.ui.BranchBankActivity;
import com.galbevo.auth.ui.MagneticCardAuthActivity;
import com.galbevo.auth.ui.MagneticCardListActivity;
import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.auth.ui.MerchantCardListActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.ModifyCardTipActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.rtjb.R;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.AppHarness;
import app.auth.PickersTest;
import app.cache.AppCache;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void settlementCardShowsTheCachedCardAndModifyLeadsThroughTheTip() throws Exception {
        // The bank name and card number put into the profile here are exactly what the settlement
        // card screen must show.
        Merchant merchant = AppHarness.login("13800008001");
        merchant.profile.addProperty("settleBankName", "招商银行");
        merchant.profile.addProperty("settleCardNo", "6225880000001234");
        ARouter.getInstance().build("/auth/settlementCard").navigation();
        SettlementCardActivity card = AppHarness.startNext(SettlementCardActivity.class);
        // Both values arrive with the same load, so once the card number shows, the bank name is
        // checked directly.
        await(() -> text(card, R.id.tvBankCardNo).equals("6225880000001234"));
        assertEquals("招商银行", text(card, R.id.tvBankName));

        // Modify goes through the tip screen first. The tip's next button is checked only by the
        // class of the intent it starts, so ModifyCardActivity is never launched here.
        card.findViewById(R.id.llModifyCard).performClick();
        ModifyCardTipActivity tip = AppHarness.startNext(ModifyCardTipActivity.class);
        tip.findViewById(R.id.tvNext).performClick();
        assertEquals(ModifyCardActivity.class.getName(), AppHarness.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aPhotographedCardWithItsBranchBecomesTheSettlementCard() throws Exception {
        // prepare supplies the camera and storage permissions and the BIN rows that the photo and
        // bank lookup need.
        Merchant merchant = prepare("13800008002");
        merchant.profile.addProperty("realName", "王五");
        // This bank_type row is the branch that the picker answers with later, matched by its id
        // B9.
        AppHarness.server.putRow("bank_type", "{\"id\":\"B9\",\"name\":\"招商银行深圳分行\",\"bankCode\":\"CMB\"}");
        ModifyCardActivity modify = Robolectric.setupActivity(ModifyCardActivity.class);
        await(() -> text(modify, R.id.tvName).equals("王五"));

        // pick feeds a recognition result to the bank card view. The number starts with 622588,
        // which prepare's first BIN row maps to the bank name awaited next, so that name comes
        // from the BIN table and not from the photo.
        pick(modify, R.id.bankCardView, "{\"bankcardNo\":\"6225880000005678\"}", true);
        await(() -> text(modify, R.id.tvBankName).equals("招商银行"));
        assertEquals("6225880000005678", text(modify, R.id.etBankCardNo));
        // Tapping the branch row opens the branch picker, and answerBranch replies with the seeded
        // branch's id and name.
        modify.findViewById(R.id.llBranchBank).performClick();
        PickersTest.answerBranch(modify, "B9", "招商银行深圳分行");
        ((EditText) modify.findViewById(R.id.etPhone)).setText("13800008002");
        modify.findViewById(R.id.tvSubmit).performClick();
        // The success view becoming visible is the sign that the submit request came back as
        // accepted.
        await(() -> modify.findViewById(R.id.llModifySuccessView).getVisibility() == View.VISIBLE);

        // A fresh settlement screen reads what the submit stored. Its bank name is the branch's
        // name, not the BIN bank name that the modify screen showed.
        SettlementCardActivity card = Robolectric.setupActivity(SettlementCardActivity.class);
        await(() -> text(card, R.id.tvBankCardNo).equals("6225880000005678"));
        assertEquals("招商银行深圳分行", text(card, R.id.tvBankName));
    }

    @Test
    public void magneticCardsArePagedAndAnAuthenticatedCardIsListed() throws Exception {
        Merchant merchant = prepare("13800008003");
        // The lock is on the server's store because the stub server reads these lists from its own
        // thread while handling requests.
        synchronized (AppHarness.server.store()) {
            // Ten cards, numbered from 6225880000001000 to 6225880000001009, exactly fill the
            // 10-card first page.
            for (int i = 0; i < 10; i++) {
                JsonObject card = new JsonObject();
                card.addProperty("cardNo", "622588000000100" + i);
                card.addProperty("bankName", "招商银行");
                merchant.transCards.add(card);
            }
        }
        ARouter.getInstance().build("/auth/magneticCard").navigation();
        MagneticCardListActivity list = AppHarness.startNext(MagneticCardListActivity.class);
        settle(list);
        assertEquals(10, cards(list).size());

        // rlAuth starts the auth screen for a result. The screen is built from that very intent so
        // that the result can later be matched to the request.
        list.findViewById(R.id.rlAuth).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        MagneticCardAuthActivity auth = Robolectric.buildActivity(MagneticCardAuthActivity.class, add).setup().get();
        // A card starting with 621700 maps to prepare's second BIN row, and that bank name is what
        // the last assertion reads.
        pick(auth, R.id.creditCardView, "{\"bankcardNo\":\"6217000000000011\"}", true);
        await(() -> text(auth, R.id.etCreditCardNo).equals("6217000000000011"));
        pick(auth, R.id.frontCertIdCardView, "{\"name\":\"王五\",\"idcard\":\"110101199001011234\",\"sex\":\"男\"}", false);
        await(() -> text(auth, R.id.tvIdCardNo).equals("110101199001011234"));
        ((EditText) auth.findViewById(R.id.etPhone)).setText("13800008003");
        auth.findViewById(R.id.tvSubmit).performClick();
        await(() -> auth.findViewById(R.id.llAuthSuccessView).getVisibility() == View.VISIBLE);
        // tvBack finishes the auth screen with its result code. Robolectric does not pass results
        // between separately built activities, so the test hands the result to the list itself.
        auth.findViewById(R.id.tvBack).performClick();
        shadowOf(list).receiveResult(add, shadowOf(auth).getResultCode(), null);
        // The new card is the eleventh, so it only shows after a load-more brings the second page.
        // settle waits out the reload after the result and then the load-more.
        settle(list);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle(list);
        assertEquals(11, cards(list).size());
        // Index 10 is the added card, whose bank name came from the 621700 BIN row.
        assertEquals("建设银行", cards(list).get(10).getBankName());
    }

    @Test
    public void anAuthenticatedCreditCardIsListed() throws Exception {
        Merchant merchant = prepare("13800008004");
        merchant.profile.addProperty("realName", "赵六");
        ARouter.getInstance().build("/auth/merchantCard").navigation();
        MerchantCardListActivity list = AppHarness.startNext(MerchantCardListActivity.class);
        settle(list);

        list.findViewById(R.id.rlAuth).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        MerchantCardAuthActivity auth = Robolectric.buildActivity(MerchantCardAuthActivity.class, add).setup().get();
        // The name shown comes from the realName set in the profile before the list opened.
        await(() -> text(auth, R.id.tvName).equals("赵六"));
        pick(auth, R.id.creditCardView, "{\"bankcardNo\":\"6225880000002222\"}", true);
        await(() -> text(auth, R.id.etCreditCardNo).equals("6225880000002222"));
        // Unlike the magnetic card flow there is no success view to wait for; the screen finishes
        // itself once the submit succeeds.
        auth.findViewById(R.id.tvSubmit).performClick();
        await(auth::isFinishing);
        shadowOf(list).receiveResult(add, shadowOf(auth).getResultCode(), null);
        settle(list);
        // The merchant had no credit cards before, so the added card is the first entry of the
        // reloaded list.
        assertEquals("6225880000002222", cards(list).get(0).getCardNo());
    }

    @Test
    public void theBranchSearchListsTheBanksWhoseNameHasTheText() throws Exception {
        AppHarness.login("13800008005");
        AppHarness.server.putRow("bank_type", "{\"id\":\"B5\",\"name\":\"建设银行苏州分行\",\"bankCode\":\"CCB\"}");
        AppHarness.server.putRow("bank_type", "{\"id\":\"B6\",\"name\":\"建设银行无锡分行\",\"bankCode\":\"CCB\"}");
        BranchBankActivity banks = Robolectric.setupActivity(BranchBankActivity.class);
        // Waits until the list holds at least the two seeded branches before searching.
        await(() -> banks.adapter.getData().size() >= 2);

        EditText search = banks.findViewById(R.id.etSearchMsg);
        search.setText("苏州");
        // The search runs from the keyboard's search action, not from typing. The text matches
        // only one seeded name, so the list narrows to one row.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> banks.adapter.getData().size() == 1);
        assertEquals("建设银行苏州分行", banks.adapter.getData().get(0).getName());
    }

    @Test
    public void aFailedLoadMoreOfCreditCardsIsAskedAgain() throws Exception {
        Merchant merchant = prepare("13800008006");
        // Both lists share one helper. The last argument is the endpoint whose request
        // AppHarness.failThenLoadMore makes fail once.
        loadMoreAfterAFailure(merchant.creditCards, "/auth/merchantCard", MerchantCardListActivity.class, "merchant/cert/find_credit_card");
    }

    @Test
    public void aFailedLoadMoreOfMagneticCardsIsAskedAgain() throws Exception {
        Merchant merchant = prepare("13800008007");
        loadMoreAfterAFailure(merchant.transCards, "/auth/magneticCard", MagneticCardListActivity.class, "merchant/cert/find_trans_card");
    }

    @Test
    public void thePickedBranchShowsInItsRowAndANewZoneDropsIt() throws Exception {
        Merchant merchant = prepare("13800008008");
        AppHarness.server.putRow("bank_type", "{\"id\":\"B7\",\"name\":\"招商银行广州分行\",\"bankCode\":\"CMB\"}");
        ModifyCardActivity modify = Robolectric.setupActivity(ModifyCardActivity.class);
        pick(modify, R.id.bankCardView, "{\"bankcardNo\":\"6225880000007890\"}", true);
        await(() -> text(modify, R.id.tvBankName).equals("招商银行"));
        modify.findViewById(R.id.llBranchBank).performClick();
        PickersTest.answerBranch(modify, "B7", "招商银行广州分行");
        // After the pick, the branch row shows the branch's name while the bank name row keeps the
        // BIN bank name.
        assertEquals("招商银行广州分行", text(modify, R.id.tvBranchBank));
        assertEquals("招商银行", text(modify, R.id.tvBankName));

        // a new zone drops the branch: the submit has no bank to send
        modify.findViewById(R.id.llZone).performClick();
        // Tapping the zone row opens a dialog, possibly only after a load, so the test polls until
        // the latest dialog is showing before confirming it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming a zone empties the branch row.
        await(() -> text(modify, R.id.tvBranchBank).isEmpty());
        ((EditText) modify.findViewById(R.id.etPhone)).setText("13800008008");
        modify.findViewById(R.id.tvSubmit).performClick();
        // Waiting for either toast lets an unexpected success fail on the next assertion instead
        // of timing out.
        await(() -> ShadowToast.showedToast("缺少参数：bank") || ShadowToast.showedToast("修改成功"));
        assertEquals("缺少参数：bank", ShadowToast.getTextOfLatestToast());
        // The profile never gained a settleBankName, so the rejected submit changed nothing on the
        // server.
        assertNull(merchant.profile.get("settleBankName"));
    }

    /** An audited merchant logged in on a device (uploads send its ANDROID_ID, photos need the camera and storage), and the card BINs the server knows. */
    static Merchant prepare(String phone) throws Exception {
        // Logs the merchant in before the device setup.
        Merchant merchant = AppHarness.login(phone);
        // Uploads send this ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Granted up front so the photo pickers can open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only these two six-digit BINs are known, so a card number starting with anything else
        // gets no bank name from this table.
        AppHarness.server.putRow("merchant/bank_card_bin", "{\"bin\":\"622588\",\"bankId\":\"CMB\",\"bankName\":\"招商银行\"}");
        AppHarness.server.putRow("merchant/bank_card_bin", "{\"bin\":\"621700\",\"bankId\":\"CCB\",\"bankName\":\"建设银行\"}");
        return merchant;
    }

    /** 15 cards: the first page lists 10, and a load-more after one whose request failed brings the other 5. */
    static <T extends Activity & OnLoadMoreListener> void loadMoreAfterAFailure(List<JsonObject> cards, String route, Class<T> type, String endpoint) throws Exception {
        // Under the store's lock, i runs from 10 to 24, giving 15 cards. For example, i = 24
        // yields 6225880000001024, the fifteenth card, at index 14 in the final assertion.
        synchronized (AppHarness.server.store()) {
            for (int i = 10; i < 25; i++) {
                JsonObject card = new JsonObject();
                card.addProperty("cardNo", "62258800000010" + i);
                card.addProperty("bankName", "招商银行");
                cards.add(card);
            }
        }
        ARouter.getInstance().build(route).navigation();
        T list = AppHarness.startNext(type);
        settle(list);
        // Only the first page of 10 is shown before the load-more.
        assertEquals(10, cards(list).size());
        // failThenLoadMore is told the list should reach 15 entries after the failed request has
        // been asked again.
        AppHarness.failThenLoadMore(list, list.findViewById(R.id.refreshLayout), endpoint, list.findViewById(R.id.rvList), 15);
        assertEquals("6225880000001024", cards(list).get(14).getCardNo());
    }

    /** Lets the refresh layout's animation run and waits until its load has ended. */
    static void settle(Activity list) throws InterruptedException {
        // Each poll advances the paused main looper by 500 ms, so the layout's animation and any
        // posted callbacks run. It stops once the layout is back in the None state.
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return layout.getState() == RefreshState.None;
        });
    }

    @SuppressWarnings("unchecked")
    static List<BankInfo> cards(Activity list) {
        // The adapter's generic type is lost at runtime, so the cast is unchecked; the rows are
        // the adapter's live data list.
        return ((BaseQuickAdapter<BankInfo, ?>) ((RecyclerView) list.findViewById(R.id.rvList)).getAdapter()).getData();
    }
}
