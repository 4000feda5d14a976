package com.quarotra.hw_oss.huawei_oss_sdk

/** The caller's handlers of one upload: progress in bytes, then the object URL or an error. */
class OBSWrapperResultData(
    val progressHandler: ((sendSize: Long, totalSize: Long) -> Unit)?,
    val resultHandler: ((url: String?, error: ObsEnumError?) -> Unit)?
)
