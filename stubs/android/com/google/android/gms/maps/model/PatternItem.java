// Stand-in for play-services-maps (not served here): PatternItem, a piece of a polyline stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
