package com.renbenix.amap_location_search

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip

/**
 * Converts a POI search result to a map for the platform channel. The coordinates are nested under
 * "location", and "gridcode" is always sent as an empty string.
 */
fun PoiItem.toMap(): Map<String, Any> {
  val location = mutableMapOf<String, Any>()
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

fun Tip.toMap(): Map<String, Any> {
  val locationMap = mutableMapOf<String, Any>()
  // A tip without a point reports 0.0 for both coordinates. The same values are also sent flat as
  // top-level "latitude" and "longitude".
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
