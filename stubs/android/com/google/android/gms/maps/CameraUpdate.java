// Stand-in for play-services-maps (not served here): CameraUpdate, a target with a zoom or bounds to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this update; bounds get the Web Mercator zoom that fits them in width x height px. */
    CameraPosition apply(CameraPosition current) {
        if (bounds == null) return new CameraPosition(target, zoom);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = Math.log((width - 2.0 * padding) / 256 / lngFraction) / Math.log(2);
        double zoomY = Math.log((height - 2.0 * padding) / 256 / latFraction) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.min(21, Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
