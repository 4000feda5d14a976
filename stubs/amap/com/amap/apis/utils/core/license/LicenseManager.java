// Stand-in of AMap's licence service: it stands for a licence server and always refuses.
package com.amap.apis.utils.core.license;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LicenseManager {
    public static final int REFUSED = -1;
    private static LicenseManager instance;

    private LicenseManager() {
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /** Answers, as the server would, with a refusal whatever it is given. */
    public void setupLicense(String license, String deviceId, String terminalId, SetupCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(REFUSED, "license refused"));
    }

    public interface SetupCallback {
        void onResult(int code, String message);
    }
}
