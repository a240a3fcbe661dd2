/*
 * A modal dialog where the user picks or opens a synced project folder, names it, chooses a
 * language and picks the default or a custom storage location. On confirm, the choice is written
 * into the profile and the settings. The constructor builds the panels in order (header, status
 * row with the project combo, location panel, buttons). Only after that does it set listening, so
 * the validation chain in updateButtons (tryLoadPath, updateStatus, validateName,
 * updateLocationState) runs only against complete components. The fields project, chosenPath and
 * projectName are shared by all these steps. Because the constructor ends by showing the dialog,
 * callers read confirmed, getProject() and getProjectName() after it returns.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Results are handed back through public fields and getters rather than a return value; onEvent
 * from ChooserValueListener has an empty body here.
 */
public class WorkspaceDialog extends JDialog implements ChooserValueListener {
	/**
	 * Filled once by the static block at the end of the class; entries serve as message keys for
	 * Messages2, font names, MigLayout constraints and icon part names.
	 */
	private final static String[] strings;
	/**
	 * Same value as strings[12], which many icon calls also pass directly.
	 */
	private static final String iconBase;
	/**
	 * Same value as strings[45], the font family passed to most Font constructors here.
	 */
	private final static String fontName;

	/**
	 * Null after Cancel; otherwise the folder from the constructor or the one most recently loaded
	 * by loadProjectPath or loadProjectFile.
	 */
	public SyncFolder getProject() {
		return project;
	}

	/**
	 * Cleared by Cancel; set to the sanitized name by validateName and to the trimmed field text
	 * by saveProject.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * A fresh random id created in the constructor, so each dialog instance has its own.
	 */
	public UUID getSessionId() {
		return sessionId;
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced every time a path is loaded, and dereferenced by updateStatus(true), so it must be
	 * set before that call.
	 */
	private SyncFolder project = null;
	private String projectName = "";
	/**
	 * Text shown in locationLabel: the display name, a separator entry and the display location,
	 * or a message when nothing is found.
	 */
	private String locationText = "";
	/**
	 * Custom folder picked with the browse button or restored from a known profile; when blank,
	 * resolveLocation falls back to settings.getCustomLocation().
	 */
	private String chosenPath;

	private final Application settings;
	private final ProfileStore repository;

	/**
	 * Becomes true only at the end of a successful saveProject.
	 */
	public boolean confirmed = false;
	private UUID sessionId = null;
	/**
	 * Gate for listener callbacks: false during construction and while loadProjectPath reorders
	 * the combo. This keeps early combo events from running updateButtons against fields that do
	 * not exist yet.
	 */
	private boolean listening = false;

	private final JPanel contentPanel = new JPanel();
	private JButton confirmButton;
	private JButton cancelButton;
	private JComboBox<Profile> projectCombo;

	private JTextField nameField;
	private JTextField defaultPathField;
	private JTextField customPathField;

	private JRadioButton defaultRadio;
	private JRadioButton customRadio;

	private JLabel locationLabel;
	private JLabel statusIcon;
	private JLabel nameStatusLabel;
	private JLabel defaultIcon;
	private JLabel customIcon;
	private JLabel helpLabel;
	private JLabel infoLabel;
	private JLabel nameLabel;

	private JButton browseButton;
	private LanguageCombo languageSelector;

	private String languageCode = "";
	public String selectedLanguage = "";

	/**
	 * Escape only hides the dialog; unlike Cancel, it leaves project and projectName as they are
	 * and does not change confirmed.
	 */
	ActionListener escapeAction = (e) -> setVisible(false);

	private final ButtonGroup locationGroup = new ButtonGroup();
	private JPanel defaultPanel;
	private JPanel customPanel;
	private JPanel headerPanel;
	private JLabel versionLabel;
	private JButton chooseFileButton;
	private JButton openButton;
	/**
	 * True when no folder was passed in. It decides whether the combo and chooser buttons work and
	 * whether the combo lists all profiles or just one.
	 */
	private boolean editable;

	/**
	 * Read from EventBus with FALSE as fallback; selects the other title, icon and button labels,
	 * and is the only mode that creates openButton.
	 */
	private boolean advancedMode;

	/**
	 * Passing null as the folder puts the dialog into editable mode.
	 */
	public WorkspaceDialog(Application s, ProfileStore rep) {
		this(s, rep, null);
	}

	/**
	 * Builds and shows the dialog; because it ends with setVisible(true) on a modal dialog, the
	 * call blocks until the dialog is hidden.
	 */
	public WorkspaceDialog(Application s, ProfileStore rep, SyncFolder sd) {
		super(null, Dialog.ModalityType.TOOLKIT_MODAL);

		this.settings = s;
		this.repository = rep;
		advancedMode = EventBus.getOrDefault(EventBus::isAdvancedMode, Boolean.FALSE);

		if (sd != null) {
			this.project = sd;
			this.editable = false;
		} else
			this.editable = true;

		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The 2 is the value of JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
		// component has focus.
		getRootPane().registerKeyboardAction(escapeAction, escapeStroke, 2);

		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(AppResourceLocator
				.getBaseResource(advancedMode ? strings[43] : strings[23])));

		List<Profile> projects;
		// Initial location text priority: the active folder from Application, else the first
		// stored profile, else a message; in read-only mode it is always the given folder.
		if (editable) {
			projects = repository.getProfiles();
			SyncFolder coords = Application.getInstance().getActiveConverter();
			if (coords != null)
				locationText = coords.getDisplayName() + strings[16] + coords.getDisplayLocation();
			else if (!CollectionUtil.isEmpty(projects)) {
				Profile p = projects.get(0);
				locationText = p.getDisplayName() + strings[16] + p.getDisplayLocation();
			} else {
				locationText = Messages2.get(strings[98]);
			}
		} else {
			locationText = project.getDisplayName() + strings[16] + project.getDisplayLocation();
		}

		sessionId = UUID.randomUUID();
		// Overrides the toolkit modality given to super, so the dialog blocks only this
		// application's windows.
		setModalityType(ModalityType.APPLICATION_MODAL);

		String title = advancedMode ? Messages2.get(strings[111]) : Messages2.get(strings[50]);
		setTitle(title);
		setBounds(100, 100, 747, 439);
		Dimension drect = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 747x439 box; on a 1920x1080 screen x = (1920-747)/2 = 586 and y =
		// (1080-439)/2 = 320 after integer division.
		int frmX = (drect.width - getWidth()) / 2;
		int frmY = (drect.height - getHeight()) / 2;
		setLocation(frmX, frmY);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[106]);
		contentPanel.setLayout(new MigLayout("", strings[104],
				strings[114]));

		// Build order matters: buildStatusPanel creates the combo and headerPanel, and
		// buildLocationPanel creates the radios and fields, which updateButtons touches later.
		buildHeaderPanel();
		buildStatusPanel();

		this.buildLocationPanel();
		this.buildButtonPanel();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// From here on, listeners act; everything they touch now exists.
		listening = true;
		updateVisibility();
		// refreshTexts ends with updateButtons, which is the first full validation and the first
		// chance for the confirm button to be enabled.
		refreshTexts();

		// languageCode was set by refreshTexts from the dialog locale, so the selector starts on
		// the current language.
		languageSelector.selectLanguage(languageCode);
		setVisible(true);
	}

	private void buildHeaderPanel() {
		// This local panel is separate from the headerPanel field, which buildStatusPanel assigns.
		JPanel headerPanel = new JPanel();
		contentPanel.add(headerPanel, strings[58]);
		headerPanel.setLayout(new MigLayout(Messages2.get(strings[79]), strings[68],
				strings[15]));

		JLabel headerIcon = new JLabel("");
		headerIcon.setHorizontalAlignment(SwingConstants.CENTER);
		headerIcon.setIcon(AppResourceLocator.getIcon(true));
		headerPanel.add(headerIcon, strings[39]);

		versionLabel = new JLabel("");
		versionLabel.setFont(new Font(strings[45], Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
		headerPanel.add(versionLabel, strings[26]);

		infoLabel = new JLabel("");
		// Version and build time come from BuildInfo; refreshTexts later replaces the tooltip set
		// on the next line.
		infoLabel.setText(strings[19]+BuildInfo.getVersionInfo() + " " + BuildInfo.getBuildTime() + " "); //$NON-NLS-1$ //$NON-NLS-2$
		infoLabel.setToolTipText(Messages2.get(strings[22]) + settings.getInfoDetails()); //$NON-NLS-1$
		infoLabel.setFont(new Font(strings[45], Font.ITALIC, 9));
		infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		headerPanel.add(infoLabel, strings[85]);
	}

	private void buildStatusPanel() {

		// Stored in the field because populateProjects binds this panel to loadPathText.
		headerPanel = new JPanel();
		contentPanel.add(headerPanel, strings[0]);
		headerPanel.setLayout(new MigLayout("", strings[44],
				strings[96]));

		helpLabel = new JLabel("");
		headerPanel.add(helpLabel, strings[63]);
		helpLabel.addMouseListener(new HelpMouseListener(this));
		helpLabel.setIcon(IconLoader.loadIconFromParts(iconBase, strings[77], 16));

		locationLabel = new JLabel(strings[47] + locationText);
		headerPanel.add(locationLabel, strings[6]);
		locationLabel.setAlignmentX(4.0F);
		locationLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		locationLabel.setFont(new Font(strings[45], Font.BOLD, 12));

		statusIcon = new JLabel("");
		headerPanel.add(statusIcon, strings[73]);
		statusIcon.setIcon(IconLoader.loadIconFromParts(iconBase, strings[100], 12));

		// Built here so the combo sits in the status row between the status icon and the file
		// button.
		buildProjectCombo();

		chooseFileButton = new JButton("", IconLoader.loadIconFromParts(iconBase, strings[99], 16));
		chooseFileButton.addActionListener((e) -> chooseProjectFile());
		headerPanel.add(chooseFileButton, strings[41]);
		chooseFileButton.setEnabled(editable);

		// In normal mode openButton is never created and stays null; refreshTexts checks for that.
		if (!advancedMode)
			return;

		openButton = new JButton("", IconLoader.loadIconFromParts(iconBase, strings[75], 16));
		openButton.addActionListener((e) -> {
			// A false result from openExistingProject, whether no file was picked or no store was
			// found, leads to the error dialog.
			if (!openExistingProject()) {
				showLoadError();
			}
		});
		openButton.setEnabled(editable);

		// The button is created and wired in advanced mode, but it is placed on the panel only
		// when the feature flag is on.
		if (!Feature.MSCREATOR.isEnabled())
			return;

		headerPanel.add(openButton, strings[51]);
	}

	/**
	 * Logs the message before showing it, so the error is recorded even if the user just closes
	 * the box.
	 */
	private void showLoadError() {
		String message = Messages2.get(strings[57]);
		Log.logger.error(message);
		JOptionPane.showMessageDialog(this, message, strings[80], JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Lays out the name row, the language row, a default-location panel and a custom-location
	 * panel (each with radio, status icon and path field), plus the name status icon.
	 */
	private void buildLocationPanel() {

		JPanel locationPanel = new JPanel();
		locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(locationPanel, strings[62]);
		locationPanel.setLayout(new MigLayout("", strings[59], strings[66]));

		buildNameRow(locationPanel);
		buildLanguageRow(locationPanel);

		defaultPanel = new JPanel();
		locationPanel.add(defaultPanel, strings[27]);
		defaultPanel.setLayout(new MigLayout(strings[31], strings[37], strings[74]));

		defaultRadio = new JRadioButton(Messages2.get(strings[71]));
		defaultPanel.add(defaultRadio, strings[107]);

		locationGroup.add(defaultRadio);
		// Choosing an option re-runs only the location check with enabled set to true; the name
		// and path are not rechecked here.
		defaultRadio.addActionListener((e) -> {
			defaultPathField.setEnabled(defaultRadio.isSelected());
			updateLocationState(true);
		});

		defaultRadio.setFont(new Font(strings[45], Font.ITALIC, 11));
		defaultRadio.setVerticalAlignment(SwingConstants.TOP);
		// Overwrites the label set in the constructor call above; refreshTexts sets it once more.
		defaultRadio.setText(Messages2.get(strings[83]));

		defaultIcon = new JLabel("");
		defaultPanel.add(defaultIcon, strings[34]);
		defaultIcon.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));

		defaultPathField = new JTextField("");
		styleReadOnlyField(defaultPathField, strings[48]);
		defaultPanel.add(defaultPathField, strings[40]);

		customPanel = new JPanel();
		locationPanel.add(customPanel, strings[60]);
		customPanel.setLayout(new MigLayout(strings[116], strings[91], strings[109]));

		customRadio = new JRadioButton(Messages2.get(strings[117]));
		customPanel.add(customRadio, strings[49]);
		customRadio.addActionListener((e) -> {
			customPathField.setEnabled(customRadio.isSelected());
			updateLocationState(true);
		});
		// Custom is preselected; the button group makes the two radios exclusive, and
		// updateVisibility may switch to default.
		customRadio.setSelected(true);
		locationGroup.add(customRadio);

		customRadio.setFont(new Font(strings[45], Font.ITALIC, 11));
		customRadio.setVerticalAlignment(SwingConstants.TOP);

		customIcon = new JLabel("");
		customIcon.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));
		customPanel.add(customIcon, strings[34]);

		customPathField = new JTextField("");
		styleReadOnlyField(customPathField, strings[17]);
		customPanel.add(customPathField, strings[108]);

		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.loadIconFromParts(strings[12], strings[4], 16));
		customPanel.add(browseButton, strings[55]);
		browseButton.setToolTipText(Messages2.get(strings[113]));
		browseButton.addActionListener((e) -> browseCustomPath());

		nameStatusLabel = new JLabel("");
		nameStatusLabel.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));
		locationPanel.add(nameStatusLabel, strings[64]);
	}

	/**
	 * Opens a folder-only chooser starting at the shown custom path. On cancel, chosenPath stays
	 * unchanged; on approve, its absolute path becomes chosenPath and the fields and location
	 * state are refreshed.
	 */
	private void browseCustomPath() {

		String path = customPathField.getText();
		File d = new File(path);
		File tmp = null;
		AppFileChooser fc = new AppFileChooser(d);
		fc.setDialogTitle(Messages2.get(strings[30]));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		fc.setAcceptAllFileFilterUsed(false);
		int answer = fc.showOpenDialog(this);
		if (answer == JFileChooser.APPROVE_OPTION) {
			tmp = fc.getSelectedFile();
		}
		if (tmp == null)
			return;

		chosenPath = tmp.getAbsolutePath();
		refreshPathFields();
		updateLocationState(true);
	}

	/**
	 * A fixed name from the repository takes priority and locks the field; otherwise the settings
	 * default name is editable. updateVisibility later resets editability from
	 * settings.isNameLocked().
	 */
	private void buildNameRow(JPanel locationPanel) {

		nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setToolTipText(Messages2.get(strings[103]));
		nameField.addKeyListener(new PathKeyListener(this));
		nameLabel = new JLabel(Messages2.get(strings[89]));
		nameLabel.setFont(new Font(strings[45], Font.BOLD, 12));

		locationPanel.add(nameLabel, strings[54]);
		if (!repository.getFixedName().equals("")) {
			nameField.setText(repository.getFixedName());
			nameField.setEditable(false);
		} else {
			nameField.setText(settings.getDefaultProjectName());
			nameField.setEditable(true);
		}
		nameField.setFont(new Font(strings[45], Font.BOLD, 14));
		nameField.setColumns(10);
		locationPanel.add(nameField, strings[46]);
	}

	/**
	 * While listening, a language change sets the locale in both Messages2 and LocaleSupport and
	 * then redraws every text through refreshTexts.
	 */
	private void buildLanguageRow(JPanel locationPanel) {
		languageSelector = new LanguageCombo();
		languageSelector.setVisible(true);

		languageSelector.addActionListener((l) -> {
			if (listening) {
				selectedLanguage = languageSelector.getSelectedLanguage();
				Locale locale = new Locale(selectedLanguage);
				Messages2.setLocale(locale);
				LocaleSupport.setLocale(locale);
				refreshTexts();
			}
		});
		locationPanel.add(languageSelector, strings[1]);
	}

	/**
	 * Turns a text field into a borderless, transparent, read-only display; tooltipKey is looked
	 * up through Messages2.
	 */
	private void styleReadOnlyField(JTextField field, String tooltipKey) {
		field.setEditable(false);
		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(strings[78], Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Messages2.get(tooltipKey));
	}

	/**
	 * Cancel clears projectName and project and resets confirmed before disposing, so callers see
	 * no result.
	 */
	private void buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPanel, strings[76]);

		cancelButton = new JButton(Messages2.get(strings[102]),
				IconLoader.loadIconFromParts(iconBase, strings[90], 12));
		cancelButton.addActionListener((e) -> {
			projectName = "";
			project = null;
			confirmed = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(strings[45], Font.PLAIN, 14));
		cancelButton.setActionCommand(strings[5]);
		buttonPanel.add(cancelButton);

		String buttonLabel = advancedMode ? Messages2.get(strings[42]) : Messages2.get(strings[33]);

		confirmButton = new JButton(buttonLabel,
				IconLoader.loadIconFromParts(iconBase, strings[100], 12));
		confirmButton.addActionListener((e) -> this.saveProject());
		confirmButton.setFont(new Font(strings[45], Font.BOLD, 14));
		// Starts disabled; only updateButtons and updateLocationState enable it after validation.
		confirmButton.setEnabled(false);
		confirmButton.setActionCommand(strings[69]);
		buttonPanel.add(confirmButton);
		// As the default button, it lets Enter trigger saveProject once the button is enabled.
		getRootPane().setDefaultButton(confirmButton);
	}

	/**
	 * The combo is editable only in editable mode, so a path can be typed there.
	 */
	private void buildProjectCombo() {
		projectCombo = new JComboBox<>();
		projectCombo.setEditable(editable);
		projectCombo.setEnabled(editable);

		headerPanel.add(projectCombo, strings[10]);
		populateProjects();
	}

	/**
	 * In editable mode, lists all stored profiles and routes text from the panel and combo to
	 * loadPathText through ComponentBinder. In read-only mode, lists only the profile for the
	 * given folder.
	 */
	private void populateProjects() {
		Vector<Profile> items = new Vector<>();

		if (editable) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new PathComboEditor());
			projectCombo.addActionListener((l) -> updateButtons());
			new ComponentBinder(headerPanel, this::loadPathText);
			new ComponentBinder(projectCombo, this::loadPathText);

			List<Profile> projects = repository.getProfiles();
			if (projects != null) {
				for (Profile project : projects) {
					items.add(project);
				}
			}
		} else {
			Profile current = repository.getProfile(settings, this.project);
			if (current != null)
				items.add(current);
		}
		ComboBoxModel<Profile> model = new DefaultComboBoxModel<>(items);
		projectCombo.setModel(model);
		// This selection fires the combo listener, but listening is still false at this point, so
		// updateButtons returns at once.
		if (!items.isEmpty())
			projectCombo.setSelectedIndex(0);
	}

	/**
	 * Ignores blank input; any other text is treated as a folder path.
	 */
	private void loadPathText(String path) {
		if (CollectionUtil.isBlank(path))
			return;

		Path projectPath = Paths.get(path);
		loadProjectPath(projectPath);
	}

	/**
	 * Builds a folder from the path and looks up its profile. Only for an already registered
	 * profile are chosenPath and the radio choice restored from it. The profile is then moved to
	 * the top of the combo and selected.
	 */
	private void loadProjectPath(Path projectPath) {
		project = SyncFolder.fromPath(projectPath, false);
		// True when the registry has no profile for this folder; the current radio choice and
		// chosenPath are then kept.
		boolean removeProject = repository.findProfile(settings.getProfileRegistry(), project) == null;

		Profile currentProject = repository.getProfile(settings, project);
		// The profile takes its default location from the freshly built folder each time.
		currentProject.setDefaultLocation(project.getDefaultLocation());
		if (!removeProject) {
			chosenPath = currentProject.getCustomLocation();
			defaultRadio.setSelected(currentProject.usesDefaultLocation());
			customRadio.setSelected(!currentProject.usesDefaultLocation());
		}
		// Listening is off during remove/insert so those model events do not re-enter
		// updateButtons; finally restores it even if the model throws.
		listening = false;
		try {
			projectCombo.removeItem(currentProject);
			projectCombo.insertItemAt(currentProject, 0);
		} finally {
			listening = true;
		}
		projectCombo.setSelectedIndex(0);
	}

	/**
	 * Returns false when no file is chosen or when no store is found for it; only then does the
	 * caller show the load error.
	 */
	private boolean openExistingProject() {
		Path startPath = getCurrentPath();
		File projectFile = FileChoosers.chooseFile(FileDialogMode.OPEN_ONE, startPath.toFile(),
				new Messages(strings[105]));
		if (projectFile == null)
			return false;

		if (BaseFolder.findStore(projectFile.toPath(), SyncFolder.class, SyncFolder.DEFAULT_DIR) == null)
			return false;

		loadProjectFile(FileResolver.resolveProjectFile(projectFile, false));
		return true;
	}

	/**
	 * Loads the project file's parent folder. loadProjectPath replaces project with a folder built
	 * from that parent, and its store is then loaded so the path fields can be computed.
	 */
	private void loadProjectFile(File projectFile) {
		if (projectFile == null)
			return;

		project = SyncFolder.fromPath(projectFile.toPath(), true);
		Path path = projectFile.toPath().getParent();

		// Writing the folder into the combo editor makes getCurrentPath return it on later checks.
		projectCombo.getEditor().setItem(path.toString());
		loadProjectPath(path);
		project.getOrLoadStore();
		refreshPathFields();
	}

	/**
	 * Offers one extension filter. A chosen directory is turned into its project file first; if
	 * that yields null, loadProjectFile does nothing, but true is still returned.
	 */
	private boolean chooseProjectFile() {
		Path startPath = getCurrentPath();
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(Messages2.get(strings[20]), new String[] { strings[95] }));
		ChooserResult result = FileChoosers.showChooser(FileDialogMode.OPEN_ONE, startPath.toFile(), "",
				filters, null, new Messages(strings[118]));
		if (!result.isApproved()) {
			return false;
		}
		File f = result.getSelectedFile();
		if (f.isDirectory()) {
			f = FileResolver.resolveProjectFile(f, false);
		}
		loadProjectFile(f);
		return true;
	}

	/**
	 * True only for an existing directory in which FileResolver finds a project file that exists;
	 * an empty path is rejected first.
	 */
	private boolean isProjectDirectory(Path path) {
		if (CollectionUtil.isEmptyPath(path))
			return false;

		File f = path.toFile();
		if (!f.isDirectory()) {
			return false;
		}
		File nf = FileResolver.resolveProjectFile(f, false);
		return nf != null && nf.exists();
	}

	/**
	 * Loads the current path only if it is a project directory, which sets project; returns
	 * whether it did.
	 */
	private boolean tryLoadPath() {
		Path path = getCurrentPath();
		if (isProjectDirectory(path)) {
			loadProjectPath(path);
			project.getOrLoadStore();
			refreshPathFields();
			return true;
		} else
			return false;
	}

	/**
	 * Text in the combo editor wins; if it is an empty path, the selected profile's path is used,
	 * and with no profile the NO_PATH value.
	 */
	@NotNull
	private Path getCurrentPath() {
		Profile item = getSelectedEntry();
		Path path = Paths.get(projectCombo.getEditor().getItem().toString());
		if (CollectionUtil.isEmptyPath(path))
			if (item != null) {
				return item.getPath();
			} else {
				return FileChecker.NO_PATH;
			}
		return path;
	}

	/**
	 * Returns null when the selection is not a Profile, for example plain text typed into the
	 * editable combo.
	 */
	private Profile getSelectedEntry() {
		Profile item = null;
		Object selectedItem = projectCombo.getSelectedItem();
		if (selectedItem instanceof Profile) {
			item = (Profile) selectedItem;
		}
		return item;
	}

	/**
	 * Sets icon, colour, tooltip and location text for found or not found; the found branch reads
	 * project, which tryLoadPath has just set.
	 */
	private void updateStatus(boolean found) {
		String tip;
		Color color;
		if (found) {
			tip = Messages2.get(strings[67]);
			color = Color.BLACK;
			statusIcon.setIcon(IconLoader.loadIconFromParts(strings[38], strings[61], 12));
			locationText = project.getDisplayName() + strings[21]
					+ project.getDisplayLocation();

			helpLabel.setVisible(true);
			helpLabel.setToolTipText(HtmlToolTip.describe(project));
		} else {
			tip = Messages2.get(strings[24]);
			color = Color.RED;
			statusIcon.setIcon(IconLoader.loadIconFromParts(strings[12], strings[87], 12));
			locationText = Messages2.get(strings[65]);
			// The help icon is shown only when a folder was found, with a tooltip describing that
			// folder.
			helpLabel.setVisible(false);
		}
		statusIcon.setToolTipText(tip);
		locationLabel.setForeground(color);
		locationLabel.setText(locationText);
		locationLabel.setToolTipText(tip);
		projectCombo.setForeground(color);
		projectCombo.setToolTipText(tip);
	}

	/**
	 * Does nothing until listening is on. When settings hide the location choice, it hides only
	 * the panel of the option that is not selected.
	 */
	private void updateVisibility() {
		if (!listening)
			return;
		nameField.setEditable(!settings.isNameLocked());
		boolean isDefault = settings.usesDefaultLocation(project);
		defaultRadio.setSelected(isDefault);
		if (isDefault) {
			customPanel.setVisible(!settings.isLocationChoiceHidden());
		} else {
			defaultPanel.setVisible(!settings.isLocationChoiceHidden());
		}
	}

	/**
	 * Full validation in a fixed order: loading the path sets project before updateStatus and
	 * validateName read it. Confirm is enabled only when path, name and location all pass.
	 */
	private void updateButtons() {
		boolean pathsOk = false;
		if (listening) {
			defaultPathField.setEnabled(defaultRadio.isSelected());
			customPathField.setEnabled(customRadio.isSelected());
			browseButton.setEnabled(customRadio.isSelected());
			pathsOk = tryLoadPath();
			updateStatus(pathsOk);
			refreshPathFields();
			boolean nameOk = validateName();
			// The location check runs with enabled true only if both path and name passed;
			// otherwise all location controls are disabled.
			boolean locationOk = updateLocationState(pathsOk && nameOk);
			confirmButton.setEnabled(pathsOk && nameOk && locationOk);
		}
	}

	/**
	 * A lighter check that does not load the path: it validates the name and tests the current
	 * path, then updates only the location controls.
	 */
	final void refreshState() {
		boolean nameOk = validateName();
		boolean pathValid = nameOk && isProjectDirectory(getCurrentPath());
		updateLocationState(pathValid);
	}

	/**
	 * With enabled false, disables both options and confirm and returns false. Otherwise it checks
	 * the selected location and returns whether it is usable.
	 */
	private boolean updateLocationState(boolean enabled) {
		boolean valid = false;
		boolean b;
		if (listening) {
			defaultPathField.setEnabled(defaultRadio.isSelected());
			customPathField.setEnabled(customRadio.isSelected());
			browseButton.setEnabled(customRadio.isSelected());

			if (!enabled) {
				defaultRadio.setEnabled(false);
				defaultPathField.setEnabled(false);
				defaultIcon.setVisible(false);
				customRadio.setEnabled(false);
				customPathField.setEnabled(false);
				browseButton.setEnabled(false);
				customIcon.setVisible(false);
				confirmButton.setEnabled(valid);
				return valid;
			}

			defaultRadio.setEnabled(true);
			customRadio.setEnabled(true);
			b = defaultRadio.isSelected();
			defaultIcon.setVisible(b);
			customIcon.setVisible(!b);
			// Passing !b turns off the controls of the unselected option: with default selected (b
			// true), the custom field, browse button and icon are disabled.
			setLocationFieldsEnabled(!b);
			if (b) {
				valid = checkLocationWritable(b, defaultIcon);
				confirmButton.setEnabled(valid);
			} else {

				valid = checkLocationWritable(b, customIcon);
				confirmButton.setEnabled(valid);
			}

		}
		return valid;
	}

	/**
	 * Only disables: true turns off the default field and icon, false turns off the custom field,
	 * browse button and icon.
	 */
	private void setLocationFieldsEnabled(boolean enableDefault) {
		if (enableDefault) {
			defaultPathField.setEnabled(false);
			defaultIcon.setVisible(false);
		} else {
			customPathField.setEnabled(false);
			browseButton.setEnabled(false);
			customIcon.setVisible(false);
		}
	}

	/**
	 * Checks the default path when b is true, else the custom path. An existing folder is valid
	 * only if writable; a missing folder is valid because saveProject creates it. Example: an
	 * existing read-only folder gives valid false, and the error icon and tooltip override the
	 * icon just set.
	 */
	private boolean checkLocationWritable(boolean b, JLabel toSet) {
		boolean valid = false;
		File location = (b) ? getDefaultPath().toFile()
				: getCustomPath().toFile();
		if (location != null) {
			if (advancedMode)
				confirmButton.setText(Messages2.get(strings[93]));
			else
				confirmButton.setText(Messages2.get(strings[3]));

			if (location.exists()) {
				toSet.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));
				toSet.setToolTipText(Messages2.get(strings[28]));
				confirmButton
						.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));
				// Writability decides the result for an existing folder, even though the
				// existing-folder icons were just applied.
				valid = location.canWrite();
			} else {
				toSet.setIcon(IconLoader.loadIconFromParts(strings[12], strings[35], 12));
				toSet.setToolTipText(Messages2.get(strings[81]));
				confirmButton
						.setIcon(IconLoader.loadIconFromParts(strings[12], strings[86], 12));
				valid = true;
			}
		}

		if (!valid) {
			toSet.setIcon(IconLoader.loadIconFromParts(strings[12], strings[36], 12));
			toSet.setToolTipText(Messages2.get(strings[112]));
		}

		return valid;
	}

	/**
	 * A blank name (for example three spaces, which trims to "") fails with the error icon.
	 * Otherwise the name is sanitized, stored in projectName and settings, and written back into
	 * the field, and the tooltip reports whether a profile already exists. Then it returns true.
	 */
	private boolean validateName() {
		String proposedName = nameField.getText();
		if (proposedName.trim().equals("")) {
			nameStatusLabel.setIcon(IconLoader.loadIconFromParts(strings[12], strings[36], 12));
			nameStatusLabel.setToolTipText(Messages2.get(strings[84]));
			return false;
		}

		proposedName = Application.sanitizeName(proposedName);
		projectName = proposedName;
		settings.setProjectName(proposedName);

		// Rewrites the field on every check, so the user sees the sanitized form right away.
		nameField.setText(proposedName);
		boolean profileExists = false;
		if (project != null)
			profileExists = ProfileStore.exists(settings.getStoreRoot(), settings.getStoreName(), project);
		if (profileExists) {
			nameStatusLabel
					.setIcon(IconLoader.loadIconFromParts(strings[12], strings[100], 12));
			nameStatusLabel.setToolTipText(Messages2.get(strings[18]) + projectName
					+ Messages2.get(strings[8]));
		} else {
			nameStatusLabel.setIcon(IconLoader.loadIconFromParts(strings[12], strings[86], 12));
			nameStatusLabel
					.setToolTipText(Messages2.get(strings[88]) + projectName + Messages2.get(strings[115]));
		}

		refreshPathFields();
		return true;
	}

	/**
	 * Recomputes both displayed paths from the current project and chosen location.
	 */
	private void refreshPathFields() {
		customPathField.setText(getCustomPath().toString());
		defaultPathField.setText(getDefaultPath().toString());
	}

	/**
	 * Without a project there is no default location, so NO_PATH is returned.
	 */
	private Path getDefaultPath() {
		Path p = project == null ? FileChecker.NO_PATH
				: settings.resolveWorkspacePath(project, false, project.getDefaultLocation().toString());
		return p;
	}

	private Path getCustomPath() {
		String path = resolveLocation();
		return settings.resolveWorkspacePath(project, false, path);
	}

	/**
	 * A non-blank chosenPath wins; otherwise the location stored in settings is used.
	 */
	private String resolveLocation() {
		String path;
		if (!CollectionUtil.isBlank(chosenPath)) {
			path = chosenPath;
		} else {
			path = settings.getCustomLocation();
		}
		return path;
	}

	/**
	 * Re-reads the language from the dialog locale, using strings[53] when it is empty, and resets
	 * every title, label and tooltip. It ends with updateButtons, which can replace the confirm
	 * text and icon set just above.
	 */
	private void refreshTexts() {
		this.languageCode = getLocale().getLanguage();
		if (languageCode.equals("")) {
			languageCode = strings[53];
		}
		selectedLanguage = languageCode;
		String title = advancedMode ? Messages2.get(strings[9]) : Messages2.get(strings[92]);

		setTitle(title);
		String format = Messages2.get(strings[56]);
		LicenseFacade l = settings.getLicense();
		if (l != null) {
			Edition e = l.getEdition();
			// The version pattern gets the licensed edition's name, or the fallback key's text
			// when no license exists, with a trailing space.
			format = String.format(format,
					Messages.format(e.getNameKey(), new Object[0]) + " ");
		} else
			format = String.format(format,
					Messages.format(strings[2], new Object[0]) + " ");
		versionLabel.setText(format);
		infoLabel.setToolTipText(Messages2.get(strings[94])
				+ settings.getInfoDetails());
		chooseFileButton.setToolTipText(Messages2.get(strings[82]));
		// openButton exists only in advanced mode.
		if (openButton != null)
			openButton.setToolTipText(Messages2.get(strings[25]));
		nameField.setToolTipText(Messages2.get(strings[14]));
		nameLabel.setText(Messages2.get(strings[119]));

		defaultPathField.setToolTipText(Messages2.get(strings[70]));

		browseButton.setToolTipText(Messages2.get(strings[11]));
		customPathField.setToolTipText(Messages2.get(strings[52]));
		cancelButton.setText(Messages2.get(strings[72]));
		confirmButton.setText(Messages2.get(strings[101]));
		defaultRadio.setText(Messages2.get(strings[97]));
		customRadio.setText(Messages2.get(strings[110]));
		updateButtons();
	}

	/**
	 * Applies the language, then computes the target folder from the selected option. A missing
	 * folder is created; for a non-empty one the user may be asked. Choosing Cancel there sets
	 * NO_PATH, so nothing is saved and the dialog stays open.
	 */
	private void saveProject() {
		try {
			if (!selectedLanguage.equals("")) {
				Application.applyLanguage(selectedLanguage);
			}
			settings.prepareSave();
			projectName = nameField.getText().trim();

			repository.setName(projectName);

			// The same paths that the validation checked and the fields display.
			Path location = this.defaultRadio.isSelected() ? getDefaultPath() : getCustomPath();
			Path projectPath = (location);
			File projectFolder = projectPath.toFile();
			if (!projectFolder.exists()) {
				projectFolder.mkdirs();
			} else if (projectFolder.list().length > 0 && settings.isConfirmNonEmptyFolder()) {
				String formatedmsg = Messages2.get(strings[29]) + "\n" + projectPath
						+ "\n" + Messages2.get(strings[13]);
				System.out.println(formatedmsg);
				int o = JOptionPane.showConfirmDialog(this, formatedmsg,
						Messages2.get(strings[32]), JOptionPane.OK_CANCEL_OPTION);
				if (o == JOptionPane.CANCEL_OPTION) {
					projectPath = FileChecker.NO_PATH;
				}
			}
			// Reached with a real path unless the user cancelled the non-empty-folder prompt.
			if (!CollectionUtil.isEmptyPath(projectPath)) {
				repository.setName(projectName);

				Profile profile = repository.getProfile(settings, project);
				profile.setPath(projectPath);
				profile.setUsesDefaultLocation(defaultRadio.isSelected());
				// Default mode stores the fixed strings[7] value as the workspace location; custom
				// mode stores the resolved custom path in both settings and profile.
				if (defaultRadio.isSelected()) {
					settings.setWorkspaceLocation(strings[7]);
				} else {
					String customPath = resolveLocation();
					settings.setWorkspaceLocation(customPath);
					profile.setCustomLocation(customPath);
				}
				// Set before hiding, so code waiting on the modal dialog sees the result.
				confirmed = true;

				setVisible(false);
				dispose();
			}
		} catch (HeadlessException ex) {
			setVisible(false);
			Log.logger.debug(Log.stackTrace(ex));
			System.exit(-1);
		}
	}

	@Override
	public void onEvent(ChooserValueEvent e) {
	}

	static {
		// Builds the 120-entry table from two string literals: each is split into length-prefixed
		// chunks, and every char of a chunk is XORed with a key.
		String[] t = new String[120];
		int i = 0;
		String s = "\015g0K\034DD_.;US\003\034\016\015g0K\034ED_.;US\003\034\012 m|KU\027\001\000a9\006-p9FH\021\006\010m0CY\006\006-c2DY\030\022\015g0K\034ED^\"h\007\015X\003\034m+_\007\012g:FI\030\020\020Nc0UY\025\000\027\"9_U\007\020\035,\016!r9I\034\025D\036p3MY\027\020\022\015g0K\034ED_\"n\007\015X\003\034m+_\021-j3HO\021D\032j9\007Z\033\010\012g.\005\007a3IO\016;q9\007U\000D\017l%P]\015[\023 c1B\034\033\002Nv4B\034\004\026\001h9DH\0045_\007z\003N/|\024:j9\007Z\033\010\012g.\007E\033\021Na4HO\021\014:j9\007L\006\013\004g?S\034\0108g.TU\033\012N\015>p3MY\027\020Nd5KY\007\003N/|\011*g(FU\030\027T\"\010\002m;H\022\004\012\011\031 m|WN\033\016\013a(\007U\032D\032j5T\034\022\013\002f9U\030!r9I\034\025\012Ng$NO\000\015\000e|WN\033\016\013a(\010\015g0K\034DD_\021\015g0K\034DD\\\"o\007\015X\003\034m+$:j9\007Z\033\010\012g.\007Y\014\015\035v/\007]\032\000Na=I\034\026\001Nu.NH\000\001\000\030:j9\007Z\033\010\012g.\007U\007D\000m(\007Y\031\024\032{f -j3HO\021D\032j9\007Z\033\010\012g.\007S\022D\032j9\007L\006\013\004g?S\010\007l/BH\007D^\020(m0CY\006D\000m(\007Y\031\024\032{\006-p9FH\021\010\015g0K\034ED^\003\017f8\005\013p.HN\0125_\007zg\023\026\001u\001\005\007a3IO\032\015g0K\034DD^\"n\007\015X\005\002k;IDT\007\013l(BN\016\015g0K\034FD^.;US\003\034\010\015g0K\034GD_\004!r9I\012\006g=CY\006J\036l;\0225_\007@N\033\0233Y;US\00395_\007z\006*k=KS\023\016\015g0K\034ED^.;US\003\034\011>p3MY\027\020T\"!:j9\007X\021\002\017w0S\034\022\013\002f9U\034\033\002Nv4B\034\004\026\001h9DH\010\015g0K\034DD^\013 g+\007L\006\013\004g?S\010\015g0K\034@D_\024:j9\007Z\033\010\012g.\007E\033\021Na4HO\021\002\013l\010\015g0K\034DD^\010\015g0K\034GD^\013+f5SU\033\012T\"yT :j9\007L\006\013\004g?S\034\027\013\033n8\007R\033\020N`9\007P\033\005\012g8\011\016\015g0K\034DD^.;US\003\034\0125_\007@N\033\0233Y\001";
		int s_length = s.length();
		// c gives the first chunk's length, which is not stored in the literal; b starts at -1 so
		// the pre-increment reads from 0. The chunk covers chars 0 to 13, char 14 holds the next
		// length and the next chunk starts at 15.
		char c = 14;
		int b = -1;
		int d = 30;
		boolean second = false;

		// each chunk is preceded by its length; the first table uses key 30, the second key 75
		while (true) {
			b++;
			char[] buf = s.substring(b, b + c).toCharArray();
			int k = 0;

			do {
				int m;
				// The mask cycles through seven values by position within the chunk and is
				// combined with d. Example: position 0 in the first table uses 30 ^ 0x70 = 0x6E,
				// and in the second 75 ^ 0x70 = 0x3B.
				switch (k % 7) {
				case 0:
					m = 0x70;
					break;
				case 1:
					m = 0x1C;
					break;
				case 2:
					m = 0x42;
					break;
				case 3:
					m = 0x39;
					break;
				case 4:
					m = 0x22;
					break;
				case 5:
					m = 0x6A;
					break;
				default:
					m = 0x7A;
				}

				buf[k] = (char) (buf[k] ^ (d ^ m));
				k++;
			} while (k < buf.length);

			// Interning makes equal entries share one instance.
			t[i++] = new String(buf).intern();

			// b now points at the next length char; if one exists, it becomes the next chunk
			// length.
			if ((b = b + c) < s_length) {
				c = s.charAt(b);
				continue;
			}

			// After the second literal is used up, the loop ends; the first time it ends, the
			// second literal is set up instead.
			if (second) {
				break;
			}

			second = true;
			// The second literal continues filling the same array at the next index, with its own
			// first length (17) and key (75).
			s = "X2e\036I\021\021\010w:RX\015VI8~\002T<\015X2e\036I\021\021\011{n\000\006V\010X2e\036I\021\021\013\010X2e\036I\023\021\013\012u8)\002\033N[^4}\010`\012R/2|jf\015k%f\030\014BE\0331f\007\007E\014`0{\035\036|j\\%f\0054\002t\034!o?lR\015DWZ\"e\006IG^W3l\000INW\033#a\027IQCT=l\021\035\016\u007f2o\023\034ME\0331f\036\015DC\006x6g\021\014M\010X2e\036I\021\021\012\002`\012\004T'l\034\005h8|\006\001\004S2e\002\006\u007f>h\036\006F\010R9z\027\035R\021\013\005~%{\035\033\027o?lR\017N]_2{R\036H]Wwk\027ILP_2\025x?f\035\032D\021Zwy\000\006KTX#)\024\000MT\016\u007f2o\023\034ME\0331f\036\015DC\026zwy\000\006KTX#)\034\014DUHwhR\007@\\^\025X2e\036I\020\021\012{h\036\000F_Cw{\033\016IE\003Z3m\005^%{\035\033\016zwg\027\036\001AI8c\027\012U\021\005u6d\027S\006X6g\021\014M\014`\012R/2FCT T)4\013u2~R\031S^Q2j\006\004t'l\034\011\u007f2}\023\000MB\001w\014\021yy\000\006QTI#`\027\032\004`\012R/\016\u007f2o\023\034ME\0331f\036\015DC\016u8)\002\033N[^4}R\020DE\004T'l\034\002T<\006x%l\023\035D\006x6g\021\014M\023u6d\027INW\033#a\027IQCT=l\021\035\006`0{\035\036|\023t'l\034I@\021K%f\030\014BE\0331`\036\014\006x2g\006\014S\010X2e\036I\021\021\013\016X2e\036I\023\021\013{n\000\006VI\002`\012\016z9f\006\001DC\0331f\036\015DC\016t'l\034I@\021K%f\030\014BE\034o?lR\017N]_2{R\012@_U8}R\013D\021L%`\006\035D_\021x?f\035\032D\021O?lR\017N]_2{\006`\012R/2|\016\033 `\036\005\001S^wd\023\015D\037\010R9z\027\035R\021\013\016z9f\006\001DC\0331f\036\015DC\023t'l\034I@\021K%f\030\014BE\0331`\036\014\005u6d\027S";
			s_length = s.length();
			c = 17;
			b = -1;
			d = 75;
		}

		// The final static field is assigned only after both literals are processed.
		strings = t;

		iconBase = strings[12];

		fontName = strings[45];
	}

}
