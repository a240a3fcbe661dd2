package unnamed;

/** Where the recording dialog (Settings2) is: ready, recording, paused, writing the video, or going back to ready. */
public enum RecordingState {
    READY,
    RECORDING,
    PAUSED,
    FINALIZING,
    REINITIALIZING
}
