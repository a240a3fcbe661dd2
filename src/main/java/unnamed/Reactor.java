package unnamed;

import com.jogamp.opencl.CLDevice;

import app.bench.DeviceManager;

/**
 * What the program runs on the OpenCL device (see {@link DeviceManager#getReactor()}): it counts the
 * frames rendered there and the time they took, and when the device changes (reload) the views are
 * asked to draw again on the new one.
 */
public class Reactor {
    private final long startedAt = System.nanoTime();
    private long frames;
    private long time;

    /** A frame was rendered on the device in that many nanoseconds. */
    public synchronized void record(long nanos) {
        frames++;
        time += nanos;
    }

    /** The frames rendered so far. */
    public synchronized long getFrames() {
        return frames;
    }

    /** The time the frames took, in nanoseconds. */
    public synchronized long getTime() {
        return time;
    }

    /** How busy the device was since the program started: the rendering time's share (0 to 1). */
    public synchronized float getLoad() {
        long elapsed = System.nanoTime() - startedAt;
        return elapsed > 0 ? Math.min(1.0f, (float) time / elapsed) : 0.0f;
    }

    /** The device changed: the views are asked to draw again (on the device now attached). */
    public void reload() {
        CLDevice device = DeviceManager.getActiveDevice();
        Log.logger.info("Rendering on " + (device != null ? device.getName() : "no OpenCL device"));
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            bus.post(ActionKind.UPDATE_3DVIEW, null);
        }
    }
}
