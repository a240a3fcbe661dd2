package unnamed;

import java.io.File;

/**
 * File helpers of the record store.
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return whether the file can be the file of a store: it has a name and is not a directory
	 */
	public static boolean isValidFile(File file) {
		return file != null && !file.getName().isEmpty() && !file.isDirectory();
	}
}
