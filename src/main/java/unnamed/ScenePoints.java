package unnamed;

import java.util.Iterator;

import org.jogamp.java3d.CapabilityNotSetException;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Color4f;
import org.jogamp.vecmath.Point3d;

/**
 * The points a scene graph shows: the vertices of its shapes' geometry, placed by the transform
 * groups above them, with their colours (white where the geometry has none). Parts whose geometry
 * cannot be read (not allowed on a live scene, or interleaved) are left out.
 */
public class ScenePoints {
    /**
     * Room for 1024 points to start with; xyz always holds three floats for every slot in argb.
     */
    private float[] xyz = new float[3 * 1024];
    private int[] argb = new int[1024];
    private int count;

    /** The points of the graph below the node, in the node's coordinates. */
    public static ScenePoints collect(Node root) {
        ScenePoints points = new ScenePoints();
        if (root != null) {
            points.visit(root, new Transform3D());
        }
        return points;
    }

    public int size() {
        return count;
    }

    /** x, y, z of each point in turn. */
    public float[] getCoordinates() {
        // Both getters return copies trimmed to count.
        return java.util.Arrays.copyOf(xyz, 3 * count);
    }

    public int[] getColors() {
        return java.util.Arrays.copyOf(argb, count);
    }

    private void visit(Node node, Transform3D toRoot) {
        try {
            if (node instanceof TransformGroup) {
                Transform3D local = new Transform3D();
                ((TransformGroup) node).getTransform(local);
                // A new transform (outer times local), so sibling nodes still get the parent's
                // transform unchanged.
                Transform3D t = new Transform3D(toRoot);
                t.mul(local);
                toRoot = t;
            }
            // Only a readable switch that shows one child, none, or a mask is filtered here.
            // CHILD_ALL, or a live switch whose choice cannot be read, falls through and visits
            // every child.
            if (node instanceof Switch && (!node.isLive() || node.getCapability(Switch.ALLOW_SWITCH_READ))
                    && ((Switch) node).getWhichChild() != Switch.CHILD_ALL) {
                int which = ((Switch) node).getWhichChild();
                java.util.BitSet mask = ((Switch) node).getChildMask();
                for (int i = 0; i < ((Switch) node).numChildren(); i++) {
                    // With CHILD_MASK, bit i of the mask decides; otherwise only the child at
                    // index which is visited, and CHILD_NONE matches no child.
                    if (which == Switch.CHILD_MASK ? mask.get(i) : which == i) {
                        visit(((Switch) node).getChild(i), toRoot);
                    }
                }
                return;
            }
            if (node instanceof Group) {
                Iterator<Node> children = ((Group) node).getAllChildren();
                while (children.hasNext()) {
                    visit(children.next(), toRoot);
                }
            } else if (node instanceof Shape3D) {
                for (int i = 0; i < ((Shape3D) node).numGeometries(); i++) {
                    if (((Shape3D) node).getGeometry(i) instanceof GeometryArray) {
                        add((GeometryArray) ((Shape3D) node).getGeometry(i), toRoot);
                    }
                }
            }
        } catch (CapabilityNotSetException e) {
            // The rest of this node is skipped, but points already added stay.
            Log.logger.debug("Part of the scene cannot be read: " + e.getMessage());
        }
    }

    private void add(GeometryArray geometry, Transform3D toRoot) {
        int format = geometry.getVertexFormat();
        // Interleaved geometry is skipped entirely.
        if ((format & GeometryArray.INTERLEAVED) != 0) {
            return;
        }
        boolean byReference = (format & GeometryArray.BY_REFERENCE) != 0;
        // COLOR_4 contains the COLOR_3 bit, so the full COLOR_4 value is tested first.
        int colors = (format & GeometryArray.COLOR_4) == GeometryArray.COLOR_4 ? 4 : (format & GeometryArray.COLOR_3) != 0 ? 3 : 0;
        float[] coordRef = byReference ? geometry.getCoordRefFloat() : null;
        // Float coordinates by reference are preferred; the double array is read only when there
        // is no float array.
        double[] coordRefDouble = byReference && coordRef == null ? geometry.getCoordRefDouble() : null;
        float[] colorRef = byReference && colors > 0 ? geometry.getColorRefFloat() : null;
        byte[] colorRefByte = byReference && colors > 0 && colorRef == null ? geometry.getColorRefByte() : null;
        // Geometry held by reference whose coordinates are in neither array is skipped.
        if (byReference && coordRef == null && coordRefDouble == null) {
            return;
        }
        Point3d p = new Point3d();
        // Starts white and opaque and is reused for each vertex, so geometry without colours stays
        // white.
        Color4f c = new Color4f(1, 1, 1, 1);
        for (int i = 0; i < geometry.getValidVertexCount(); i++) {
            if (coordRef != null) {
                p.set(coordRef[3 * i], coordRef[3 * i + 1], coordRef[3 * i + 2]);
            } else if (coordRefDouble != null) {
                p.set(coordRefDouble[3 * i], coordRefDouble[3 * i + 1], coordRefDouble[3 * i + 2]);
            } else {
                geometry.getCoordinate(i, p);
            }
            toRoot.transform(p);
            if (colorRef != null) {
                // The stride is 3 or 4 floats per vertex; any alpha is dropped.
                c.set(colorRef[colors * i], colorRef[colors * i + 1], colorRef[colors * i + 2], 1);
            } else if (colorRefByte != null) {
                // Bytes are masked to 0 to 255 before scaling. For example, the byte -1 gives 255
                // and then 1.0.
                c.set((colorRefByte[colors * i] & 0xff) / 255f, (colorRefByte[colors * i + 1] & 0xff) / 255f,
                        (colorRefByte[colors * i + 2] & 0xff) / 255f, 1);
            } else if (colors == 4) {
                geometry.getColor(i, c);
            } else if (colors == 3) {
                org.jogamp.vecmath.Color3f c3 = new org.jogamp.vecmath.Color3f();
                geometry.getColor(i, c3);
                c.set(c3.x, c3.y, c3.z, 1);
            }
            // Packs RGB into one int. For example, (1, 0.5, 0) gives 255<<16 | 128<<8 | 0, which
            // is 0xFF8000.
            add(p, Math.round(c.x * 255) << 16 | Math.round(c.y * 255) << 8 | Math.round(c.z * 255));
        }
    }

    private void add(Point3d p, int color) {
        // Both arrays double together: 6 * count is twice 3 * count, so xyz stays three times the
        // length of argb.
        if (count == argb.length) {
            xyz = java.util.Arrays.copyOf(xyz, 6 * count);
            argb = java.util.Arrays.copyOf(argb, 2 * count);
        }
        xyz[3 * count] = (float) p.x;
        xyz[3 * count + 1] = (float) p.y;
        xyz[3 * count + 2] = (float) p.z;
        // Alpha is always set to opaque.
        argb[count++] = color | 0xff000000;
    }
}
