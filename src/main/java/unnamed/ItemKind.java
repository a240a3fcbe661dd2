package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The kinds of items that file formats make; each kind keeps the formats registered for it, in the
 * order they were registered, so a file's extension can be resolved to its format.
 */
public enum ItemKind {
	NONE,
	CLOUD,
	GROUP;

	private final List<FileFormat> formats = new ArrayList<>();

	/** Registers a format for this kind; a format registered twice is kept once. */
	public synchronized void register(FileFormat format) {
		if (format != null && !formats.contains(format)) {
			formats.add(format);
		}
	}

	/** @return the first registered format that reads files with this extension, or null */
	public synchronized FileFormat resolve(FileExtension extension) {
		for (FileFormat format : formats) {
			FileExtension[] extensions = format.getExtensions();
			if (extensions == null) {
				continue;
			}
			for (FileExtension candidate : extensions) {
				if (candidate.equals(extension)) {
					return format;
				}
			}
		}
		return null;
	}

	/**
	 * @param availableOnly keep only the formats that can be used in this installation
	 * @param readyOnly keep only the formats that are ready to take files
	 * @return one file chooser filter a registered format, with its extensions as patterns
	 */
	public synchronized List<ExtensionFilter> getFilters(boolean availableOnly, boolean readyOnly) {
		List<ExtensionFilter> filters = new ArrayList<>();
		for (FileFormat format : formats) {
			if ((availableOnly && !format.isAvailable()) || (readyOnly && !format.isReady())) {
				continue;
			}
			List<String> patterns = new ArrayList<>();
			FileExtension[] extensions = format.getExtensions();
			if (extensions != null) {
				for (FileExtension extension : extensions) {
					patterns.add("*" + extension.getDotExtension());
				}
			}
			if (!patterns.isEmpty()) {
				filters.add(new ExtensionFilter(format.getDescription(), patterns));
			}
		}
		return filters;
	}
}
