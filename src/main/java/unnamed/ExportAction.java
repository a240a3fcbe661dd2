package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Exports a session as text: the description of its items (as its provider builds them) and the listing
 * of its components, into a file the user chooses.
 */
public class ExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final BaseMenuProvider provider;
	private final Session session;

	public ExportAction(BaseMenuProvider provider, String name, Session session) {
		super(name);
		this.provider = provider;
		this.session = session;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component parent = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : null;
		AppFileChooser chooser = new AppFileChooser();
		chooser.setSelectedFile(new File(session.getName() + ".txt"));
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
			export(chooser.getSelectedFile().toPath());
		}
	}

	/** writes the text of the session to the file; false where it could not be written */
	public boolean export(Path file) {
		List<String> lines = new ArrayList<>();
		if (provider != null) {
			lines.add(provider.describe(session));
		}
		session.appendTextLines(lines, 0, session, null, "  ", true, true);
		try {
			Files.write(file, lines, StandardCharsets.UTF_8);
			Log.logger.info("Exported " + session.getName() + " to " + file);
			return true;
		} catch (IOException ex) {
			Log.logger.error("Cannot export " + session.getName() + " to " + file + ": " + Log.describe(ex));
			EventBus bus = EventBus.getInstance();
			if (bus != null) {
				bus.showMessage(Messages.ERROR_TITLE, new Messages(null, "Cannot write " + file), ValueKind.ERROR, null);
			}
			return false;
		}
	}
}
