/*
 * Shows a rate table for one VIP tier. Arguments carry a tab title and a vipId; once the view is
 * created, the title is set and the tier's rates are requested. A successful reply fills four
 * included row layouts. Each row shows the standard rate, and shows the VIP rate only when cached
 * merchant info reports dual mode; otherwise the VIP column shows "--". Views are found through a
 * per-view cache that is emptied when the view is destroyed.
 */
package app.svip.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.cache.AppCache;
import app.network.ApiRequestFactory;
import app.network.BaseObserver;
import app.network2.KssApiHolder;
import app.resource.RequestHelper;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.entity.RateConfig;
import com.galbevo.rtjb.entity.SvipRateBean;

import java.util.HashMap;

public final class SvipRateFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.svip_fragment_rate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.initData();
    }

    public final void initData() {
        Bundle arguments = this.getArguments();
        // A missing arguments bundle or a missing key gives null for that value.
        String title = arguments != null ? arguments.getString("tab") : null;
        Bundle idArguments = this.getArguments();
        String id = idArguments != null ? idArguments.getString("id") : null;
        TextView tvTitle = (TextView) this.findCachedView(R.id.tvTitle);
        tvTitle.setText(title);

        // 加载费率数据
        this.loadRateConfig(id);
    }

    public final void loadRateConfig (String id) {

        this.showLoading();

        HashMap<String, Object> map = new HashMap<>();
        // A null id is sent as an empty vipId rather than being left out.
        map.put("vipId", id != null ? id : "");

        // The fragment is passed with the call and the observer to RequestHelper.subscribe.
        // onError hides the loader before deferring to BaseObserver's handling.
        RequestHelper.subscribe(KssApiHolder.getApi().getVipRate(ApiRequestFactory.buildRequestBody(map)), this, new BaseObserver<ResponseInfo<SvipRateBean>>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                super.onError(e);
            }

            @Override
            public void onNext(ResponseInfo<SvipRateBean> it) {
                // Any answer hides the loader; only a successful result binds data.
                dismissLoading();
                if (it.isSuccessResult()) {


                    bindRateConfig(it.getData());
                }
            }
        });
    }


    public final void bindRateConfig(SvipRateBean rateBean) {
        RateConfig rateConfig = rateBean.getRateConfig();
        MerchantInfo merchantInfo = AppCache.getInstance().getMerchantInfo().getValue();
        boolean isDualMode;
        // With no merchant info cached, dual mode counts as false, so every VIP column shows "--".
        if (merchantInfo != null) {
            isDualMode = merchantInfo.isDualMode();
        } else {
            isDualMode = false;
        }

        View itemView = this.findCachedView(R.id.include1);
        // Each rate is divided by 10000 as a float and suffixed with "%". For example, a stored
        // 6000 becomes 0.6 and displays as "0.6%".
        this.bindRateItem(itemView, "刷卡贷记卡", "" + (rateConfig.getNormalCreditRate() / 10000.0F) + "%", "" + (rateConfig.getDiscountCreditRate() / 10000.0F) + "%", isDualMode);
        itemView = this.findCachedView(R.id.include2);
        this.bindRateItem(itemView, "微信/支付宝", "" + (rateConfig.getNormalWxAliRate() / 10000.0F) + "%", "" + (rateConfig.getDiscountWxAliRate() / 10000.0F) + "%", isDualMode);
        itemView = this.findCachedView(R.id.include3);
        this.bindRateItem(itemView, "手机pay\u22641千/银联二维码", "" + (rateConfig.getNormalCloudRate() / 10000.0F) + "%", "" + (rateConfig.getDiscountCloudRate() / 10000.0F) + "%", isDualMode);
        itemView = this.findCachedView(R.id.include4);
        // The debit row adds a second line to both columns. It holds the cap, which is the top
        // value divided by 100, followed by 元封顶.
        this.bindRateItem(itemView, "刷卡借记卡", "" + (rateConfig.getNormalDebitRate() / 10000.0F) + "%\n（" + rateConfig.getNormalTop() / 100 + "元封顶）", "" + (rateConfig.getDiscountDebitRate() / 10000.0F) + "%\n（" + rateConfig.getDiscountTop() / 100 + "元封顶）", isDualMode);
    }

    public final void bindRateItem(View itemView, String payType, String standard, String vip, boolean showVipRate) {
        TextView payTypeView = (HcTextView)itemView.findViewById(R.id.tvPayType);
        payTypeView.setText(payType);
        TextView rateView = (HcTextView)itemView.findViewById(R.id.tvStandardRate);
        rateView.setText(standard);
        rateView = (HcTextView)itemView.findViewById(R.id.tvVipRate);
        // The standard rate is always shown. The VIP column falls back to the "--" placeholder
        // when showVipRate is false.
        if (showVipRate) {
            rateView.setText(vip);
        } else {
            rateView.setText("--");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();

    }

    // 静态内部类，伴生对象
    public static final class Companion {
        /**
         * The tab title is stored as "tab" and vipId as "id".
         */
        public final SvipRateFragment newInstance(String tab, String vipId) {
            SvipRateFragment fragment = new SvipRateFragment();
            Bundle args = new Bundle();
            args.putString("tab", tab);
            args.putString("id", vipId);
            fragment.setArguments(args);
            return fragment;
        }


    }

    /**
     * Shared factory holder. Callers use companion.newInstance to build the fragment together with
     * its arguments.
     */
    public static final Companion companion = new Companion();
    /**
     * Maps a view id to the View found under the current root view. Entries persist across calls
     * until onDestroyView clears them.
     */
    public HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // 摧毁回调
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops findCachedView from returning views from the old hierarchy once
        // the view is recreated.
        this.clearViewCache();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed as the map key. Before the view exists this returns null and caches
        // nothing. An id missing from the layout is stored as null and looked up again on the next
        // call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
