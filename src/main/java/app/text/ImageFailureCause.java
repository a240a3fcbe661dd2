package app.text;

/** Why an image reference failed: NONE where no image part can be named as the cause. */
public enum ImageFailureCause {
  /**
   * ImageRef.failed takes this together with a message.
   */
  NONE
}
