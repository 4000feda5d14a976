/*
 * Checks the heartbeat channel end to end. startHeartbeat starts HeartbeatService with the
 * interval, and the service runs in the foreground and holds a wake lock. Beats reach Dart as
 * onHeartbeat calls, refreshHeartbeat changes the interval, and stopHeartbeat stops the service,
 * after which no more beats arrive.
 */
package io.flutter.plugins

import com.welteno.useroperation.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    @Test
    fun beatsAtTheIntervalUntilStopped() {
        val dart = DartSide.start()
        val beats = dart.receive("heartbeat_channel")
        val app = shadowOf(RuntimeEnvironment.getApplication())

        dart.call("heartbeat_channel", "startHeartbeat", mapOf("interval" to 60_000))
        val intent = app.nextStartedService
        assertEquals(60_000L, intent.getLongExtra("interval", 0))
        // Robolectric only records a started service, so the service is built from the recorded
        // intent and started by hand.
        val service = Robolectric.buildService(HeartbeatService::class.java, intent).create().startCommand(0, 1)
        assertTrue(shadowOf(service.get()).lastForegroundNotification != null)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        Thread.sleep(300)
        DartSide.await { true }
        // At a 60-second interval, no beat arrives within 300 ms.
        assertEquals(0, beats.size)

        // At 50 ms, three beats arrive well inside the default wait.
        dart.call("heartbeat_channel", "refreshHeartbeat", mapOf("interval" to 50))
        DartSide.await { beats.size >= 3 }
        assertTrue(beats.all { it.method == "onHeartbeat" })

        dart.call("heartbeat_channel", "stopHeartbeat")
        assertEquals(HeartbeatService::class.java.name, app.nextStoppedService.component!!.className)
        service.destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        DartSide.await { true }
        // The count taken after the service is destroyed must stay the same through another 300 ms
        // and a looper run.
        val count = beats.size
        Thread.sleep(300)
        DartSide.await { true }
        assertEquals(count, beats.size)
    }
}
