/*
 * Callbacks for orientation angle changes and for which device edge points up.
 */
package com.lanberen;

public interface OrientationListener {
    public void onOrientationChanged(float azimuth, float pitch, float roll) ;
 
    public void onTopUp();
    public void onBottomUp();
    public void onLeftUp();
    public void onRightUp();
}
