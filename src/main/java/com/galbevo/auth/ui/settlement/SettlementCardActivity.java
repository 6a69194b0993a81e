/*
 * Shows the merchant's settlement bank name and card number, and opens a card-change tip screen
 * when the modify row is tapped. onCreate sets the layout, status bar and title before calling
 * loadMerchantInfo, because the observer writes into views of that layout. Every view lookup goes
 * through the id-keyed findCachedView map.
 */
package com.galbevo.auth.ui.settlement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import auth.injection.settlement.SettlementCardBaseActivity;
import app.cache.AppCache;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

@Route(path = "/auth/settlementCard")
public final class SettlementCardActivity extends SettlementCardBaseActivity {
    public HashMap viewCache;
    public AppCache mAppCache;

    /**
     * mAppCache must be assigned before onCreate runs this; otherwise the else branch throws an
     * error naming that property. The observer is bound to this activity's lifecycle, and a null
     * MerchantInfo leaves both text views as they were.
     */
    public final void loadMerchantInfo() {
        AppCache appCache = this.mAppCache;
        if (appCache != null) {
            appCache.getMerchantInfo().observe(this, new Observer<MerchantInfo>() {
                @Override
                public void onChanged(MerchantInfo info) {
                    if (info != null) {
                        ((TextView) SettlementCardActivity.this.findCachedView(R.id.tvBankName)).setText(info.getSettleBankName());
                        ((TextView) SettlementCardActivity.this.findCachedView(R.id.tvBankCardNo)).setText(info.getSettleCardNo());
                    }
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAppCache");
            throw null;
        }
    }

    /**
     * Throws if view is null. Any id other than llModifyCard is ignored.
     */
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (view.getId() == R.id.llModifyCard) {
            ARouter.getInstance().build("/auth/modifyCardTip").navigation(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_settlement_card);
        initStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "修改结算卡");
        loadMerchantInfo();
    }

    /**
     * Results are kept per id. A null lookup is stored as null and counts as a miss, so it is
     * searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
