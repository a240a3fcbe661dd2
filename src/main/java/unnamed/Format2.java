package unnamed;

import java.util.Locale;

/** Image file formats by the extension of their files. */
public enum Format2 {
  JPG(".jpg"),
  PNG(".png");

  private final String extension;

  Format2(String extension) {
    this.extension = extension;
  }

  /** The file name of an image of this format: the name, with the extension added where it lacks it. */
  public String fileName(String name) {
    return name.toLowerCase(Locale.ROOT).endsWith(extension) ? name : name + extension;
  }
}
