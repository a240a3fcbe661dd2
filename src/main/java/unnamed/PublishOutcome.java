package unnamed;

/**
 * How a job that produces output (a publication, a projection, a render) ended.
 */
public enum PublishOutcome {
    UNKNOWN,
    SUCCESS,
    SKIPPED,
    ABORT,
    UNPREPARED,
    VOLUME_PARAMS,
    PROJECTION,
    DL_BUFFERS,
    OCL_NOT_READY,
    OCL_KERNEL_ERROR,
    WRITE_FAILED
}
