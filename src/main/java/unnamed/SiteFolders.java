package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The folders of a site's tree that hold what came from outside (see NodeKind), each a session.
 */
public class SiteFolders {

	private final Map<NodeKind, Session> folders = new EnumMap<>(NodeKind.class);

	/** The session of the site's folder of the kind; null where the site has none. */
	public synchronized Session find(NodeKind kind) {
		return folders.get(kind);
	}

	/** Makes the session the site's folder of the kind. */
	public synchronized void put(NodeKind kind, Session folder) {
		folders.put(kind, folder);
	}
}
