package unnamed;

import java.util.List;

public abstract class ModelContainer extends CoordinateConverter2{
	public abstract List<ComponentSpec> getRecords();
	public abstract List<ContentSource> getFeatures();
	public abstract void clearCache();	
}
