package app.bench;

import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the program built on the device, found by name. Its arguments are set in order after
 * {@link #begin} (or at an index), and {@link #run} enqueues it over a range of work items. A kernel
 * asked for before its program is built is found when it is first begun.
 */
public class DeviceKernel {
    private final DeviceManager manager;
    private final String name;
    private CLKernel kernel;

    DeviceKernel(DeviceManager manager, String name, CLKernel kernel) {
        this.manager = manager;
        this.name = name;
        this.kernel = kernel;
    }

    public String getName() {
        return name;
    }

    CLKernel resolve() {
        if (kernel == null || kernel.isReleased()) {
            kernel = manager.createKernel(name);
            if (kernel == null) {
                throw new IllegalStateException("No kernel " + name + " in the program built");
            }
        }
        return kernel;
    }

    /** Work items of one group the device runs this kernel with at most. */
    public int workGroupSize() {
        return (int) resolve().getWorkGroupSize(manager.getDevice());
    }

    /** Starts setting the arguments from the first. */
    public DeviceKernel begin() {
        resolve().rewind();
        return this;
    }

    public DeviceKernel setArg(DeviceBuffer buffer) {
        resolve().putArg(buffer.getCLBuffer());
        return this;
    }

    public DeviceKernel setInt(int value) {
        resolve().putArg(value);
        return this;
    }

    public DeviceKernel setFloat(float value) {
        resolve().putArg(value);
        return this;
    }

    /** A local memory argument of that many 4-byte words. */
    public DeviceKernel setLocal(int words) {
        resolve().putNullArg(words * 4);
        return this;
    }

    public DeviceKernel setArg(int index, DeviceBuffer buffer) {
        resolve().setArg(index, buffer.getCLBuffer());
        return this;
    }

    public DeviceKernel setArg(int index, int value) {
        resolve().setArg(index, value);
        return this;
    }

    /** Runs the kernel over work items offset .. offset+global and waits for it; local 0 lets the device choose the groups. */
    public void run(int offset, int global, int local) {
        manager.getQueue().put1DRangeKernel(resolve(), offset, global, local).finish();
    }

    // the same, as the render tasks call them

    public DeviceKernel rewind() {
        return begin();
    }

    public DeviceKernel putArg(DeviceBuffer buffer) {
        return setArg(buffer);
    }

    public DeviceKernel putSize(int value) {
        return setInt(value);
    }

    public void enqueue(int offset, int global, int local) {
        run(offset, global, local);
    }

    void release() {
        if (kernel != null && !kernel.isReleased()) {
            kernel.release();
        }
        kernel = null;
    }
}
