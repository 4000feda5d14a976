// Stand-in of Flutter's engine: holds the messenger, the platform views and the attached plug-ins.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.util.DisplayMetrics;
import android.view.View;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final Activity activity;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Activity activity) {
        this.activity = activity;
        PlatformViewRegistry registry = (type, factory) -> viewFactories.putIfAbsent(type, factory) == null;
        binding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), dartExecutor, registry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Hands back the engine itself, where Flutter returns a separate plug-in registry.
     */
    public FlutterEngine getPlugins() {
        return this;
    }

    public void add(FlutterPlugin plugin) {
        // A second plug-in of the same class replaces the first and is attached again, where
        // Flutter logs a warning and keeps the first.
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> type) {
        return plugins.containsKey(type);
    }

    /** What Dart's platform view widget asks for: the view of a registered type, in a wrapped activity context, laid out on the screen. */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No platform view registered as " + viewType);
        }
        PlatformView platformView = factory.create(new MutableContextWrapper(activity), viewId, creationParams);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        View view = platformView.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return platformView;
    }
}
