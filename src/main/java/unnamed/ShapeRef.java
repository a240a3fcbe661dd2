package unnamed;

import graphics.Transform;

public class ShapeRef {
    public Transform shape = null;
}
