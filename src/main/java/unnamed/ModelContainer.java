package unnamed;

import java.util.List;

public interface ModelContainer extends CoordinateConverter2{
	public List<ComponentSpec> getRecords();
	public List<ContentSource> getFeatures();
	public void clearCache();	
}
