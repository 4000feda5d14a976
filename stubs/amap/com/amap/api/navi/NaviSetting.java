// Stand-in of AMap navigation's privacy settings: records what it is given.
package com.amap.api.navi;

import android.content.Context;

public final class NaviSetting {
    static boolean privacyShown;
    static boolean privacyContained;
    static boolean privacyAgreed;

    private NaviSetting() {
    }

    public static void updatePrivacyShow(Context context, boolean isShown, boolean isContains) {
        privacyShown = isShown;
        privacyContained = isContains;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
