// Stand-in of Flutter's ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.os.Bundle;

/**
 * Declares no methods here, whereas Flutter's binding gives the activity and takes result and
 * state listeners.
 */
public interface ActivityPluginBinding {
    interface OnSaveInstanceStateListener {
        void onSaveInstanceState(Bundle bundle);

        void onRestoreInstanceState(Bundle bundle);
    }
}
