/*
 * Supplies a new MergeRecordAdapter each time invoke is called; the shared INSTANCE is handed to
 * LazyKt.lazy, so the adapter is built once, on first use.
 */
package com.galbevo.rtjb.ui.merge;

import app.core.main.ui.adapter.MergeRecordAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<MergeRecordAdapter> implements Function0<MergeRecordAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final MergeRecordAdapter invoke() {
        return new MergeRecordAdapter();
    }
}
