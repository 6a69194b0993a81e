package app.platform.main.ui.merge;

import app.base.LoadModel;

/**
 * The refresh-mode switches of EntryRecordActivity, by LoadModel ordinal: for paging, 1 restarts
 * from page 1 and 2 moves to the next page; for a result, 1 replaces the list and 2 appends to it.
 */
public final class SwitchMaps {
    public static final int[] REFRESH_MODE_PAGING = new int[LoadModel.values().length];
    public static final int[] REFRESH_MODE_RESULT = new int[LoadModel.values().length];

    static {
        REFRESH_MODE_PAGING[LoadModel.PulltoRefresh.ordinal()] = 1;
        REFRESH_MODE_PAGING[LoadModel.NoPullToRefresh.ordinal()] = 1;
        REFRESH_MODE_PAGING[LoadModel.LoadMore.ordinal()] = 2;
        REFRESH_MODE_RESULT[LoadModel.PulltoRefresh.ordinal()] = 1;
        REFRESH_MODE_RESULT[LoadModel.NoPullToRefresh.ordinal()] = 1;
        REFRESH_MODE_RESULT[LoadModel.LoadMore.ordinal()] = 2;
    }
}
