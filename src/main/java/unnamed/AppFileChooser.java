/*
 * A Swing file chooser that puts the application logo on its dialogs and clears FileImportFlags
 * while any modal dialog is open, setting it again once the dialog returns. The no-argument
 * constructor starts in a directory shared by every instance. The static helpers build a chooser,
 * preset the directory, file name and filters, and then call showChooser. showChooser runs the
 * dialog and returns the selected path as an absolute path, or adds an extension when asked.
 * updateUI builds the component under the system look and feel and then switches back to the
 * previous one.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AppFileChooser extends JFileChooser implements FileDialogProvider {

	/**
	 * Set by createDialog; setIconFromPath needs it, so that method only works after a dialog has
	 * been created.
	 */
	private JDialog dialog;

	// run-time, not serialized
	private static File defaultDirectory;
	/**
	 * Filled by the static block; entry 0 is the UIManager colour key used in updateUI, and entry
	 * 1 is the description of the fallback filter in showChooser.
	 */
	private static final String[] strings;

	/**
	 * Static, so the directory applies to every chooser created later with the no-argument
	 * constructor.
	 */
	public static void setDefaultDirectory(File dir) {
        AppFileChooser.defaultDirectory = dir;
    }

    public File getDefaultDirectory() {
        return AppFileChooser.defaultDirectory;
    }

	public AppFileChooser(File file) {
		super();
		this.setCurrentDirectory(file);
		this.addComponentListener(new DirectoryListener(this));
	}

	public AppFileChooser() {
		this(defaultDirectory);
	}

	/**
	 * Does nothing when no default is set or the directory no longer exists, so the current
	 * directory stays as it is.
	 */
	public void restoreDirectory() {
		if (defaultDirectory != null && defaultDirectory.exists()) {
			setCurrentDirectory(defaultDirectory);
		}
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(
				AppResourceLocator.getLogoUrl()));
		this.dialog = dialog;
		return dialog;
	}

	@Override
	public int showOpenDialog(Component parent) {
		// In Swing, showOpenDialog goes through showDialog, which this class also overrides, so
		// the flag is cleared and set twice; the result ends the same.
		FileImportFlags.setFlag(false);
		int result = super.showOpenDialog(parent);
		FileImportFlags.setFlag(true);
		return result;
	}

	@Override
	public void approveSelection() {
		super.approveSelection();
        if (getSelectedFile() != null) {
		}
	}

	@Override
	public void setFileSelectionMode(int sm) {
		super.setFileSelectionMode(sm);
		// Adds a DirectoryFilter each time DIRECTORIES_ONLY is set, so repeated calls add further
		// filters.
		if (sm == DIRECTORIES_ONLY) {
			addChoosableFileFilter(new DirectoryFilter());
		}
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) {
		FileImportFlags.setFlag(false);
		int result = super.showDialog(parent, approveButtonText);
		FileImportFlags.setFlag(true);
		return result;
	}

	@Override
	public int showSaveDialog(Component parent) {
		FileImportFlags.setFlag(false);
		int result = super.showSaveDialog(parent);
		FileImportFlags.setFlag(true);
		return result;
	}

	public void setIconFromPath(String s) {
		Image im = Toolkit.getDefaultToolkit().getImage(AppResourceLocator.getBaseResource(s));
		this.dialog.setIconImage(im);
	}


	@Override
    public void updateUI() {

	    // Build the UI with the system look and feel, then restore the previous one

	    LookAndFeel old = UIManager.getLookAndFeel();
	    try {
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    } catch (Throwable ex) {
	        // A null here means the look-and-feel did not change, so the background setting and
	        // the switch back are skipped.
	        old = null;
	    }
	    super.updateUI();

	    if (old != null) {
	        // Reads the colour while the system look-and-feel is still active, so the chooser
	        // keeps that colour after the switch back.
	        this.setBackground(UIManager.getColor(strings[0]));
	        this.setOpaque(true);
	        try {
	            UIManager.setLookAndFeel(old);
	        } catch (UnsupportedLookAndFeelException exc) {
	            Log.logger.debug(Log.describe(exc));
	        }
	    }
	}

	public File resolveSelected(FileExtension ext, boolean force) {
        File selected = this.getSelectedFile();
        return ext.resolve( selected, force );
     }

    public static Path chooseFile(String title, Path recent,
            Component parent) {
        // With a null format list the accept-all filter stays, and DIRECTORIES_ONLY adds a
        // DirectoryFilter through the override above.
        return chooseFileWithFilters(title, recent, null, parent, JFileChooser.DIRECTORIES_ONLY,
            null, false);
    }

    public static Path chooseFileWithFilters(String title, Path recent,
            String title2, Component comp, int direction, List<FormatFileFilter> formats,
            boolean override) {
        AppFileChooser chooser = new AppFileChooser();
        if (recent != null) {
            chooser.setCurrentDirectory(recent.toFile());
        }
        if (!CollectionUtil.isBlank(title2)){
            if (override && !CollectionUtil.isEmpty(formats)) {
               // The last filter becomes current in showChooser when no flags are set, so its
               // first extension is added to the name, for example "report" plus that extension.
               title2 += "" + formats.get(formats.size() - 1).getExtensions()[0];
           }
            chooser.setSelectedFile(new File(title2));
        }
        chooser.setDialogTitle(title);
        return chooser.showChooser(title, comp, direction, formats, override);
    }
    public Path showChooser(String title, Component parent, int direction,
            List<FormatFileFilter> formats, boolean override) {
        int[] fl = FileChecker.currentFlags();
        this.setMultiSelectionEnabled(false);
        this.setFileSelectionMode(direction);
        this.setAcceptAllFileFilterUsed(formats == null);

        if (formats != null) {
            Iterator<FormatFileFilter> it = formats.iterator();
            // With flags present the first filter is taken before checking for more
            boolean checkNext = fl == null;
            while (true) {
                if (checkNext) {
                    if (!it.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    this.setFileFilter(it.next());
                    checkNext = true;
                }
            }
        }
        boolean doAction = this.showDialog(parent, title) == JFileChooser.APPROVE_OPTION;
        if (!doAction) {
            return null;
        }
        File selected = this.getSelectedFile();
        FormatFileFilter formatFilter;
        // When flags are set, or the user picked a filter that is not a FormatFileFilter, the
        // default extension filter is used and no extension is added.
        if ((getFileFilter() instanceof FormatFileFilter) && (fl == null)) {
            formatFilter = (FormatFileFilter) getFileFilter();
        } else {
            formatFilter = new FormatFileFilter(strings[1],
                FileExtension.DEFAULT);
            override = false;
        }

        // An extension is added only if the chosen file does not already match one of the filter's
        // extensions.
        override = override && !FileChecker.matches(selected.toPath(),
                formatFilter.getExtensions());
        return (!override) ? selected.toPath().toAbsolutePath() :
            FileChecker.ensureExtension(selected.toPath(),
                formatFilter.getExtensions()[0], true);
    }
    @Override
    @NotNull
    public ChooserResult openFileDialog(FileDialogMode dialogMode,
            File initialDir, String initialName,
            List<FileChooser.ExtensionFilter> extensionFilters,
            Messages messages) {
        throw new LicenseException();
    }

    static {
		// Builds both strings. Each character of a chunk is XORed with 82 ^ a mask chosen by its
		// index mod 7. The character after each chunk gives the next chunk's length, starting at
		// 16, and the loop ends when pos reaches the end of the data.
		String[] ss = new String[2];
		int count = 0;
		String data = "\017sO.FJS>qJ,X\013D1v\011\036~MkL\015]:a";
		int dataLength = "\017sO.FJS>qJ,X\013D1v\011\036~MkL\015]:a".length();
		char chunkLength = '\u0010';
		int pos = -1;
		// Decrypt the obfuscated strings
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 25;
						break;
					case 4:
						mask = 120;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 99;
						break;
				}
				chars[index] = (char) (chars[index] ^ (82 ^ mask));
				index++;
			} while (index < chars.length);
			ss[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = ss;
	}

}
