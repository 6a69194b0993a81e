/* Stand-in for Alibaba Sophix (not served here): callback for patch load results. */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
