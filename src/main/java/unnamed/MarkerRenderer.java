package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * Draws the 3D cursor of a view into the 3D views: three crossing lines at the cursor's point, one
 * hundredth of the views' region long.
 */
public class MarkerRenderer {

    /** The cursor's marker at the point, in the colour, sized to the region the views show. */
    public BranchGroup createMarker(Color color, BoundingSphere region, Point3d point) {
        double half = Math.max(0.05, region.getRadius() / 100.0) / 2.0;
        LineArray lines = new LineArray(6, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        Color3f c = new Color3f(color.getRGBColorComponents(null));
        double[][] axes = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        for (int i = 0; i < 3; i++) {
            lines.setCoordinate(2 * i, new Point3d(point.x - half * axes[i][0], point.y - half * axes[i][1], point.z - half * axes[i][2]));
            lines.setCoordinate(2 * i + 1, new Point3d(point.x + half * axes[i][0], point.y + half * axes[i][1], point.z + half * axes[i][2]));
            lines.setColor(2 * i, c);
            lines.setColor(2 * i + 1, c);
        }
        BranchGroup marker = new BranchGroup();
        marker.setCapability(BranchGroup.ALLOW_DETACH);
        marker.addChild(new Shape3D(lines));
        return marker;
    }
}
