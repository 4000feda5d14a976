/*
 * Writes a bitmap as a PNG into the app cache directory and returns its absolute path, or prints
 * the stack trace and returns null when anything throws.
 */
package com.renbenix.flutter_amap_navi.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BitmapUtils {

    /**
     * 将 Bitmap 保存到临时缓存目录
     * @param context 上下文
     * @param bitmap  要保存的图片
     * @param fileName 文件名（不带扩展名，可选传 null）
     * @return 保存后的文件绝对路径，失败返回 null
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap, fileName: String? = null): String? {
        return try {
            val cacheDir = context.cacheDir
            // Without a name the file is IMG_ plus a local timestamp to the second, so two saves
            // within one second share a name; an existing file with that name is overwritten.
            val f = File(cacheDir, (fileName ?: "IMG_${getTimeStamp()}") + ".png")

            FileOutputStream(f).use { out ->
                // PNG 无损，质量参数会被忽略
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            f.absolutePath   // 返回文件路径
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    private fun getTimeStamp(): String =
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
}
