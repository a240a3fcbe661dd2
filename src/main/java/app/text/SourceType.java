package app.text;

/** Where an image or file is read from: anywhere on disk, the program's own package, or an imported UHD panorama. */
public enum SourceType {
  GENERIC,
  APP_PACKAGE,
  UHD_SOURCE
}
