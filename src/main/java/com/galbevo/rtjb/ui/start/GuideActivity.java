package com.galbevo.rtjb.ui.start;

import android.os.Bundle;

/**
 * Only inflates its layout; no other setup happens here.
 */
public final class GuideActivity extends e.b.a.c {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492897);
    }
}
