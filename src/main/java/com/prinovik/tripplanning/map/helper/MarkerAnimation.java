/*
 * Moves a map marker to a new position with an ObjectAnimator whose evaluator calls the given
 * LatLngInterpolator for every frame.
 */
package com.prinovik.tripplanning.map.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.util.Property;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {
    /**
     * One animator is shared by every call, so a new call cancels a running animation, whichever
     * marker it was moving.
     */
    private static Animator animator;

    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        TypeEvaluator<LatLng> typeEvaluator = latLngInterpolator::interpolate;
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");

        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition);

        // The duration is 2 milliseconds, so the marker reaches its final position almost at once.
        animator.setDuration(2);
        animator.start();
    }
}
