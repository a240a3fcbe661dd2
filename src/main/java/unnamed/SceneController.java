package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

/**
 * What a view's scene shows and how: the branch of each object it shows, the style it draws in, the
 * objects it highlights, and the camera brought to a box.
 */
public class SceneController {

	private final AudioDevice view;
	/**
	 * Keyed by identity, so two distinct objects that are equal still get separate branches, and
	 * the objects' equals and hashCode are never used.
	 */
	private final Map<Object, BranchGroup> branches = new IdentityHashMap<>();
	private final Renderer renderer = new Renderer();
	private ViewStyle style = ViewStyle.DEFAULT;
	private boolean enabled = true;

	public SceneController(AudioDevice view) {
		this.view = view;
	}

	/** Remembers the branch that shows the object. */
	public void register(Object object, BranchGroup branch) {
		branches.put(object, branch);
	}

	/** The branch that shows the object; null where the scene does not show it. */
	public BranchGroup find(Object object) {
		return branches.get(object);
	}

	public void setStyle(ViewStyle style) {
		this.style = style;
	}

	public ViewStyle getStyle() {
		return style;
	}

	/** Whether the user's picks and edits reach the scene. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Brings the camera to the box: it looks at the box's centre from the distance that shows the whole
	 * box, along the current direction (from above for mode 1); with zoom it is moved there at once.
	 */
	public void highlight(BoundingBox box, int mode, boolean zoom) {
		CameraCanvas camera = view.getCanvas();
		// With no canvas, an invalid box or no zoom, nothing happens and the camera stays where it
		// was.
		if (camera == null || !BoundingBox.isValid(box) || !zoom) {
			return;
		}
		CameraState state = camera.getViewState();
		Point3d center = box.getCenter();
		// The diagonal is floored at 1e-3 so that a point-like box still puts the eye off the
		// centre. For example, a diagonal of 10 gives a distance of 15.
		double distance = Math.max(box.getDiagonal(), 1.0E-3) * 1.5;
		// Mode 1 looks straight down (minus y). Other modes keep the current view direction,
		// copied so the camera's state is not changed.
		org.jogamp.vecmath.Vector3d d = mode == 1 ? new org.jogamp.vecmath.Vector3d(0, -1, 0) : new org.jogamp.vecmath.Vector3d(state.direction);
		Point3d eye = new Point3d(center);
		// The eye steps back from the centre against the direction. For example, centre (0,0,0),
		// direction (0,-1,0) and distance 15 give the eye (0,15,0).
		eye.scaleAdd(-distance, d, eye);
		camera.lookAt(eye, null, center, null, false, mode != 1);
		view.refresh();
	}

	/**
	 * Draws some branches highlighted (moved by a transform where one is given); how the view's canvas
	 * chooses and draws what it shows is its scene state.
	 */
	public class Renderer {
		private final Set<BranchGroup> highlighted = new HashSet<>();
		private Transform3D transform;

		public void highlight(Collection<BranchGroup> branches, Transform3D transform) {
			// The set is replaced, not added to; an empty collection clears it.
			highlighted.clear();
			highlighted.addAll(branches);
			this.transform = transform;
		}

		public Set<BranchGroup> getHighlighted() {
			// This is the live set, not a copy.
			return highlighted;
		}

		public Transform3D getTransform() {
			return transform;
		}

		/** The scene state of the view's canvas; null for a view without one. */
		public ViewerSceneState getSceneState() {
			CameraCanvas canvas = view.getCanvas();
			return canvas != null ? canvas.getSceneState() : null;
		}
	}
}
