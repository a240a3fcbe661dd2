package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Asks for a direction by two points picked in the views: it runs from the first to the second.
 */
public class DragRequest extends Request {

	@Override
	public List<ComponentConfig> getRequirements() {
		return Utils.toList(new ComponentConfig[] { new ComponentConfig(Picked.class, new Messages("Pick the start of the direction"), null),
				new ComponentConfig(Picked.class, new Messages("Pick the end of the direction"), null) });
	}

	@Override
	public Messages getKey() {
		return new Messages("Direction by two points");
	}

	@Override
	public String getLabel() {
		return getKey().toString();
	}

	/** The direction from the first point to the second; null before both are picked. */
	@Override
	public Object compute() {
		Point3d from = getPoint(0);
		Point3d to = getPoint(1);
		return from == null || to == null ? null : VectorMath.vectorBetween(from, to);
	}
}
