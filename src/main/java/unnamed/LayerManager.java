package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

/**
 * The layers of a view's scene, one a folder (see SceneLayer), and one a site whose components the
 * view's render task loads (see RenderTask); made on first use. The sites' layers hang under the
 * manager's root, which the view shows.
 */
public class LayerManager {

	private final Map<BaseFolder, SceneLayer> layers = new LinkedHashMap<>();
	private final Map<SiteCoordinateSystem, SceneLayer> siteLayers = new LinkedHashMap<>();
	private final BranchGroup root = new BranchGroup();

	public LayerManager() {
		// Java 3D capabilities must be set before the root goes live. They let sites' branches be
		// added and removed afterwards.
		root.setCapability(BranchGroup.ALLOW_DETACH);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	}

	public synchronized SceneLayer getLayer(BaseFolder folder) {
		// Folder layers are only kept here; they are not hung under the root.
		return layers.computeIfAbsent(folder, SceneLayer::new);
	}

	/** The layer of the site's components. */
	public synchronized SceneLayer getLayer(SiteCoordinateSystem site) {
		return siteLayers.computeIfAbsent(site, s -> {
			// Site layers are made without a folder and hung under the root at once.
			SceneLayer layer = new SceneLayer(null);
			root.addChild(layer.getBranch());
			return layer;
		});
	}

	/** The branch the sites' layers hang under. */
	public BranchGroup getRoot() {
		return root;
	}

	/** Before the layers are brought up to date: the layers of the sites the program no longer has are dropped. */
	public synchronized void prepare() {
		// The sites are read once; any site not in that list loses its layer.
		java.util.List<SiteCoordinateSystem> sites = Application.getInstance().getConverters();
		siteLayers.entrySet().removeIf(e -> {
			if (sites.contains(e.getKey())) {
				return false;
			}
			// The branch leaves the scene before its entry is dropped, so a dropped site is not
			// left drawn.
			e.getValue().getBranch().detach();
			return true;
		});
	}
}
