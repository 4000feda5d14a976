/*
 * Shrinks Android bitmaps by resizing them to the configured size and re-encoding them as JPEG.
 * compressByQuality returns a decoded lossy bitmap, or null on failure. compressBitmapAsync checks
 * its input, copies the bitmap and returns JPEG bytes produced on the IO dispatcher.
 * compressToTargetSize runs on the class's own IO scope, lowers quality in a loop until the output
 * fits a KB budget, and answers a Flutter MethodChannel.Result on the main thread. All three read
 * the mutable size pair to decide whether to resize.
 */
package com.renbenix.flutter_amap_navi.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renbenix.flutter_amap_navi.android_mapview.resize
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompressResUtils(
    private val quality: Int = 80,
    var size: Pair<Int, Int> = Pair(854, 512),
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later
     * compressToTargetSize calls.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 使用质量压缩法对文件进行压缩
     * @param bitmap The bitmap to compress; resized to [size] if its width differs.
     * @param targetQuality JPEG quality (0-100, higher = better quality).
     */
    suspend fun compressByQuality(bitmap: Bitmap, targetQuality: Int = 30): Bitmap? {
        return try {
            // Only width is compared, so an 854x600 bitmap passes through unchanged under the
            // default size.
            val resizedBitmap = if (bitmap.width != size.first) {
                bitmap.resize(size.first, size.second)
            } else {
                bitmap
            }

            ByteArrayOutputStream().use { byteArrayOutputStream ->
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, targetQuality, byteArrayOutputStream)

                val data = byteArrayOutputStream.toByteArray()
                // Decoding the JPEG bytes again yields a bitmap that carries the compression loss.
                BitmapFactory.decodeByteArray(data, 0, data.size)
            }
        } catch (e: Exception) {
            // Any exception from resizing, encoding or decoding becomes a null result.
            null
        }
    }

    /*
    * 异步压缩Bitmap为 ByteArray
    * @param bitmap 输入的Bitmap，不能为null，且必须未被回收
    * @param quality 压缩质量，范围0-100（0=最小，100=最高）
     */
    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    suspend fun compressBitmapAsync(bitmap: Bitmap?, quality: Int): ByteArray {
        // 1. 参数校验
        if (bitmap == null) {
            throw IllegalArgumentException("Bitmap cannot be null")
        }
        if (bitmap.isRecycled) {
            throw IllegalArgumentException("Bitmap is already recycled")
        }
        if (quality !in 0..100) {
            throw IllegalArgumentException("Quality must be between 0 and 100")
        }

        // 2. 执行压缩
        val original = bitmap.copy(bitmap.config, false)
            ?: throw IllegalStateException("Failed to create a copy of the Bitmap")
        return withContext(Dispatchers.IO) {
            try {
                val resizedBitmap = if (original.width != size.first) {
                    original.resize(size.first, size.second)
                } else {
                    original
                }

                val baos = ByteArrayOutputStream()
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)

                val byteArray = baos.toByteArray()
                // When the width already matched, resizedBitmap is the copy itself, so the copy is
                // recycled.
                resizedBitmap.recycle()
                byteArray
            } catch (e: Exception) {
                original.recycle()
                // Only the message of the cause is kept in the rethrown exception.
                throw RuntimeException("Compression failed: ${e.message}")
            }
        }
    }

    /*
    *    通过循环压缩的方式 压缩图片到 target size kb以下

    * */
    fun compressToTargetSize(
        bitmap: Bitmap,
        result: MethodChannel.Result,
        targetSize: Int = 20, // 单位kb
        maxAttempts: Int = 10, // 最大尝试次数
    ) {
        // This check runs before launching, so the error is reported on the caller's thread.
        if (bitmap.isRecycled) {
            result.error("-4", "bitmap already recycled", null)
            return
        }
        coroutineScope.launch {
            try {
                // The loop starts from the constructor quality (default 80), not from a parameter.
                var currentQuality = quality
                var compressedBytes: ByteArray
                val resizedBitmap = if (bitmap.width != size.first) {
                    bitmap.resize(size.first, size.second)
                } else {
                    bitmap
                }
                var attempt = 0
                do {
                    compressedBytes = withContext(Dispatchers.IO) {
                        ByteArrayOutputStream().use { baos ->
                            resizedBitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                currentQuality,
                                baos
                            )
                            baos.toByteArray()
                        }
                    }

                    attempt++
                    val currentSize = compressedBytes.size / 1024

                    // Scale quality down by the size ratio
                    if (currentSize > targetSize) {
                        // Example: at quality 80, a 40 KB result gives ratio 0.5, so quality
                        // becomes 40. A following 25 KB result gives 0.8, so quality becomes 32.
                        val sizeRatio = targetSize.toFloat() / currentSize
                        // Cap the factor at 0.9 so quality drops by at least 10% per attempt
                        val progressFactor = minOf(sizeRatio, 0.9f)
                        // toInt truncates. If the loop then stops on quality or attempts, the
                        // bytes from the previous pass are returned, even above the target.
                        currentQuality = (currentQuality * progressFactor).toInt()
                    }

                } while (currentQuality >= 10 &&
                    attempt < maxAttempts &&
                    (compressedBytes.size / 1024) > targetSize
                )

                // The caller's bitmap is recycled on success and must not be used afterwards.
                bitmap.recycle()
                resizedBitmap.recycle()
                // 回到 Main Thread 执行回调
                withContext(Dispatchers.Main) {
                    if (compressedBytes.isNotEmpty()) {
                        result.success(compressedBytes)
                    } else {
                        // An empty encoding is reported as error -2 rather than as a success.
                        result.error("-2", "compress failed", null)
                    }
                }

            } catch (e: OutOfMemoryError) {
                withContext(Dispatchers.Main) {
                    result.error("-5", "OOM while compressing", null)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    result.error("-3", "compress error: ${e.message}", null)
                }
            }
        }
    }
}
