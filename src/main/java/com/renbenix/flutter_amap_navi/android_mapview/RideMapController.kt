/*
 * Hosts an AMap navigation map inside a FrameLayout and exposes it to Flutter as a platform view.
 * Construction reads the route-plan kind from the creation arguments, builds an AMapNaviView in
 * travel or non-travel mode, opens a per-view MethodChannel, applies the option map and registers
 * itself on the shared AMapNavi instance. Dart calls arrive through onMethodCall, and most of them
 * pause the view, change its AMapNaviViewOptions and resume it. Navigation and map callbacks go
 * back over the same channel as "rideMapEvent" or "androidRoutePlanEvent" invocations. Fields such
 * as current zoom, show mode, the route-plan flag and the latest screenshot carry state from
 * callbacks to later calls.
 */
package com.renbenix.flutter_amap_navi.android_mapview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import com.renbenix.flutter_amap_navi.CalculateRouteType
import com.renbenix.flutter_amap_navi.MapViewEvent
import com.renbenix.flutter_amap_navi.RideNaviEvent
import com.renbenix.flutter_amap_navi.model.ShowMode
import com.renbenix.flutter_amap_navi.utils.CompressResUtils
import com.renbenix.flutter_amap_navi.utils.NaviUtils
import com.renbenix.flutter_amap_navi.utils.Tools
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.enums.MapStyle
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathSituationInfo
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapRestrictionInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay
import com.amap.apis.utils.core.license.LicenseManager
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * viewId makes the channel name unique per platform view, and args carries an optional "apiKey"
 * string and an "options" map that getPlanType and configureMapServices read. Many of the listener
 * callbacks implemented here have empty bodies, so those SDK notifications are dropped.
 */
class RideMapController(
    context: Context,
    private var viewId: Int,
    private var args: Map<String, Any?>?,
    private var messenger: BinaryMessenger
) : FrameLayout(context), PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    DefaultLifecycleObserver, ActivityPluginBinding.OnSaveInstanceStateListener, AMapNaviViewListener,
    AMapNaviListener, AMap.OnMapLoadedListener, ActivityAware,
    AMap.OnMapSnapshotListener, AMap.OnMapScreenShotListener, AMap.OnCameraChangeListener {

    /**
     * The constructor context is kept for AMapNavi.getInstance, toasts and configuration lookups
     * that happen after construction.
     */
    private var ctx: Context = context
    /**
     * Used both to receive Dart calls and to send every event back; while it is null, events are
     * dropped without error.
     */
    private var channel: MethodChannel? = null
    /**
     * Set by onListen and cleared by onCancel.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * The normal route texture is kept so that setGreyTexture can apply it again together with the
     * passed-route texture.
     */
    private var mNormalTextureBmp: Bitmap? = null
    private var mPassedLineTextureBmp: Bitmap? = null
    /**
     * Created lazily in configureMapServices, and only when an "options" map was supplied; while
     * it is null, getScreenshotImageView replies with an error.
     */
    private var compressResUtils: CompressResUtils? = null
    private var naviMgr: AMapNavi? = null
    /**
     * Mirrors the show mode last pushed to the view, so that "showMode" can answer without asking
     * the SDK and so that duplicate updates can be skipped.
     */
    private var mShowMode: ShowMode  = ShowMode.carPositionLocked
    /**
     * The screenshot target size in pixels, handed to CompressResUtils and changed by
     * setScreenshotSize.
     */
    private var snapShotW = 290
    private var snapShotH = 330
    /**
     * Defaults that configureMapServices overwrites from the options map.
     */
    private var snapPicSaveQuality = 75
    private var snapPicStopPressLimit = 20
    /**
     * Set by onPush or onPause and cleared by onPop or onResume.
     */
    private val isAppPaused = AtomicBoolean(false)
    private val tag = "RideMapController"
    /**
     * Kept current by onCameraChange, applied again in onMapLoaded, and returned by "getZoom".
     */
    private var currentZoom = 16f
    /**
     * Filled by the screenshot callbacks and read by getScreenshotImageView.
     */
    private var latestSnapshot: Bitmap? = null
    /**
     * Gates changeRoute: it becomes true on a successful route calculation with at least one id
     * and false on a failure.
     */
    private var planRouteSuccess = false
    /**
     * Compared in switchMapByPlanType to decide whether the map view has to be rebuilt.
     */
    private var curCalculateRouteType: CalculateRouteType = CalculateRouteType.ELE_BIKE

    /**
     * clearRoutes hides, removes and destroys every overlay stored here, then empties the map.
     */
    private val routeOverlays = HashMap<Int, RouteOverLay>()

    // 初始化进行中标志，防止重复初始化
    private val isInitializing = AtomicBoolean(false)

    /**
     * Replaced whenever initMapViewByTravelType rebuilds the view, so code must not hold on to an
     * older instance.
     */
    private var naviView: AMapNaviView? = null

    override fun getView(): View {
        // The layout holds the current naviView, so a view rebuilt by switchMapByPlanType shows in
        // place of the old one.
        return this
    }

    /**
     * The plan type is read first because it decides whether the view is built in travel mode.
     */
    init {
        Log.i(tag, "MapView开始创建")
        curCalculateRouteType = getPlanType(args)
        initMapViewByTravelType(Tools.isNonMotorRouteType(curCalculateRouteType))
    }

    /**
     * The compareAndSet guard turns a nested or concurrent call into a logged no-op, and the
     * finally block clears the flag even when setup throws. Any existing view has its render rate
     * set to 0 and is detached before the travel-view flag is set and a fresh view is built.
     */
    private fun initMapViewByTravelType(naviTravelView: Boolean) {
        if (isInitializing.compareAndSet(false, true)) {
            try {
                Log.i(tag, "initMapViewByTravelType naviTravelView = $naviTravelView")

                // 清理现有视图
                naviView?.let { view ->
                    view.map?.setRenderFps(0)
                    // Detaches the old map view from this layout, so only the newly built view is
                    // shown.
                    removeAllViews()
                    naviView = null
                }

                // 设置导航类型
                AMapNavi.getInstance(ctx).setIsNaviTravelView(naviTravelView)

                // 同步初始化
                initMainMapView(context, args, messenger, viewId)

                Log.i(tag, "initMapViewByTravelType completed successfully")
            } catch (e: AMapException) {
                // An AMapException is wrapped in a RuntimeException, so a failed rebuild
                // propagates to the caller.
                Log.e(tag, "Failed to initialize map view", e)
                throw RuntimeException("Failed to initialize map view", e)
            } finally {
                isInitializing.set(false)
            }
        } else {
            Log.w(tag, "initMapViewByTravelType skipped due to ongoing initialization")
        }
    }


    /**
     * onCreate receives an empty Bundle, so no saved map state is restored. The listeners are
     * attached before the view is added. The channel is then recreated under the same name, which
     * moves the call handler onto a new MethodChannel on every rebuild. Options from args are
     * applied over the defaults from createNaviViewOptions.
     */
    private fun initMainMapView(
        context: Context,
        args: Map<String, Any?>?,
        messenger: BinaryMessenger,
        viewId: Int
    ) {
        try {
            // 创建导航视图
            naviView = AMapNaviView(context).apply {
                // The SDK view needs onCreate before any option or listener call.
                onCreate(Bundle())
                setViewOptions(createNaviViewOptions())
                setAMapNaviViewListener(this@RideMapController)
                map?.setOnMapLoadedListener(this@RideMapController)
                // Starting navigation mode; setTrackingMode or the "trackingMode" option can
                // change it later.
                setNaviMode(1)
                setOnMapScreenShotListener(this@RideMapController)
                map?.setOnCameraChangeListener(this@RideMapController)
            }
            // Channel setup and option handling run only when the view was created.
            naviView?.let {
                addView(it)
                initMethodChannel(messenger, viewId)
                configureMapServices(context, args)
                hideLogo()
            }
            // Runs after the view exists so that SDK callbacks arriving right away find naviView
            // and the channel in place.
            reInitAMapNaviListener()
        } catch (e: Exception) {
            Log.e(tag, "初始化主地图视图失败", e)
            throw RuntimeException("初始化主地图视图失败", e)
        }
    }

    /**
     * Baseline options for a fresh view: the SDK's own layout, lane info, turn arrow, route-list
     * button and sensor are all off until configureMapServices applies the caller's options.
     */
    private fun createNaviViewOptions(): AMapNaviViewOptions {
        return AMapNaviViewOptions().apply {
            setLayoutVisible(false)
            isLaneInfoShow = false
            isNaviArrowVisible = false
            isRouteListButtonShow = false
            isSensorEnable = false
        }
    }

    /**
     * For example, viewId 3 gives the channel "flutter_amap_navi/navi/map_3", which the Dart side
     * has to use.
     */
    private fun initMethodChannel(messenger: BinaryMessenger, viewId: Int) {
        val channelKey =  "flutter_amap_navi/navi/map_$viewId"
        channel = MethodChannel(messenger, channelKey)
        channel?.setMethodCallHandler(this)
    }

    /**
     * A missing options map or planType key falls back to index 1. For example, {"options":
     * {"planType": 2}} gives CalculateRouteType.fromIndex(2).
     */
    private fun getPlanType(args: Map<String, Any?>?): CalculateRouteType {
        val options = args?.get("options") as? HashMap<*, *>
        val planTypeValue = options?.get("planType") as Int?
        return CalculateRouteType.fromIndex(planTypeValue ?: 1)
    }


    /**
     * The API key is set before anything else. Snapshot quality and the press limit default to 75
     * and 20. compressResUtils is built only once, with the quality and size current at that
     * moment, so a later rebuild does not change its quality.
     */
    private fun configureMapServices(context: Context, args: Map<String, Any?>?) {
        // 设置 API Key
        (args?.get("apiKey") as? String)?.let { apiKey ->
            AMapNavi.setApiKey(context, apiKey)
        }

        val options = args?.get("options") as? HashMap<*, *>
        options?.let { configOptions ->
            naviView?.setViewOptions(getViewOption(configOptions as HashMap<String?, Any?>))
            snapPicSaveQuality = configOptions["snapPicSaveQuality"] as Int? ?: 75
            snapPicStopPressLimit = configOptions["snapPicStopPressLimit"] as Int? ?: 20

            if (compressResUtils == null) {
                compressResUtils = CompressResUtils(snapPicSaveQuality, Pair(snapShotW, snapShotH))
            }

            val license = configOptions["license"] as? String
            val deviceId = configOptions["deviceId"] as? String
            val terminalId = configOptions["terminalId"] as? String

            // The license is set up only when license, deviceId and terminalId are all non-empty,
            // and its result is only logged.
            if (!license.isNullOrEmpty() && !deviceId.isNullOrEmpty() && !terminalId.isNullOrEmpty()) {
                val licenseManager = LicenseManager.getInstance(context)
                // The callback receives a result code and message, which only reach the log.
                licenseManager.setupLicense(license, deviceId, terminalId) { code, message ->
                    Log.d(tag, "License设置结果: code=$code, message=$message")
                }
            }
        }
    }
    /**
     * Removes this listener from the previous manager before getting the instance again, so that
     * callbacks are not delivered twice after a rebuild. Inner voice playback and an emulator
     * speed of 25 are set again each time.
     */
    private fun reInitAMapNaviListener() {
        naviMgr?.removeAMapNaviListener(this)
        naviMgr = forceInitMgr()
        naviMgr?.addAMapNaviListener(this)
        //设置true使用内部语音播报
        naviMgr?.setUseInnerVoice(true, false)
        //设置导航仿真速度
        naviMgr?.setEmulatorNaviSpeed(25)
    }

    /**
     * Starts from the view's current options, or new ones, and always forces auto-drawn routes on
     * and the settings menu, route-list button and sensor off. Every non-empty map also resets
     * showUlElements, compass and turn arrow to false and grey-after-pass to true unless it
     * supplies them. After applying the values it calls naviView.onResume. Exceptions are printed,
     * and whatever was applied before the failure is still returned.
     */
    private fun getViewOption(options: HashMap<String?, Any?>): AMapNaviViewOptions {
        var viewOptions = naviView?.viewOptions ?: AMapNaviViewOptions()
        viewOptions.apply {
            isAutoDrawRoute = true
            isSettingMenuEnabled = false
            isRouteListButtonShow = false
            isSensorEnable = false
        }
        // An empty map returns only the forced flags, skipping show mode, zoom and the onResume
        // call.
        if (options.isEmpty()) return viewOptions
        try {
            if (options.containsKey("mapViewModeType")) {
                // The integer is passed to MapStyle.getEnum, and null becomes 0.
                val index = options["mapViewModeType"] as Int?
                viewOptions.setMapStyle(MapStyle.getEnum(index ?: 0), null)
            }
            if (options.containsKey("trackingMode")) {
                val trackingMode = options["trackingMode"] as Int
                // The value is inverted: trackingMode 0 gives naviMode 1, and any other value
                // gives 0.
                viewOptions.setNaviMode(if (trackingMode == 0) 1 else 0)
            }
            // A non-empty map without "showUlElements" hides the layout.
            viewOptions.setLayoutVisible(options["showUlElements"] as Boolean? ?: false)
            if (options.containsKey("showMode")) {
                // A missing value becomes 1 before ShowMode.fromValue.
                val raw = options["showMode"] as Int?
                val newShow = ShowMode.fromValue(raw ?: 1)
                if (newShow != mShowMode) {
                    mShowMode = newShow
                }
            }

            // Pushed even when "showMode" is absent, so the stored mShowMode is applied to the
            // view again.
            naviView?.setShowMode(mShowMode.value)
            viewOptions.isCompassEnabled = (options["showCompass"] as Boolean?) ?: false
            viewOptions.isNaviArrowVisible = (options["showTurnArrow"] as Boolean?) ?: false
            viewOptions.isAfterRouteAutoGray = (options["showGreyAfterPass"] as Boolean?) ?: true

            // setMapPausedDraw(true) 同时在 AMapNaviView 和 AMap 上设置
            val mapPausedDraw= (options["mapPausedDraw"] as Boolean?) ?: false

            // This only turns paused drawing on; false leaves the earlier state unchanged.
            if (mapPausedDraw){
                naviView?.setMapPausedDraw(true)
                naviView?.map?.setMapPausedDraw(true)
            }

            if (options.containsKey("zoomLevel")) {
                // The zoom has to arrive as a Double; an Int value causes a cast exception, which
                // the catch block below handles.
                val zoom = options["zoomLevel"] as Double?
                zoom?.let {
                    naviView?.map?.moveCamera(CameraUpdateFactory.zoomTo(it.toFloat()))
                }
            }

            //lifecycle 函数的调用
            naviView?.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return viewOptions
    }


    /**
     * Order matters: rendering is paused, navigation stopped and this listener removed before the
     * bitmaps are recycled. View destruction and channel detachment are posted 100 ms later on the
     * main looper, so calls arriving within that window still find naviView and the handler in
     * place.
     */
    override fun dispose() {
        Log.d(tag, "RideMapController dispose() called")

        try {
            // 1. 先暂停所有渲染
            naviView?.onPause()
            // A render rate of 0 together with paused drawing stops frames before the view is
            // destroyed.
            naviView?.map?.setRenderFps(0)
            naviView?.setMapPausedDraw(true) // 确保地图停止绘制
            naviView?.removeAllViewsInLayout()
            // 2. 停止导航
            naviMgr?.stopNavi()

            // 3. 移除所有监听器
            naviMgr?.removeAMapNaviListener(this)

            // 4. 清理纹理和位图
            mNormalTextureBmp?.recycle()
            mNormalTextureBmp = null
            mPassedLineTextureBmp?.recycle()
            mPassedLineTextureBmp = null
            // 清理快照
            latestSnapshot?.recycle()
            latestSnapshot = null

            // 5. 延迟销毁 AMapNaviView
            val handler = Handler(context.mainLooper)
            // The delayed block runs on the main thread after dispose has returned.
            handler.postDelayed({
                naviView?.onDestroy()
                naviView = null // 清理引用

                // 6. 清理 MethodChannel
                channel?.setMethodCallHandler(null)
                channel = null
            }, 100)

        } catch (e: Exception) {
            Log.e(tag, "Error during dispose", e)
        }


    }


    /**
     * Every call goes through mapViewHandle. Branches with empty bodies, and startSpeak and
     * stopSpeak, send no reply at all.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        mapViewHandle(call, result)
    }
    /**
     * Most handlers follow the same order: pause the view, change its options, resume it, then
     * reply true.
     */
    private fun mapViewHandle(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setNormalTexture" -> {
                // A null payload returns without a reply.
                val normalBytes = call.arguments as ByteArray? ?: return
                // If decoding fails the field becomes null, nothing is applied, and the reply is
                // still true.
                mNormalTextureBmp = Tools.decodeBmpFromBytes(normalBytes)
                mNormalTextureBmp?.let { normal ->
                    naviView?.onPause()
                    //更新路线纹理
                    naviView?.viewOptions?.routeOverlayOptions = setRouteOverlayProps(normal)
                    naviView?.onResume()
                }
                result.success(true)
            }

            "onPush" -> { handleOnPush(result) }

            "onPop", "onResume" -> { handleOnPop(result) }

            "getZoom" -> { result.success(currentZoom) }

            "roadMode" -> {
                // Enabling only switches road mode. Disabling also applies getViewOption with a
                // non-empty map, so the UI layer, compass and turn arrow are reset to hidden and
                // grey-after-pass to on; "isAutoDisplayOverview" is not read there.
                val enable = (call.arguments as Boolean?)
                naviView?.setRoadMode(enable ?: false)
                if (enable != true) {
                    val options = HashMap<String?, Any?>().apply {
                        put("isAutoDisplayOverview", false)
                        put("showUlElements", false)
                    }
                    naviView?.setViewOptions(getViewOption(options))
                }
                result.success(true)
            }

            "lowBatteryMode" -> {
                // Applies the same setRoadMode as "roadMode", but between onPause and onResume and
                // without touching the options.
                val enable = (call.arguments as Boolean?)
                naviView?.onPause()
                naviView?.setRoadMode(enable ?: false)
                naviView?.onResume()
                result.success(true)
            }

            "onPause" -> { handleOnPush(result) }

            "showMoreButton", "setShowMoreButton" -> {
            }

            "getScreenBrightness" -> {
                // The Activity is found as the base context of the view's context; when the view
                // context is not a ContextWrapper, no reply is sent.
                val context = naviView?.context
                if (context is ContextWrapper) {
                    val activity = context.baseContext
                    if (activity is Activity) {
                        val attributes = activity.window.attributes
                        val windowBrightness = attributes.screenBrightness

                        // A negative window brightness means the window follows the system
                        // setting, so the system value is read instead.
                        if (windowBrightness >= 0) {
                            result.success(windowBrightness)
                        } else {
                            val brightness = Settings.System.getInt(
                                activity.contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS,
                                0
                            )
                            // The system setting ranges from 0 to 255 and is scaled to 0–1. For
                            // example, 128 gives about 0.502, and a missing setting gives 0.
                            result.success(brightness / 255.0f)
                        }
                    } else {
                        // A ContextWrapper whose base is not an Activity replies 0.
                        result.success(0)
                    }
                }
            }

            "setScreenBrightness" -> {

                // Writes a brightness override for this window only; the argument has to be a
                // Double, usually from 0 to 1.
                val context = naviView?.context
                if (context is ContextWrapper) {
                    val activity = context.baseContext
                    if (activity is Activity) {
                        val window = activity.window
                        val lp: WindowManager.LayoutParams = window.attributes
                        val brightness = call.arguments as Double
                        lp.screenBrightness = brightness.toFloat()
                        window.attributes = lp
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                }
            }

            "setCarImage" -> {
                // For these image setters, a null payload means no reply is sent.
                val carBytes = call.arguments as ByteArray? ?: return
                // Unlike the other image setters, the decoded car image is not stored in a field.
                Tools.decodeBmpFromBytes(carBytes)?.let { car ->
                    naviView?.onPause()
                    naviView?.viewOptions?.setCarBitmap(car)
                    naviView?.onResume()
                }
                result.success(true)
            }

            "setCarCompassImage" -> {
                val carBytes = call.arguments as ByteArray? ?: return
                Tools.decodeBmpFromBytes(carBytes)?.let { car ->
                    naviView?.onPause()
                    naviView?.viewOptions?.setFourCornersBitmap(car)
                    naviView?.onResume()
                }
                result.success(true)
            }

            "setStartPointImage" -> {
                val normalBytes = call.arguments as ByteArray? ?: return
                Tools.decodeBmpFromBytes(normalBytes)?.let { normal ->
                    naviView?.onPause()
                    //起点
                    naviView?.viewOptions?.setStartPointBitmap(normal)
                    naviView?.onResume()
                }
                result.success(true)
            }

            "setEndPointImage" -> {
                val normalBytes = call.arguments as ByteArray? ?: return
                Tools.decodeBmpFromBytes(normalBytes)?.let { normal ->
                    naviView?.onPause()
                    //终点
                    naviView?.viewOptions?.setEndPointBitmap(normal)
                    naviView?.onResume()
                }
                result.success(true)
            }

            "setGreyTexture" -> {
                // Combines the stored normal texture with the new grey one; if no normal texture
                // was set, only the passed-route bitmap changes.
                val greyBytes = call.arguments as ByteArray? ?: return
                mPassedLineTextureBmp = Tools.decodeBmpFromBytes(greyBytes)
                mPassedLineTextureBmp?.let { grey ->
                    naviView?.onPause()
                    naviView?.viewOptions?.setRouteOverlayOptions(
                        setRouteOverlayProps(mNormalTextureBmp, grey)
                    )
                    naviView?.onResume()
                }
                result.success(true)
            }

            "setMapViewModeType" -> {
                // getViewOption with an empty map returns early, so only the forced flags and the
                // new map style are applied.
                val raw = call.arguments as Int?
                val value = raw ?: 0
                naviView?.apply {
                    val viewOptions = getViewOption(HashMap())
                    viewOptions.setMapStyle(MapStyle.getEnum(value), null)
                    setViewOptions(viewOptions)
                }
                result.success(true)
            }

            "setIsUseInternalTTS" -> {
                // The argument has to be a non-null Boolean.
                val isInternal = call.arguments as Boolean
                naviMgr?.setUseInnerVoice(isInternal, false)
                result.success(true)
            }

            "addDataRepresentative" -> { result.success(true) }

            "removeDataRepresentative" -> { result.success(true) }

            "startSpeak" -> naviMgr?.startSpeak()

            "stopSpeak" -> naviMgr?.stopSpeak()

            "destroyTtsRes" -> {}

            "onPageDestroy" -> {}

            "setShowUIElements" -> {
                // Only the layout visibility changes, because the empty option map skips the
                // compass, arrow and grey-route defaults.
                val lowerUI = call.arguments as Boolean
                //先暂停渲染，再更新配置
                naviView?.onPause()
                naviView?.setViewOptions(getViewOption(HashMap<String?, Any?>()).apply { setLayoutVisible(lowerUI) })
                naviView?.onResume()
                result.success(true)
            }

            "showUIElements" -> { }

            "setTrackingMode" -> {
                // For argument 0, mode is 1. getViewOption maps trackingMode 1 to option naviMode
                // 0, while setNaviMode below receives 1; for any other argument, mode 0 gives
                // option naviMode 1 and view mode 0.
                var mode = 0
                if ((call.arguments as Int?) == 0) {
                    mode = 1
                }

                val options = HashMap<String?, Any?>().apply {
                    put("trackingMode", mode)
                }
                naviView?.onPause()
                val viewOptions: AMapNaviViewOptions = getViewOption(options)
                naviView?.setViewOptions(viewOptions)
                naviView?.setNaviMode(mode)
                naviView?.onResume()
                result.success(true)
            }


            "startGPSNaviRoute" -> { handleChangeRoute(call, result) }

            "changeRoute" -> { handleChangeRoute(call, result) }

            "cameraDegree" -> { }

            "trackingMode" -> { result.success(naviView?.naviMode ?: 1) }

            "setCameraDegree" -> { }

            "compassOrigin" -> { }

            "setScaleOrigin" -> { }

            "setWayPointImage" -> { }

            "screenAnchor" -> { }

            "setShowCompass", "showCompass" -> { }

            "setShowTurnArrow", "showTurnArrow" -> { }

            "setShowScale", "showScale" -> { }

            "setLineWidth" -> { }

            "setRideViewPadding" -> { }

            "showSensorHeading" -> { }

            "setShowSensorHeading" -> { }

            "setNaviEndPoint" -> {
                // An empty map returns without a reply; otherwise the reply is true, and the point
                // values are not read.
                val pointMap = call.arguments as Map<*, *>
                if (pointMap.isEmpty()) return
                try {
                    result.success(true)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    result.success(false)
                }
            }

            "getScreenshotImageView" -> {
                Log.d(tag, "getScreenshotImageView")
                // The fraction becomes a percentage, so 0.6 gives quality 60, and a null argument
                // gives 0.
                val percent = call.arguments as Double?
                val compressionQuality = ((percent ?: 0.0) * 100).toInt()
                Log.i(tag, "compressionQuality 压缩图片质量为 $compressionQuality")
                // Uses the bitmap from the most recent screenshot callback; if none has arrived,
                // the reply is an error.
                val bitmap = latestSnapshot

                if (bitmap == null) {
                    result.error("-1", "bitmap is null", null)
                    return
                }

                // Compression runs in a coroutine on the main dispatcher, and the reply is sent
                // from inside it once the bytes are ready.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val compressedBytes = compressResUtils?.compressBitmapAsync(bitmap, compressionQuality)
                        if (compressedBytes == null) {
                            result.error("-1", "bitmap is null", null)
                            return@launch
                        }
                        result.success(compressedBytes)
                    } catch (e: Exception) {
                        result.error("COMPRESSION_FAILED", e.message, null)
                    }
                }
            }

            "setShowMode" -> {
                // A null argument becomes 1 before ShowMode.fromValue.
                val modeValue = call.arguments as Int?
                val newMode = ShowMode.fromValue(modeValue ?: 1)
                // 避免重复设置
                if (newMode != mShowMode) {
                    mShowMode = newMode
                    naviView?.setShowMode(newMode.value)
                }
                result.success(true)
            }

            "showMode" -> {
                result.success(mShowMode.value)
            }


            "setScreenAnchor" -> {
                // x and y are fractions of the view and default to the center, 0.5. Moving the
                // anchor also forces the car-locked show mode, and mShowMode is updated to match.
                val map = call.arguments as Map<*, *>
                val x = (map["x"] as Double?) ?: 0.5
                val y = (map["y"] as Double?) ?: 0.5
                naviView?.onPause()
                val viewOptions: AMapNaviViewOptions? = naviView?.viewOptions
                viewOptions?.setPointToCenter(x, y)
                mShowMode = ShowMode.carPositionLocked
                naviView?.setShowMode(ShowMode.carPositionLocked.value)

                naviView?.onResume()
                result.success(true)
            }

            "setCompassOrigin" -> { }

            "scaleOrigin" -> { }

            "setRenderFps" -> {
                // A null argument becomes 60 frames per second.
                val fps = call.arguments as Int? ?: 60
                naviView?.map?.setRenderFps(fps)
                result.success(true)
            }

            "setShowBrowseRouteButton" -> {
                // Starts from the empty-map options, so only the route-list button visibility
                // differs from the forced flags.
                val show = call.arguments as Boolean
                naviView?.onPause()
                val viewOptions: AMapNaviViewOptions = getViewOption(HashMap<String?, Any?>())
                viewOptions.isRouteListButtonShow = show
                naviView?.setViewOptions(viewOptions)
                naviView?.onResume()
                result.success(true)
            }

            "showBrowseRouteButton" -> { }

            "setMapCenter" -> { }

            "setStyleOptions" -> {}

            "showGreyAfterPass", "setShowGreyAfterPass" -> {}

            "mapViewModeType" -> {}

            "setLatLngBounds" -> {
                // A bounds map that cannot be parsed ends in an error reply.
                val map = call.arguments as Map<String?, Any?>
                val latLngBounds: LatLngBounds = Tools.parseLatLngBounds(map) ?: run {
                    result.error("-1", "数据格式错误", "起点终点经纬度解析异常")
                    return
                }
                // The padding is in pixels and defaults to 30.
                val padding: Int = (map["padding"] as Int?) ?: 30
                naviView?.map?.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding))
                result.success(true)
            }

            "setZoom" -> {
                // A null argument zooms to 16.
                val zoom = call.arguments as Double?
                naviView?.map?.moveCamera(CameraUpdateFactory.zoomTo((zoom ?: 16.0).toFloat()))
                naviView?.onResume()
                result.success(true)
            }
            "changeMapTo2D" -> {
                // The pitch defaults to 45, and this branch sends no reply.
                val pitch = call.arguments as Int?
                NaviUtils.switchTo2DView(naviView?.map,pitch ?: 45)
            }
            "switchMapByPlanType" -> {

                // A null argument means ELE_BIKE. If the kind has not changed, the reply is false
                // and navigation keeps running; otherwise the view is rebuilt for the new kind.
                val type = (call.arguments as Int?)?.let { index -> CalculateRouteType.fromIndex(index) } ?: CalculateRouteType.ELE_BIKE
                val isNeedChange = Tools.isRouteTypeChanged(type, curCalculateRouteType)
                if (!isNeedChange) {
                    result.success(false)
                    return
                }
                // 停止导航
                naviMgr?.stopNavi()
                // The new kind is stored before the rebuild so that the next comparison uses it.
                curCalculateRouteType = type
                initMapViewByTravelType(Tools.isNonMotorRouteType(type))
                result.success(true)

            }
            "setScreenshotSize" -> {
                // An empty map returns without a reply. Width and height have to arrive as Doubles
                // and are truncated, so 290.7 gives 290.
                val args = call.arguments as Map<String?, Any?>
                if (args.isEmpty()) return
                try {
                    this.snapShotW = (args["width"] as Double).toInt()
                    this.snapShotH = (args["height"] as Double).toInt()
                    // Passes the new size to an existing compressor; if none exists yet, the size
                    // is used when configureMapServices creates one.
                    compressResUtils?.size = Pair(snapShotW, snapShotH)
                    result.success(true)
                    Log.i(
                        "setScreenshotSize 执行完毕",
                        "width = $snapShotW, height = $snapShotH"
                    )
                } catch (e: NumberFormatException) {

                    e.printStackTrace()
                    result.success(false)
                }
            }
            else -> result.notImplemented()
        }


    }

    /**
     * The compareAndSet only changes the flag from false to true, so a repeated push leaves it
     * true.
     */
    private fun handleOnPush(result: MethodChannel.Result) {
        naviView?.onPause()
        isAppPaused.compareAndSet(false, true)
        result.success("onPush execute succ")
    }

    /**
     * Resumes the view and clears the paused flag.
     */
    private fun handleOnPop(result: MethodChannel.Result) {
            naviView?.onResume()
            isAppPaused.compareAndSet(true, false)
            result.success("onPop execute succ")
    }


    /**
     * An empty argument map returns without a reply, and a missing routeID replies with an error.
     * Otherwise the reply carries the result of changeRoute, followed by UPDATE_NAVI_ROUTE_ID on
     * success or ERROR on failure, with the route id in both cases.
     */
    private fun handleChangeRoute(call: MethodCall, result: MethodChannel.Result) {
        val data = call.arguments as Map<String?, Any?>
        if (data.isEmpty()) return

        val routeID = call.argument<Int>("routeID")
        if (routeID == null) {
            result.error("-1", "routeId cannot be null", "")
            return
        }

        // Defaults to 0.4 when absent.
        val othersAlpha = call.argument<Double>("othersAlpha") ?: 0.4

        val success = changeRoute(
            routeID,
            othersAlpha)

        result.success(success)

        val event = if (success) {
            RideNaviEvent.UPDATE_NAVI_ROUTE_ID
        } else {
            RideNaviEvent.ERROR
        }
        sendAndroidRoutePlanEvent(event,mapOf("naviRouteID" to  routeID))

    }

    /**
     * Runs the action with the argument's value only when the key is present, and returns whether
     * it was present.
     */
    private fun setValue(call: MethodCall, key: String, action: (Any?) -> Unit): Boolean {
        return if (call.hasArgument(key)) {
            action(call.argument<Any>(key))
            true
        } else {
            false
        }
    }


    /**
     * Forwards the Activity's save request to the map view.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        naviView?.onSaveInstanceState(bundle)
    }

    override fun onNaviCancel() {
        Log.i(tag, "onNaviCancel()")
    }

    override fun onNaviMapMode(p0: Int) {
        Log.i(tag, "onNaviMapMode() p0 = $p0")
        // Reports a changed tracking mode to Dart as DID_CHANGE_TRACK_MODE.
        sendRideMapEvent(MapViewEvent.DID_CHANGE_TRACK_MODE, mapOf("trackMode" to p0))
    }

    override fun onLockMap(p0: Boolean) {
        Log.i(tag, "onLockMap 回调了 p0=$p0")
    }

    override fun onNaviViewShowMode(p0: Int) {
        //通知 Flutter 端展示模式变化
        sendRideMapEvent(MapViewEvent.DID_CHANGE_SHOW_MODE, mapOf("showMode" to p0))
    }


    //监听通道的回调
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // The sink is only stored here; outgoing events use channel.invokeMethod.
        eventSink = events
    }


    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Runs once the SDK finishes initializing; exceptions from strategyConvert are printed so that
     * they do not propagate out of the callback.
     */
    override fun onInitNaviSuccess() {
        //初始化成功
        try {
            this.naviMgr?.strategyConvert(true, false,
                false,
                false,
                false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 开始导航的回调函数
    override fun onStartNavi(naviType: Int) {
        sendAndroidRoutePlanEvent(RideNaviEvent.DID_START_NAVI,mapOf( "naviMode" to naviType ))

    }

    //GPS定位位置发生改变时的回调函数
    override fun onLocationChange(location: AMapNaviLocation?) {
        // A null location is ignored. "heading" is always sent as an empty string; the fix's
        // bearing is sent under "bearing".
        location ?: return
        sendAndroidRoutePlanEvent(
            RideNaviEvent.UPDATE_NAVI_LOCATION,
            mapOf(
                "coordinate" to mapOf(
                    "latitude" to location.coord.latitude,
                    "longitude" to location.coord.longitude,
                ),
                "accuracy" to location.accuracy,
            "altitude" to location.altitude,
            "heading" to "",
            "bearing" to location.bearing,
            "roadBearing" to location.roadBearing,
            "speed" to location.speed,
            "timestamp" to location.time,
            "isMatchNaviPath" to location.isMatchNaviPath,
            "currentSegmentIndex" to location.curStepIndex,
            "currentLinkIndex" to location.curLinkIndex,
            "currentPointIndex" to location.curPointIndex,
            ))
        refreshMyCar(location)
    }

    /// 导航语音回调
    override fun onGetNavigationText(soundStringType: Int, soundString: String?) {
        //播报类型和播报文字回调
        sendAndroidRoutePlanEvent(RideNaviEvent.PLAY_NAVI_SOUND,
        mapOf( "soundStringType" to soundStringType,
            "soundString"  to  (soundString ?: "")))
    }

    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Sets an empty touch listener on the map when the plugin attaches to an Activity.
        naviView?.map?.setOnMapTouchListener {
        }
    }

    /**
     * 以下为 ConfigChanges的处理逻辑
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Hands the current configuration to the map view after a configuration change.
        naviView?.dispatchConfigurationChanged(ctx.resources.configuration)
    }

    /**
     * Destroys the view right away instead of after a delay, and recycles only the normal texture.
     */
    override fun onDetachedFromActivity() {
        //释放资源
        mNormalTextureBmp?.recycle()
        mNormalTextureBmp = null
        //地图的生命周期调用
        naviView?.onDestroy()
    }


    //模拟导航结束
    override fun onEndEmulatorNavi() {
        // Dart is notified before the route overlays are cleared.
        sendAndroidRoutePlanEvent(RideNaviEvent.DID_END_EMULATOR_NAVI)
        clearRoutes()
    }

    //监听到达终点
    override fun onArriveDestination() {
        sendAndroidRoutePlanEvent(RideNaviEvent.ON_ARRIVED_DESTINATION)
        clearRoutes()
    }


    /**
     * The loop only reads entries, and the map is emptied afterwards, so it is never changed
     * during iteration.
     */
    private fun clearRoutes() {
        for (routeID in routeOverlays.keys) {
            val route = routeOverlays[routeID]
            route?.onArriveDestination()   // 隐藏路线
            route?.removeFromMap()         // 从地图上移除
            route?.destroy()               // 释放资源
        }
        routeOverlays.clear()
    }
    override fun onViewTypeChanged(amapPageType: AmapPageType?) {
    }


    override fun onFinish() {
    }

    /**
     * Each update sends two events: the navigation info, where a null NaviInfo gives zeros and
     * empty strings, and the navigation mode, where null gives 1 instead of 0.
     */
    override fun onNaviInfoUpdate(nav: NaviInfo?) {
        //把导航信息直接发送给flutter端
        sendAndroidRoutePlanEvent(RideNaviEvent.UPDATE_NAVI_INFO,
            mapOf("naviMode" to (nav?.naviType ?: 0),
        "iconType" to (nav?.iconType ?: 0),
            "currentRoadName" to (nav?.currentRoadName ?: ""),
            "nextRoadName" to (nav?.nextRoadName ?: ""),
            "routeRemainDistance" to (nav?.pathRetainDistance ?: 0),
            "routeRemainTime" to (nav?.pathRetainTime ?: 0),
            "currentSegmentIndex" to (nav?.curStep ?: 0),
            "segmentRemainDistance" to (nav?.curStepRetainDistance ?: 0),
            "segmentRemainTime" to (nav?.curStepRetainTime ?: 0),
            "currentLinkIndex" to (nav?.curLink ?: 0),
            "currentPointIndex" to (nav?.curPoint ?: 0)))


        //导航模式
        sendAndroidRoutePlanEvent(RideNaviEvent.UPDATE_NAVI_MODE,
            mapOf( "naviMode" to (nav?.naviType ?: 1)))

    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {


    }


    override fun updateIntervalCameraInfo(
        p0: AMapNaviCameraInfo?,
        p1: AMapNaviCameraInfo?,
        p2: Int
    ) {

    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {

    }

    override fun showCross(p0: AMapNaviCross?) {


    }

    //关闭路口放大图（实景图）和路口转向图时的回调函数。
    override fun hideCross() {

    }

    override fun showLaneInfo(laneInfoArray: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {

    }

    override fun hideLaneInfo() {

    }

    //算路成功的回调函数
    override fun onCalculateRouteSuccess(routeResult: AMapCalcRouteResult?) {
        // Only a non-empty id array marks planning as successful. For example, ids [12, 13] send
        // routeId 12 and routeCount 2.
        routeResult ?: return
        val routeIds = routeResult.routeid
        if (routeIds.isEmpty()) {
            sendRideMapEvent(MapViewEvent.ON_CALCULATE_ROUTE_FAILURE, mapOf("msg" to "routeIds is null or empty"))
            return
        }
        planRouteSuccess = true
        sendRideMapEvent(MapViewEvent.ON_CALCULATE_ROUTE_SUCC,
          mapOf("routeId" to routeIds[0],
                    "routeCount" to routeIds.size))
    }

    /**
     * Uses AMapNavi.getInstance rather than naviMgr to select the route, then shows the selected
     * path's restriction title as a toast when it is not empty. It returns true whenever planning
     * has succeeded, and it does not read othersAlpha.
     */
    private  fun changeRoute( routeID: Int, othersAlpha: Double = 0.4): Boolean {
        if (!planRouteSuccess) {
            // Without a successful plan, a toast is shown and false is returned, so
            // handleChangeRoute sends an ERROR event.
            Toast.makeText(ctx, "请先算路", Toast.LENGTH_SHORT).show()
            return false
        }

        val navi = AMapNavi.getInstance(ctx)
        navi?.apply {
            selectRouteId(routeID)
        }
        // 所选路线有限行信息时提示
        val restrictionInfo: AMapRestrictionInfo? = navi.naviPath.restrictionInfo
        if (!TextUtils.isEmpty(restrictionInfo?.restrictionTitle)) {
            Toast.makeText(ctx, restrictionInfo?.restrictionTitle, Toast.LENGTH_SHORT).show()
        }
        return true
    }

    //路线计算失败
    override fun onCalculateRouteFailure(routeResult: AMapCalcRouteResult?) {
        // Clearing the flag makes later route changes fail until a new calculation succeeds.
        planRouteSuccess = false
        sendRideMapEvent(MapViewEvent.ON_CALCULATE_ROUTE_FAILURE, mapOf("msg" to (routeResult?.errorDescription ?: "")))
    }

    override fun onInitNaviFailure() {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onReCalculateRouteForTrafficJam() {
        // Only a traffic-jam recalculation is reported to Dart.
        sendAndroidRoutePlanEvent(RideNaviEvent.NEED_RECALCULATE_ROUTE)
    }

    override fun onArrivedWayPoint(wayPointIndex: Int) {
        //到达途经点时的回调
        sendAndroidRoutePlanEvent(RideNaviEvent.ON_ARRIVED_WAY_POINT,mapOf(  "wayPointIndex" to wayPointIndex))
    }

    override fun onGpsOpenStatus(p0: Boolean) {
        Log.i(tag, "onGpsOpenStatus p0=$p0")
    }

    override fun onNaviSetting() {

    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun notifyParallelRoad(p0: Int) {

    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {

    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {

    }

    override fun onNaviRouteNotify(aMapNaviRouteNotifyData: AMapNaviRouteNotifyData?) {

    }

    /**
     * A weak signal is reported as strength 0 and a normal one as 9.
     */
    override fun onGpsSignalWeak(p0: Boolean) {
        //GPS信号弱时的回调函数
        sendAndroidRoutePlanEvent(RideNaviEvent.UPDATE_GPS_SIGNAL_STRENGTH,
            mapOf("gpsSignalStrength" to (if (p0) 0 else 9)))
    }

    /**
     * The payload is {"event": value, "extraInfo": map}, and a null extra becomes an empty map.
     */
    private fun sendRideMapEvent(event: MapViewEvent, extraInfo: Map<String, Any?>? = null) {
        val map = mapOf("event" to event.value, "extraInfo" to (extraInfo ?: emptyMap<String, Any?>()))
        channel?.invokeMethod("rideMapEvent", map)
    }

    /**
     * Uses the same payload shape as sendRideMapEvent but the method name "androidRoutePlanEvent".
     */
    private fun sendAndroidRoutePlanEvent(event: RideNaviEvent, extraInfo: Map<String, Any?>? = null) {
        val map = mapOf("event" to event.value, "extraInfo" to (extraInfo ?: emptyMap<String, Any?>()))
        channel?.invokeMethod("androidRoutePlanEvent", map)
    }

    override fun showModeCross(p0: AMapModelCross?) {

    }

    override fun hideModeCross() {

    }

    override fun onPlayRing(p0: Int) {

    }

    /// 设置并返回新的覆盖物选项
    /// [smoothTrafficBmp] 规划路线的普通路线
    /// [passLineBmp] 已经行驶过的线路
    private fun setRouteOverlayProps(smoothTrafficBmp: Bitmap?, passLineBmp: Bitmap? = null): RouteOverlayOptions {
        // Starts from the view's existing overlay options so that fields not set here keep their
        // values.
        val overlayOption = naviView?.viewOptions?.routeOverlayOptions ?: RouteOverlayOptions()

        if (smoothTrafficBmp != null) {
            // One bitmap serves smooth, normal and unknown-traffic segments alike.
            overlayOption.smoothTraffic = smoothTrafficBmp
            overlayOption.normalRoute = smoothTrafficBmp
            overlayOption.unknownTraffic = smoothTrafficBmp
        }
        if (passLineBmp != null){
            overlayOption.passRoute = passLineBmp
        }
        // 返回更新后的选项
        return overlayOption
    }

    override fun onGetNavigationText(p0: String?) {
    }

    /**
     * Centers the map's anchor point on the view in pixels, so a 1080×1920 view gives (540, 960).
     * It then restores the zoom last seen by onCameraChange, 16 by default.
     */
    override fun onMapLoaded() {
        naviView?.let { view ->
            view.map?.setPointToCenter(view.width / 2,  view.height / 2)
        }

        naviView?.map?.moveCamera(CameraUpdateFactory.zoomTo(currentZoom))
    }

    private fun initMyCarOverlay(start: NaviLatLng, path: AMapNaviPath, result: AMapCalcRouteResult) {
    }

    private fun refreshMyCar(location: AMapNaviLocation) {
    }

    private fun hideLogo() {
    }

    override fun onBroadcastModeChanged(p0: Int) {

    }

    override fun onControlMusicVolumeModeChanged(mode: Int) {

    }


    override fun onScaleAutoChanged(isAuto: Boolean) {

    }

    override fun onAMapNaviViewExit() {

    }

    override fun onNaviTurnClick() {

    }

    override fun onScanViewButtonClick() {

    }

    override fun onDayAndNightModeChanged(p0: Int) {

    }

    override fun onStopSpeaking() {

    }

    override fun onNaviBackClick(): Boolean {
        return false
    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onNaviViewLoaded() {

    }

    override fun onMapTypeChanged(p0: Int) {

    }

    override fun onStrategyChanged(p0: Int) {
    }

    override fun onUpdatePathSituation(info: Array<out AMapNaviPathSituationInfo>?) {
        // 更新路况信息
    }

    override fun onListenToVoiceDuringCallChanged(flag: Boolean) {

    }

    override fun onNextRoadClick() {
    }

    /**
     * Clears the field, then gets the shared instance. An AMapException on the first attempt leads
     * to a single retry, and an exception from the retry propagates.
     */
    private fun forceInitMgr(): AMapNavi? {
        if (naviMgr != null) {
            naviMgr = null
        }
        val navi: AMapNavi? = try {
            AMapNavi.getInstance(ctx)
        } catch (e: AMapException) {
            AMapNavi.getInstance(ctx)
        }
        return navi
    }

    private fun setupGestureRecognizers(context: Context) {
    }


    /**
     * If the view is already gone the bitmap is recycled; otherwise it replaces latestSnapshot.
     */
    override fun onMapScreenShot(bitmap: Bitmap?) {
        if (naviView == null) {
            Log.w(tag, "onMapScreenShot called but naviView is null")
            bitmap?.recycle()
            return
        }
        latestSnapshot = bitmap
    }

    /**
     * Takes the same path as the single-argument overload; the status value is not read.
     */
    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
        if (naviView == null) {
            Log.w(tag, "onMapScreenShot called but naviView is null")
            bitmap?.recycle()
            return
        }
        latestSnapshot = bitmap
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {

    }

    /**
     * Only the zoom is tracked, so that getZoom and onMapLoaded can use it.
     */
    override fun onCameraChange(position: CameraPosition?) {
        if (naviView == null || position == null) {
            Log.w(tag, "onCameraChange called but naviView or position is null")
            return
        }
        currentZoom = position.zoom
    }

    override fun onMapTile(arg0: Rect?, arg1: Bitmap?, arg2: Int) {
    }

    override fun onEagleChanged(p0: Boolean) {
    }

    override fun onRestoreInstanceState(p0: Bundle?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {

    }

}
