package com.welteno.useroperation

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side of the app's channels, over the engine that MainActivity starts. */
class DartSide(val engine: FlutterEngine) {
    private val dart = engine.dartExecutor

    /** Sends a method call; the list gets its reply envelope when the platform side answers. */
    fun send(channel: String, method: String, arguments: Any? = null): List<List<Any?>?> {
        // CopyOnWriteArrayList lets handlers add while the test thread reads or iterates.
        val replies = CopyOnWriteArrayList<List<Any?>?>()
        @Suppress("UNCHECKED_CAST")
        dart.sendFromDart(channel, MethodCall(method, arguments)) { replies.add(it as List<Any?>?) }
        return replies
    }

    /** The reply envelope: [value], [code, message, details], or null for not implemented. */
    fun invoke(channel: String, method: String, arguments: Any? = null): List<Any?>? =
        send(channel, method, arguments).also { replies -> await { replies.isNotEmpty() } }.single()

    /** The value of a call that succeeds. */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        val reply = invoke(channel, method, arguments)
        // An error envelope has three items and a null reply none, so both fail here with the
        // reply shown; use invoke for those.
        check(reply?.size == 1) { "$method answered $reply" }
        return reply!![0]
    }

    /** Listens on an event channel; the list collects its events. */
    fun listen(channel: String): List<Any?> {
        val events = CopyOnWriteArrayList<Any?>()
        // Replying null lets the platform side's send complete.
        dart.setDartMessageHandler(channel) { event, reply -> events.add(event); reply.reply(null) }
        // Event channels start only after listen, so the handler must be set first.
        send(channel, "listen")
        return events
    }

    /** Collects the method calls the platform side invokes on a channel. */
    fun receive(channel: String): List<MethodCall> {
        val calls = CopyOnWriteArrayList<MethodCall>()
        dart.setDartMessageHandler(channel) { call, reply -> calls.add(call as MethodCall); reply.reply(null) }
        return calls
    }

    companion object {
        /** Starts the app as Android does and returns the Dart side of its engine. */
        fun start(): DartSide =
            DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine)

        /** Runs the main looper until the condition holds. */
        fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                // Idling runs posted main-thread work, where the plugins answer.
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                // Checked after the condition, so a condition that holds at the deadline still
                // passes.
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
            }
        }
    }
}
