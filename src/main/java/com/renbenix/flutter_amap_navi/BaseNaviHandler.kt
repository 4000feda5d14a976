/*
 * Answers Dart calls on the plugin's base method channel by passing each one to the AMap
 * navigation or utility SDK and replying through the channel result. register builds one handler
 * around the application context and sets it as the channel's method handler. The license code
 * from setupLicense is kept in resultCode, and isSetupLicense reads it back, so calling
 * isSetupLicense first returns 0.
 */
package com.renbenix.flutter_amap_navi

import android.content.Context
import android.util.Log

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.NaviSetting
import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.amap.apis.utils.core.license.LicenseManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BaseNaviHandler(ctx: Context) : EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    /**
     * Stays 0 until the license callback runs, then holds the code that callback reported.
     */
    private var resultCode = 0
    private var context: Context = ctx

    companion object {
        fun register(binding: FlutterPlugin.FlutterPluginBinding) {
            MethodChannel(binding.binaryMessenger, FlutterAmapNaviPlugin.pluginName).setMethodCallHandler(BaseNaviHandler(binding.applicationContext))
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {

    }

    override fun onCancel(arguments: Any?) {

    }
    
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setupLicense" -> {
                // These argument casts sit outside the try, so only exceptions thrown by
                // setupLicense itself reach the catch.
                var license = (call.arguments as Map<*, *>)["license"] as String?
                var deviceID = (call.arguments as Map<*, *>)["deviceId"] as String?
                var terminalID = (call.arguments as Map<*, *>)["terminalId"] as String?
                Log.i("BaseNaviHandler","setupLicense deviceId=${deviceID};terminalId=${terminalID}")
                try {
                    // The reply of true is sent from inside the callback, so the Dart call waits
                    // for the SDK to answer. The code is stored but not returned.
                    LicenseManager.getInstance(context).setupLicense(license,deviceID,terminalID) { code, msg ->
                        Log.d("BaseNaviHandler","设置license结果:code=${code};msg=${msg}")
                        resultCode = code
                        result.success(true)
                    }
                } catch (e: Exception) {
                    result.success(false)
                }
            }
            "setApiKey"-> {
                // A null key is passed on as an empty string.
                var apiKey = call.arguments as String?
                AMapNavi.setApiKey(context,apiKey ?: "")
                result.success(null)
            }
            "collectInfoEnable"->{
                // Expects a non-null Boolean argument.
                var enable = call.arguments as Boolean
                AMapUtilCoreApi.setCollectInfoEnable(enable)
                result.success(null)
            }
             "agreePrivacy"->{
                // Marks the privacy notice as both shown and accepted before the agreement is
                // recorded.
                NaviSetting.updatePrivacyShow(context, true, true)
                NaviSetting.updatePrivacyAgree(context, true)
                result.success(null)
            }
            "isSetupLicense" -> {
                result.success(resultCode)
            }
            else ->  {
                // Any method name not matched above gets a NotImplemented error naming it.
                result.error("NotImplemented", "Method '${call.method}' is not implemented", null)
            }

        }
    }
}
