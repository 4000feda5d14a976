package com.quarotra.hw_oss.huawei_oss_sdk.model

/** One upload; a data class, since OBSManager keys its pending uploads by value. */
data class OBSUploadFile(val bucketName: String?, val objectKey: String?, val filePath: String?)
