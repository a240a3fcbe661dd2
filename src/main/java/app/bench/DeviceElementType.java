package app.bench;

/** The element types of a device buffer: the OpenCL scalar each channel holds and its size in bytes. */
public enum DeviceElementType {
    CL_UCHAR(1),
    CL_INT(4),
    CL_FLOAT(4);

    /**
     * A buffer's bytes are channels times this size; for example 10 CL_FLOAT values of 4 channels
     * take 160 bytes.
     */
    private final int size;

    DeviceElementType(int size) {
        this.size = size;
    }

    /** Bytes of one channel. */
    public int size() {
        return size;
    }
}
