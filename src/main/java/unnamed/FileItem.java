package unnamed;

import java.io.File;

/**
 * A file handed to a file format: the file a node is made from.
 */
public class FileItem {

	private final File file;

	public FileItem(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
