package com.galbevo.trade.ui.gathering;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * "/trade/scanGathering": the same amount entry and QR order as GatheringActivity (ARouter takes one path a class).
 */
@Route(path = "/trade/scanGathering")
public class ScanGatheringActivity extends GatheringActivity {
}
