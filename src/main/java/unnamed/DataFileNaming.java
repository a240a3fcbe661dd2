package unnamed;

/**
 * How the files of a data set are named: the default file name, the name of the file with a
 * given number (the default name with the number before its extension), and the extension.
 */
public class DataFileNaming {
	private final String defaultName;
	private final FileExtension extension;

	public DataFileNaming(String defaultName) {
		this.defaultName = defaultName;
		// With no default name the extension is NONE.
		this.extension = defaultName == null ? FileExtension.NONE : FileExtension.fromFileName(defaultName);
	}

	public String getDefaultName() {
		return defaultName;
	}

	public String getName(int num) {
		if (defaultName == null) {
			return null;
		}
		// Only the last dot counts. For example, "scan.tar.gz" with 3 gives "scan.tar3.gz", and
		// "scan" gives "scan3".
		int dot = defaultName.lastIndexOf('.');
		if (dot < 0) {
			return defaultName + num;
		}
		return defaultName.substring(0, dot) + num + defaultName.substring(dot);
	}

	public FileExtension getExtension() {
		return extension;
	}
}
