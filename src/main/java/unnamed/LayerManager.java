package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The layers of a view's scene, one a folder (see SceneLayer); made on first use.
 */
public class LayerManager {

	private final Map<BaseFolder, SceneLayer> layers = new LinkedHashMap<>();

	public synchronized SceneLayer getLayer(BaseFolder folder) {
		return layers.computeIfAbsent(folder, SceneLayer::new);
	}
}
