package com.quarotra.hw_oss.huawei_oss_sdk

/** Errors an upload answers with. */
enum class ObsEnumError(val code: Int, val msg: String) {
    /**
     * The code reaches Dart as the error code in text, e.g. "1001", with msg as the message.
     */
    NEED_INIT(1001, "请先调用initSDK初始化"),
    PARAM_ERROR(1002, "参数错误"),
    fileNotFound(1003, "文件不存在"),
    obsError(1004, "OBS服务异常")
}
