package auth.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;

/**
 * The rows of the authenticated-card lists (magnetic-stripe and credit cards): bank and card number.
 */
public final class MagneticCardAdapter extends BaseQuickAdapter<BankInfo, BaseViewHolder> {
    public MagneticCardAdapter() {
        super(R.layout.auth_item_bank_card);
    }

    @Override
    public void convert(BaseViewHolder holder, BankInfo item) {
        holder.setText(R.id.tvBankName, item.getBankName());
        holder.setText(R.id.tvBankCardNo, item.getCardNo());
    }
}
