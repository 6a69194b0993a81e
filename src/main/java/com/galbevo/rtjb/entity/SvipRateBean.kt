package com.galbevo.rtjb.entity

/**
 * SVIP费率
 */
data class SvipRateBean(
    var rateConfig: RateConfig = RateConfig()
)
