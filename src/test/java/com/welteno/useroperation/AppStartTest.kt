/*
 * Starts MainActivity as Android would and checks what app start sets up: the application class, a
 * native library that gets loaded, the four plug-ins on the engine, and the app key in
 * UMConfigure. Pausing the activity then shows that UMLog has recorded the activity's create,
 * resume and pause, in that order and nothing else.
 */
package com.welteno.useroperation

import com.quarotra.hw_oss.huawei_oss_sdk.HuaweiOssSdkPlugin
import com.renbenix.amap_location_search.AmapLocationSearchPlugin
import com.renbenix.flutter_amap_navi.FlutterAmapNaviPlugin
import com.umeng.commonsdk.UMConfigure
import io.flutter.plugins.HeartbeatPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsTheAppWithItsPlugins() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(RuntimeEnvironment.getApplication() is AimaApplication)
        // ShadowLog keeps the app's log lines, so the library load is checked through its message.
        assertTrue(ShadowLog.getLogsForTag("AimaApplication").any { it.msg == "Loaded library: tensorflowlite_jni" })

        val plugins = controller.get().flutterEngine.plugins
        listOf(HeartbeatPlugin::class.java, HuaweiOssSdkPlugin::class.java, AmapLocationSearchPlugin::class.java,
            FlutterAmapNaviPlugin::class.java)
            .forEach { assertTrue(it.simpleName, plugins.has(it)) }
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.sAppkey)

        controller.pause()
        val umeng = ShadowLog.getLogsForTag("UMLog").map { it.msg }
        assertEquals(listOf("onCreate@MainActivity", "onResume@MainActivity", "onPause@MainActivity"), umeng)
    }
}
