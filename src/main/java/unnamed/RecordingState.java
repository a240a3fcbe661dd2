package unnamed;

/** Where the recording dialog (VideoRecordingDialog) is: ready, recording, paused, writing the video, or going back to ready. */
public enum RecordingState {
    READY,
    RECORDING,
    PAUSED,
    /**
     * Writing the video: the dialog is neither recording nor ready.
     */
    FINALIZING,
    REINITIALIZING
}
