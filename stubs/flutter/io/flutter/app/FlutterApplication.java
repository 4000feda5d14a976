// Stand-in of Flutter's FlutterApplication: the Application that the host app extends.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
