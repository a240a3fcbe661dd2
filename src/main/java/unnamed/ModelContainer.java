/*
 * Abstract site coordinate system that also supplies records, features and cache clearing.
 */
package unnamed;

import java.util.List;

public abstract class ModelContainer extends SiteCoordinateSystem{
	public abstract List<ComponentSpec> getRecords();
	public abstract List<ContentSource> getFeatures();
	public abstract void clearCache();	
}
