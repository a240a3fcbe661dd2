package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Builds the geometry of the markers drawn in the 3D views; and the surfaces of models' meshes: given
 * the mesh's vertices, normals, texture coordinates, groups of faces and the appearances of their
 * materials, it builds the shell of the mesh.
 */
public class MeshBuilder {

    public Point3d[] vertices;
    public Vector3f[] normals;
    public TexCoord2f[] texCoords;
    public ArrayList<FaceGroup> faceGroups = new ArrayList<>();
    public HashMap<String, Appearance> appearances;
    private final String name;

    /** The builder of a mesh of the name (null: no name). */
    public MeshBuilder(String name) {
        this.name = name;
    }

    /** Checks that each face has three corners or more, all of them vertices of the mesh. */
    public void initialize() {
        for (FaceGroup group : faceGroups) {
            for (FaceVertex face : group) {
                if (face.vertices.size() < 3) {
                    throw new IllegalArgumentException("A face of fewer than three corners");
                }
                for (int index : face.vertices) {
                    if (index < 0 || index >= vertices.length) {
                        throw new IllegalArgumentException("A corner " + index + " of " + vertices.length + " vertices");
                    }
                }
            }
        }
    }

    /**
     * The shell of the mesh in the folder: each face is fanned into triangles from its first corner,
     * turned over where flipFaces; the shell is textured where a face's material has an appearance,
     * and its bounds are computed where finish.
     */
    public GeometricComponent build(EventBus bus, BaseFolder folder, boolean finish, boolean flipFaces) {
        Shell shell = new Shell(bus, folder);
        if (name != null) {
            shell.setLabel(name, false);
        }
        List<Point3d> triangles = new ArrayList<>();
        boolean textured = false;
        for (FaceGroup group : faceGroups) {
            for (FaceVertex face : group) {
                // The shell is textured as soon as one face's material has an appearance.
                textured |= face.material != null && appearances != null && appearances.containsKey(face.material);
                // A face of k corners gives k - 2 triangles. Corners 0,1,2,3 give (0,1,2),(0,2,3);
                // flipped, they give (0,2,1),(0,3,2).
                for (int i = 1; i + 1 < face.vertices.size(); i++) {
                    triangles.add(vertices[face.vertices.get(0)]);
                    triangles.add(vertices[face.vertices.get(flipFaces ? i + 1 : i)]);
                    triangles.add(vertices[face.vertices.get(flipFaces ? i : i + 1)]);
                }
            }
        }
        shell.addTriangles(triangles);
        shell.setTextured(textured);
        // Without finish, the caller must finish the shell after adding to it.
        if (finish) {
            shell.finish();
        }
        return shell;
    }

    /**
     * The outline of a walker's marker in the plane of the direction and the side vector: a circle of
     * the radius around the centre, with a point of the given length sticking out in the direction,
     * made of the given number of steps (at least 3). Closed outlines do not repeat their first point.
     * Null where the direction and the side vector do not span a plane.
     */
    public static Point3f[] buildOutline(Point3f center, boolean closed, Vector3d direction, Vector3d side, float radius, float length, int steps) {
        Vector3d d = new Vector3d(direction);
        Vector3d s = new Vector3d(side);
        // A zero vector cannot be normalized.
        if (d.length() < 1.0E-9 || s.length() < 1.0E-9) {
            return null;
        }
        d.normalize();
        s.normalize();
        Vector3d n = new Vector3d();
        n.cross(d, s);
        // A direction parallel to the side vector gives a zero normal.
        if (n.length() < 1.0E-9) {
            return null;
        }
        int count = Math.max(3, steps);
        // the tip replaces the circle's points within 30 degrees of the direction
        double cut = Math.toRadians(30.0);
        java.util.List<Point3f> points = new java.util.ArrayList<Point3f>();
        // The first point is the tip, radius + length along the direction.
        points.add(offset(center, d, radius + length, s, 0.0));
        for (int i = 0; i <= count; i++) {
            // The arc runs from 30 to 330 degrees in count + 1 points, both ends included. Twelve
            // steps give 13 points, 25 degrees apart.
            double a = cut + (2.0 * Math.PI - 2.0 * cut) * i / count;
            points.add(offset(center, d, radius * Math.cos(a), s, radius * Math.sin(a)));
        }
        // Only an open outline repeats the tip at its end. A closed one is joined by whoever draws
        // it, for example buildLines with closed.
        if (!closed) {
            points.add(new Point3f(points.get(0)));
        }
        return points.toArray(new Point3f[0]);
    }

    private static Point3f offset(Point3f center, Vector3d d, double along, Vector3d s, double across) {
        return new Point3f((float) (center.x + d.x * along + s.x * across), (float) (center.y + d.y * along + s.y * across),
                (float) (center.z + d.z * along + s.z * across));
    }

    /**
     * The points as a line strip in the colour (closed: back to the first point), lifted by the given
     * distance along the normal of the plane of the first three points (0: not lifted).
     */
    public static GeometryArray buildLines(Point3f[] points, boolean closed, Color3f color, float lift) {
        Vector3f normal = new Vector3f();
        // Lifting needs three points. Collinear first points give a zero normal, so the line is
        // not lifted.
        if (lift != 0.0f && points.length >= 3) {
            Vector3f a = new Vector3f();
            Vector3f b = new Vector3f();
            a.sub(points[1], points[0]);
            b.sub(points[2], points[0]);
            normal.cross(a, b);
            if (normal.length() > 0.0f) {
                normal.normalize();
                normal.scale(lift);
            }
        }
        // Closed adds one vertex, which is the first point again through the modulo below.
        int count = points.length + (closed ? 1 : 0);
        LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { count });
        for (int i = 0; i < count; i++) {
            Point3f p = new Point3f(points[i % points.length]);
            p.add(normal);
            lines.setCoordinate(i, p);
            lines.setColor(i, color);
        }
        return lines;
    }

    /** A circle of the radius around the frame's origin, in the plane across its axis, of the given number of points. */
    public static Point3f[] circle(Orientation frame, double radius, int steps) {
        // The points lie in the plane of the frame's X and Y axes, points[0] on X, and the first
        // point is not repeated.
        Point3f center = frame.getOrigin();
        Vector3d a = frame.getAxisX();
        Vector3d b = frame.getAxisY();
        int count = Math.max(3, steps);
        Point3f[] points = new Point3f[count];
        for (int i = 0; i < count; i++) {
            double t = 2.0 * Math.PI * i / count;
            points[i] = offset(center, a, radius * Math.cos(t), b, radius * Math.sin(t));
        }
        return points;
    }

    /** A shape of the points as lines (see buildLines) in the appearance, pickable or not. */
    public static Shape3D createShape(Point3f[] points, boolean closed, Color3f color, float lift, Appearance appearance, boolean pickable) {
        Shape3D shape = new Shape3D(buildLines(points, closed, color, lift), appearance);
        shape.setPickable(pickable);
        return shape;
    }

    /**
     * A mesh of the points, three a triangle, in the appearance; the texture coordinates of its corners
     * where as many are given as points. Pickable or not.
     */
    public static Shape3D build(java.util.List<org.jogamp.vecmath.Point3d> points, java.util.List<org.jogamp.vecmath.Point2f> texCoords,
            Appearance appearance, boolean pickable) {
        // Trailing points that do not make a whole triangle are dropped: 8 points give 6.
        int n = points.size() - points.size() % 3;
        // Texture coordinates are used only where there is one for every corner drawn.
        boolean textured = texCoords != null && texCoords.size() >= n;
        // Java3D rejects a TriangleArray of fewer than 3 vertices. setValidVertexCount(n) then
        // draws only the n set, which may be none.
        org.jogamp.java3d.TriangleArray mesh = new org.jogamp.java3d.TriangleArray(Math.max(n, 3),
                GeometryArray.COORDINATES | GeometryArray.NORMALS | (textured ? GeometryArray.TEXTURE_COORDINATE_2 : 0));
        for (int i = 0; i < n; i++) {
            mesh.setCoordinate(i, points.get(i));
            if (textured) {
                mesh.setTextureCoordinate(0, i, new org.jogamp.vecmath.TexCoord2f(texCoords.get(i).x, texCoords.get(i).y));
            }
        }
        for (int i = 0; i + 2 < n; i += 3) {
            Vector3d a = new Vector3d();
            Vector3d b = new Vector3d();
            a.sub(points.get(i + 1), points.get(i));
            b.sub(points.get(i + 2), points.get(i));
            Vector3d normal = new Vector3d();
            normal.cross(a, b);
            // A degenerate triangle keeps a zero normal.
            if (normal.length() > 0) {
                normal.normalize();
            }
            Vector3f nf = new Vector3f(normal);
            // Flat shading: all three corners share the face normal.
            mesh.setNormal(i, nf);
            mesh.setNormal(i + 1, nf);
            mesh.setNormal(i + 2, nf);
        }
        mesh.setValidVertexCount(n);
        Shape3D shape = new Shape3D(mesh, appearance);
        shape.setPickable(pickable);
        return shape;
    }
}
