package unnamed;

/**
 * Base of the parameter sets of the fits and scans: the section of settings they were made in.
 */
public class ParamsBase {

	/** the settings section the parameters belong to */
	public ConfigSection context;

	/** The point the search starts from, in the coordinates of the folder. */
	public org.jogamp.vecmath.Point3d center;
	/** The direction of the search (a surface normal); null when it is found from the points. */
	public org.jogamp.vecmath.Vector3d direction;
	/** The folder the point and the direction are given in. */
	public BaseFolder folder;
	/** The name the found shape is given. */
	public String label;
	/** The progress panel the search reports on; null where there is none. */
	public TaskProgressPanel session;
	/** The scale of the search's sizes. */
	public float scale = 1.0f;

	private java.util.List<IndexBase> indexes = new java.util.ArrayList<IndexBase>();

	/** The point sources searched. */
	public java.util.List<IndexBase> getIndexes() {
		return indexes;
	}

	public void setIndexes(java.util.List<IndexBase> indexes) {
		this.indexes = indexes == null ? new java.util.ArrayList<IndexBase>() : new java.util.ArrayList<IndexBase>(indexes);
	}

	/** Searches the points of the spatial index too (it is added to the point sources). */
	public void setSpatialIndex(SpatialIndex index) {
		if (index != null && !indexes.contains(index)) {
			indexes.add(index);
		}
	}
}
