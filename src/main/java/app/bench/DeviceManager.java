package app.bench;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLPlatform;

import unnamed.Log;

/**
 * The OpenCL device the program computes on: attached at the start (the fastest device of the
 * OpenCL platforms, a CPU device through PoCL where there is no GPU), with its context.
 */
public class DeviceManager {

    public static DeviceManager instance;

    private CLContext context;
    private CLDevice device;

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Attaches the fastest OpenCL device when none is attached: its context is made. Without OpenCL
     * (no platform, no native library) the program runs without a device; the reason is logged.
     */
    public synchronized void autoAttach() {
        if (context != null) {
            return;
        }
        try {
            if (!CLPlatform.isAvailable()) {
                Log.logger.warn("OpenCL is not available: no device attached");
                return;
            }
            CLDevice best = null;
            for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                CLDevice candidate = platform.getMaxFlopsDevice();
                if (candidate != null && (best == null || candidate.getMaxComputeUnits() * candidate.getMaxClockFrequency()
                        > best.getMaxComputeUnits() * best.getMaxClockFrequency())) {
                    best = candidate;
                }
            }
            if (best == null) {
                Log.logger.warn("No OpenCL device found");
                return;
            }
            context = CLContext.create(best);
            device = best;
            Log.logger.info("OpenCL device attached: " + device.getName() + " (" + device.getPlatform().getName() + ")");
        } catch (RuntimeException | LinkageError e) {
            Log.logger.warn("No OpenCL device attached: " + e);
            context = null;
            device = null;
        }
    }

    /** The OpenCL device attached; null while none is. */
    public static synchronized CLDevice getActiveDevice() {
        return instance != null ? instance.device : null;
    }
    /** Whether OpenCL can be used here: a platform and its native library are there. */
    public boolean isAvailable() {
        try {
            return CLPlatform.isAvailable();
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** The OpenCL devices of every platform; empty without OpenCL. */
    public java.util.List<CLDevice> getDevices() {
        java.util.List<CLDevice> devices = new java.util.ArrayList<CLDevice>();
        if (!isAvailable()) {
            return devices;
        }
        try {
            for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                devices.addAll(java.util.Arrays.asList(platform.listCLDevices()));
            }
        } catch (RuntimeException | LinkageError e) {
            Log.logger.warn("Cannot list the OpenCL devices: " + e);
        }
        return devices;
    }

    /** The device attached; null while none is. */
    public synchronized CLDevice getDevice() {
        return device;
    }

    /**
     * Attaches the device in place of the one attached: its context is made and the former one
     * released. False when the device cannot be used (the former one stays attached).
     */
    public synchronized boolean setDevice(CLDevice next) {
        if (next == null) {
            return false;
        }
        if (next == device) {
            return true;
        }
        CLContext created;
        try {
            created = CLContext.create(next);
        } catch (RuntimeException | LinkageError e) {
            Log.logger.warn("Cannot use the OpenCL device " + next.getName() + ": " + e);
            return false;
        }
        if (context != null) {
            context.release();
        }
        context = created;
        device = next;
        Log.logger.info("OpenCL device attached: " + device.getName());
        return true;
    }

    private final unnamed.Reactor reactor = new unnamed.Reactor();

    /** What the program runs on the device: told when the device changes. */
    public unnamed.Reactor getReactor() {
        return reactor;
    }

    /** Same as getReactor: it counts the frames rendered on the device. */
    public unnamed.Reactor getRenderer() {
        return reactor;
    }
}
