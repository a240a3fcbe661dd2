/*
 * Pairs a SiteCoordinateSystem supplier with mutable visible and editable flags; create calls the
 * supplier afresh on each use.
 */
package unnamed;

import java.util.function.Supplier;

public class ComponentSpec {
	
	private final Supplier<? extends SiteCoordinateSystem> factory;
	public boolean visible, editable;
	
	
	public ComponentSpec(Supplier<? extends SiteCoordinateSystem> factory, boolean visible, boolean editable) {
		this.factory = factory;
		this.visible = visible;
		this.editable = editable;
	}


	public SiteCoordinateSystem create() {
		return factory.get();
	}

}
