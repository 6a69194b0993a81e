/*
 * Runs merchant onboarding as four step fragments in a pager the user cannot swipe, so pages
 * change only through code. On creation it fetches the saved progress from the server, opens the
 * page that matches the server's step, and fills the fragments that step has reached. The steps
 * then move the flow by posting AuthEvent messages on EventBus: type 0 moves forward and passes
 * the merchant name on, and type 1 moves back and reloads only the page now shown. The activity
 * receives events between the register call in onCreate and the unregister call in onDestroy, and
 * a top indicator follows every page change.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.module.auth.event.AuthEvent;
import app.auth.stepTwo.AuthStepFourFragment;
import app.auth.stepTwo.AuthStepOneFragment;
import app.auth.stepTwo.AuthStepThreeFragment;
import app.auth.stepTwo.AuthStepTwoFragment;
import com.galbevo.auth.net.AuthNetWork;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.base.BaseActivity;
import app.cache.AppCache;
import app.resource.RequestHelper;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.widget.AuthTopIndicator;
import com.galbevo.commonbase.widget.HcViewPage;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商户认证主页面
 */
@Route(path = "/auth/main")
public final class AuthMainActivity extends BaseActivity {
    /**
     * Created on first use by findCachedView; maps a view id to the View found for it.
     */
    public HashMap viewCache;
    public AuthStepOneFragment mAuthStepOneFragment;
    public AuthStepTwoFragment mAuthStepTwoFragment;
    public AuthStepThreeFragment mAuthStepThreeFragment;
    public AuthStepFourFragment mAuthStepFourFragment;
    /**
     * Holds the four step fragments in page order, which is also the order MAdapter serves them;
     * the typed step fields point at the same instances.
     */
    public final ArrayList<Fragment> mFragments = new ArrayList<>();
    public MAdapter mAdapter;
    public boolean forceUpdateCompany3Pictures;

    /**
     * Serves pages straight from mFragments, so the page count and the page order come from what
     * initViews added.
     */
    public final class MAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * @param fm FragmentManager
         */
        public MAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onMessageEvent(AuthEvent event) {
        int type = event.getType();
        switch (type) {
            case 0: {
                // move on to the next step
                HcViewPage pager = (HcViewPage) this.findCachedView(R.id.vp);
                pager.setCurrentItem(event.getStep() + 1);
                CharSequence merchantName = event.getMerchantName();
                // A null or empty name leaves the names already set in steps two and three
                // unchanged.
                if (merchantName != null && merchantName.length() != 0) {
                    mAuthStepTwoFragment.setName(event.getMerchantName());
                    mAuthStepThreeFragment.handleName(event.getMerchantName());
                }

                CharSequence stepFourName = event.getStepFourName();
                if (stepFourName != null && stepFourName.length() != 0) {
                    mAuthStepFourFragment.setMerchantName(event.getStepFourName());
                }
                break;
            }
            case 1: {
                // go back to the previous step and reload its data
                HcViewPage pager = (HcViewPage) this.findCachedView(R.id.vp);
                // The pager moves before the reload starts, so fillCurrentStep later reads this
                // earlier page as the current item and refreshes only that fragment.
                pager.setCurrentItem(event.getStep() - 1);
                loadAuthStep(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each id is looked up once and then served from the map. An id that findViewById cannot find
     * is stored as null, so it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and go on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.auth_activity_auth_main);
        this.initStatusBarColor(R.color.common_bg_head, true);
        this.initNavigationBar(true, "完善商户信息");
        this.initViews();
    }

    public final void initViews() {
        ((AuthTopIndicator) this.findCachedView(R.id.authTopIndicator)).setStep(0);
        // All four fragments are created and added up front, in step order, before the adapter is
        // attached.
        this.mAuthStepOneFragment = AuthStepOneFragment.Companion.newInstance();
        this.mAuthStepTwoFragment = AuthStepTwoFragment.Companion.newInstance();
        this.mAuthStepThreeFragment = AuthStepThreeFragment.Companion.create();
        this.mAuthStepFourFragment = AuthStepFourFragment.Companion.newInstance();
        this.mFragments.add(this.mAuthStepOneFragment);
        this.mFragments.add(this.mAuthStepTwoFragment);
        this.mFragments.add(this.mAuthStepThreeFragment);
        this.mFragments.add(this.mAuthStepFourFragment);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        mAdapter = new AuthMainActivity.MAdapter(fragmentManager);
        HcViewPage pager = (HcViewPage) this.findCachedView(R.id.vp);
        pager.setAdapter(mAdapter);
        // With four pages, a limit of 3 keeps every page's fragment alive from any position, so
        // data can be pushed into pages that are not on screen.
        pager.setOffscreenPageLimit(3);
        ((HcViewPage) this.findCachedView(R.id.vp)).setCanScroll(false);
        ((HcViewPage) this.findCachedView(R.id.vp)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                ((AuthTopIndicator) AuthMainActivity.this.findCachedView(R.id.authTopIndicator)).setStep(position);
            }
        });
        // init is true here, so the first response fills every step that has been reached rather
        // than only the visible page.
        this.loadAuthStep(true);
    }

    /**
     * Shows the loading indicator and posts an empty request. On a successful response it stores
     * the forced-pictures flag, then fills all reached steps when init is true, or only the page
     * now shown when it is false. An unsuccessful result changes nothing.
     */
    public final void loadAuthStep(final boolean init) {
        this.showLoading();
        Observable observable = AuthNetWork.getAuthApi().uploadInfo(ApiRequestFactory.buildEmptyRequest());
        RequestHelper.subscribe(observable, this, new BaseObserver<ResponseInfo<StepResult>>(this) {
            @Override
            public void onNext(ResponseInfo<StepResult> t) {
                if (t.isSuccessResult()) {
                    AuthMainActivity.this.setForceUpdateCompany3Pictures(t.getData().isForceUpdateCompany3Pictures());
                    if (init) {
                        AuthMainActivity.this.fillAllSteps(t.getData());
                    } else {
                        AuthMainActivity.this.fillCurrentStep(t.getData());
                    }

                }
            }
        });
    }

    /**
     * Maps the server step to a page: 2 to page 1, 3 to page 2, 4 or 5 to page 3, and any other
     * value to page 0. For example, step 3 gives page 2, so the indicator and pager move there and
     * all four fragments are filled. Page 1 fills only steps one and two, and page 0 fills no
     * fragment.
     */
    public final void fillAllSteps(StepResult result) {
        // map the server step to the page index
        int step = 0;
        switch (result.getStep()) {
            case 2:
                step = 1;
                break;
            case 3:
                step = 2;
                break;
            case 4:
            case 5:
                step = 3;
                break;
            default:
                break;
        }

        ((AuthTopIndicator) this.findCachedView(R.id.authTopIndicator)).setStep(step);
        HcViewPage pager = (HcViewPage) this.findCachedView(R.id.vp);
        pager.setCurrentItem(step);
        switch (step) {
            case 1:
                mAuthStepOneFragment.showStepOne(result.getStepOne());
                mAuthStepTwoFragment.bindStepTwo(result.getStepTwo(), result.getMerchantType());
                break;
            case 2:
                mAuthStepOneFragment.showStepOne(result.getStepOne());
                mAuthStepTwoFragment.bindStepTwo(result.getStepTwo(), result.getMerchantType());
                mAuthStepThreeFragment.fillStepThreeData(result.getStepThree());
                mAuthStepFourFragment.fillFromSteps(result.getStepFour(), result.getStepOne());
                break;
            case 3:
                mAuthStepOneFragment.showStepOne(result.getStepOne());
                mAuthStepTwoFragment.bindStepTwo(result.getStepTwo(), result.getMerchantType());
                mAuthStepThreeFragment.fillStepThreeData(result.getStepThree());
                mAuthStepFourFragment.fillFromSteps(result.getStepFour(), result.getStepOne());
                break;
            default:
                break;
        }

    }

    /**
     * Reads the pager's page at the moment the response arrives and refreshes only that fragment;
     * step four also receives the step-one data.
     */
    public final void fillCurrentStep(StepResult result) {
        HcViewPage pager = (HcViewPage) this.findCachedView(R.id.vp);
        switch (pager.getCurrentItem()) {
            case 0:
                mAuthStepOneFragment.showStepOne(result.getStepOne());
                break;
            case 1:
                mAuthStepTwoFragment.bindStepTwo(result.getStepTwo(), result.getMerchantType());
                break;
            case 2:
                mAuthStepThreeFragment.fillStepThreeData(result.getStepThree());
                break;
            case 3:
                mAuthStepFourFragment.fillFromSteps(result.getStepFour(), result.getStepOne());
                break;
            default:
                break;
        }

    }

    public final ArrayList<Fragment> getFragments() {
        return this.mFragments;
    }

    public final void requestPermissions() {
        // Only refreshes the shared AppCache instance.
        AppCache.getInstance().refresh();
    }

    public final AuthStepFourFragment getStepFourFragment() {
        return this.mAuthStepFourFragment;
    }

    public final boolean getForceUpdateCompany3Pictures() {
        return this.forceUpdateCompany3Pictures;
    }

    public final void setForceUpdateCompany3Pictures(boolean forceUpdateCompany3Pictures) {
        this.forceUpdateCompany3Pictures = forceUpdateCompany3Pictures;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the step-four fragment.
        mAuthStepFourFragment.onActivityResult(requestCode, resultCode, data);
    }
}
