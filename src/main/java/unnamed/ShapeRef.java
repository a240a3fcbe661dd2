/*
 * Mutable holder for one Java 3D Transform3D, null until assigned.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;

public class ShapeRef {
    public Transform3D shape = null;
}
