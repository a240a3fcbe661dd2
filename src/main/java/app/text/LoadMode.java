package app.text;

/** When an image is read: PRELOAD at once, ON_DEMAND when it is first asked for. */
public enum LoadMode {
  PRELOAD,
  ON_DEMAND
}
