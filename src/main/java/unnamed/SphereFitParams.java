package unnamed;

public class SphereFitParams extends ParamsBase {

  public SphereFitParams(boolean fill, double outlineWidth, double dashLength) {
    // The three values go into a new limits object. The field is public and can be replaced.
    shape = new ShapeSizeLimits(fill, outlineWidth, dashLength);
  }

  public ShapeSizeLimits shape;
}
