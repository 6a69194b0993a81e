package com.galbevo.rtjb;

import g.r.a.a;

// Log adapter that lets no message through
public final class RejectAllFilter extends a {
    @Override
    public boolean a(int priority, String tag) {
        return false;
    }
}
