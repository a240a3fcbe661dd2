package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractAction;

/**
 * Exports the values of an item's form: the description its provider gives of the item (see
 * Registration#describe) is written as a text file named after the item in the export folder of the open
 * project.
 */
public class FormExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Registration owner;
	private final Accessor target;

	public FormExportAction(Registration provider, String name, Accessor target) {
		super(name);
		this.owner = provider;
		this.target = target;
	}

	/** The file the item's values are written to. */
	public Path getFile() {
		Application app = Application.getInstance();
		// The file is named after the sanitized item name, so two items with the same sanitized
		// name write to the same file, and the later one replaces the earlier.
		return Paths.get(app.getExportFolder(app.getProject())).resolve(Application.sanitizeName(target.getName()) + ".txt");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Path file = getFile();
		try {
			// The folder is made first because Files.write does not create missing parent folders.
			Files.createDirectories(file.getParent());
			// The text is written as UTF-8, whatever the platform's default charset.
			Files.write(file, owner.describe(target).getBytes(StandardCharsets.UTF_8));
			Log.logger.info("Exported " + target.getName() + " to " + file);
		} catch (IOException ex) {
			// A failure is only logged; nothing is thrown to the caller.
			Log.logger.error("Cannot export " + target.getName() + " to " + file + ": " + ex.getMessage());
		}
	}
}
