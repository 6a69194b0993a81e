package app.module.base.util

import app.util.DeviceUtils
import java.math.BigDecimal

/** An amount in fen as yuan with two decimals and the unit: 9876 gives "98.76元". */
fun Long.amountKeepTwoDecimal(): String = DeviceUtils.formatYuan(this)

/** An amount in fen as yuan with two decimals: 9876 gives "98.76". */
fun Long.amountKeepTwoDecimalNoUnit(): String = DeviceUtils.convertYuanNoMark(this)

/** An amount in fen as the yuan one would type: 9800 gives "98", 9870 gives "98.7". */
fun Long.amountToInputText(): String = BigDecimal.valueOf(this).movePointLeft(2).stripTrailingZeros().toPlainString()
