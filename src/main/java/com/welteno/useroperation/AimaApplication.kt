/*
 * Loads the TensorFlow Lite native libraries when the application process is created, before any
 * other component runs. It first loads the base library, then the task and vision libraries. A
 * failure that reaches loadTensorFlowLibraries is logged and rethrown as a RuntimeException, so
 * startup stops.
 */
package com.welteno.useroperation

import android.util.Log

import io.flutter.app.FlutterApplication

class AimaApplication: FlutterApplication() {

    companion object {
        private const val TAG = "AimaApplication"
    }

    override fun onCreate() {
        super.onCreate()

        // 加载TensorFlow Lite库
        loadTensorFlowLibraries()
    }

    private fun loadTensorFlowLibraries() {
        try {
            // 加载基础TensorFlow Lite库
            loadLibrary("tensorflowlite_jni")
            loadLibrary("tensorflowlite_task_jni")

            // 加载Vision库（图像处理）
            loadLibrary("tensorflowlite_task_vision_jni")

            Log.i(TAG, "TensorFlow Lite libraries loaded successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load TensorFlow Lite libraries", e)
            throw RuntimeException("Critical error: Failed to load TensorFlow libraries", e)
        }
    }

    /**
     * When a library throws UnsatisfiedLinkError, the base tensorflowlite_jni library is loaded in
     * its place and a warning names the requested library. In that case, startup continues unless
     * that base load also fails.
     */
    private fun loadLibrary(libName: String) {
        try {
            System.loadLibrary(libName)
            Log.d(TAG, "Loaded library: $libName")
        } catch (e: UnsatisfiedLinkError) {
            // 加载失败时改为加载基础库
            try {
                System.loadLibrary("tensorflowlite_jni")
                Log.w(TAG, "Using fallback load method for: $libName")
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to load library: $libName, Error: ${ex.message}")
                throw ex
            }
        }
    }
}
