package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The views a record keeps (see HeavyDataRecord): the plain ones and the cube maps.
 */
public class ViewRegistry {

	private final List<ViewBase> plainViews = new ArrayList<>();
	private final List<ViewBase> cubemapViews = new ArrayList<>();

	public void addPlainView(ViewBase view) {
		plainViews.add(view);
	}

	public void addCubemapView(ViewBase view) {
		cubemapViews.add(view);
	}

	public List<ViewBase> getPlainViews() {
		return Collections.unmodifiableList(plainViews);
	}

	public List<ViewBase> getCubemapViews() {
		return Collections.unmodifiableList(cubemapViews);
	}
}
