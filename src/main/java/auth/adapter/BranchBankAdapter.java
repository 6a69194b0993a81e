package auth.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R$id;
import com.galbevo.auth.R$layout;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

import g.f.a.a.a.b;

import j.z.c.g_2;

/**
 * Each row shows one branch bank, built from the auth_item_branch_bank layout.
 */
public final class BranchBankAdapter extends b<BranchBankInfo, BaseViewHolder> {
    public BranchBankAdapter() {
        super(R$layout.auth_item_branch_bank, null, 2, null);
    }

    @Override
    public void j(BaseViewHolder baseViewHolder, BranchBankInfo branchBankInfo) {
        g_2.f(baseViewHolder, "holder");
        g_2.f(branchBankInfo, "item");
        // Only the name is bound; no other field of the entry is shown.
        baseViewHolder.setText(R$id.tvContent, branchBankInfo.getName());
    }
}
