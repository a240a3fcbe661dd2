package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The box that isolates part of a view's scene (see IsolateSelectionView): the rule that keeps the
 * points inside its shape (ExclusionRule), and the shape's box drawn as lines, under its label.
 */
public class IsolationNode {

	private final int groupId;
	private final Object parent;
	private boolean visible;
	private final String label;
	private GeometricComponent shape;
	private ExclusionRule rule;
	private BoundingBox box;
	private BranchGroup node;

	/** A node of the group (a folder's id) under the parent node (null: the layer's root), shown or not. */
	public IsolationNode(int groupId, Object parent, boolean visible, String label) {
		this.groupId = groupId;
		this.parent = parent;
		this.visible = visible;
		this.label = label;
	}

	/** The shape whose inside the node isolates (or excludes, by the mode); its box is drawn. */
	public void setShape(GeometricComponent shape, IsolationMode mode) {
		// The shape must not be null; the rule is built from it on the next line.
		this.shape = shape;
		this.rule = new ExclusionRule(shape, shape.getCoordinates(), mode, 0f);
		// Bounds are brought up to date before the box is taken from them.
		shape.updateBounds();
		this.box = new BoundingBox(shape.box);
		this.node = buildBox(box);
	}

	private BranchGroup buildBox(BoundingBox b) {
		BranchGroup group = Nodes.createBranchGroup(label, false);
		// An invalid box gives the labelled group with no lines, so the node is not null after
		// setShape.
		if (!BoundingBox.isValid(b)) {
			return group;
		}
		Point3d lo = b.getMin();
		Point3d hi = b.getMax();
		Point3d[] c = new Point3d[8];
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks x, bit 1 y, bit 2 z, so corner 5 (binary 101) is (hi.x, lo.y,
			// hi.z).
			c[i] = new Point3d((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
		}
		// Each pair of corners differs in one bit: the first four edges run along x, the next four
		// along y, the last four along z.
		int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 }, { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
		// 24 vertices: two for each of the 12 edges.
		LineArray lines = new LineArray(24, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		Color3f yellow = new Color3f(1f, 1f, 0f);
		for (int i = 0; i < edges.length; i++) {
			lines.setCoordinate(2 * i, c[edges[i][0]]);
			lines.setCoordinate(2 * i + 1, c[edges[i][1]]);
			lines.setColor(2 * i, yellow);
			lines.setColor(2 * i + 1, yellow);
		}
		group.addChild(new Shape3D(lines));
		return group;
	}

	public int getGroupId() {
		return groupId;
	}

	public Object getParent() {
		return parent;
	}

	public String getLabel() {
		return label;
	}

	public GeometricComponent getShape() {
		return shape;
	}

	public ExclusionRule getRule() {
		return rule;
	}

	/** The box the node isolates; null before a shape is set. */
	public BoundingBox getBox() {
		return box;
	}

	/** The lines of the box; null before a shape is set. */
	public BranchGroup getNode() {
		return node;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
