package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * A material a component may be made of, by its name (see {@link GeometricComponent#getMaterials()}): a named
 * XYZ entry, the offset the material puts a part at, with its number, a comment, whether it is used,
 * whether the user may edit it and where it comes from. The materials table edits them (MaterialsDialog).
 */
public class MaterialEntry {

	private String name;

	private int id;

	/**
	 * The point is final and getOffset hands out this same instance, so MaterialColumn writes its
	 * coordinates in place.
	 */
	private final Point3d offset = new Point3d();

	private String comment = "";

	private boolean active = true;

	private boolean editable = true;

	private MaterialSource source = MaterialSource.USER_DEFINED;

	/** A new material, not named yet (the user names it). */
	public MaterialEntry() {
		this("");
	}

	/**
	 * A null name is kept as given here, whereas setName stores "" for null. toString can then
	 * return null.
	 */
	public MaterialEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The offset the material puts a part at (x, y, z). */
	public Point3d getOffset() {
		return offset;
	}

	public void setOffset(double x, double y, double z) {
		offset.set(x, y, z);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Whether the user may change the material (the program's own ones are not). */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public MaterialSource getSource() {
		return source;
	}

	public void setSource(MaterialSource source) {
		this.source = source;
	}

	/** Takes the values of the other material (its name, offset, comment and use). */
	public void copyFrom(MaterialEntry other) {
		this.name = other.name;
		this.offset.set(other.offset);
		this.comment = other.comment;
		this.active = other.active;
	}

	/** A new material with the values of this one, of the same source. */
	public MaterialEntry copy() {
		MaterialEntry copy = new MaterialEntry(name);
		copy.copyFrom(this);
		// copyFrom leaves these fields untouched, so they are copied here to make the copy
		// complete.
		copy.id = id;
		copy.editable = editable;
		copy.source = source;
		copy.scale = scale;
		return copy;
	}

	@Override
	public String toString() {
		return name;
	}

	// ---- the scale a model is read at (the model import viewer's choices, see ValuePanel)

	private long scale = 1;

	/** How many of the model's units make one of the scene's: 1 for a model in metres. */
	public long getScale() {
		return scale;
	}

	/** The model's coordinates as they are (in metres): scale 1. */
	public static MaterialEntry defaultEntry() {
		// The name gives the ratio of model units to scene units, so "1:1" goes with scale 1.
		MaterialEntry entry = new MaterialEntry("1:1");
		entry.scale = 1;
		return entry;
	}

	/** A model of double coordinates at the offset, in millimetres: scale 1000. */
	public static MaterialEntry of(org.jogamp.vecmath.Tuple3d offset) {
		// For example, an offset of (2, 0, 5) gives the entry "1:1000" at (2.0, 0.0, 5.0) with
		// scale 1000.
		MaterialEntry entry = new MaterialEntry("1:1000");
		entry.setOffset(offset.x, offset.y, offset.z);
		entry.scale = 1000;
		return entry;
	}

	/** A model of float coordinates at the offset, in centimetres: scale 100. */
	public static MaterialEntry of(org.jogamp.vecmath.Tuple3f offset) {
		MaterialEntry entry = new MaterialEntry("1:100");
		entry.setOffset(offset.x, offset.y, offset.z);
		entry.scale = 100;
		return entry;
	}
}
