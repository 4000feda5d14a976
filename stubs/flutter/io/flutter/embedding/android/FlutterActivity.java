// Stand-in of Flutter's FlutterActivity: creates the engine and registers the generated plug-ins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /** Registers io.flutter.plugins.GeneratedPluginRegistrant, found by name as Flutter does. */
    public void configureFlutterEngine(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ReflectiveOperationException e) {
            // This stub throws when the registrant is missing or fails, where Flutter only logs an
            // error and goes on without the plug-ins.
            throw new IllegalStateException("GeneratedPluginRegistrant failed", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
