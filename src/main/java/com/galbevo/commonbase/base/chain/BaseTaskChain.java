package com.galbevo.commonbase.base.chain;

import app.base.callback.FaceVerifyCallback;

/**
 * A task whose flow ends by handing its result to the caller's callback.
 */
public abstract class BaseTaskChain {

    public FaceVerifyCallback callBack;

    public void setCallBack(FaceVerifyCallback callBack) {
        this.callBack = callBack;
    }

    public void onTaskSuccess(String result) {
        callBack.onSuccess(result);
    }
}
