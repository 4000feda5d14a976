// Stand-in of AMap navigation's page types.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI, ROUTE
}
