// Stand-in of AMap navigation's map styles, by index.
package com.amap.api.navi.enums;

public enum MapStyle {
    DAY, NIGHT, AUTO;

    public static MapStyle getEnum(int index) {
        return index >= 0 && index < values().length ? values()[index] : DAY;
    }
}
