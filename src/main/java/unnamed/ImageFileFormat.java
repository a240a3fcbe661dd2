package unnamed;

import java.util.Locale;

/** Image file formats by the extension of their files. */
public enum ImageFileFormat {
  JPG(".jpg"),
  PNG(".png");

  private final String extension;

  ImageFileFormat(String extension) {
    this.extension = extension;
  }

  /** The file name of an image of this format: the name, with the extension added where it lacks it. */
  public String fileName(String name) {
    // The check ignores case, so "A.PNG" stays as it is while "a" becomes "a.png".
    return name.toLowerCase(Locale.ROOT).endsWith(extension) ? name : name + extension;
  }
}
