/*
 * Listens for an agreement-status response and asks the shared AppCache to refresh on any
 * successful result, without looking at the returned data.
 */
package com.galbevo.rtjb.ui.realname;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.rtjb.entity.AgreementBean;

import app.network.BaseObserver;

import app.cache.AppCache;

public final class AgreementStatusCallback extends BaseObserver<ResponseInfo<AgreementBean>> {

    @Override
    public void onNext(ResponseInfo<AgreementBean> t) {
        if (t.isSuccessResult()) {
            AppCache.getInstance().refresh();
        }
    }
}
