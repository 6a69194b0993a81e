package app.svip.center;

import app.base.RefreshType;

/**
 * Ordinal tables used when switching over {@link RefreshType}.
 */
public final class RefreshTypeMap {
    /**
     * Indexed by RefreshType ordinal: PulltoRefresh gives 1, LoadMore gives 2, and any other
     * constant stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[RefreshType.values().length];
    /**
     * Same contents as $EnumSwitchMapping$0 but a separate array.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        RefreshType pullToRefresh = RefreshType.PulltoRefresh;
        $EnumSwitchMapping$0[pullToRefresh.ordinal()] = 1;
        RefreshType loadMore = RefreshType.LoadMore;
        $EnumSwitchMapping$0[loadMore.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[RefreshType.values().length];
        $EnumSwitchMapping$1[pullToRefresh.ordinal()] = 1;
        $EnumSwitchMapping$1[loadMore.ordinal()] = 2;
    }
}
