/*
 * Runs a started Android service that keeps the CPU awake and sends an "onHeartbeat" call to Dart
 * at a fixed rate. onCreate records the instance in the companion, takes a partial wake lock and
 * enters the foreground, and each start command then rebuilds the timer with the interval from the
 * intent. The companion holds the channel set by the plugin and the live instance, which lets the
 * plugin reach the timer without binding. onDestroy cancels the timer, releases the lock and
 * clears the instance.
 */
package io.flutter.plugins

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.util.Timer
import java.util.TimerTask

class HeartbeatService : Service() {

    private var timer: Timer? = null

    private var intervalMillis: Long = 5000L
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Guards ensureForeground so that startForeground runs once per instance, even though
     * onCreate, onStartCommand and showNotify all call it.
     */
    private var isForeground = false

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; companion calls do nothing while it is null.
         */
        private var instance: HeartbeatService? = null

        var channel: MethodChannel? = null

        const val CHANNEL_ID = "heartbeat_service_channel"
        private const val NOTIFICATION_ID = 1001

        fun refreshTimer(interval: Long? = null) {
            instance?.restartHeartbeat(interval)
        }

        fun showNotify() {
            instance?.ensureForeground()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("HeartbeatService", "onCreate")
        instance = this

        acquireWakeLock()
        createNotificationChannel()
        ensureForeground()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("HeartbeatService", "onStartCommand", )
        ensureForeground() // 确保前台服务
        // The intent is null when the system restarts this sticky service, so the interval falls
        // back to 5000 ms.
        val interval = intent?.getLongExtra("interval", 5000L) ?: 5000L
        startHeartbeat(interval)
        return START_STICKY
    }

    override fun onDestroy() {
        Log.e("HeartbeatService", "onDestroy", )
        stopHeartbeat()
        releaseWakeLock()

        instance = null
        super.onDestroy()
    }

    fun ensureForeground() {
        if (!isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startForeground(NOTIFICATION_ID, createNotification())
                isForeground = true
                Log.e("HeartbeatService", "startForeground 成功")
            } catch (e: Exception) {
                Log.e("HeartbeatService", "startForeground 失败", e)
            }
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Heartbeat Service Channel",
                NotificationManager.IMPORTANCE_LOW
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

    private fun createNotification(): Notification {
        val builder = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("示例应用为您导航")
            .setContentText("导航中，请保持示例应用后台运行")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
        return builder.build()
    }

    fun startHeartbeat(interval: Long? = null) {
        // Cancelling first means that repeated start commands or refreshes do not leave two timers
        // firing.
        stopHeartbeat()
        // A null interval keeps the current period, e.g. refreshTimer() after a 2000 ms start
        // restarts the timer at 2000 ms.
        this.intervalMillis = interval ?: this.intervalMillis

        // This is a daemon timer thread, and the first tick comes one full interval after start,
        // then every interval after that.
        timer = Timer("heartbeat", true).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // The tick runs on the timer thread, and method channel calls must happen on
                    // the main thread, hence the post.
                    Handler(mainLooper).post {
                        channel?.invokeMethod("onHeartbeat", null)
                    }
                }
            }, this@HeartbeatService.intervalMillis, this@HeartbeatService.intervalMillis)
        }

        Log.d("HeartbeatService", "心跳定时器已启动，间隔: $intervalMillis ms")
    }

    fun stopHeartbeat() {
        timer?.cancel()
        timer = null
        Log.d("HeartbeatService", "心跳定时器已停止")
    }

    fun restartHeartbeat(interval: Long? = null) {
        startHeartbeat(interval)
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::HeartbeatLock")
        // Acquired without a timeout, so it stays held until releaseWakeLock runs in onDestroy.
        wakeLock?.acquire()
        Log.d("HeartbeatService", "WakeLock 已获取")
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            if (it.isHeld) it.release()
            Log.d("HeartbeatService", "WakeLock 已释放")
        }
        wakeLock = null
    }

    // 检查是否已忽略电池优化
    private fun checkIgnoreBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(PowerManager::class.java)
            // The system prompt opens only when the app is not yet exempt; NEW_TASK is required to
            // start an activity from a service.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                try {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:$packageName")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returning null means clients cannot bind, so the service runs only in started mode.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
