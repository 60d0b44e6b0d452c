package com.lanberen;

public interface AccelerometerListener {

	public void onAccelerationChanged(float angleInclination, float rawY, float filteredY);
	 
	public void onShake(float force);

}
