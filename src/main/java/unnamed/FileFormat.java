package unnamed;

import java.io.File;

import org.jogamp.java3d.Transform3D;

/**
 * A kind of file the program takes in: its name, description and extensions, what kind of item it
 * makes, and the import of a file into a blueprint.
 */
public interface FileFormat {

	/** the message naming file formats in general */
	Messages MESSAGES = new Messages("File format");

	String getName();

	String getDescription();

	Messages getMessages();

	/** @return the extensions of the files of this format */
	FileExtension[] getExtensions();

	ItemKind getKind();

	/** @return whether the format can be used in this installation */
	boolean isAvailable();

	/** @return whether the format is ready to take files */
	boolean isReady();

	/** @return whether items of this format are single files */
	default boolean isFile() {
		return true;
	}

	/** @return a node for the file */
	Session createNode(FileItem f);

	boolean matchesItem(FileRef item);

	boolean acceptsItem(FileRef item);

	/**
	 * Imports the file into the parent.
	 *
	 * @return whether the file was imported; what went wrong goes to the report
	 */
	boolean importFile(File file, Blueprint parent, ImportReport rpt, Transform3D usePick);
}
