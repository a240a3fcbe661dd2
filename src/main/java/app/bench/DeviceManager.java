package app.bench;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The OpenCL device the program computes on: attached at the start (the fastest device of the
 * OpenCL platforms, a CPU device through PoCL where there is no GPU), with its context.
 */
public class DeviceManager {

    /**
     * Read directly by getActiveDevice, which gives null until getInstance has made it.
     */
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
        // Once attached, the device stays, even where a faster one turns up later.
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
                // Devices are ranked by compute units times clock; for example 8 units at 1000 MHz
                // (8000) beat 4 at 1500 (6000). On a tie the earlier platform's device stays.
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
        // The same device keeps its context, queue, program and buffers.
        if (next == device) {
            return true;
        }
        CLContext created;
        try {
            // The new context is made before anything is released, so a failure leaves the former
            // device fully in use.
            created = CLContext.create(next);
        } catch (RuntimeException | LinkageError e) {
            Log.logger.warn("Cannot use the OpenCL device " + next.getName() + ": " + e);
            return false;
        }
        if (context != null) {
            // The buffers, program and queue belong to the former context and are freed before it;
            // getQueue then makes a queue on the new device.
            release();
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
    // the program built on the device, its kernels and buffers (see OpenClBenchmark)

    private CLCommandQueue queue;
    private CLProgram program;
    private final java.util.Map<String, String> defines = new java.util.LinkedHashMap<String, String>();
    private final StringBuilder sources = new StringBuilder();
    private final java.util.List<DeviceBuffer> buffers = new java.util.ArrayList<DeviceBuffer>();
    private final java.util.Map<String, DeviceKernel> kernels = new java.util.HashMap<String, DeviceKernel>();

    /** Where the kernel sources are: resources of this folder, by file name. */
    public static final String KERNEL_FOLDER = "kernels/";

    /** Always false: the benchmark's loops run as they are written. */
    public static boolean primaryFlag() {
        return false;
    }

    /** Always true: the loops that test the negation run as they are written. */
    public static boolean secondaryFlag() {
        return true;
    }

    /** The queue commands go to on the device attached (attached first where none is). */
    public synchronized CLCommandQueue getQueue() {
        // A released queue is made again as well. Throws IllegalStateException where no device can
        // be attached.
        if (queue == null || queue.isReleased()) {
            autoAttach();
            if (device == null) {
                throw new IllegalStateException("No OpenCL device attached");
            }
            queue = device.createCommandQueue();
        }
        return queue;
    }

    /** The program built last; null while none is. */
    public synchronized CLProgram getProgram() {
        return program;
    }

    /** A #define of the next program. */
    public synchronized void define(String name) {
        define(name, "");
    }

    public synchronized void define(String name, String value) {
        // A null value is stored as empty, giving "#define NAME " with nothing after it.
        defines.put(name, value == null ? "" : value);
    }

    /** Adds a kernel source (a resource of {@link #KERNEL_FOLDER}, or a file) to the next program. */
    public synchronized void loadSource(String name) {
        String text = null;
        // A resource of that name comes first; the file path is tried only where there is none.
        // Both are read as UTF-8.
        try (java.io.InputStream in = DeviceManager.class.getClassLoader().getResourceAsStream(KERNEL_FOLDER + name)) {
            if (in != null) {
                text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } else if (java.nio.file.Files.isRegularFile(java.nio.file.Paths.get(name))) {
                text = java.nio.file.Files.readString(java.nio.file.Paths.get(name));
            }
        } catch (java.io.IOException e) {
            Log.logger.error("Cannot read the kernel source " + name + ": " + e.getMessage());
        }
        if (text == null) {
            Log.logger.error("No kernel source " + name);
            return;
        }
        // The name line marks where each source begins in the joined program text.
        sources.append("// ").append(name).append('\n').append(text).append('\n');
    }

    /**
     * Builds the program from the sources and defines given since the last build, on the device
     * attached; null (the build log logged) where it does not build.
     */
    public synchronized CLProgram buildProgram(String name) {
        // Attaches a device, and so makes the context, before it is used below; throws without a
        // device.
        getQueue();
        StringBuilder text = new StringBuilder();
        for (java.util.Map.Entry<String, String> define : defines.entrySet()) {
            text.append("#define ").append(define.getKey()).append(' ').append(define.getValue()).append('\n');
        }
        text.append(sources);
        // The defines and sources are used up even when the build fails, so a retry must give them
        // again.
        defines.clear();
        sources.setLength(0);
        CLProgram built = null;
        try {
            built = context.createProgram(text.toString());
            built.build(device);
        } catch (RuntimeException e) {
            Log.logger.error("Cannot build the program " + name + ": " + e.getMessage()
                    + (built != null ? "\n" + built.getBuildLog() : ""));
            if (built != null) {
                built.release();
            }
            return null;
        }
        // The former program and its kernels are dropped only after the new one builds, so a
        // failed build leaves them in use.
        releaseKernels();
        if (program != null && !program.isReleased()) {
            program.release();
        }
        program = built;
        Log.logger.debug("Program " + name + " built on " + device.getName());
        return program;
    }

    synchronized CLKernel createKernel(String name) {
        if (program == null) {
            return null;
        }
        try {
            // Null where no program is built or the program has no kernel of that name.
            return program.createCLKernel(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The kernel of that name: null where the program built has none; one found when it is first
     * begun where no program is built yet.
     */
    public synchronized DeviceKernel getKernel(String name) {
        DeviceKernel kernel = kernels.get(name);
        if (kernel == null) {
            CLKernel created = createKernel(name);
            // With no program yet, a kernel without a CLKernel is cached. With a program, an
            // unknown name is not cached and is looked up again on each call.
            if (program != null && created == null) {
                return null;
            }
            kernel = new DeviceKernel(this, name, created);
            kernels.put(name, kernel);
        }
        return kernel;
    }

    /** Work items of a group at most on the device attached. */
    public synchronized int maxGroupSize() {
        // Attaches a device first; throws IllegalStateException without one.
        getQueue();
        return device.getMaxWorkGroupSize();
    }

    /** count rounded up to a multiple of both alignment and the largest work group. */
    public int alignedSize(int alignment, int count) {
        int group = maxGroupSize();
        // step is the least common multiple; dividing first keeps the product small. For alignment
        // 6 and groups of 256: gcd 2, step 768, and 1000 rounds up to 1536. alignment must be
        // positive, as 0 makes step 0.
        int step = alignment / gcd(alignment, group) * group;
        return (count + step - 1) / step * step;
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm; gcd(a, 0) is a.
        return b == 0 ? a : gcd(b, a % b);
    }

    /** The global work size for count items of a kernel: count rounded up to the largest work group. */
    public int sizeFor(DeviceKernel kernel, int count) {
        return alignedSize(1, count);
    }

    /** The work size for count items as the render tasks ask for it: count rounded up to a multiple of alignment and of the largest work group (count itself while no device is attached). */
    public int allocate(int alignment, int count) {
        // Without OpenCL, or when no device can be attached, count is used as it is.
        if (!isAvailable()) {
            return count;
        }
        autoAttach();
        return getDevice() == null ? count : alignedSize(Math.max(1, alignment), count);
    }

    /** A buffer of length elements of channels values of the type each, with its host copy. */
    public synchronized DeviceBuffer allocate(int length, DeviceElementType type, int channels, CLMemory.Mem[] flags) {
        getQueue();
        // length times channels times the type's size must fit an int.
        int count = length * channels;
        // Direct and in native byte order, so the float and int views below lay values out as the
        // host does.
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocateDirect(count * type.size()).order(java.nio.ByteOrder.nativeOrder());
        CLBuffer<?> buffer;
        switch (type) {
        case CL_FLOAT:
            // The float and int views share the direct bytes, so map() gives a FloatBuffer or
            // IntBuffer for these types.
            buffer = context.createBuffer(bytes.asFloatBuffer(), flags);
            break;
        case CL_INT:
            buffer = context.createBuffer(bytes.asIntBuffer(), flags);
            break;
        default:
            buffer = context.createBuffer(bytes, flags);
            break;
        }
        // The count recorded is channel values, not elements.
        DeviceBuffer created = new DeviceBuffer(buffer, type, count);
        buffers.add(created);
        return created;
    }

    public DeviceBuffer allocateBuffer(int length, DeviceElementType type, int channels, CLMemory.Mem flag) {
        return allocate(length, type, channels, new CLMemory.Mem[] { flag });
    }

    /** A block of length words (of channels values of the type) that the host fills in place. */
    public DeviceBuffer allocateBlock(int length, DeviceElementType type, int channels, CLMemory.Mem flag) {
        // Held as bytes: length times channels words of type.size() bytes each. For example 100
        // elements of 4 CL_FLOAT channels take 1600 bytes. getType() then gives CL_UCHAR.
        return allocate(length * channels, DeviceElementType.CL_UCHAR, type.size(), new CLMemory.Mem[] { flag });
    }

    /** A buffer of length structures of structSize bytes each. */
    public DeviceBuffer allocate(int length, int structSize, CLMemory.Mem[] flags) {
        // length times structSize bytes, held as a byte buffer.
        return allocate(length, DeviceElementType.CL_UCHAR, structSize, flags);
    }

    public DeviceBuffer createBuffer(int length, DeviceElementType type, int channels, CLMemory.Mem flag) {
        return allocateBuffer(length, type, channels, flag);
    }

    /** Sends the host copy to the device. */
    public void prepare(DeviceBuffer buffer, boolean blocking) {
        // When not blocking this returns before the copy is done; the host copy must stay
        // unchanged until finish().
        getQueue().putWriteBuffer(buffer.getCLBuffer(), blocking);
    }

    /** Takes the device's content into the host copy. */
    public void readBack(DeviceBuffer buffer, boolean blocking) {
        // When not blocking, the host copy holds the device's content only after finish().
        getQueue().putReadBuffer(buffer.getCLBuffer(), blocking);
    }

    /** Takes the device's content into the host copy, as the render tasks ask for it: false where it cannot. */
    public boolean download(DeviceBuffer buffer, boolean blocking) {
        // A null buffer gives false, and a failed read is logged rather than thrown.
        if (buffer == null) {
            return false;
        }
        try {
            readBack(buffer, blocking);
            return true;
        } catch (RuntimeException e) {
            Log.logger.error("Cannot read the buffer back: " + e.getMessage());
            return false;
        }
    }

    /** Waits until every command sent has run. */
    public void finish() {
        getQueue().finish();
    }

    public synchronized void free(DeviceBuffer buffer) {
        if (buffer != null) {
            buffer.release();
            // Removed once released, so that clear() does not meet it again.
            buffers.remove(buffer);
        }
    }

    /** Frees every buffer; the program and its kernels stay. */
    public synchronized void clear() {
        for (DeviceBuffer buffer : buffers) {
            buffer.release();
        }
        buffers.clear();
    }

    private void releaseKernels() {
        for (DeviceKernel kernel : kernels.values()) {
            kernel.release();
        }
        kernels.clear();
    }

    /** Drops the program, its kernels and what was given for the next one; the buffers stay. */
    public synchronized void reset() {
        releaseKernels();
        if (program != null && !program.isReleased()) {
            program.release();
        }
        program = null;
        defines.clear();
        sources.setLength(0);
    }

    /** Frees the buffers, the program and the queue; the device stays attached. */
    public synchronized void release() {
        // Buffers first, then the kernels and program, and the queue last.
        clear();
        reset();
        if (queue != null && !queue.isReleased()) {
            queue.release();
        }
        queue = null;
    }
}
