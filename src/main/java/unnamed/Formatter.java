package unnamed;

/** Formats values for the tables of the editors. */
public class Formatter {

	private Formatter() {
	}

	/** A duration (ms) as text, see FormUtil.formatDuration. */
	public static String formatDuration(long duration) {
		return FormUtil.formatDuration(duration);
	}

	/** The matrix the values keep for the object (see SceneObject.setTransform); the object's own transform where they keep none. */
	public static org.jogamp.vecmath.Matrix4d toMatrix(PropertyMap values, SceneObject object) {
		Object kept = values != null ? values.get(SceneObject.MATRIX_KEY) : null;
		if (kept instanceof org.jogamp.vecmath.Matrix4d) {
			return new org.jogamp.vecmath.Matrix4d((org.jogamp.vecmath.Matrix4d) kept);
		}
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
		object.getTransform().get(m);
		return m;
	}
}
