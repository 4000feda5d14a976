/*
 * Hosts the Flutter UI, pre-initializes Umeng analytics when created, and reports each pause and
 * resume to MobclickAgent so the analytics SDK can follow the activity's foreground sessions.
 */
package com.welteno.useroperation

import android.os.Bundle
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 预初始化友盟SDK
        Log.i("UMLog", "onCreate@MainActivity")
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "Umeng")
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(this);
        Log.i("UMLog", "onPause@MainActivity")
    }

    override fun onResume() {
        super.onResume()

        // Pairs with the onPause report, so each visible stretch of the activity starts and ends
        // with one call.
        MobclickAgent.onResume(this);
        Log.i("UMLog", "onResume@MainActivity")
    }
}
