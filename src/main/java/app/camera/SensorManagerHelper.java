/*
 * Registers itself for accelerometer readings between start and stop and compares each reading's
 * magnitude with the previous one, calling onShake or onNoShake on every reading. stop unregisters
 * and forgets the last reading, so after a restart the first reading is again never a shake.
 */
package app.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the device shakes, from the accelerometer: a change of the acceleration's size
 * above a small threshold between two readings is a shake, anything below is steady.
 */
public final class SensorManagerHelper implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 0.8f;

    public interface SensorListener {
        void onShake();

        void onNoShake();
    }

    private final SensorManager sensorManager;
    private SensorListener listener;
    /**
     * -1 marks that there is no reading yet; a real magnitude is a square root and never negative.
     */
    private float lastMagnitude = -1f;

    public SensorManagerHelper(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public void start() {
        // With no sensor service or no accelerometer, start registers nothing and the listener is
        // never called.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        lastMagnitude = -1f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        // At rest the magnitude is near gravity, about 9.8 m/s²; a next reading of 10.9 differs by
        // 1.1 > 0.8, so it counts as a shake.
        boolean shaking = lastMagnitude >= 0 && Math.abs(magnitude - lastMagnitude) > SHAKE_THRESHOLD;
        lastMagnitude = magnitude;
        if (listener != null) {
            if (shaking) {
                listener.onShake();
            } else {
                listener.onNoShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
