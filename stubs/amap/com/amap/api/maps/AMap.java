// Stand-in of AMap's map (no map engine draws here): keeps the camera, which moveCamera changes
// and which tells the camera change listener, records render fps, paused draw and the point to
// center, and projects between screen points and coordinates.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMap {
    private final View view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private int renderFps = 60;
    private boolean mapPausedDraw;
    private int centerX = -1;
    private int centerY = -1;

    public AMap(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, centerX < 0 ? view.getWidth() / 2 : centerX,
                centerY < 0 ? view.getHeight() / 2 : centerY);
    }

    /**
     * This class never calls this listener itself, unlike AMap, which calls it once the map has
     * loaded.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public OnMapLoadedListener getOnMapLoadedListener() {
        return mapLoadedListener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The listener is dropped, so no touch ever reaches it, unlike AMap, which passes the map's
     * touch events to it.
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    public void setRenderFps(int fps) {
        renderFps = fps;
    }

    public void setMapPausedDraw(boolean paused) {
        mapPausedDraw = paused;
    }

    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMapSnapshotListener {
        void onMapTile(Rect rect, Bitmap bitmap, int status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
