package unnamed;

public class WrappedShape extends ParamsBase {

  public WrappedShape(boolean fill, double outlineWidth, double dashLength) {
    shape = new ShapeSizeLimits(fill, outlineWidth, dashLength);
  }

  public ShapeSizeLimits shape;
}
