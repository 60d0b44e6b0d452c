package com.lanberen;

public interface OrientationListener {
    public void onOrientationChanged(float azimuth, float fZ, float rawFY) ;
 
    public void onTopUp();
    public void onBottomUp();
    public void onLeftUp();
    public void onRightUp();
}
