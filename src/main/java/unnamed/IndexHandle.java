package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A handle onto an opened index structure and the folder it was read from.
 */
public class IndexHandle {
	private final IndexBase index;
	private final Path file;

	public IndexHandle(IndexBase index, Path file) {
		this.index = index;
		this.file = file;
	}

	public IndexBase getIndex() {
		return index;
	}

	public Path getFile() {
		return file;
	}

	/** The page tree the index's points are kept in; null while there is none. */
	private PointIndexOctree pipeline;

	public PointIndexOctree getPipeline() {
		return pipeline;
	}

	public void setPipeline(PointIndexOctree pipeline) {
		this.pipeline = pipeline;
	}

	/** True when the path is an index folder: one that holds the entry file an index saves. */
	public static boolean isSupported(Path file) {
		// A null path gives false. Only a regular file of that name counts, not a folder of that
		// name.
		return file != null && Files.isRegularFile(file.resolve(IndexBase.getIndexFileName()));
	}
}
