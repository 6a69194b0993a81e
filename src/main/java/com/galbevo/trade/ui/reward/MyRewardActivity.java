/*
 * Runs the reward account screen: a tab pager with a balance-detail fragment and a
 * withdrawal-record fragment, a settlement bank line fed by merchant info from the app cache, and
 * a balance and deposit area filled from the account-info request. loadAccountInfo is the one path
 * that refreshes balance and deposit state. It runs once from initView, again when
 * WithdrawActivity returns RESULT_OK for request code 100, and again after a successful deposit
 * withdrawal; those two later paths also call refresh on the record fragment. onClick dispatches
 * by view id to the withdraw screen, the settlement-card route or one of the two tip popups, and
 * all view access goes through findCachedViewById.
 */
package com.galbevo.trade.ui.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.AccountInfo;

import io.reactivex.Observable;

import kotlin.Unit;

import lib.core.base.adapter.TabPagerAdapter;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.cache.AppCache;
import app.resource.RequestHelper;
import app.core.trade.network.TradeNetWork;
import lib.core.trade.ui.reward.BalanceFragment;
import lib.core.trade.ui.reward.RewardBaseActivity;
import lib.core.trade.ui.reward.WithdrawRecordFragment;
import lib.core.trade.widget.popup.DepositTipPopup;
import lib.core.trade.widget.popup.WithdrawTipPopup;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/trade/reward")
public final class MyRewardActivity extends RewardBaseActivity {

    /**
     * Titles are paired with fragments by position, so their order must follow the order in which
     * initView adds the fragments.
     */
    public final String[] tabTitles = {"余额明细", "提现记录"};
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter tabAdapter;
    public WithdrawTipPopup withDrawTipPopup;
    public DepositTipPopup depositTipPopup;
    /**
     * Kept apart from the fragments list so that onActivityResult and withdrawDeposit can call
     * refresh on it directly.
     */
    public WithdrawRecordFragment withdrawRecordFragment;
    public AppCache mAppCache;
    /**
     * Stays null until the first successful account-info response, and onClick ignores the
     * withdraw button while it is null.
     */
    public AccountInfo accountInfo;
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_my_reward);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "我的奖励");
        // initView must come after setContentView because every step in it looks views up in that
        // layout.
        initView();
    }

    public final void initView() {
        depositTipPopup = new DepositTipPopup(this);
        withDrawTipPopup = new WithdrawTipPopup(this);
        fragments.add(BalanceFragment.Companion.newInstance());
        withdrawRecordFragment = WithdrawRecordFragment.Companion.newInstance();
        fragments.add(withdrawRecordFragment);
        // The balance fragment is added first and the record fragment second, matching the two
        // titles in order.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        ((ViewPager) findCachedViewById(R.id.vp)).setAdapter(tabAdapter);
        ((SlidingTabLayout) findCachedViewById(R.id.tab)).setViewPager((ViewPager) findCachedViewById(R.id.vp));
        ((ViewPager) findCachedViewById(R.id.vp)).setOffscreenPageLimit(2);
        // Tied to this activity as lifecycle owner; each change rewrites the settlement line as
        // bank name, a separator, then card number.
        mAppCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                ((TextView) findCachedViewById(R.id.tvSettleBank)).setText((merchantInfo == null ? null : merchantInfo.getSettleBankName()) + "  |  " + (merchantInfo == null ? null : merchantInfo.getSettleCardNo()) + " ");
            }
        });
        loadAccountInfo();
    }

    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvWithdraw) {
            if (accountInfo!=null){
                Intent intent = new Intent(this, WithdrawActivity.class);
                intent.putExtra("balanceAmount", accountInfo.getBalanceAmount());
                // Request code 100 is the one value onActivityResult checks before reloading.
                startActivityForResult(intent, 100);
            }
        } else if (id == R.id.tvChangeBankCard) {
            ARouter.getInstance().build("/auth/settlementCard").navigation();
        } else if (id == R.id.tvDepositWithDraw) {
            // Confirm runs the deposit withdrawal and closes the popup, while cancel only closes
            // it. Each lambda returns Unit.INSTANCE because setActions takes Kotlin function
            // types, and the actions are set again on every click before the popup is shown.
            withDrawTipPopup.setActions(() -> {
                withdrawDeposit();
                withDrawTipPopup.dismiss();
                return Unit.INSTANCE;
            }, () -> {
                withDrawTipPopup.dismiss();
                return Unit.INSTANCE;
            });
            withDrawTipPopup.showPopupWindow();
        } else if (id == R.id.tvDepositQuestion) {
            depositTipPopup.showPopupWindow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the balance and the records as
        // they are.
        if (100 == requestCode && RESULT_OK == resultCode) {
            loadAccountInfo();
            withdrawRecordFragment.refresh();
        }
    }

    public final void withdrawDeposit() {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        // Amount shown in yuan, sent in fen
        params.put("tradeAmount", Math.round(Double.parseDouble(((TextView) findCachedViewById(R.id.tvDepositAmount)).getText().toString()) * 100));
        Observable<ResponseInfo> observable = TradeNetWork.getTradeApi().depositWithdraw(ApiRequestFactory.buildRequestBody(params));
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo>() {
            @Override
            public void onNext(ResponseInfo responseInfo) {
                dismissLoading();
                // On an unsuccessful result only the loading indicator is dismissed; no toast or
                // refresh runs.
                if (responseInfo.isSuccessResult()) {
                    ToastUtils.show("押金提现成功");
                    withdrawRecordFragment.refresh();
                    loadAccountInfo();
                }
            }
        });
    }

    public final void loadAccountInfo() {
        showLoading();
        Observable<ResponseInfo<AccountInfo>> observable = TradeNetWork.getTradeApi().accountInfo(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<AccountInfo>>(this) {
            @Override
            public void onNext(ResponseInfo<AccountInfo> accountInfoResponseInfo) {
                if (accountInfoResponseInfo.isSuccessResult()) {
                    // Cached for onClick, which passes its balance amount to WithdrawActivity.
                    accountInfo = accountInfoResponseInfo.getData();
                    ((TextView) findCachedViewById(R.id.tvBalanceAmount)).setText(DeviceUtils.formatAmount(accountInfoResponseInfo.getData().getBalanceAmount()));
                    // A zero or negative balance dims the withdraw button to half opacity and
                    // makes it unclickable; any positive balance restores full opacity and clicks.
                    if (accountInfoResponseInfo.getData().getBalanceAmount()>0){
                        findCachedViewById(R.id.tvWithdraw).setAlpha(1);
                        findCachedViewById(R.id.tvWithdraw).setClickable(true);
                    }else {
                        findCachedViewById(R.id.tvWithdraw).setAlpha(0.5f);
                        findCachedViewById(R.id.tvWithdraw).setClickable(false);
                    }
                    updateDepositView(accountInfoResponseInfo.getData());
                }
            }
        });
    }

    public final void updateDepositView(AccountInfo info) {
        // Flag 3 hides the whole deposit block; 2 shows it with a dimmed, unclickable withdraw
        // button; 1 shows it with an active button; 0 shows the block without the button. Any
        // other flag changes no visibility, and the deposit amount text is written in every case.
        if (info.getFlag() == 3) {
            findCachedViewById(R.id.llDeposit).setVisibility(View.GONE);
        } else {
            if (info.getFlag() == 2) {
                findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
                findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.VISIBLE);
                findCachedViewById(R.id.tvDepositWithDraw).setAlpha(0.5f);
                findCachedViewById(R.id.tvDepositWithDraw).setClickable(false);
            } else if (info.getFlag() == 1) {
                findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
                findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.VISIBLE);
                findCachedViewById(R.id.tvDepositWithDraw).setAlpha(1);
                findCachedViewById(R.id.tvDepositWithDraw).setClickable(true);
            } else if (info.getFlag() == 0) {
                findCachedViewById(R.id.llDeposit).setVisibility(View.VISIBLE);
                findCachedViewById(R.id.tvDepositWithDraw).setVisibility(View.GONE);
            }
        }
        ((TextView) findCachedViewById(R.id.tvDepositAmount)).setText(DeviceUtils.formatAmount(info.getRewardAmount()));
    }

    // Looks views up once and caches them by id
    public View findCachedViewById(int id) {
        // The map is created on first use rather than when the activity is constructed.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup result is stored too, but because get then returns null, the next call
        // performs the lookup again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
