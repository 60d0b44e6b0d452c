// Stand-in for the Google Maps add-on's MapView, which no registry serves: a bare type, as the
// project's code only passes it on.
package com.google.android.maps;

/**
 * This stub has no members; the add-on's MapView is a ViewGroup that draws a map.
 */
public class MapView {
}
