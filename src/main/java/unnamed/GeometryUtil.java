package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * The meshes shapes are drawn with: loaded from the program's resources (Wavefront OBJ text: "v x y z"
 * vertices and "f a b c" triangles, 1-based), gathered in lists and put into scene shapes.
 */
public final class GeometryUtil {

	private GeometryUtil() {
	}

	/** The mesh of the resource (a path in the class path) as triangles; null where there is none. */
	public static Geometry load(String resource) {
		String path = resource.startsWith("/") ? resource : "/" + resource;
		InputStream in = GeometryUtil.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		List<Point3f> vertices = new ArrayList<>();
		List<int[]> faces = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				if (parts[0].equals("v") && parts.length >= 4) {
					vertices.add(new Point3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
				} else if (parts[0].equals("f") && parts.length >= 4) {
					int[] face = new int[parts.length - 1];
					for (int i = 1; i < parts.length; i++) {
						face[i - 1] = Integer.parseInt(parts[i].split("/")[0]) - 1;
					}
					faces.add(face);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int triangles = 0;
		for (int[] face : faces) {
			triangles += face.length - 2;
		}
		if (triangles == 0) {
			return null;
		}
		TriangleArray mesh = new TriangleArray(3 * triangles, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int k = 0;
		for (int[] face : faces) {
			for (int t = 1; t + 1 < face.length; t++) {
				Point3f a = vertices.get(face[0]);
				Point3f b = vertices.get(face[t]);
				Point3f c = vertices.get(face[t + 1]);
				Vector3f ab = new Vector3f();
				ab.sub(b, a);
				Vector3f ac = new Vector3f();
				ac.sub(c, a);
				Vector3f n = new Vector3f();
				n.cross(ab, ac);
				if (n.length() > 0f) {
					n.normalize();
				}
				for (Point3f p : new Point3f[] { a, b, c }) {
					mesh.setCoordinate(k, p);
					mesh.setNormal(k, n);
					k++;
				}
			}
		}
		return mesh;
	}

	/** The list with the part added (nothing is added for no part); a new list for none. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List append(List list, Object part) {
		List result = list != null ? list : new ArrayList();
		if (part instanceof List) {
			result.addAll((List) part);
		} else if (part != null) {
			result.add(part);
		}
		return result;
	}

	/** Puts the geometry (one, or a list of them) into the shape in place of what it had. */
	public static void setGeometry(Shape3D shape, Object geometry) {
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.removeAllGeometries();
		if (geometry instanceof Geometry) {
			shape.addGeometry((Geometry) geometry);
		} else if (geometry instanceof List) {
			for (Object part : (List<?>) geometry) {
				if (part instanceof Geometry) {
					shape.addGeometry((Geometry) part);
				}
			}
		}
	}
}
