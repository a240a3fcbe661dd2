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
}
