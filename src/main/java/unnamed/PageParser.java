package unnamed;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;

/**
 * The records of components in a model's binary data, and the kinds of components they know (by
 * number: cylinder, shell, profile). A record holds the kind's label, the number of the session the
 * component belongs to, its name, colour, dates and properties, and its geometry: a cylinder's ends and
 * radius, a shell's triangles, a profile's points.
 */
public class PageParser {

	/**
	 * A kind's number is its position in KINDS and in LABELS, so both lists must keep the same
	 * order. parse relies on that order too.
	 */
	private static final List<Class<? extends GeometricComponent>> KINDS = List.of(ResultSource.class, Shell.class, ProfileSource.class);
	private static final List<String> LABELS = List.of("Cylinder", "Shell", "Profile");

	private PageParser() {
	}

	/** The number of the component's kind; -1 for a kind that has no records. */
	public static int indexOf(GeometricComponent component) {
		// The class must match exactly: a subclass of a listed kind gets -1, and write rejects it.
		return KINDS.indexOf(component.getClass());
	}

	/** The label of the kind of the number. */
	public static String label(int index) {
		// Numbers outside the list fall back to "Component" instead of throwing.
		return index >= 0 && index < LABELS.size() ? LABELS.get(index) : "Component";
	}

	public static void write(GeometricComponent component, DataOutputStream out) throws IOException {
		int kind = indexOf(component);
		if (kind < 0) {
			throw new IOException("A " + component.getTypeName() + " has no record");
		}
		// The kind is stored as its label text; parse finds the kind by looking the label up in
		// LABELS.
		out.writeUTF(LABELS.get(kind));
		// The field order here must match parse exactly; any change breaks the data already
		// written.
		out.writeLong(component.getKey());
		out.writeUTF(component.getName());
		out.writeBoolean(component.getColor() != null);
		if (component.getColor() != null) {
			// getRGB includes alpha, which parse restores with Color(int, true).
			out.writeInt(component.getColor().getRGB());
		}
		// A missing date is written as -1; parse turns any negative time back into no date.
		out.writeLong(component.getCreatedDate() != null ? component.getCreatedDate().getTime() : -1);
		out.writeLong(component.getModifiedDate() != null ? component.getModifiedDate().getTime() : -1);
		// writeUTF throws for a string whose encoded form is longer than 65535 bytes.
		out.writeInt(component.itemProperties.size());
		for (Map.Entry<String, String> e : component.itemProperties.entrySet()) {
			out.writeUTF(e.getKey());
			out.writeUTF(e.getValue());
		}
		if (component instanceof ResultSource) {
			ResultSource cylinder = (ResultSource) component;
			// A cylinder is written as a point list of its two ends, followed by its radius.
			writePoints(out, List.of(cylinder.getCoordinate(0, false), cylinder.getCoordinate(1, false)));
			out.writeDouble(cylinder.getRadius());
		} else if (component instanceof Shell) {
			out.writeBoolean(((Shell) component).isTextured());
			writePoints(out, ((Shell) component).getTriangles());
		} else {
			writePoints(out, ((ProfileSource) component).getPoints());
		}
	}

	private static void writePoints(DataOutputStream out, List<Point3d> points) throws IOException {
		out.writeInt(points.size());
		for (Point3d p : points) {
			out.writeDouble(p.x);
			out.writeDouble(p.y);
			out.writeDouble(p.z);
		}
	}

	private static List<Point3d> readPoints(BinaryStream in) throws IOException {
		int count = in.readInt();
		// A negative count can only come from damaged data; it is rejected before the list is
		// sized.
		if (count < 0) {
			throw new IOException("A negative number of points: " + count);
		}
		List<Point3d> points = new java.util.ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			points.add(new Point3d(in.readDouble(), in.readDouble(), in.readDouble()));
		}
		return points;
	}

	/**
	 * Reads a component's record into a new component of the folder. A component without a name takes
	 * the model's; its properties are kept where layers are restored.
	 */
	public static GeometricComponent parse(BinaryStream in, BaseFolder folder, String name, String description, boolean restoreLayers)
			throws IOException {
		// The start offset is kept so dataSize can record how many bytes the record used.
		long start = in.position();
		String label = in.readUTF();
		int kind = LABELS.indexOf(label);
		if (kind < 0) {
			throw new IOException("Not a record of a component: " + label);
		}
		EventBus bus = EventBus.getInstance();
		GeometricComponent component = kind == 0 ? new ResultSource(bus, folder) : kind == 1 ? new Shell(bus, folder) : new ProfileSource(bus, folder);
		// The long written from getKey is read back as the parent id, in text form.
		component.setParentId(Long.toString(in.readLong()), false);
		String own = in.readUTF();
		// Only an empty name is replaced, and only when a model name is given.
		component.setLabel(own.isEmpty() && name != null ? name : own, false);
		if (in.readBoolean()) {
			component.setColor(new Color(in.readInt(), true), false, false);
		}
		long created = in.readLong();
		long modified = in.readLong();
		component.setCreated(created >= 0 ? new Date(created) : null);
		component.setModified(modified >= 0 ? new Date(modified) : null, false);
		int properties = in.readInt();
		for (int i = 0; i < properties; i++) {
			// Keys and values are read even when they are dropped, so the stream stays aligned
			// with the geometry that follows.
			String key = in.readUTF();
			String value = in.readUTF();
			if (restoreLayers) {
				component.setProperty(key, value, false);
			}
		}
		if (component instanceof ResultSource) {
			// Exactly two points are expected here, the ends as write puts them.
			List<Point3d> ends = readPoints(in);
			((ResultSource) component).setEnds(ends.get(0), ends.get(1), in.readDouble());
		} else if (component instanceof Shell) {
			((Shell) component).setTextured(in.readBoolean());
			((Shell) component).addTriangles(readPoints(in));
		} else {
			((ProfileSource) component).setPoints(readPoints(in));
		}
		// The bytes this record took in the stream, from its label to its last point.
		component.dataSize = in.position() - start;
		return component;
	}
}
