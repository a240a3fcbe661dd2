package app.bench;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A buffer on the OpenCL device with its host copy: {@link #write} and {@link #map} work on the host
 * copy, {@link DeviceManager#prepare} sends it to the device and {@link DeviceManager#readBack} takes
 * the device's content back into it. The host copy is a float, int or byte buffer after the type.
 */
public class DeviceBuffer {
    /**
     * Released through release() only while not yet released, so a buffer freed with free() and
     * then met again by clear() is released once.
     */
    private final CLBuffer<?> buffer;
    private final DeviceElementType type;
    private final int length;

    /**
     * length is the count of channel values, not of elements (DeviceManager.allocate passes length
     * times channels).
     */
    DeviceBuffer(CLBuffer<?> buffer, DeviceElementType type, int length) {
        this.buffer = buffer;
        this.type = type;
        this.length = length;
    }

    CLBuffer<?> getCLBuffer() {
        return buffer;
    }

    /** Elements (each of its channels) the buffer holds. */
    public int length() {
        return length;
    }

    public DeviceElementType getType() {
        return type;
    }

    /** The host copy, as a FloatBuffer, IntBuffer or (for bytes and structures) ByteBuffer. */
    public Buffer map() {
        return buffer.getBuffer();
    }

    /** The host copy of a float buffer. */
    public FloatBuffer getData() {
        return (FloatBuffer) map();
    }

    /** Writes ints into the host copy from its start (4 bytes each into a byte buffer). */
    public void write(int[] values) {
        Buffer host = map();
        // A host copy that is not an IntBuffer is taken as a ByteBuffer: this method is for int
        // and byte buffers.
        if (host instanceof IntBuffer) {
            ((IntBuffer) host).rewind();
            ((IntBuffer) host).put(values).rewind();
        } else {
            ByteBuffer bytes = (ByteBuffer) host;
            bytes.rewind();
            // The view writes from the byte buffer's position 0 and leaves that position where it
            // is.
            bytes.asIntBuffer().put(values);
        }
    }

    /** Writes floats into the host copy from its start (4 bytes each into a byte buffer). */
    public void write(float[] values) {
        Buffer host = map();
        if (host instanceof FloatBuffer) {
            ((FloatBuffer) host).rewind();
            ((FloatBuffer) host).put(values).rewind();
        } else {
            ByteBuffer bytes = (ByteBuffer) host;
            bytes.rewind();
            bytes.asFloatBuffer().put(values);
        }
    }

    void release() {
        if (!buffer.isReleased()) {
            buffer.release();
        }
    }
}
