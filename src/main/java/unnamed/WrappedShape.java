package unnamed;

public class WrappedShape extends ParamsBase {

  public WrappedShape(boolean fill, double outlineWidth, double dashLength) {
    shape = new OutlineShape(fill, outlineWidth, dashLength);
  }

  public OutlineShape shape;
}
