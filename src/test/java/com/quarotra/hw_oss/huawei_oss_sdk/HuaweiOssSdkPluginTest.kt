/*
 * Drives the OBS plug-in's channel as Dart would, against a local OBS server that holds the bucket
 * "photos". initSDK must succeed before uploadFile can work. An upload answers with the object's
 * URL and streams progress events on a separate channel, and each failure answers with the code of
 * its ObsEnumError as a string.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import com.welteno.useroperation.DartSide
import java.io.File
import kotlin.random.Random
import local.obs.ObsServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HuaweiOssSdkPluginTest {
    private val channel = "huawei_oss_sdk"
    private val obs = ObsServer("photos")
    private val dart = DartSide.start()
    private val keys = mapOf("accessKey" to "ak", "secretKey" to "sk", "endPoint" to obs.endPoint())
    /**
     * The 300,000 bytes come from seed 7, so every run uploads the same content, and the file is
     * large enough to report progress more than once.
     */
    private val file = File(RuntimeEnvironment.getApplication().cacheDir, "ride.jpg").apply {
        writeBytes(Random(7).nextBytes(300_000))
    }

    @After
    fun stop() = obs.close()

    private fun upload(arguments: Any?) = dart.invoke(channel, "uploadFile", arguments)

    @Test
    fun uploadsAFileWithProgress() {
        val progress = dart.listen("$channel/progress")
        assertEquals(true, dart.call(channel, "initSDK", keys))

        val url = dart.call(channel, "uploadFile", mapOf("bucketName" to "photos", "objectKey" to "a/ride.jpg", "filePath" to file.path))

        // The answer URL-encodes the object key, so its slash becomes %2F.
        assertEquals("https://${obs.endPoint()}/photos/a%2Fride.jpg", url)
        assertArrayEquals(file.readBytes(), obs.`object`("photos", "a/ride.jpg"))
        // Progress events can still arrive after the reply, so the test waits until the last one
        // reports the whole file as sent.
        DartSide.await { (progress.lastOrNull() as Map<*, *>?)?.get("sendSize") == file.length() }
        assertTrue(progress.size > 1)
        // Every event carries the same object key and total size, and only sendSize changes, so
        // sendSize is removed before comparing.
        progress.forEach { assertEquals(mapOf("objectKey" to "a/ride.jpg", "totalSize" to file.length()), (it as Map<*, *>) - "sendSize") }
        assertTrue(dart.call(channel, "getPlatformVersion").toString().startsWith("Android"))

        // Uploading again to the same key answers the new call with the new file.
        val again = File(file.parent, "ride2.jpg").apply { writeBytes(Random(8).nextBytes(1000)) }
        assertEquals(url, dart.call(channel, "uploadFile", mapOf("bucketName" to "photos", "objectKey" to "a/ride.jpg", "filePath" to again.path)))
        assertArrayEquals(again.readBytes(), obs.`object`("photos", "a/ride.jpg"))
    }

    @Test
    fun initSdkRefusesMissingKeys() {
        // A missing field answers a channel error, and the second item of the envelope is a
        // message that names the field.
        assertEquals("endPoint required", dart.invoke(channel, "initSDK", keys - "endPoint")!![1])
        assertEquals("ak required", dart.invoke(channel, "initSDK", keys - "accessKey")!![1])
        // A string in place of the map is not treated as an error; initSDK simply answers false.
        assertEquals(false, dart.call(channel, "initSDK", "ak"))
    }

    @Test
    fun uploadAnswersItsErrors() {
        val upload = mapOf("bucketName" to "photos", "objectKey" to "ride.jpg", "filePath" to file.path)
        // Before initSDK, the upload fails with NEED_INIT. Its code is sent as a string and its
        // details as an empty string.
        assertEquals(listOf("1001", ObsEnumError.NEED_INIT.msg, ""), upload(upload))

        dart.call(channel, "initSDK", keys)
        assertEquals("1002", upload(upload - "bucketName")!![0])
        assertEquals("1002", upload(upload - "filePath")!![0])
        assertEquals("1003", upload(upload + ("filePath" to file.path + ".missing"))!![0])
        // A bucket the server does not have comes back as the OBS service error.
        assertEquals("1004", upload(upload + ("bucketName" to "videos"))!![0])
        // A non-map argument answers code -1, which belongs to no ObsEnumError.
        assertEquals(listOf("-1", "参数错误", "参数类型必须为Map对象"), upload(file.path))
    }
}
