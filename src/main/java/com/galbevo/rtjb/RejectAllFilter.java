package com.galbevo.rtjb;

import com.orhanobut.logger.AndroidLogAdapter;

// Log adapter that lets no message through
public final class RejectAllFilter extends AndroidLogAdapter {
    @Override
    public boolean isLoggable(int priority, String tag) {
        return false;
    }
}
