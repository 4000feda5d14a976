/*
 * Bridges Flutter calls to OBSManager: the "huawei_oss_sdk" method channel dispatches SDK setup
 * and file uploads, and the "huawei_oss_sdk/progress" event channel streams upload progress back
 * to Dart. onAttachedToEngine must run before any call arrives, because it creates both channels
 * and the manager. For each upload, two callbacks are built here and handed to OBSManager. The
 * progress callback writes to whatever eventSink onListen last stored. The result callback answers
 * the MethodChannel Result that was captured for that call.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSInitParams
import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSUploadFile

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** HuaweiOssSdkPlugin */
class HuaweiOssSdkPlugin: FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Set only by onListen and cleared by onCancel; while it is null, progress events are dropped
   * silently by the safe call.
   */
  private var eventChannel: EventChannel? = null
  private var eventSink: EventChannel.EventSink? = null
  private lateinit var obsManager: OBSManager

  val mainChannelName = "huawei_oss_sdk"
  val tag = mainChannelName

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, mainChannelName)
    channel.setMethodCallHandler(this)

    // The stream name is the main name with "/progress" appended, giving
    // "huawei_oss_sdk/progress", which the Dart side must use to listen.
    eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "${mainChannelName}/progress").also {
      it.setStreamHandler(this)
    }
    obsManager = OBSManager()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }
      "onDispose" -> {
        onDispose()
      }
      "uploadFile" -> {
        onUploadFile(result, call.arguments)
      }
      "initSDK" -> {
        onInitSDK(result, call.arguments)
      }
      else -> { result.notImplemented() }
    }
  }

  /**
   * Each map value is turned into a string with toString, and absent keys become null.
   * OBSManager.initSDK rejects those nulls with IllegalArgumentException, which is reported as
   * error code "-1". A non-map argument gets false rather than an error.
   */
  private fun onInitSDK(result: Result, arguments: Any?) {
    if (arguments is Map<*, *>) {
      val params = OBSInitParams(
        arguments["accessKey"]?.toString(),
        arguments["secretKey"]?.toString(),
        arguments["endPoint"]?.toString()
      )
      try {
        obsManager.initSDK(params)
        result.success(true)
      } catch (ie: IllegalArgumentException) {
        result.error("-1", ie.message, ie.stackTraceToString())
      }
    } else {
      result.success(false)
    }
  }

  private fun onUploadFile(result: Result, arguments: Any?) {
      if (arguments is Map<*, *>) {
          val file = OBSUploadFile(arguments["bucketName"]?.toString(),
                  arguments["objectKey"]?.toString(), arguments["filePath"]?.toString())
          // The progress callback emits a map of objectKey, sendSize and totalSize for each
          // update. The result callback answers the call once, with the URL when it is non-empty
          // and otherwise with the ObsEnumError code, or "-1" when that code is null.
          val data = OBSWrapperResultData({ sendSize: Long, totalSize: Long ->
                  Log.i(tag, "文件传输进度: $sendSize/$totalSize");
                  val map = mapOf("objectKey" to arguments["objectKey"], "sendSize" to sendSize, "totalSize" to totalSize);
                  eventSink?.success(map);
          },
          { url: String?, error: ObsEnumError? ->
              Log.i(tag, "url=$url; error=$error")
              if (!TextUtils.isEmpty(url)) {
                  result.success(url)
              } else {
                  if (error != null) {
                      // Submitting the reply is wrapped so that an exception thrown by
                      // result.error is printed instead of escaping into OBSManager's main-thread
                      // handler.
                      try {
                          result.error(error.code?.toString() ?: "-1", error.msg, "")
                      } catch (e: Exception) {
                          e.printStackTrace()
                      }
                  }
              }
          })
          obsManager.upload(file, data)
      } else {
          result.error("-1", "参数错误", "参数类型必须为Map对象")
      }
  }

  /**
   * Disposing the manager drops its queued handler messages and closes the client. Any exception
   * from that is only printed, so detaching still completes.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    try {
        obsManager.dispose()
    } catch (e: Exception) {
        e.printStackTrace()
    }
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    this.eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    this.eventSink = null
  }

  private fun onDispose() {
  }
}
