/*
 * Connects a Flutter app to the AMap search SDK. Calls on the method channel start input-tip,
 * keyword POI or nearby POI searches. Each search replies at once with true, or with false when
 * the arguments are missing. The SDK callback later pushes a map through the event channel,
 * holding an event number (1 for tips, 2 for keyword POI, 3 for nearby POI) and an extraInfo map
 * with the original request plus the converted results. The event channel must be listened to
 * before any result arrives, because eventSink is only set in onListen. The extension functions at
 * the end turn SDK PoiItem and Tip objects into plain maps the channel codec can send.
 */
package com.renbenix.amap_location_search

import android.content.Context
import android.os.Build

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.Inputtips.InputtipsListener
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AmapLocationSearchPlugin: FlutterPlugin, MethodCallHandler,
  PoiSearch.OnPoiSearchListener {
  private lateinit var channel : MethodChannel
  private lateinit var mContext: Context
  /**
   * Set only when Dart starts listening; a search callback that fires before that reads an
   * uninitialized lateinit property and throws.
   */
  lateinit var eventSink: EventSink
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    mContext = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "amap_location_search")
    channel.setMethodCallHandler(this)
    // One stream carries all three kinds of search result, told apart by the "event" key; onCancel
    // keeps the old eventSink.
    EventChannel(flutterPluginBinding.binaryMessenger, "amap_location_search/event")
      .setStreamHandler(object: StreamHandler {
        override fun onListen(arg: Any?, events: EventSink) {
          eventSink = events
        }

        override fun onCancel(arg: Any?) {
        }

      })
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "poiKeywordsSearch" -> poiKeywordsSearch(call,result)
      "inputTipsSearch"->inputTipsSearch(call, result)
      "setApiKey"->setApiKey(call, result)
      "poiArroundSearch"->poiArroundSearch(call,result)
      "updatePrivacyStatement"->updatePrivacyStatement(call,result)
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      "agreePrivacy" -> {
        // "agreePrivacy" takes the same Boolean argument and does exactly what
        // "updatePrivacyStatement" does.
        updatePrivacyStatement(call,result)
      }
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    // Only the method handler is cleared; the event channel's stream handler stays as it was.
    channel.setMethodCallHandler(null)
  }


  fun setApiKey(call: MethodCall, result: Result) {
    // The argument must be a bare String; a map or null makes the cast throw before anything
    // replies.
    val apiKey = call.arguments as String
    ServiceSettings.getInstance().setApiKey(apiKey)
    result.success(true)
  }

  fun updatePrivacyStatement(call: MethodCall, result: Result) {
    // The single Boolean goes to both privacy calls, while updatePrivacyShow always gets true for
    // its other flag.
    val isContains = call.arguments as Boolean
    ServiceSettings.updatePrivacyAgree(mContext, isContains);
    ServiceSettings.updatePrivacyShow(mContext, true, isContains)
    result.success(true)
  }


  private fun inputTipsSearch(call: MethodCall, result: Result) {
    // Any argument that is not a map becomes null here, so the call answers false instead of
    // throwing.
    val arg  = call.arguments as? Map<String,Any?>
    if (arg == null) {
      result.success(false)
      return
    }
    arg.let {
      val keywords = it["keywords"] as? String
      // city may be missing or null; the cityLimit cast below allows no null, so a map without
      // "cityLimit" throws before the query is built.
      val city = it["city"] as String?
      val cityLimit = it["cityLimit"] as Boolean

      val latitude = it["latitude"] as Double?
      val longitude = it["longitude"] as Double?

      if (keywords == null){
        result.success(false)
        return
      }

      val query = InputtipsQuery(keywords,city)
      query.cityLimit = cityLimit

      val inputTips = Inputtips(mContext,query)

      inputTips.setInputtipsListener(object : InputtipsListener{

        // rCode is not inspected, so the event is built from list alone, and list!! throws when
        // the SDK passes null.
        override fun onGetInputtips(list: MutableList<Tip>?, rCode: Int) {
          list?.forEach {
            println(it)
          }
           val data = mutableMapOf<String,Any>();
          val map = mutableMapOf< String, Any>()
          // Echoing the original argument map tells the listener which request these tips answer.
          map["request"] = arg
          map["tips"] = list!!.map { it.toMap() }
          map.forEach {
            println(it.value)
          }
          // event 1: input tips result
          data["event"] = 1;
          data["extraInfo"] = map;
          eventSink.success(data)
        }
      })
      // The request is asynchronous, so the true sent next only means it was started, not that any
      // tips were found.
      inputTips.requestInputtipsAsyn()
      result.success(true)
    }

  }

  fun poiArroundSearch(call: MethodCall, result: Result) {
    val arg = call.arguments as Map<String,Any?>?
    if (arg == null) {
      result.success(false)
      return
    }
    var keywords = arg["keywords"] as String?
    var city = arg["city"] as String? ?:""
    var latitude = arg["latitude"] as Double?
    var longitude = arg["longitude"] as Double?
    val location = arg["location"] as Map<String,Any?>?
    if (location !=null) {
      // A nested location map overrides the top-level coordinates, even with nulls when its own
      // keys are missing.
      latitude = location["latitude"] as Double?
      longitude = location["longitude"] as Double?
    }
    // radius and page are cast to Int, so Dart must send integers, not doubles.
    val radius = arg["radius"] as Int?
    val pageNum = arg["page"] as Int?
    val type = arg["types"] as String?

    val query = PoiSearch.Query(keywords,type,city)
    val poiSearch = PoiSearch(this.mContext,query)
    pageNum?.let {
      query.pageNum = it
    }
    // A bound is set only when latitude is present; a missing longitude becomes 0.0 and a missing
    // radius 50000. For example, latitude 39.9 with nothing else searches 50000 around (39.9,
    // 0.0).
    latitude?.let {
        query.location = LatLonPoint(it,longitude ?: 0.0)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(it,longitude ?: 0.0), radius ?: 50000)
    }
    poiSearch.setOnPoiSearchListener(object: PoiSearch.OnPoiSearchListener{
      override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

      }

      override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
        // A null result ends the callback with no event, so Dart never hears back about this
        // search.
        if (poiResult == null) {
          return;
        }
        val data = mutableMapOf<String,Any>();
        val map = mutableMapOf< String, Any>()
        val response = mutableMapOf<String,Any>();
        response["pois"] = poiResult.pois.map { it.toMap() }
        // count is the size of this page's list, while pageCount is taken from the SDK result.
        response["count"] = poiResult.pois?.size ?: 0;
        response["pageCount"] = poiResult.pageCount
        map["response"] = response;
        map["request"] = arg
        map.forEach {
          println(it.value)
        }
        // event 3: nearby POI search result
        data["event"] = 3;
        data["extraInfo"] = map;
        eventSink.success(data)
      }

    })
    poiSearch.searchPOIAsyn()
    result.success(true)

  }
  fun poiKeywordsSearch(call: MethodCall, result: Result) {
    val arg = call.arguments as Map<String,Any?>?
    if (arg == null) {
      result.success(false)
      return
    }
    val keywords = arg["keywords"] as String?
    val city = arg["city"]  ?:""
    val latitude = arg["latitude"] as Double?
    val longitude = arg["longitude"] as Double?
    val pageSize = arg["offset"] as Int?
    val location = arg["location"] as Map<String,Any?>?
    val query = PoiSearch.Query(keywords,"",city.toString())
    // Missing coordinates in location become 0.0; no search bound is set, so the point only goes
    // along with the keyword query.
    if (location !=null) {
      val latitude = location["latitude"] as Double?
      val longitude = location["longitude"] as Double?
      query.location = LatLonPoint(latitude ?: 0.0,longitude ?: 0.0)
    }
    // "offset" sets the page size, which falls back to 25 when absent.
    query.pageSize = pageSize ?: 25
    val poiSearch = PoiSearch(this.mContext,query)
    poiSearch.setOnPoiSearchListener(object:PoiSearch.OnPoiSearchListener{
      override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

      }

      // Builds the same response shape as the nearby search, but tags it event 2.
      override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
        if (poiResult == null) {
          return;
        }
        val data = mutableMapOf<String,Any>();
        val map = mutableMapOf< String, Any>()
        val response = mutableMapOf<String,Any>();
        response["pois"] = poiResult.pois.map { it.toMap() }
        response["count"] = poiResult.pois?.size ?: 0;
        response["pageCount"] = poiResult.pageCount
        map["response"] = response;
        map["request"] = arg
        map.forEach {
          println(it.value)
        }
        // event 2: keyword POI search result
        data["event"] = 2;
        data["extraInfo"] = map;
        eventSink.success(data)

      }

    })

    poiSearch.searchPOIAsyn()
    result.success(true)

  }

  // Builds the POI list but does not forward it anywhere.
  override fun onPoiSearched(result: PoiResult?, rcode: Int) {
    // The searches above register their own anonymous listeners, so this method runs only if the
    // SDK is given the plugin itself as listener.
    val listData = mutableListOf<Any>()
    result?.pois?.forEach {
      listData.add(mapOf(
        "adcode" to it.adCode,
        "address" to it.snippet,
        "businessArea" to it.businessArea ,
        "city" to it.cityName ,
        "citycode" to it.cityCode ,
        "direction" to it.direction ,
        "distance" to it.distance,
        "district" to it.adName ,
        "email" to it.email ,
        "gridcode" to "" ,
        "hasIndoorMap" to it.isIndoorMap,
        "location" to it.latLonPoint.let { l-> mapOf("latitude" to l.latitude, "longitude" to l.longitude)  },
        "name" to it.title ,
        "parkingType" to it.parkingType ,
        "pcode" to it.provinceCode ,
      ))
    }

  }

  override fun onPoiItemSearched(item: PoiItem?, rcode: Int) {

  }
}

/**
 * Converts one PoiItem; address and businessArea fall back to "", and the other fields are passed
 * as the SDK returns them.
 */
fun PoiItem.toMap(): Map<String, Any> {
  val location = mutableMapOf<String, Any>()
  // latLonPoint is read with no null check, so a POI without a point throws here.
  location["latitude"] = latLonPoint.latitude
  location["longitude"] = latLonPoint.longitude
  return mapOf(
    "address" to (snippet ?: ""),
    "businessArea" to (businessArea ?: ""),
    "city" to cityName,
    "citycode" to cityCode,
    "direction" to direction,
    "distance" to distance,
    "district" to adName,
    "email" to email,
    "gridcode" to "",
    "hasIndoorMap" to isIndoorMap,
    "location" to location,
    "name" to title,
    "parkingType" to parkingType,
    "pcode" to provinceCode
  )
}

/**
 * Converts one Tip; missing strings become "" and a tip without a point gets 0.0 coordinates. For
 * example, a null point yields latitude 0.0 and longitude 0.0, both at top level and inside
 * location.
 */
fun Tip.toMap(): Map<String, Any> {
  val locationMap = mutableMapOf<String, Any>()
  locationMap["latitude"] = point?.latitude ?: 0.0
  locationMap["longitude"] = point?.longitude ?: 0.0
  return mapOf(
    "name" to (name ?: ""),
    "adcode" to (adcode ?: ""),
    "district" to (district ?: ""),
    "address" to (address ?: ""),
    "longitude" to (point?.longitude ?: 0.0),
    "latitude" to (point?.latitude ?: 0.0),
    "location" to locationMap
  )
}
