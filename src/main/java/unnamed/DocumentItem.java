package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A coordinate template kept in a document: a properties file whose entries are the template's
 * parameters; its name is the file's name without extension.
 */
public class DocumentItem extends FolderItem {

	/** The extension of template documents. */
	public static final String EXTENSION = ".properties";

	private final String fileName;

	public DocumentItem(String name, String fileName) {
		super(name);
		this.fileName = fileName;
	}

	/** The template read from the document; null where it cannot be read. */
	public static DocumentItem read(Path file) {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			Log.logger.error("Cannot read the template " + file + ": " + e.getMessage());
			return null;
		}
		String file2 = file.getFileName().toString();
		// The file name must end in EXTENSION, which is cut off: "site.properties" names the
		// template "site".
		DocumentItem item = new DocumentItem(file2.substring(0, file2.length() - EXTENSION.length()), file2);
		for (String key : p.stringPropertyNames()) {
			item.getValues().put(key, p.getProperty(key));
		}
		return item;
	}

	/** The name of the template's document. */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Writes the template as a document into the folder of the record (the project's): a template that
	 * is not a document yet gets one named after it.
	 */
	public static void addToFolder(FolderItem template, FileRecord record) {
		// A template that is already a document is not written again; a null template writes
		// nothing.
		if (template == null || template instanceof DocumentItem) {
			return;
		}
		// The document is named after the sanitized template name plus EXTENSION; the values are
		// copied into it, not shared.
		DocumentItem document = new DocumentItem(template.getName(), Application.sanitizeName(template.getName()) + EXTENSION);
		document.getValues().putAll(template.getValues());
		ProjectItemWriter.export(document, record, document.getFileName());
	}
}
