package com.quarotra.hw_oss.huawei_oss_sdk.model

/** What initSDK needs to create the OBS client; a missing value is refused by OBSManager.initSDK. */
data class OBSInitParams(val accessKey: String?, val secretKey: String?, val endPoint: String?)
