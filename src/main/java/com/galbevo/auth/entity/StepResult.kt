package com.galbevo.auth.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * 认证进度，包含已提交的各步骤数据
 */
data class StepResult(
    //当前步骤 1~5
    var step: Int = 0,
    //是否强制修改三证
    var isForceUpdateCompany3Pictures: Boolean = false,
    //商户类型 100/200/300
    var merchantType: CommonEnum = CommonEnum(),
    var stepOne: StepOne? = null,
    var stepTwo: StepTwo? = null,
    var stepThree: StepThree? = null,
    var stepFour: StepFour? = null
)
