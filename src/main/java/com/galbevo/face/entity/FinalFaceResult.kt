package com.galbevo.face.entity

/**
 * 刷脸最终结果，code 为 0 表示通过
 */
data class FinalFaceResult(
    var code: Int = 0,
    var msg: String = "",
    var result: FaceResult = FaceResult()
) {

    /**
     * 比对结果
     */
    data class FaceResult(
        //人脸照片
        var photo: String = ""
    )
}
