// Stand-in of AMap's camera update: how it changes a camera on a map view of a given size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public interface CameraUpdate {
    CameraPosition apply(CameraPosition camera, int width, int height);
}
