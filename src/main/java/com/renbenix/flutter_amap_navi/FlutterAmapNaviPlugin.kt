/*
 * Plugin entry point. On attach it registers the base handler and RideNaviHandler against the
 * engine's binding. Detaching does nothing.
 */
package com.renbenix.flutter_amap_navi

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterAmapNaviPlugin : FlutterPlugin {
  companion object {
    /**
     * Channel name that BaseNaviHandler uses for its MethodChannel.
     */
    val pluginName = "flutter_amap_navi"
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    BaseNaviHandler.register(flutterPluginBinding)
    RideNaviHandler.register(flutterPluginBinding)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }
}
