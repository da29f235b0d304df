/*
 * Callback pair: every raw reading goes to onAccelerationChanged, and a detected shake goes to
 * onShake.
 */
package talvotia.photocallerid;

/**
 * Gets the readings and the shakes that AccelerometerManager detects.
 */
public interface AccelerometerListener {

    void onAccelerationChanged(float x, float y, float z);

    void onShake(float force);
}
