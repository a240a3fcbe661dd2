package unnamed;

import java.util.function.Supplier;

public class ComponentSpec {
	
	private final Supplier<? extends CoordinateConverter2> factory;
	public boolean visible, editable;
	
	
	public ComponentSpec(Supplier<? extends CoordinateConverter2> factory, boolean visible, boolean editable) {
		this.factory = factory;
		this.visible = visible;
		this.editable = editable;
	}


	public CoordinateConverter2 create() {
		return factory.get();
	}

}
