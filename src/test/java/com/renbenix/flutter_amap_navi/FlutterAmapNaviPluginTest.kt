/*
 * Exercises the navigation plug-in's three channels as Dart would. The base channel handles
 * licence and privacy, the ride channel handles route calculation and navigation, and a third
 * channel belongs to one ride map view, created here as platform view 7. Method calls that the
 * view sends back are collected by receive and read through events, which clears them, so each
 * check sees only what followed its own call. The tests cover calculation and emulated navigation,
 * the view's settings, replacing the view by plan type, bounds fitting, textures and image
 * compression.
 */
package com.renbenix.flutter_amap_navi

import com.welteno.useroperation.DartSide
import io.flutter.plugin.common.MethodCall
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.amap.api.navi.AMapNaviView
import com.renbenix.flutter_amap_navi.utils.CompressResUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterAmapNaviPluginTest {
    private val base = "flutter_amap_navi"
    private val ride = "flutter_amap_navi/navi/ride"
    /**
     * The per-view channel name is the view type's name with the view id, 7, as a suffix.
     */
    private val map = "flutter_amap_navi/navi/map_7"
    private val dart = DartSide.start()
    private val mapEvents = dart.receive(map)

    /**
     * Plan type 1 makes this an electric-bike map at zoom 15. The platform view is a FrameLayout
     * whose first child is the AMapNaviView, and the switch test replaces that child.
     */
    private val host = dart.engine.createPlatformView("flutter_amap_navi/navi/map", 7,
        hashMapOf("apiKey" to "key", "options" to hashMapOf<String, Any?>("planType" to 1, "zoomLevel" to 15.0))).view as FrameLayout
    private val view = host.getChildAt(0) as AMapNaviView

    private val start = mapOf("startLatitude" to 39.903179, "startLongitude" to 116.397755)
    private val end = mapOf("endLatitude" to 39.918058, "endLongitude" to 116.397026)

    /** The events of one kind sent since the last call, as [event, extraInfo] pairs. */
    private fun events(method: String): List<Pair<Any?, Map<*, *>>> {
        // An await whose condition is already true just runs the main looper until idle, so calls
        // already posted are delivered before the list is read.
        DartSide.await { true }
        return mapEvents.filter { it.method == method }.map { (it.arguments as Map<*, *>).let { e -> e["event"] to e["extraInfo"] as Map<*, *> } }
            .also { (mapEvents as MutableList<MethodCall>).clear() }
    }

    private fun calculate(arguments: Map<String, Any?>): Pair<Any?, Map<*, *>> {
        assertEquals(true, dart.call(ride, "calculateRoute", arguments))
        // calculateRoute answers before any route exists, so the test waits for the view's
        // rideMapEvent.
        DartSide.await { mapEvents.any { it.method == "rideMapEvent" } }
        return events("rideMapEvent").single()
    }

    @Test
    fun setsUpLicenceAndPrivacy() {
        assertEquals(true, dart.call(base, "setupLicense", mapOf("license" to "l", "deviceId" to "d", "terminalId" to "t")))
        // Right after setupLicense, isSetupLicense answers -1.
        assertEquals(-1, dart.call(base, "isSetupLicense"))
        assertEquals(null, dart.call(base, "agreePrivacy"))
        assertEquals(null, dart.call(base, "setApiKey", "key"))
        assertEquals(null, dart.call(base, "collectInfoEnable", true))
        // The base channel does not handle openMap, so the call answers a NotImplemented error.
        assertEquals("NotImplemented", dart.invoke(base, "openMap")!![0])
    }

    @Test
    fun calculatesAndEmulatesARide() {
        // A start, an end and plan type 1 give a success event that reports a single route.
        val (event, route) = calculate(start + end + ("planType" to 1))
        assertEquals(MapViewEvent.ON_CALCULATE_ROUTE_SUCC.value, event)
        assertEquals(1, route["routeCount"])

        // The wait ends only when the emulated navigation that type 2 starts has finished, so the
        // whole run of events is collected at once.
        assertEquals(true, dart.call(ride, "startNavi", 2))
        DartSide.await { mapEvents.any { (it.arguments as Map<*, *>)["event"] == RideNaviEvent.DID_END_EMULATOR_NAVI.value } }
        val walk = events("androidRoutePlanEvent")
        // The events open with start, location, info and mode updates, and close with arrival and
        // the end of emulation.
        assertEquals(listOf(RideNaviEvent.DID_START_NAVI, RideNaviEvent.UPDATE_NAVI_LOCATION, RideNaviEvent.UPDATE_NAVI_INFO,
            RideNaviEvent.UPDATE_NAVI_MODE).map { it.value }, walk.take(4).map { it.first })
        assertEquals(listOf(RideNaviEvent.ON_ARRIVED_DESTINATION, RideNaviEvent.DID_END_EMULATOR_NAVI).map { it.value },
            walk.takeLast(2).map { it.first })
        // The remaining distance never grows from one info update to the next and ends at 0, and
        // the last location update is the destination given in end.
        val infos = walk.filter { it.first == RideNaviEvent.UPDATE_NAVI_INFO.value }.map { it.second["routeRemainDistance"] as Int }
        assertEquals(0, infos.last())
        assertEquals(infos.sortedDescending(), infos)
        assertEquals(mapOf("latitude" to 39.918058, "longitude" to 116.397026),
            walk.last { it.first == RideNaviEvent.UPDATE_NAVI_LOCATION.value }.second["coordinate"])
        assertEquals(null, dart.call(ride, "stopNavi"))
    }

    @Test
    fun showsTheRideMap() {
        // Before any route exists, changeRoute answers false and sends an error event.
        assertEquals(false, dart.call(map, "changeRoute", mapOf("routeID" to 1)))
        assertEquals(RideNaviEvent.ERROR.value, events("androidRoutePlanEvent").single().first)
        // Plan type 3 with carInfo gives a drive route for that car. Its routeId is then chosen
        // with changeRoute, which reports it back as naviRouteID.
        val routeId = calculate(start + end + ("planType" to 3) + ("carInfo" to mapOf("carNumber" to "京A00001")))
            .second["routeId"]
        assertEquals(true, dart.call(map, "changeRoute", mapOf("routeID" to routeId)))
        assertEquals(RideNaviEvent.UPDATE_NAVI_ROUTE_ID.value to mapOf("naviRouteID" to routeId), events("androidRoutePlanEvent").single())

        assertEquals(true, dart.call(map, "setZoom", 12.5))
        // getZoom answers a float, so the 12.5 that was set comes back as 12.5f.
        assertEquals(12.5f, dart.call(map, "getZoom"))
        assertEquals(true, dart.call(map, "setShowMode", 2))
        assertEquals(2, dart.call(map, "showMode"))
        assertEquals(true, dart.call(map, "setScreenBrightness", 0.25))
        assertEquals(0.25f, dart.call(map, "getScreenBrightness"))
        // onPush and onPop answer fixed text.
        assertEquals("onPush execute succ", dart.call(map, "onPush"))
        assertEquals("onPop execute succ", dart.call(map, "onPop"))

        assertEquals(true, dart.call(map, "setScreenshotSize", mapOf("width" to 200.0, "height" to 100.0)))
        // The screenshot comes back as JPEG bytes at the size set just before, 200 by 100.
        val jpeg = ImageIO.read(ByteArrayInputStream(dart.call(map, "getScreenshotImageView", 0.6) as ByteArray))
        assertEquals(200 to 100, jpeg.width to jpeg.height)
    }

    @Test
    fun rideRulesFollowTheArguments() {
        // Without a start the route needs a GPS position, which there is not.
        assertEquals(MapViewEvent.ON_CALCULATE_ROUTE_FAILURE.value, calculate(end).first)
        // Plan type 0, a bike, succeeds when a start is given.
        assertEquals(MapViewEvent.ON_CALCULATE_ROUTE_SUCC.value, calculate(start + end + ("planType" to 0)).first)
        // A bike is of the same kind as the view's electric bike, so the map stays.
        assertEquals(false, dart.call(map, "switchMapByPlanType", 0))
        // A car is of the other kind, so a new view takes the old one's place.
        assertEquals(true, dart.call(map, "switchMapByPlanType", 3))
        // After the switch the host still has exactly one child, and it is a different view.
        assertEquals(1, host.childCount)
        assertNotSame(view, host.getChildAt(0))
        // The ride channel has no pauseNavi.
        assertEquals("NotImplemented", dart.invoke(ride, "pauseNavi")!![0])
    }

    @Test
    fun mapRulesFollowTheArguments() {
        // The view starts at the zoom given in its creation options.
        assertEquals(15f, dart.call(map, "getZoom"))
        val bounds = mapOf("fromLat" to 39.86, "fromLng" to 116.37, "toLat" to 39.92, "toLng" to 116.43)
        assertEquals(true, dart.call(map, "setLatLngBounds", bounds))
        val fitted = dart.call(map, "getZoom") as Float
        assertNotEquals(15f, fitted)
        assertEquals(true, dart.call(map, "setLatLngBounds", bounds + ("padding" to 300)))
        // A padding of 300 leaves less room for the same bounds, so the fitted zoom is smaller.
        assertEquals(true, (dart.call(map, "getZoom") as Float) < fitted)
        // Without bounds, setLatLngBounds answers error code -1.
        assertEquals("-1", dart.invoke(map, "setLatLngBounds", emptyMap<String, Any>())!![0])

        // Dart's tracking mode 0 is the view's navi mode 1, any other is 0.
        assertEquals(true, dart.call(map, "setTrackingMode", 0))
        assertEquals(1, dart.call(map, "trackingMode"))
        assertEquals(true, dart.call(map, "setTrackingMode", 2))
        assertEquals(0, dart.call(map, "trackingMode"))
        assertEquals(true, dart.call(map, "roadMode", false))
        assertEquals(true, dart.call(map, "lowBatteryMode", true))

        // Textures reach the route's overlay options.
        val png = ByteArrayOutputStream().also {
            // The 8-by-8 PNG gives the normal and passed routes a line width of 8, which is how
            // the test sees that the textures were applied.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        listOf("setNormalTexture", "setGreyTexture", "setCarImage", "setCarCompassImage", "setStartPointImage", "setEndPointImage")
            .forEach { assertEquals(it, true, dart.call(map, it, png)) }
        assertEquals(8, view.viewOptions.routeOverlayOptions.normalRoute.width)
        assertEquals(8, view.viewOptions.routeOverlayOptions.passRoute.width)
        assertEquals(true, dart.call(map, "setMapViewModeType", 1))
        assertEquals(true, dart.call(map, "setScreenAnchor", mapOf("x" to 0.5, "y" to 0.7)))
        assertEquals(true, dart.call(map, "setRenderFps", 30))
        // An unknown method on the map channel answers null, the envelope for not implemented,
        // where the other two channels answer a NotImplemented error.
        assertEquals(null, dart.invoke(map, "noSuchMethod"))
    }

    @Test
    fun compressesByQuality(): Unit = runBlocking {
        // Every pixel is opaque and drawn from its own seed, so the image has no smooth areas to
        // hide loss, and compressing it at quality 5 changes it.
        val noise = Bitmap.createBitmap(IntArray(64 * 32) { Random(it).nextInt() or 0xFF000000.toInt() }, 64, 32, Bitmap.Config.ARGB_8888)
        // The result is nullable, and the !! makes a null result fail the test.
        val compressed = CompressResUtils(size = 64 to 32).compressByQuality(noise, 5)!!
        // Compression keeps the image at 64 by 32.
        assertEquals(64 to 32, compressed.width to compressed.height)
        assertFalse(compressed.sameAs(noise))
    }
}
