/*
 * Finds the point a given fraction of the way between two coordinates. The nested spherical
 * version follows the great-circle arc. It falls back to plain interpolation of the coordinates
 * when the two points are nearly identical or antipodal.
 */
package com.prinovik.tripplanning.map.helper;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng previous, LatLng current) {
            // The trigonometry below needs radians, but LatLng holds degrees.
            double fromLatitude = Math.toRadians(previous.latitude);
            double fromLongitude = Math.toRadians(previous.longitude);
            double toLatitude = Math.toRadians(current.latitude);
            double toLongitude = Math.toRadians(current.longitude);

            // Compute spherical linear interpolation coefficients.
            double angle = computeAngleBetween(fromLatitude, fromLongitude, toLatitude, toLongitude);
            double sinAngle = Math.sin(angle);
            // For identical or antipodal points sin(angle) is near zero, and dividing by it would
            // blow up, so a linear interpolation of the coordinates is used instead.
            if (sinAngle < 1E-6) {
                double lngDelta = current.longitude - previous.longitude;
                if (Math.abs(lngDelta) > 180) {
                    // This takes the shorter way across the 180° meridian, for example 170 to -170
                    // gives -340, which becomes 20, so the point moves 20° east instead of 340°
                    // west.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                return new LatLng(previous.latitude + fraction * (current.latitude - previous.latitude),
                        previous.longitude + fraction * lngDelta);
            }
            // These are the two weights: fraction 0 gives a = 1 and b = 0, which returns the
            // previous point, and fraction 1 returns the current point.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Converting the coordinates to 3D spaces
            double x = a * Math.cos(fromLatitude) * Math.cos(fromLongitude) + b * Math.cos(toLatitude) * Math.cos(toLongitude);
            double y = a * Math.cos(fromLatitude) * Math.sin(fromLongitude) + b * Math.cos(toLatitude) * Math.sin(toLongitude);
            double z = a * Math.sin(fromLatitude) + b * Math.sin(toLatitude);

            // The weighted 3D vector is turned back into latitude and longitude, and atan2 keeps
            // the longitude within -π to π.
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);

            LatLng finalLatLng = new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));

            return finalLatLng;
        }

        private double computeAngleBetween(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
            // Haversine's formula
            double dLatitude = fromLatitude - toLatitude;
            double dLongitude = fromLongitude - toLongitude;
            // The result is the central angle in radians, from 0 to π.
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLatitude / 2), 2) +
                    Math.cos(fromLatitude) * Math.cos(toLatitude) * Math.pow(Math.sin(dLongitude / 2), 2)));
        }
    }

}
