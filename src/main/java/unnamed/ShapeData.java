package unnamed;

import java.util.List;

public class ShapeData {
    public List<Owner> items;
    public Entity3 startEntity;
    public Entity3 endEntity;
    public Owner owner;
    public Geometry2.Transform origin;
    public Geometry2.Transform direction;
    public Geometry2.Transform normal;
    public Object userData;
}
