package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The links between the objects of a project: an object linked to a target moves with it. The target
 * the links are made to now is the one last chosen.
 */
public class LinkManager {

	private final Map<Object, Object> links = new IdentityHashMap<>();
	private Object target;

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/** Links the object to the target. */
	public void attach(Object object, Object target, Object options) {
		links.put(object, target);
	}

	/** Links an archive (its objects) to the target. */
	public void attachSource(ArchiveSource source, Object target) {
		links.put(source, target);
	}

	public void detach(Object object) {
		links.remove(object);
	}

	/** The target the object is linked to; null for none. */
	public Object getLink(Object object) {
		return links.get(object);
	}
}
