package unnamed;

/** An item of a catalog group (see SceneGroup): the data file of a folder, named by its folder. */
public class CatalogPlanItem implements NodeValue, NamedPropertySource {

	private final String name;

	private final DataFile file;

	public CatalogPlanItem(String name, DataFile file) {
		this.name = name;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public DataFile getFile() {
		return file;
	}

	@Override
	public boolean fileExists() {
		// A null file or a null path counts as missing, so Files.exists is never called with null.
		return file != null && file.getPath() != null && java.nio.file.Files.exists(file.getPath());
	}

	@Override
	public Object getProperty(String key, String... args) {
		// Only the name and label keys answer, both with the folder name; every other key, null
		// included, gives null.
		return CatalogItem.NAME.equals(key) || CatalogItem.LABEL.equals(key) ? name : null;
	}

	@Override
	public String toString() {
		return name;
	}
}
