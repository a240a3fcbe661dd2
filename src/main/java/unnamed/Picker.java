package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/**
 * Finds the shapes of the open document that a click of a view hits: those the filter lets through
 * whose middle (the centre of their box, or their own centre) shows within the tolerance, in pixels,
 * of the click; each as a pick at that point, nearest to the click first.
 */
public class Picker {

	private final CameraCanvas camera;

	public Picker(CameraCanvas camera) {
		this.camera = camera;
	}

	public List<Picked> pick(int x, int y, AudioDevice view, Predicate<Pickable> filter, double tolerance, boolean all) {
		List<Picked> picks = new ArrayList<>();
		Session session = Application.getSession();
		if (session == null) {
			return picks;
		}
		List<double[]> distances = new ArrayList<>();
		for (GeometricComponent component : Session.collectComponents(session)) {
			if (filter != null && !filter.test(component)) {
				continue;
			}
			Point3d middle = component.center != null ? component.center
					: BoundingBox.isValid(component.box) ? component.box.getCenter() : null;
			Point2d pixel = middle != null ? camera.toScreen(middle) : null;
			if (pixel == null) {
				continue;
			}
			double d = Math.hypot(pixel.x - x, pixel.y - y);
			if (d > Math.max(tolerance, 1.0)) {
				continue;
			}
			Picked p = new Picked(new Point3Meta(new Point3d(middle)));
			p.setTarget(component, HitMode.ITEM);
			p.link = view;
			int at = 0;
			while (at < distances.size() && distances.get(at)[0] <= d) {
				at++;
			}
			distances.add(at, new double[] { d });
			picks.add(at, p);
			if (!all && picks.size() > 1) {
				picks.remove(picks.size() - 1);
				distances.remove(distances.size() - 1);
			}
		}
		return picks;
	}
}
