/*
 * Binds each branch bank entry to an auth_item_branch_bank row by writing the entry's name into
 * its tvContent view.
 */
package auth.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class BranchBankAdapter extends BaseQuickAdapter<BranchBankInfo, BaseViewHolder> {
    public BranchBankAdapter() {
        super(R.layout.auth_item_branch_bank);
    }

    @Override
    public void convert(BaseViewHolder holder, BranchBankInfo item) {
        // The Kotlin intrinsic checks throw at once on a null holder or item, before any view is
        // touched.
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        holder.setText(R.id.tvContent, item.getName());
    }
}
