package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.FileChooser;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file dialogs: a Swing file chooser (with the program's icon, see IconFileChooser) for opening one or several files or saving one,
 * with the given extension filters ("*.ext" patterns) and the title of the given message.
 */
public class FileChoosers {

    private FileChoosers() {
    }

    /**
     * Shows the dialog: it starts in the folder with the file name, offers the filters and has the
     * message as its title. The result says what the user chose.
     */
    public static ChooserResult show(FileDialogMode mode, File initialDir, String initialName,
            List<FileChooser.ExtensionFilter> filters, Component parent, Messages title) {
        JFileChooser chooser = new IconFileChooser();
        chooser.setCurrentDirectory(initialDir);
        if (title != null) {
            chooser.setDialogTitle(title.toString());
        }
        // Several files can be picked only in OPEN_MULTIPLE, and only then is the result read from
        // getSelectedFiles.
        chooser.setMultiSelectionEnabled(mode == FileDialogMode.OPEN_MULTIPLE);
        if (!CollectionUtil.isBlank(initialName)) {
            // The name is taken as a file in the start folder: folder "data" with name "a.txt"
            // preselects data/a.txt.
            chooser.setSelectedFile(new File(initialDir, initialName));
        }
        Map<FileFilter, FileChooser.ExtensionFilter> swingFilters = new LinkedHashMap<>();
        if (filters != null && !filters.isEmpty()) {
            // When filters are given, the all-files choice is dropped; it comes back only for a
            // filter without a usable extension.
            chooser.setAcceptAllFileFilterUsed(false);
            for (FileChooser.ExtensionFilter filter : filters) {
                List<String> extensions = new ArrayList<>();
                for (String pattern : filter.getExtensions()) {
                    // Only the part after the last dot is kept: "*.obj" gives "obj", "*" and "*.*"
                    // give nothing, and a pattern without a dot is kept whole.
                    String extension = pattern.substring(pattern.lastIndexOf('.') + 1);
                    if (!extension.isEmpty() && !"*".equals(extension)) {
                        extensions.add(extension);
                    }
                }
                // Every filter without a usable extension maps to the same all-files key, so the
                // last such filter is the one the map keeps.
                FileFilter swingFilter = extensions.isEmpty() ? chooser.getAcceptAllFileFilter()
                        : new FileNameExtensionFilter(filter.getDescription(), extensions.toArray(new String[0]));
                swingFilters.put(swingFilter, filter);
                chooser.addChoosableFileFilter(swingFilter);
            }
            // The first filter in the list is selected at the start, and showWithDefault relies on
            // this.
            chooser.setFileFilter(swingFilters.keySet().iterator().next());
        }
        int answer = mode == FileDialogMode.SAVE_ONE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) {
            // A cancelled, closed or failed dialog returns not approved and no files.
            return new ChooserResult(false, null, null);
        }
        List<File> files = mode == FileDialogMode.OPEN_MULTIPLE ? Arrays.asList(chooser.getSelectedFiles())
                : Collections.singletonList(chooser.getSelectedFile());
        // The chosen Swing filter is mapped back to its JavaFX filter; this is null when no
        // filters were given.
        return new ChooserResult(true, files, swingFilters.get(chooser.getFileFilter()));
    }

    /**
     * Shows the dialog without a parent, with the default filter chosen first (where it is one of the
     * filters) and the title of the message.
     */
    public static ChooserResult showWithDefault(FileDialogMode mode, File initialDir, String initialName,
            List<FileChooser.ExtensionFilter> filters, FileChooser.ExtensionFilter defaultFilter, Messages title) {
        List<FileChooser.ExtensionFilter> ordered = filters == null ? null : new ArrayList<>(filters);
        // The default filter moves to the front only when it is in the list; the caller's list is
        // copied and left unchanged.
        if (ordered != null && defaultFilter != null && ordered.remove(defaultFilter)) {
            ordered.add(0, defaultFilter);
        }
        return show(mode, initialDir, initialName, ordered, (Component) null, title);
    }

    public static ChooserResult showChooser(FileDialogMode mode, File initialDir, String initialName,
            List<FileChooser.ExtensionFilter> filters, Component parent, Messages title) {
        return show(mode, initialDir, initialName, filters, parent, title);
    }

    public static ChooserResult show(FileDialogMode mode, File initialDir, List<FileChooser.ExtensionFilter> filters) {
        return show(mode, initialDir, null, filters, null, null);
    }

    /** The file the user chooses, or null when the dialog is cancelled. */
    public static File chooseFile(FileDialogMode mode, File initialDir, Messages title) {
        // No filters are passed, so every file is offered.
        ChooserResult result = show(mode, initialDir, null, null, null, title);
        return result.isApproved() ? result.getFile() : null;
    }
}
