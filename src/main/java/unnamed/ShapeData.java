/*
 * Mutable holder with public fields for owners, start and end entries, three Java 3D transforms
 * and user data.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import java.util.List;

public class ShapeData {
    public List<Owner> items;
    public ShotEntry startEntity;
    public ShotEntry endEntity;
    public Owner owner;
    public Transform3D origin;
    public Transform3D direction;
    public Transform3D normal;
    public Object userData;
}
