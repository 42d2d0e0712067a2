// Stand-in for play-services-maps (not served here): Dot.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
