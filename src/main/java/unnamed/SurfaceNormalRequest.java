package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Asks for a direction by a surface picked in the views: the normal the pick holds as its target.
 */
public class SurfaceNormalRequest extends Request {

	@Override
	public List<ComponentConfig> getRequirements() {
		return Utils.toList(new ComponentConfig[] { new ComponentConfig(Picked.class, new Messages("Pick a surface"), null) });
	}

	@Override
	public Messages getKey() {
		return new Messages("Direction of a surface");
	}

	@Override
	public String getLabel() {
		return getKey().toString();
	}

	/** The normal of the surface picked; null before it is picked or where the pick holds none. */
	@Override
	public Object compute() {
		// Only the first pick counts.
		RequestEvent input = picked.isEmpty() ? null : picked.get(0);
		Object target = input instanceof Picked ? ((Picked) input).getTarget() : null;
		// Copies the target, so the direction returned does not follow later changes to the pick.
		// Any target other than a Tuple3f gives null.
		return target instanceof Tuple3f ? new Vector3f((Tuple3f) target) : null;
	}
}
