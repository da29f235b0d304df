/*
 * All state lives in static fields, so a process has one shared listener, and a later
 * startListening replaces the earlier one. isSupported must run first, because it stores the
 * Context that startListening later uses to reach the sensor service. startListening registers a
 * single anonymous SensorEventListener. For each reading it takes the vector length, compares that
 * with the previous length, forwards the raw axes, and fires onShake when both the jump and the
 * time since the last shake pass their limits.
 */
package talvotia.photocallerid;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer, hands each reading on and reports a hard shake: a jump in
 * acceleration of more than THRESHOLD m/s², at most once in INTERVAL ms.
 */
public class AccelerometerManager {

    private static final float THRESHOLD = 15f;
    private static final long INTERVAL = 1000;

    private static Context context;
    private static SensorManager sensorManager;
    private static AccelerometerListener listener;
    private static boolean running = false;
    private static float lastAcceleration;
    private static long lastShake;

    public static boolean isSupported(Context con) {
        context = con;
        SensorManager manager = (SensorManager) con.getSystemService(Context.SENSOR_SERVICE);
        return !manager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
    }

    public static boolean isListening() {
        return running;
    }

    public static void startListening(AccelerometerListener accelerometerListener) {
        listener = accelerometerListener;
        // Seeding with gravity makes a device at rest read a force near zero on its first event
        // instead of about 9.8.
        lastAcceleration = SensorManager.GRAVITY_EARTH;
        // Backdating by one more than INTERVAL lets the very first hard jump pass the strict "now
        // - lastShake > INTERVAL" test.
        lastShake = SystemClock.uptimeMillis() - INTERVAL - 1;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // This assumes isSupported returned true, since get(0) throws on an empty sensor list.
        Sensor sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // running holds the registration result, so isListening reports false if the framework
        // refused the listener.
        running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void stopListening() {
        running = false;
        sensorManager.unregisterListener(sensorEventListener);
    }

    private static final SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The test is on the length of the vector, so a jump along any axis counts the same.
            // For example, (12,0,0) gives 12 and (40,0,0) gives 40.
            float acceleration = (float) Math.sqrt(x * x + y * y + z * z);
            // The force is the change in length since the previous reading. After 12, a reading of
            // 40 gives 28, which is over THRESHOLD. After gravity, 12 gives about 2.2, which is
            // not.
            float force = Math.abs(acceleration - lastAcceleration);
            lastAcceleration = acceleration;
            listener.onAccelerationChanged(x, y, z);
            long now = SystemClock.uptimeMillis();
            // Both comparisons are strict. A jump of exactly 15, or a second shake exactly
            // INTERVAL ms later, is not reported.
            if (force > THRESHOLD && now - lastShake > INTERVAL) {
                lastShake = now;
                listener.onShake(force);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
