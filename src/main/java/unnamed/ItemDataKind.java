package unnamed;

/** Kind of data an imported item holds, with the name and icon it is shown with. */
public enum ItemDataKind {
  /**
   * name() and valueOf use the constant's name; getName gives the name shown.
   */
  UHD("UHD panorama", "icons/data/uhd.png"),
  PANO("Panorama", "icons/data/pano.png"),
  POI("Point of interest", "icons/data/poi.png"),
  VIRTUAL("Virtual view", "icons/data/virtual.png"),
  E57RGBBW("E57 scan", "icons/data/e57.png");

  private final String name;
  private final String iconPath;

  ItemDataKind(String name, String iconPath) {
    this.name = name;
    this.iconPath = iconPath;
  }

  public String getName() {
    return name;
  }

  public String getIconPath() {
    return iconPath;
  }
}
