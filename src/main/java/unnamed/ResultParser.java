package unnamed;

/**
 * Reads the option and data texts of the shape tools: entries "key=value" (or "key: value", or a bare
 * "key" that reads as an empty value) split by new lines or semicolons, in their order.
 */
public class ResultParser {

	private ResultParser() {
	}

	/** The entries of the text; null for no text. Values keep their inner spaces. */
	public static PropertyMap parse(String text) {
		if (text == null) {
			return null;
		}
		PropertyMap map = new PropertyMap();
		// Semicolons become new lines so both separators read alike; a semicolon inside a value
		// therefore also splits it.
		map.load(text.replace(';', '\n'));
		return map;
	}

	/**
	 * How much a drag scales a shape: the distance on screen of the mouse (x, y) from the shape's
	 * centre over that of the click (clickX, clickY); -1 where the centre does not show or the click
	 * was on it.
	 *
	 * @param handle the handle dragged (the drag scales about the centre, whatever the handle)
	 */
	public static double computeScale(int x, int y, int clickX, int clickY, CameraCanvas constraint,
			org.jogamp.vecmath.Point3d handle, org.jogamp.vecmath.Point3d center, BaseFolder folder) {
		// Without a view or a centre there is no scale, so -1.
		if (constraint == null || center == null) {
			return -1.0;
		}
		// The centre is moved to world coordinates before it is projected. Null from toScreen
		// means it does not show.
		org.jogamp.vecmath.Point2d c = constraint.toScreen(SiteCoordinateSystem.toWorld(center, folder));
		if (c == null) {
			return -1.0;
		}
		// Example: with the centre at (100, 100), a click at (130, 140) lies 50 away. The mouse at
		// (160, 180) lies 100 away, a scale of 2.0.
		double before = Math.hypot(clickX - c.x, clickY - c.y);
		// A click on the centre would divide by zero, so it gives -1.
		if (before < 1e-9) {
			return -1.0;
		}
		return Math.hypot(x - c.x, y - c.y) / before;
	}

	/**
	 * Adds a line from (x1, y1, z1) to (x2, y2, z2) to the group, in the colour, dashed or solid,
	 * of the width (1 for 0), named by the text (kept as the shape's user data).
	 *
	 * @param pickable whether picks in the view find the line
	 * @param circleOut, perpendicularOut, product how the caller marks its overlays (kept with the line)
	 */
	public static org.jogamp.java3d.Shape3D addLine(org.jogamp.java3d.Group group, double x1, double y1, double z1,
			double x2, double y2, double z2, java.awt.Color color, String text, boolean dashed, float width,
			boolean pickable, CameraCanvas constraint, boolean circleOut, boolean perpendicularOut, String product) {
		java.util.List<org.jogamp.vecmath.Point3f> points = new java.util.ArrayList<org.jogamp.vecmath.Point3f>();
		points.add(new org.jogamp.vecmath.Point3f((float) x1, (float) y1, (float) z1));
		points.add(new org.jogamp.vecmath.Point3f((float) x2, (float) y2, (float) z2));
		return addShape(group, points, color, text, dashed, width, pickable);
	}

	/** Adds the polyline through the points to the group (see addLine). */
	public static org.jogamp.java3d.Shape3D addPolyline(org.jogamp.java3d.Group group,
			java.util.List<org.jogamp.vecmath.Point3f> points, java.awt.Color color, String text, boolean dashed,
			boolean pickable, CameraCanvas constraint, boolean circleOut, boolean perpendicularOut, String product) {
		// Width 0 makes addShape draw lines one unit wide.
		return addShape(group, points, color, text, dashed, 0f, pickable);
	}

	private static org.jogamp.java3d.Shape3D addShape(org.jogamp.java3d.Group group,
			java.util.List<org.jogamp.vecmath.Point3f> points, java.awt.Color color, String text, boolean dashed,
			float width, boolean pickable) {
		// Fewer than two points make no line: nothing is added and null is returned.
		if (points == null || points.size() < 2) {
			return null;
		}
		// One strip through all the points, in list order.
		org.jogamp.java3d.LineStripArray strip = new org.jogamp.java3d.LineStripArray(points.size(),
				org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { points.size() });
		for (int i = 0; i < points.size(); i++) {
			strip.setCoordinate(i, points.get(i));
		}
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		// A null colour draws white.
		java.awt.Color c = color != null ? color : java.awt.Color.WHITE;
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(
				new org.jogamp.vecmath.Color3f(c.getRGBColorComponents(null)), org.jogamp.java3d.ColoringAttributes.FASTEST));
		// The final true turns on antialiasing of the line.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0f ? width : 1f,
				dashed ? org.jogamp.java3d.LineAttributes.PATTERN_DASH : org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(strip, appearance);
		shape.setPickable(pickable);
		shape.setUserData(text);
		// Without a group the shape is still made and returned, for the caller to place.
		if (group != null) {
			group.addChild(shape);
		}
		return shape;
	}
}
