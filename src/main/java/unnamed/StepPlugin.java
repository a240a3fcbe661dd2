package unnamed;

import java.io.File;

import org.jogamp.java3d.Transform3D;

/**
 * The STEP files of the CAD Exchanger plug-in, a format of groups: a file is read by the SDK's reader
 * for its extension and converted into a session (see {@link CadExchangePlugin}) under the session it
 * is imported into. The plug-in's other formats differ only by their names and
 * extensions.
 */
public class StepPlugin implements GroupEntry {
	private final CadExchangePlugin plugin;
	private final String name;
	private final String description;
	private final FileExtension[] extensions;

	public StepPlugin(CadExchangePlugin plugin) {
		// STEP with the plug-in's solid formats. Subclasses give other names and extensions.
		this(plugin, "STEP", "STEP model", CadExchangePlugin.solidFormats);
	}

	protected StepPlugin(CadExchangePlugin plugin, String name, String description, FileExtension[] extensions) {
		this.plugin = plugin;
		this.name = name;
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Messages getMessages() {
		return MESSAGES;
	}

	@Override
	public FileExtension[] getExtensions() {
		return extensions;
	}

	/** The SDK's natives and licence are there. */
	@Override
	public boolean isAvailable() {
		return plugin.isAvailable();
	}

	@Override
	public boolean isReady() {
		// Ready whenever the SDK is available; there is no other condition.
		return plugin.isAvailable();
	}

	@Override
	public Session createNode(FileItem f) {
		// Each call makes a new empty session on the current bus.
		return new Session(EventBus.getInstance());
	}

	@Override
	public boolean matchesItem(FileRef item) {
		for (FileExtension extension : extensions) {
			if (extension.equals(item)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean acceptsItem(FileRef item) {
		// The file must match an extension and the SDK must be available.
		return matchesItem(item) && isAvailable();
	}

	/** Converts the file, placed by usePick, into a session under the parent (a session). */
	@Override
	public boolean importFile(File file, Blueprint parent, ImportReport rpt, Transform3D usePick) {
		ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), file);
		item.setTransform(usePick);
		if (parent instanceof Session) {
			// The parent's record is pointed back at the parent before it is shared. Under a
			// parent that is not a session, the item has no record.
			FileRecord record = ((Session) parent).getRecord();
			record.setSession((Session) parent);
			item.setRecord(record);
		}
		// A null result means the conversion failed. It is reported under the plug-in's name only
		// when a report is given.
		if (CadExchangePlugin.loadFile(item, plugin.classLoader) == null) {
			if (rpt != null) {
				rpt.add(getName(), "The file " + file + " could not be converted");
			}
			return false;
		}
		return true;
	}
}
