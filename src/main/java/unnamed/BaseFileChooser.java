/*
 * Shows a modal Swing file-choosing dialog and records which files the user approves. Subclasses
 * supply the chooser mode, initial directory, extension filters, default filter and the checks on
 * the result, and may add an extra panel or turn off filter sorting. chooseFiles gathers these
 * hooks, passes them to FileChoosers.showWithDefault, stores the approved files and then runs both
 * checks. The static helper picks a usable file from an application's configured paths.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.JDialog;

/**
 * Base class for dialogs that let the user choose files.
 */

public abstract class BaseFileChooser extends JDialog {


	private static final long serialVersionUID = -5460344758856904363L;
	@NotNull
	protected EventBus context;
	@NotNull
	protected List<File> selectedFiles = new ArrayList<>();



	@NotNull
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}



	/**
	 * The context is checked with requireNonNull, so a null EventBus fails here rather than later
	 * in a subclass.
	 */
	protected BaseFileChooser(final Window parent, final EventBus context) {

		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.context = Objects.requireNonNull(context);
	}


	@Nullable
	public abstract List<FileChooser.ExtensionFilter> getExtensionFilters();


	@NotNull
	public abstract FileDialogMode getChooserConfig();


	@Nullable
	public abstract File getInitialDirectory();


	protected abstract boolean validateFile(@Nullable File file);



	@Nullable
	public abstract FileChooser.ExtensionFilter getDefaultFilter();


	protected abstract boolean validateFilter(@Nullable FileChooser.ExtensionFilter filter);


	protected Messages getExtraPanel() {

		return null;
	}


	protected boolean shouldSortFiles() {

		return true;
	}


	public boolean chooseFiles() {

		List<FileChooser.ExtensionFilter> extensionFilters = getExtensionFilters();

		// Sorting happens before the chooser is built, and the same list instance is then handed
		// to it, so the user sees the filters in FilterSorter's order.
		if (shouldSortFiles()) FilterSorter.sort(extensionFilters);

		final ChooserResult result = FileChoosers.showWithDefault(
			getChooserConfig(),
			getInitialDirectory(),
			"",
			extensionFilters,
			getDefaultFilter(),
			getExtraPanel()
		);

		// A null result or one not approved, such as a cancel, returns false and leaves
		// selectedFiles as it was.
		if (result != null && result.isApproved()) {
			selectedFiles = result.getFiles();
			// Only the first chosen file is checked, after FileChecker.resolve, so an approved
			// result must hold at least one file.
			boolean fileValid = validateFile(FileChecker.resolve(getSelectedFiles().get(0)));
			boolean filterValid = validateFilter(result.getSelectedFilter());

			// Both checks have already run before this line, even when the file check fails.
			return fileValid && filterValid;
		}

		return false;
	}


	public static File resolveFileOrDefault(
		@Nullable final File wantedFile,
		@NotNull Application appContext,
		@NotNull SiteCoordinateSystem origin) {

		File outputFile = wantedFile;

		// An existing wanted file is returned unchanged; a null one falls back to the configured
		// path, and any file that does not exist falls back to the default path.
		if (CollectionUtil.isNull(outputFile)) outputFile = appContext.getFilePath(origin).toFile();
		if (!outputFile.exists()) outputFile = appContext.getDefaultPath(origin, false).toFile();

		return outputFile;
	}
}
