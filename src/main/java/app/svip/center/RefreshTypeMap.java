package app.svip.center;

import app.base.LoadModel;

/**
 * Ordinal tables used when switching over {@link LoadModel}.
 */
public final class RefreshTypeMap {
    /**
     * Indexed by LoadModel ordinal: PulltoRefresh gives 1, LoadMore gives 2, and any other
     * constant stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[LoadModel.values().length];
    /**
     * Same contents as $EnumSwitchMapping$0 but a separate array.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        LoadModel pullToRefresh = LoadModel.PulltoRefresh;
        $EnumSwitchMapping$0[pullToRefresh.ordinal()] = 1;
        LoadModel loadMore = LoadModel.LoadMore;
        $EnumSwitchMapping$0[loadMore.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[LoadModel.values().length];
        $EnumSwitchMapping$1[pullToRefresh.ordinal()] = 1;
        $EnumSwitchMapping$1[loadMore.ordinal()] = 2;
    }
}
