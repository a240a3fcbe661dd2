/*
 * A Swing panel for choosing a filesystem location in one of three ways: from an application
 * directory, from a project workspace directory plus a relative path, or as a custom path typed or
 * picked with a file chooser. Radio button actions, the browse button and construction all end in
 * updateState. updateState works out a base directory and a relative part, calls the static
 * validatePath to set the status icon, tooltip and text color, stores the resulting Path and
 * notifies the registered ChooserValueListener objects. Edits to the text pass through the
 * registered PathFilter objects in onTextChanged. The static sharedOverride string is read by
 * several methods, and they take different branches when it is non-null. Layout constraints,
 * message keys and icon names are read from a string table that the static initializer builds.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;
import javax.swing.JFileChooser;

public class ProjectPathPanel extends JPanel {

	private static final String COLUMN_CONSTRAINTS;

	private static final String LAYOUT_CONSTRAINTS;

	private static final long serialVersionUID = 1L;

	public static final int APPLICATION_PANEL_HEIGHT = 2000;

	/**
	 * Stays false, so the header, radio buttons and note label stay hidden inside buttonPanel.
	 */
	private boolean buttonsVisible;

	private Component parentComponent;

	private JPanel panelTitle;

	/**
	 * Set only at the end of the constructor, so updateState does nothing while the widgets are
	 * still being built.
	 */
	private boolean initialized;

	/**
	 * Re-entry guard. Setting pathField text inside updateState fires the text-change listener,
	 * which can come back into setPath and then into updateState.
	 */
	private boolean updating;

	private JPanel radioPanel;

	private JPanel buttonPanel;

	private File applicationDir;

	private File projectWkspDir;

	private JRadioButton applicationButton;

	private JRadioButton projectButton;

	JRadioButton customButton;

	private JTextField pathField;

	private JButton browseButton;

	private final ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * The base directory chosen by the last updateState. It is joined with the relative part to
	 * form path.
	 */
	private String baseDir;

	private JPanel pathPanel;

	private JLabel statusIcon;

	private boolean requireExisting;

	private boolean allowEmpty;

	private static String validIconName;

	private static String pendingIconName;

	private static String invalidIconName;

	/**
	 * True when updateState stored a path built from baseDir. onTextChanged then filters that
	 * stored path instead of the raw text.
	 */
	private boolean resolved;

	private Path path;

	private String relativePath;

	private String title;

	private String tooltip;

	private JLabel headerLabel;

	/**
	 * The last text seen while the custom button was selected, or the last file chosen with
	 * browse. It is restored into the field when the custom button is clicked.
	 */
	private String customText;

	/**
	 * applicationPath and projectPath hold the last strings computed for those modes; getPathType
	 * compares the field text against them.
	 */
	private String applicationPath;

	private String projectPath;

	private boolean appendFileName;

	private JLabel noteLabel;

	public TitledBorder titledBorder;

	/**
	 * A static field, so a single value is shared by every instance. The static initializer sets
	 * it to null.
	 */
	private static String sharedOverride;

	private static final String[] STRINGS;

	/**
	 * A path that CollectionUtil.isEmpty reports as empty counts as nonexistent before
	 * Files.exists is consulted.
	 */
	public boolean pathExists() {
		if (CollectionUtil.isEmpty(getPath())) {
			return false;
		}

		return Files.exists(getPath());
	}

	/**
	 * Returns true only when the path is non-empty, is a directory and lists zero entries. A plain
	 * file or a missing path gives false.
	 */
	public boolean isEmptyDirectory() {
		Path path = getPath();

		if (!CollectionUtil.isEmpty(path)) {
			File target = path.toFile();

			if (target.isDirectory()) {
				String[] files = target.list();
				if (files.length == 0) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isResolvedPath() {
		return this.resolved;
	}

	public void setAppendFileName(final boolean appendFileName) {
		this.appendFileName = appendFileName;
	}

	/**
	 * A null argument leaves that directory unchanged. No update is triggered, so the change shows
	 * only at the next updateState.
	 */
	public void setDirectories(final String applicationDirName, final String projectDirName) {
		if (applicationDirName != null) {
			this.applicationDir = new File(applicationDirName);
		}

		if (projectDirName != null) {
			this.projectWkspDir = new File(projectDirName);
		}
	}

	public Path getPath() {
		return this.path;
	}

	/**
	 * The assigned path and text are followed by updateState, which recomputes and replaces
	 * this.path. When RuntimeFlags.mode() is non-zero, the shared override becomes non-null, which
	 * changes branches in every instance.
	 */
	@Deprecated
	public void setPathString(final String path) {
		String saved = getSharedOverride();

		this.path = Paths.get(path);
		this.pathField.setText(path);
		updateState();

		if (RuntimeFlags.mode() != 0) {
			setSharedOverride("");
		}
	}

	/**
	 * As with setPathString, updateState afterwards rebuilds this.path from baseDir and the
	 * relative part.
	 */
	public void setPath(@NotNull final Path path) {
		this.path = path;
		this.pathField.setText(this.path.toString());
		updateState();
	}

	/**
	 * Decides by comparing the current text with the last computed strings, not by radio state.
	 * Custom text that happens to equal projectPath reports PROJECT. Before the first application
	 * update applicationPath is null, so that comparison fails.
	 */
	public PathType getPathType() {
		if (this.pathField.getText().equals(this.applicationPath)) {
			return PathType.APPLICATION;
		}
		if (this.pathField.getText().equals(this.projectPath)) {
			return PathType.PROJECT;
		}

		return PathType.CUSTOM;
	}

	private Path getTypedPath() {
		return Paths.get(this.pathField.getText());
	}

	/**
	 * setSelected does not fire the buttons' action listeners, so no updateState runs here. Each
	 * type selects only its own button; the early returns only skip the later checks.
	 */
	public void setPathType(final PathType pathType) {
		String saved = getSharedOverride();
		if (pathType.equals(PathType.APPLICATION)) {
			this.applicationButton.setSelected(true);

			if (saved == null) {
				return;
			}
		}

		if (pathType.equals(PathType.PROJECT)) {
			this.projectButton.setSelected(true);

			if (saved == null) {
				return;
			}
		}
		if (pathType.equals(PathType.CUSTOM)) {
			this.customButton.setSelected(true);
		}
	}

	/**
	 * Listeners and filters share the component's listenerList, kept apart by their class key.
	 */
	public void addPathListener(final ChooserValueListener pathListener) {
		this.listenerList.add(ChooserValueListener.class, pathListener);
	}

	public void removePathListener(final ChooserValueListener pathListener) {
		this.listenerList.remove(ChooserValueListener.class, pathListener);
	}

	public void addPathFilter(final PathFilter pathFilter) {
		this.listenerList.add(PathFilter.class, pathFilter);
	}

	public void removePathFilter(final PathFilter pathFilter) {
		this.listenerList.remove(PathFilter.class, pathFilter);
	}

	public ChooserValueListener[] getPathListeners() {
		return this.listenerList.getListeners(ChooserValueListener.class);
	}

	/**
	 * Can be called from any thread because the work is queued to the event dispatch thread. The
	 * border is recolored only when one exists, which happens only if the constructor got a
	 * non-empty title. Failures are logged, not thrown.
	 */
	public void updateStatus(final boolean status, final String title, final String caption) {
		EventQueue.invokeLater(() -> {
			try {
				this.statusIcon.setIcon(
						new ImageIcon(AppResourceLocator.getBaseResource(status ? ProjectPathPanel.validIconName : ProjectPathPanel.invalidIconName)));
				this.statusIcon.setToolTipText(caption);
				TitledBorder tb = (TitledBorder) ProjectPathPanel.this.panelTitle.getBorder();
				if (tb != null) {
					Color labelColor = status ? Color.GREEN.darker() : Color.RED;
					tb.setTitle(title);
					tb.setTitleColor(labelColor);
				}
				ProjectPathPanel.this.panelTitle.validate();
				ProjectPathPanel.this.panelTitle.updateUI();
			}
			catch (Exception ex) {
				Log.logger.error(ex);
			}
		});
	}

	/**
	 * setPath is called only when a filter actually changes the path. This stops a filter that
	 * returns its input unchanged from starting an endless text-change loop.
	 */
	private void onTextChanged(final ChangeEvent event) {
		Path path = this.resolved ? this.path : getTypedPath();
		Path check = applyFilters(path);
		if (!check.equals(path)) {
			setPath(check);
		}
	}

	/**
	 * Builds nested panels: panelTitle holds radioPanel, which holds the hidden buttonPanel and
	 * pathPanel (status icon, text field, browse button). Any exception is logged, which can leave
	 * the panel partly built.
	 */
	public ProjectPathPanel(final Component dlg, final String applicationDir, final String wkspDir, final String title,
			final String relativePath, final String toolTip, final boolean generic, final boolean validate, final boolean allowEmpty) {
		this.buttonsVisible = false;
		this.parentComponent = null;
		this.initialized = false;
		this.updating = false;
		this.applicationDir = null;
		this.projectWkspDir = null;
		this.path = FileChecker.EMPTY_PATH;
		this.relativePath = "";
		this.title = "";
		this.tooltip = "";
		this.customText = "";
		this.projectPath = "";
		this.appendFileName = false;

		try {
			this.panelTitle = new JPanel();

			if (applicationDir != null) {
				this.applicationDir = new File(applicationDir);
			}

			if (wkspDir != null) {
				this.projectWkspDir = new File(wkspDir);
			}

			this.parentComponent = dlg;
			this.relativePath = relativePath;
			this.title = title;
			this.tooltip = toolTip;
			this.requireExisting = validate;
			this.allowEmpty = allowEmpty;

			setLayout(new MigLayout(STRINGS[17], STRINGS[4], STRINGS[36]));
			setPreferredSize(new Dimension(425, 58));

			if (!this.title.equals("")) {
				this.titledBorder = new TitledBorder(null, this.title, 4, 2, null, null);
				this.panelTitle.setBorder(this.titledBorder);
			}

			this.panelTitle.setLayout(new MigLayout(STRINGS[14], STRINGS[1], STRINGS[6]));
			add(this.panelTitle, STRINGS[29]);
			this.radioPanel = new JPanel();
			this.panelTitle.add(this.radioPanel, STRINGS[37]);
			this.radioPanel.setLayout(new MigLayout(STRINGS[14], STRINGS[1], STRINGS[24]));
			this.buttonPanel = new JPanel();
			this.buttonPanel.setBorder(null);
			this.radioPanel.add(this.buttonPanel, STRINGS[2]);
			this.buttonPanel.setLayout(new MigLayout(STRINGS[14], STRINGS[38], STRINGS[6]));
			this.headerLabel = new JLabel("");
			this.buttonPanel.add(this.headerLabel, STRINGS[21]);

			this.customButton = new JRadioButton(Messages2.getString(STRINGS[26]));
			// The project button is selected later in the same ButtonGroup, so project ends up as
			// the selected mode.
			this.customButton.setSelected(true);
			this.buttonGroup.add(this.customButton);
			this.customButton.addActionListener(event -> {
				if (!this.customText.equals("")) {
					this.pathField.setText(this.customText);
				}
				updateState();
			});
			// Disabled until the first updateState enables all three buttons.
			this.customButton.setEnabled(false);

			this.applicationButton = new JRadioButton(Messages2.getString(STRINGS[16]));
			this.buttonGroup.add(this.applicationButton);
			this.applicationButton.addActionListener(event -> updateState());
			// The application choice is shown only for generic panels.
			this.applicationButton.setVisible(generic);

			this.projectButton = new JRadioButton(Messages2.getString(STRINGS[19]));
			this.projectButton.setSelected(true);
			this.buttonGroup.add(this.projectButton);
			this.projectButton.addActionListener(event -> updateState());
			this.buttonPanel.add(this.projectButton, STRINGS[39]);
			this.buttonPanel.add(this.applicationButton, STRINGS[25]);
			this.customButton.setAlignmentX(0.5f);
			this.buttonPanel.add(this.customButton, STRINGS[30]);
			this.noteLabel = new JLabel(Messages2.getString(STRINGS[40]));
			this.buttonPanel.add(this.noteLabel, STRINGS[23]);
			this.buttonPanel.setVisible(this.buttonsVisible);
			this.pathPanel = new JPanel();
			this.radioPanel.add(this.pathPanel, STRINGS[34]);
			this.pathPanel.setLayout(new MigLayout(STRINGS[14], STRINGS[12], STRINGS[6]));

			this.statusIcon = new JLabel(STRINGS[11]);
			this.pathPanel.add(this.statusIcon, STRINGS[9]);
			this.pathField = new JTextField();
			this.pathPanel.add(this.pathField, STRINGS[28]);
			this.pathField.setColumns(10);
			UiHelper.addTextChangeListener(this.pathField, this::onTextChanged);
			this.pathField.addKeyListener(new PathKeyListener(this));
			this.pathField.setToolTipText(this.tooltip);
			this.pathField.setFont(new Font(STRINGS[31], Font.PLAIN, 11));
			this.pathField.setColumns(10);

			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.loadIconFromParts(STRINGS[10], STRINGS[15], 24));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			this.pathPanel.add(this.browseButton, STRINGS[35]);

			// Opens the chooser at the current text. If the chosen file does not exist, its parent
			// is used; choosing a missing /a/b/new.txt yields /a/b. Whether the dialog is approved
			// or cancelled, custom mode is selected and the state is recomputed.
			this.browseButton.addActionListener(event -> {
				File file = new File(this.pathField.getText());
				AppFileChooser fc = new AppFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fc.setCurrentDirectory(file.getAbsoluteFile());
				fc.setSelectedFile(file.getAbsoluteFile());
				fc.setDialogTitle(Messages2.getString(STRINGS[18]));
				fc.setApproveButtonText(Messages2.getString(STRINGS[27]));

				int option = fc.showOpenDialog(dlg);
				if (dlg != null) {
					dlg.requestFocus();
				}

				switch (option) {
					case AppFileChooser.APPROVE_OPTION:
						if (fc.getSelectedFile() != null) {
							File finalFile = fc.getSelectedFile().exists() ? fc.getSelectedFile()
									: new File(fc.getSelectedFile().getParent());
							this.pathField.setText(finalFile.getAbsolutePath());
							this.customText = this.pathField.getText();
						}
						break;

					default:
						break;
				}
				fc.removeAll();
				fc = null;
				if (!this.customButton.isSelected()) {
					this.customButton.setSelected(true);
				}
				updateState();
			});

			this.initialized = true;
			updateState();
		}
		catch (Exception ex) {
			Log.logger.error(ex);
		}
	}

	/**
	 * Returns true or false for the valid and pending outcomes. It returns null when the path
	 * fails the writable-parent test, or when an exception is caught and logged. allowEmpty is
	 * accepted but not read here.
	 */
	public static Boolean validatePath(final JTextField pathField, final JLabel statusIcon, final String basePath, final String relativePath,
		final boolean validate, final boolean allowEmpty) {
		String saved = getSharedOverride();

		Boolean result = null;
		try {
			String full = basePath;
			boolean trimRelative = true;
			// With no base path, the field text is used and one trailing separator is removed.
			// Trimming of the last segment then depends on the shared override being non-null.
			if (full.equals("")) {
				full = pathField.getText();
				trimRelative = false;
				if (full.endsWith(File.separator)) {
					full = full.substring(0, full.lastIndexOf(File.separator));
					trimRelative = saved != null;
				}
			}
			// full.endsWith("") is always true, so only a non-empty relativePath strips the last
			// segment from a missing path. Example: base "/home/u/ws", relative "/out", missing
			// directory gives "/home/u". A string with no separator makes substring throw, and the
			// catch logs it.
			if (trimRelative) {
				File existing = new File(full);
				if (!existing.exists() && (relativePath != null)
						&& !(relativePath.equals("") && full.endsWith(relativePath))) {
					full = full.substring(0, full.lastIndexOf(File.separator));
				}
			}

			File target = new File(full);

			String path = "";
			String status = "";

			statusIcon.setText("");
			// In validate mode only existence of the typed text matters. Otherwise a writable
			// parent of target is required, and the typed path's existence decides between valid
			// and pending.
			if (validate) {
				if (new File(pathField.getText()).exists()) {
					path = ProjectPathPanel.validIconName;
					status = Messages2.getString(STRINGS[5]);
					pathField.setForeground(statusIcon.getForeground());
					result = true;
				}
				else {
					path = ProjectPathPanel.invalidIconName;
					status = Messages2.getString(STRINGS[20]);
					pathField.setForeground(Color.RED);
					result = false;
				}
			}
			else if (!target.toString().equals("") && (target.getParent() != null) && new File(target.getParent()).canWrite()) {
				if (new File(pathField.getText()).exists()) {
					path = ProjectPathPanel.validIconName;
					status = Messages2.getString(STRINGS[32]);
					pathField.setForeground(Color.BLACK);
					result = true;
				}
				else {
					path = ProjectPathPanel.pendingIconName;
					status = Messages2.getString(STRINGS[8]);
					pathField.setForeground(Colors.WARNING);
					result = false;
				}
			}
			else {
				// result stays null here, which updateState treats as unresolved when existence is
				// not required.
				path = ProjectPathPanel.invalidIconName;
				status = Messages2.getString(STRINGS[3]);
				pathField.setForeground(Color.RED);
			}

			statusIcon.setIcon(IconLoader.loadIconFromParts(STRINGS[22], path, 14));
			statusIcon.setToolTipText(status);

		}
		catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}

		return result;
	}

	/**
	 * Clears resolved first, so a failure part-way leaves the panel unresolved.
	 */
	final void updateState() {
		String saved = getSharedOverride();
		if (this.initialized && !this.updating) {
			this.updating = true;
			try {
				this.resolved = false;
				Boolean pathOk = false;
				this.applicationButton.setEnabled(true);
				this.projectButton.setEnabled(true);
				this.customButton.setEnabled(true);

				String relativePath = "";

				String finalRelative = this.relativePath;
				// Appending applies only to the application mode. With relativePath "/cfg" and
				// workspace "/ws/demo", the result is "/cfg/demo". A non-null override drops the
				// suffix.
				if (this.appendFileName) {
					finalRelative = this.relativePath + File.separator + this.projectWkspDir.getName();
					if (saved != null) {
						finalRelative = this.relativePath;
					}
				}

				if (this.applicationButton.isSelected()) {
					this.baseDir = this.applicationDir.getAbsolutePath();
					relativePath = finalRelative;
					this.applicationPath = this.baseDir + relativePath;
					this.pathField.setText(this.applicationPath);
				}

				if (this.projectButton.isSelected()) {
					this.baseDir = this.projectWkspDir.getAbsolutePath();
					relativePath = this.relativePath;
					this.projectPath = this.baseDir + relativePath;
					this.pathField.setText(this.projectPath);
				}

				// Case-insensitive prefix match against the application directory. With
				// application directory "/opt/app" and text "/OPT/APP/data", baseDir becomes
				// "/opt/app" and the relative part "/data". Any other text is its own base with an
				// empty relative part.
				if (this.customButton.isSelected()) {
					this.customText = this.pathField.getText();
					this.baseDir = this.pathField.getText();
					if ((this.applicationDir != null)
							&& this.baseDir.toLowerCase().startsWith(this.applicationDir.getAbsolutePath().toLowerCase())) {
						relativePath = this.baseDir.substring(this.applicationDir.getAbsolutePath().length());
						this.baseDir = this.applicationDir.getAbsolutePath();
						if (saved != null) {
							relativePath = "";
						}
					}
					else {
						relativePath = "";
					}
				}

				pathOk = validatePath(this.pathField, this.statusIcon, this.baseDir, relativePath, this.requireExisting, this.allowEmpty);
				// When existence is required, only true resolves. Otherwise any non-null result
				// resolves, including the pending false for a path not yet created. A non-null
				// override forces resolution in both cases.
				if (this.requireExisting) {
					if (pathOk) {
						this.path = Paths.get(this.baseDir, relativePath);
						this.resolved = true;
					}
					else {
						this.path = FileChecker.EMPTY_PATH;
						this.resolved = false;
						if (saved != null) {
							this.path = Paths.get(this.baseDir, relativePath);
							this.resolved = true;
						}
					}
				}
				else {
					if (pathOk != null) {
						this.path = Paths.get(this.baseDir, relativePath);
						this.resolved = true;
					}
					else {
						this.path = FileChecker.EMPTY_PATH;
						this.resolved = false;
						if (saved != null) {
							this.path = Paths.get(this.baseDir, relativePath);
							this.resolved = true;
						}
					}
				}

				this.pathField.setToolTipText(this.pathField.getText());

				// Dispatch to listeners
				ChooserValueEvent changeEvent = null;
				for (ChooserValueListener listener : getPathListeners()) {
					// The event is created lazily and shared by all listeners, so none is built
					// when nobody listens.
					if (changeEvent == null) {
						changeEvent = new ChooserValueEvent(this);
					}
					listener.pathChanged(changeEvent);
				}
				this.updating = false;
			}
			catch (Exception ex) {
				Log.logger.error(STRINGS[13] + ex.getMessage());
			}
		}

		// Reached by every call, including skipped nested calls and calls whose body threw, so the
		// flag is cleared on every exit.
		this.updating = false;
	}

	/**
	 * Each filter receives the previous filter's output; the final output is returned.
	 */
	private Path applyFilters(final Path path) {
		String saved = getSharedOverride();
		Path result = path;
		PathFilter[] filters = this.listenerList.getListeners(PathFilter.class);
		int index = 0;
		// With a non-null override the first filter runs outside the loop, and the loop resumes at
		// the next index, so each filter still runs once.
		if (saved != null) {
			// the first filter is applied before the bounds check
			result = filters[index++].filter(result);
		}
		for (; index < filters.length; index++) {
			result = filters[index].filter(result);
		}
		return result;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Updates both the field and the border text; no revalidation or repaint is requested here.
	 */
	public void setTitle(final String title) {
		this.title = title;
		this.titledBorder.setTitle(title);
	}

	public String getRelativePath() {
		return this.relativePath;
	}

	/**
	 * Takes effect only at the next updateState.
	 */
	public void setRelativePath(final String relativePath) {
		this.relativePath = relativePath;
	}

	public static void setSharedOverride(final String value) {
		sharedOverride = value;
	}

	public static String getSharedOverride() {
		return sharedOverride;
	}

	static {
		// Decodes the string table used by this class
		String[] decoded = new String[41];
		// count is the next free slot in decoded; each decoded chunk fills one entry.
		int count = 0;
		setSharedOverride(null);
		String data = "o\030P\030\017\020\013q\035M\0367N\036q\036\013D\036V\037'L\010v\025H-\016|\034H\034pPN/UC\002?\027\026\034K\021AP6\017\002{\034VP3\001\000q\026PP2\005Nh\013M\004$\005\000\013D\036V\037'L\010v\025H-\021K\021AP6\017\002{\034VP5\030\007l\015W\002D$\016o\030P\030\017\026\017s\020@^ \016\011\027K\021AP6\017\002{\034VP'\011\002sYF\025p\015\017{\034\010|\034H\034pPN/\005v\032K\036#\001?\017D$\u007f\027\"\017\0313\037M\034<=5B\030\\\030J\036?\024Nj\011@\021$\005Nk\021AP \001\032wC\004\010v\027W\025$\023N/\006y\026H\0245\022\022^\011T\0349\003\017k\020K\036p\006\001s\035A\002\010v\027W\025$\023N/\017\\\021K\037#\005N~YB\037<\004\013m\016O\013K\0325\003\032?\037K\0344\005\034";
		int dataLength = data.length();
		// The first chunk length is fixed. Each later length is the character that follows the
		// previous chunk.
		int chunkLength = '\u0010';
		int key = 61;
		boolean lastBlock = false;
		// Starts at -1 because the loop increments position first, which also steps past each
		// length character.
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk and is XORed
				// with the block key; applying the same XOR again would restore the input.
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 83;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so equal table entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
			else if (!lastBlock) {
				// After the first block ends, the second block is processed with its own first
				// length and key. lastBlock makes the loop stop after it.
				data = ",v&7Qhe\034{17Shl\013>-xC'l\000w0c\010\033{/{\0277)H\006\021s\"pRt\010\033{/{\0273)H\004#C\030J\010\033{/{\0275)H\0147j+rE'o\027r'rE\006;v,xDb\016\033{/{\0276)H2$eXpq\015\033{/{\0277)H2$eXp\010\033{/{\0274)H\006<w\"{X`\021,v&7Qhe\034{17R\u007f`\013j0\020\010\u007f7\u007fhng\016\u007f/~S)y\026y\016\033{/{\0277)I2$eXpq\010\033{/{\0275)H\006#y1x@Z\015\033{/{\0277)H2$eXp\016#C\030JlZR%E$eXpT\010\033{/{\0276)H&,v&7Qhe\034{17^t)\025\u007f'r\027pa\035l&7^s)\021mcz^tz\021p$";
				dataLength = data.length();
				chunkLength = '\u0019';
				key = 90;
				position = -1;
				lastBlock = true;
			}
			else {
				break;
			}
		}
		// Constants and icon names are aliases into the finished table, so they must be assigned
		// after the loop.
		STRINGS = decoded;
		COLUMN_CONSTRAINTS = STRINGS[1];
		LAYOUT_CONSTRAINTS = STRINGS[14];
		validIconName = STRINGS[7];
		pendingIconName = STRINGS[0];
		invalidIconName = STRINGS[33];
	}
}
