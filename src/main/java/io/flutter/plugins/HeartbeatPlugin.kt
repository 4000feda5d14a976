/*
 * Connects a Flutter method channel to the heartbeat service. On attach it registers itself as the
 * handler and stores the same channel in the service's shared static field, so that timer ticks
 * can call back into Dart; detach clears both. Start and stop go through intents, while refresh
 * calls the running service instance directly.
 */
package io.flutter.plugins

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class HeartbeatPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "heartbeat_channel")
        channel.setMethodCallHandler(this)
        HeartbeatService.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        HeartbeatService.channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startHeartbeat" -> {
                // A missing interval defaults to 5000 ms, and the Dart Int is widened to Long to
                // match the extra that the service reads.
                val interval = call.argument<Int>("interval")?.toLong() ?: 5000L
                val intent = Intent(context, HeartbeatService::class.java)
                intent.putExtra("interval", interval)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent) // Android 8+ 必须用这个
                    // This only acts if an instance already exists; on a first start, the
                    // service's onCreate puts it in the foreground itself.
                    HeartbeatService.showNotify()
                } else {
                    context.startService(intent)
                }
                result.success(null)
            }
            "refreshHeartbeat" -> {
                val interval = call.argument<Int>("interval")?.toLong() ?: 5000L
                // With no running service this does nothing, but it still reports success.
                HeartbeatService.refreshTimer(interval)
                result.success(null)
            }

            "stopHeartbeat" -> {
                val intent = Intent(context, HeartbeatService::class.java)
                Log.e("HeartbeatService", "stopHeartbeat", )
                context.stopService(intent)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
