package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * Something that opens the program's file dialog.
 */
public interface FileDialogProvider {

    /**
     * Unlike FileChoosers.show, this takes no parent component.
     */
    ChooserResult openFileDialog(FileDialogMode dialogMode, File initialDir, String initialName,
            List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
