/*
 * Decodes an encoded polyline string into a list of map coordinates.
 */
package com.prinovik.helpers

import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList

class LocationUtil {
    companion object {

        const val TAG = "Places"
        /**
         * Each character minus 63 gives a 5-bit chunk, and bit 0x20 signals that another chunk
         * follows. The lowest bit marks a negative delta, and each delta is added to a running
         * total that is divided by 1E5. For example, "A" gives chunk 2, which is a delta of +1 or
         * 0.00001 degrees, while "@" gives -1. The string must hold whole latitude/longitude
         * pairs; an empty string gives an empty list.
         */
        fun decodePoly(encoded: String): List<LatLng> {

            val poly = ArrayList<LatLng>()
            var index = 0
            val len = encoded.length
            var lat = 0
            var lng = 0

            while (index < len) {
                var b: Int
                var shift = 0
                var result = 0
                do {
                    b = encoded[index++].toInt() - 63
                    result = result or (b and 0x1f shl shift)
                    shift += 5
                } while (b >= 0x20)
                val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
                lat += dlat

                shift = 0
                result = 0
                do {
                    b = encoded[index++].toInt() - 63
                    result = result or (b and 0x1f shl shift)
                    shift += 5
                } while (b >= 0x20)
                val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
                lng += dlng

                val p = LatLng(lat.toDouble() / 1E5,
                        (lng.toDouble() / 1E5))
                poly.add(p)
            }

            return poly
        }
    }
}
