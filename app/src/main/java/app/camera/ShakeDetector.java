/*
 * Turns accelerometer samples into a shake event. onSensorChanged marks each sample as above or
 * below a fixed acceleration level and appends it to a SampleWindow covering about the last half
 * second. Evicted samples go to a ShakeEventPool free list and are reused, so steady input
 * allocates nothing. When the window is long enough and mostly above the level, it is cleared and
 * an onDeviceShake event is fired through the listener's bridge source.
 */
package app.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.bridge.function.impl.ShakeListenerAdapter;

import com.bratetia.bridge.api.IBridgeSource;

public class ShakeDetector implements SensorEventListener {
    public ShakeDetector.ShakeListener shakeListener;
    public Sensor accelerometer;
    public final ShakeDetector.SampleWindow window = new ShakeDetector.SampleWindow();
    public SensorManager sensorManager;

    public ShakeDetector(Context ctx) {
        sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        // squared magnitude, compared against the squared threshold
        double acceleration = (double)(ax * ax + ay * ay + az * az);
        // The level is 13 squared, that is 169; for example a reading of 0, 0, 13.1 gives 171.61
        // and counts.
        boolean isAboveThreshold = acceleration > (double)((10.0F + 3.0F) * (10.0F + 3.0F));
        long timestamp = event.timestamp;
        ShakeDetector.SampleWindow window = this.window;
        // event.timestamp is in nanoseconds, so 500000000 is 500 ms.
        long windowStart = timestamp - 500000000L;

        // drop samples older than the window, keeping at least four
        while(window.count >= 4 && window.first != null && windowStart - window.first.timestamp > 0L) {
            ShakeDetector.SensorSample removed = window.first;
            if(removed.aboveThreshold) {
                --window.aboveCount;
            }

            --window.count;
            window.first = removed.next;
            if(window.first == null) {
                window.last = null;
            }

            removed.next = window.pool.head;
            window.pool.head = removed;
        }

        // Reuse the pool head when there is one; allocate only when the pool is empty.
        ShakeDetector.SensorSample sample = window.pool.head;
        if(sample == null) {
            sample = new ShakeDetector.SensorSample();
        } else {
            window.pool.head = sample.next;
        }

        sample.timestamp = timestamp;
        sample.aboveThreshold = isAboveThreshold;
        sample.next = null;
        if(window.last != null) {
            window.last.next = sample;
        }

        window.last = sample;
        if(window.first == null) {
            window.first = window.last;
        }

        ++window.count;
        if(isAboveThreshold) {
            ++window.aboveCount;
        }

        // a shake: the window spans at least 250 ms and three quarters of its samples are above the threshold
        boolean isShake = this.window.last != null && this.window.first != null && this.window.last.timestamp - this.window.first.timestamp >= 250000000L && this.window.aboveCount >= (this.window.count >> 1) + (this.window.count >> 2);
        // Both shifts round down: with count 8 the bar is 4 + 2 = 6 samples, and with count 7 it
        // is 3 + 1 = 4.
        if(isShake) {
            // Clearing returns every sample to the pool, so the next shake needs a fresh window.
            // shakeListener must be a ShakeListenerAdapter with a source set, otherwise the cast
            // or the call throws.
            this.window.clear();
            ShakeListenerAdapter adapter = (ShakeListenerAdapter) shakeListener;
            IBridgeSource source = adapter.source;
            source.eventController().fireEvent(source, "onDeviceShake", null);
        }
    }

    /**
     * Free list of SensorSample objects chained through next, head first.
     */
    public static class ShakeEventPool {
        public ShakeDetector.SensorSample head;
    }

    public static class SensorSample {
        public long timestamp;
        public boolean aboveThreshold;
        public ShakeDetector.SensorSample next;
    }

    /**
     * count and aboveCount describe the linked list from first to last and change on every append
     * and eviction.
     */
    public static class SampleWindow {
        public ShakeDetector.SensorSample first;
        public ShakeDetector.SensorSample last;
        public int count;
        public int aboveCount;
        public final ShakeDetector.ShakeEventPool pool = new ShakeDetector.ShakeEventPool();

        /**
         * Pushes every sample onto the pool and resets the counts; samples are reused, never
         * dropped.
         */
        public void clear() {
            while(this.first != null) {
                    ShakeDetector.SensorSample sample = this.first;
                    this.first = sample.next;
                    sample.next = this.pool.head;
                    this.pool.head = sample;
            }

            this.last = null;
            this.count = 0;
            this.aboveCount = 0;
        }
    }

    public interface ShakeListener {
    }
}
