/*
 * A Swing dialog that lets the user pick several model files, through a chooser or by dropping
 * them, and shows them with unit, source template and option controls. It then builds one import
 * entry per path and runs them in a background worker behind a modal progress dialog. Control runs
 * from show or open into showDialog, which runs the chooser, rebuilds the panels and calls
 * updateSummary. The import button calls startImport, which splits the path field on semicolons,
 * calls buildImportEntry for each path, then shows a summary and disposes. The dialog registers
 * with the host when built and in startImport, and dispose releases it.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/*
 * This dialog handles batch importing
 */
public class BatchImportDialog extends BaseFileChooser implements KeyHandler {
	
	private static final boolean debugMode = false;
	/**
	 * Offered first in the format combo when the selection allows a user format. It is built once
	 * in the static block from strings[69], so it must be assigned after the table exists.
	 */
	public static final FolderItem userDefinedFormat;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set to true in the static block. It decides whether the include box can be enabled and
	 * whether OBJ entries get the include flag.
	 */
	private static boolean extendedMode;
	/**
	 * Created anew by each startImport and null before that, which is why buildImportEntry checks
	 * it before taking its progress bar.
	 */
	@Nullable
	public ProgressDialog progressDialog = null;
	
	/**
	 * The worker whose import item list startImport fills before calling execute.
	 */
	BatchWorker importTask = null;
	private JButton importButton, cancelButton;
	private JTextField pathField;
	private JLabel infoLabel;
	private JCheckBox skipDuplicatesBox, includeBox;
	private JCheckBox useFlagBox;

	/**
	 * Created only when the whole selection is detected as the single OPTION_FORMAT. Its action
	 * writes Project.rememberOption at once.
	 */
	@Nullable
	private JCheckBox rememberBox; //used by some formats
	private JComboBox<LengthUnit> unitBox;
	private JComboBox<ListItem> formatBox;
	private JCheckBox mandatoryBox;
	private Application settings;
	private ApplicationContext host;
	
	private JPanel topPanel = null;
	private JPanel optionsPanel = null;
	private static ExportItemKind sharedState;
	
	/**
	 * Bound to Escape in the constructor. It goes through dispose so the host claim and listener
	 * are released.
	 */
	ActionListener escapeListener = e -> dispose();
	/**
	 * Holds the result of hasImportableFiles. When true, updateSummary clears and locks the
	 * use-flag box, which makes startImport merge.
	 */
	private boolean hasDuplicates = false;
	
	/**
	 * Passed to and read back from PositionDialog as its custom vector. It starts at zero.
	 */
	private Vector3d origin;
	/**
	 * Passed to PositionDialog as its origin vector. buildImportEntry adds it to every entry
	 * transform through addOrigin.
	 */
	private Vector3d extent;

	/**
	 * Static, so the next dialog instance starts the chooser where the last one ended. It is
	 * written by validateFile and by resolveFileOrDefault in showDialog.
	 */
	@Nullable
	protected static File selectedFile;
	/**
	 * Static last chosen filter, written by validateFilter and returned as the chooser's default
	 * filter.
	 */
	@Nullable
	protected static ExtensionFilter selectedFilter;

	/**
	 * Table of 77 entries filled by the static block. Code reads it by index for layout
	 * constraints, message keys and log formats.
	 */
	private static final String[] strings;
	
	// decodes the string table, first part with key 91, second part with key 28
	static {
		String[] decoded = new String[77];
		int index = 0;
		// Each segment is read after a length char. The first segment's length is the starting
		// offset instead, and after each segment the char at the new position gives the next
		// length.
		String encoded = "j`y\037\005avl\\V\037zbn\000RHET'x\004\000INEry\025RSK\021sc\025RZD]bx\016Rbg\034R\015\015\001+l\002\035KU\021xih\034\007XH\021jj\004\027NDPkx\017jZP\027\000SZ\035ab\034\036avl\005\031U]=[\014eonP\024UAT'p@\017\013j`y\037\005\020KXkg-\004jZP-\006Rfe\023\027P\006xj{\037\000H\016Rbg\034R\014\015\003+l\002\035KU\001;\010Rbg\034R\016\015\001\002\013\015\005Xdd\036\001\006rfe\023\027P\016xj{\037\000H\015\024c+\026\033PH\016Rbg\034R\014\015\002+l\002\035KU\014xj{\037\000H\015Wng\025\0015J7vP\024UATt+\002\027]I\021/pA\017\025\027\021|9\015RLLCsxP\033Q]^u\u007f\025\026\020\015J4vP\001WDAwn\024\006wng\025H\034\015Xix\025\006O\015Unj\034\035[\031aun\000\023NHU'\u007f\030\027\034D\\wd\002\006\034BW'p\015\017wng\025RHB\021nf\000\035NY\013\014rhd\002\026UCPsn\003H\010Rbg\034R\016\015\001\012xj{\037\000HD_`+\034eonP\020]YRo+\031\037LBCs+\031\001\034KXib\003\032YI\010Rbg\034R\015\015\001\024zbn\000RHET'm\031\036Y\012B'j\010\027O\010Rbg\034R\015\015\001\006xj{\037\000H\002jZ\005Xdd\036\001\004^wn\036\011\021ab\034\027O\003\037)\010Rbg\034R\014\015\001&xj{\037\000H\015Xi\u007f\037RHET'b\035\002S_EboP\024UATt,P\024SAUby";
		int length = encoded.length();
		int offset = 10;
		int position = -1;
		int key = 91;
		boolean secondPart = false;
		
		while (true) {
			position++;
			char[] toCharArray = encoded.substring(position, position + offset).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				// The mask cycles through seven fixed values by position within the segment. Each
				// char is XORed with key ^ mask, so the same stored char yields different output
				// by position and by part.
				switch (charIndex % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 103;
						break;
					default:
						mask = 118;
						break;
				}
				toCharArray[charIndex] = (char) (toCharArray[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < toCharArray.length);
			
			// index runs across both parts, so second-part entries follow the first part's. The
			// array of 77 must hold every segment of both texts.
			decoded[index++] = new String(toCharArray).intern();
			if ((position += offset) < length) {
				offset = encoded.charAt(position);
				continue;
			}
			// At the end of the first text the loop swaps in the second text with its own starting
			// length and key. Reaching the end of the second text ends the loop.
			if (secondPart) {
				break;
			}
			encoded = "\037.?RA\010JFl;ET\013JD%=%)G\025\017\002\0373lT]\024\003\025%lQZ\011J\002()\027[\036\022\002`%ZE\024\030\0023\016\025% [\025KJFl+EZ\014\022\001|\022?-<XG\017\003\030'lLH[\014\037,)D\017S$lDZ\027\003\0223l^[[O\005\017?-<XG\017JS$lQ\\\027\017\005\011\"()\027S\022\006\0233\016\025% [\025KJGl+EZ\014\022\0325(#XF\036J\002()\027S\022\006\0233lCZ[\003\0330#EA\006?-<XG\017\020-\035\027PG\024\035+\033\021lR\011\005\001\035C\015p1\027S\022\006\0233lEP\032\016Vh7\006HRPV;~J\025\013\013\0044?\027\\\026\032\03128RQWJ\015s1\027F\020\003\0060)S\031[\021B=l@T\011\004\037.+D\005#.%C\017\012\037##YFT\005\006%\"\0200) RF[\036\031`%ZE\024\030\002z\002-\035\002\031+\023?-<XG\017J\023.8EL[\014\0312lLH\006\037-<XG\017\002L`\005\037##YF\010\032/+X\033\013\004\021\0145!\"YZ\017J\004%-S\025\023\"()\027\\\026\032\03128\027G\036\032\03128RQ\014?-<XG\017\003\030'b\031\033\002-\035\012$\026\001\027\\\026\032\03128\010-\035\027jn&1+\016\025% [\025HJFl+EZ\014\022\014#3)E\025\037\017\020)\"RQ\001M\010\025% [\025IJF\023$%!RX\031\017\004`8_P[\011\036/%TP\006\025!\"TP\027\0218/lQ\\\027\017V4#\027\\\026\032\03128\010\025% [\025KJF\005S3l\022F";
			length = encoded.length();
			offset = 15;
			position = -1;
			key = 28;
			secondPart = true;
		}
		
		strings = decoded;
		userDefinedFormat = new FolderItem(null, null, 
				CoordinateTemplateKind.USER_DEFINED, strings[69], null);
		extendedMode = true;
		sharedState = null;
		selectedFile = null;
		selectedFilter = null;
	}
	
	/**
	 * Builds a dialog owned by the frame, then clears the path field and runs the chooser through
	 * open.
	 */
	public static void show(CommandFrame commandFrame, ApplicationContext context, Application settings) {
		new BatchImportDialog(commandFrame, context, settings).open(true, true);
	}

	/**
	 * host and settings are stored before buildUi, and the listener and drop target are attached
	 * only after the panels exist.
	 */
	public BatchImportDialog(Window window, ApplicationContext host, Application settings) {
		super(window, host);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(AppResourceLocator.getBaseResource(strings[61])));
		String importActionName = Messages2.getString(strings[19]);
		this.setTitle(importActionName);
		this.settings = settings;
		this.host = host;
		this.origin = new Vector3d(0.0, 0.0, 0.0);
		this.extent = new Vector3d(0.0, 0.0, 0.0);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog from any focused child, including
		// the path field.
		rootPane.registerKeyboardAction(escapeListener , stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		getContentPane().setLayout(new MigLayout(strings[22], strings[7], strings[67]));

		buildUi();
		this.host.addListener(this);
		// Dropped paths reach addDroppedFiles, which grows the selection and refreshes the
		// summary.
		getContentPane().setDropTarget(new FileDropTarget(new FileListModel(this::addDroppedFiles)));
	}

	/** Files dropped on the dialog join its selection. */
	void addDroppedFiles(List<java.nio.file.Path> dropped) {
		// Files are compared with contains, so dropping a file already selected keeps one copy.
		// updateSummary then rewrites the path field and button text.
		for (java.nio.file.Path path : dropped) {
			if (!selectedFiles.contains(path.toFile())) {
				selectedFiles.add(path.toFile());
			}
		}
		updateSummary();
	}
	
	/**
	 * buildUi runs again from showDialog. The path, unit and button panels guard against being
	 * built twice, while the options panel is emptied and refilled for the new selection.
	 */
	public void buildUi() {		
		initPathPanel();
		initUnitPanel();
		initOptionsPanel();
		initButtons();

		pack();
	}
	
	/**
	 * Collects every Format whose matches accepts any selected file. A single file can add several
	 * formats, and an empty selection gives an empty set.
	 */
	protected Set<Format> detectFormats() {
		Set<Format> formats = new HashSet<>();
		
		for (File current : this.getSelectedFiles()) {
			for (Format format : Format.values()) {
				if (!format.matches(current)) {
					continue;
				}
				formats.add(format);
			}
		}
		return formats;
	}

	private void initPathPanel() {
		// infoLabel is used as the built marker, so the second buildUi call from showDialog adds
		// nothing here.
		if (this.infoLabel != null) {
			return;
		}
		JPanel pathPanel = new JPanel();
		pathPanel.setBorder(null);
		getContentPane().add(pathPanel, strings[41]);

		pathPanel.setLayout(new MigLayout("", strings[4], strings[65]));

		infoLabel = new JLabel();
		pathPanel.add(infoLabel, strings[37]);

		pathField = new JTextField();
		pathField.addKeyListener(new PathFieldKeyListener(this));
		pathPanel.add(pathField, strings[2]);
		// The field is read-only. updateSummary writes it, and updateButtonState,
		// hasImportableFiles and startImport parse it.
		pathField.setEditable(false);

		JButton browseButton = new JButton();
		// Reruns the chooser. If the chooser reports no choice, showDialog disposes this dialog.
		browseButton.addActionListener(e -> showDialog(this, false));
		browseButton.setIcon(IconLoader.loadIconFromParts(strings[34], strings[35], 16));
		browseButton.setMaximumSize(new Dimension(30, 30));
		browseButton.setFocusPainted(false);
		pathPanel.add(browseButton, strings[71]);
		pathPanel.revalidate();
	}

	private void initUnitPanel() {
		if (topPanel != null) {
			return;
		}

		topPanel = new JPanel();
		getContentPane().add(this.topPanel, strings[47]);

		topPanel.setLayout(new MigLayout("", strings[50], strings[33]));

		JLabel fromLabel = new JLabel(Messages2.getString(strings[52]));
		topPanel.add(fromLabel, strings[75]);

		unitBox = new JComboBox<>();
		unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		unitBox.setSelectedItem(LengthUnit.METRE);
		topPanel.add(unitBox, strings[29]);

		JLabel formatLabel = new JLabel(Messages2.getString(strings[25]));
		topPanel.add(formatLabel, strings[26]);

		// Passing null gives a plain empty combo. updateSummary later passes a Boolean, and that
		// call fills the box.
		initFormatBox(null);
		topPanel.add(formatBox, strings[68]);
		JButton positionButton = new JButton(Messages2.getString("Position..."));
		positionButton.addActionListener(e -> editSettings());
		topPanel.add(positionButton, "cell 4 0");
		
	}

	/**
	 * Only TRUE keeps the user-defined item at the front; false or null leaves no source items. A
	 * missing box becomes an empty combo for null, or a filled one otherwise. An existing box is
	 * refilled, which drops its old selection, so one is set again below. Example: TRUE gives the
	 * model [userDefinedFormat, application items…] with userDefinedFormat selected. FALSE gives
	 * only application items with the current folder selected.
	 */
	private void initFormatBox(Boolean includeFormats) {
		ListItem customFormat = userDefinedFormat;
		ListItem[] sourceItems = { customFormat };

		if (!Boolean.TRUE.equals(includeFormats)) {
			sourceItems = new ListItem[0];
		}

		if (formatBox == null) {	
			formatBox = (includeFormats == null) ? new JComboBox<>():
				createFormatBox(sourceItems);
		} else {
			fillFormatBox(formatBox, sourceItems);
		}

		Object selectedItem = (sourceItems.length==0) ? Application.getInstance().getCurrentFolder() : 
			sourceItems[0];
		formatBox.setSelectedItem(selectedItem);
	}

	/**
	 * True only when the detected set is exactly {format}. Two files matching only that format
	 * give true. Adding a file of another format, or selecting nothing, gives false.
	 */
	protected boolean matchesSingleFormat(Format format) {
		Set<Format> detectedFormats = detectFormats();
		
		if (!(detectedFormats.size() == 1 && detectedFormats.contains(format))) {
			return false;
		}
		return true;
	}

	/**
	 * Hands the current vectors, template and unit to PositionDialog. When its status is 2 after
	 * setVisible returns, nothing is read back. Any other status copies both vectors, the template
	 * and the unit into this dialog.
	 */
	private void editSettings() {
		JFrame frame = EventBus.getInstance().getFrame();
		BaseFolder baseFolder2 = Application.getBaseFolder();
		PositionDialog settingsDialog = new PositionDialog(frame, 
				null, baseFolder2, DialogMode.IMPORT);
		
		settingsDialog.setCustomVector(origin);
		settingsDialog.setOriginVector(this.extent);
		settingsDialog.setSourceTemplate((ListItem) formatBox.getSelectedItem());
		settingsDialog.setFromUnit ((LengthUnit) unitBox.getSelectedItem());
		settingsDialog.setVisible(true);
		
		if (settingsDialog.getStatus() == 2) {
			return;
		}
		origin = settingsDialog.readCustomVector();
		extent = settingsDialog.readOriginVector();
		formatBox.setSelectedItem(settingsDialog.getSourceTemplate());
		unitBox.setSelectedItem (settingsDialog.getFromUnit());
	}

	public Vector3d getOrigin() {
		return origin;
	}
	
	public Vector3d getExtent() {
		return extent;
	}
	
	public static JComboBox<ListItem> createEmptyFormatBox() {
		ListItem[] sourceItems = new ListItem[0];
		return createFormatBox(sourceItems);
	}
	
	/**
	 * Static helpers, so other dialogs can build the same format combo.
	 */
	public static JComboBox<ListItem> createFormatBox(ListItem[] sourceItems) {
		JComboBox<ListItem> formatBox = new JComboBox<>();
		fillFormatBox (formatBox, sourceItems);
		return formatBox;
	}
	
	/**
	 * With null, returns the application items alone. Otherwise it puts sourceItems first and the
	 * application items after them.
	 */
	public static ListItem[] resolveFormats(ListItem[] sourceItems) {
		ListItem[] extendedItems = Application.getItems(true);
		if (sourceItems == null) {
			return extendedItems;
		}
		return CollectionUtil.concat(sourceItems, extendedItems);
	}

	/**
	 * Replaces both renderer and model on each call, so callers must set the selection again
	 * afterwards.
	 */
	public static void fillFormatBox(JComboBox<ListItem> decoratedBox, ListItem[] sourceItems) {
		decoratedBox.setRenderer(new FormatCellRenderer());
		decoratedBox.setModel(new DefaultComboBoxModel<>(resolveFormats(sourceItems)));
	}

	/**
	 * The panel is reused but emptied, and every checkbox is created again. The fields therefore
	 * always point at the components on screen.
	 */
	private void initOptionsPanel() {	
		if (this.optionsPanel == null) {
			optionsPanel = new JPanel();
		} else {
			optionsPanel.removeAll();
		}

		getContentPane().add(this.optionsPanel, strings[11]);
				
		optionsPanel.setLayout(new MigLayout(strings[39], strings[8], ""));
		skipDuplicatesBox = new JCheckBox(Messages2.getString(strings[30]));
		optionsPanel.add(skipDuplicatesBox);
		
		mandatoryBox = new JCheckBox(Messages2.getString(strings[1]));
		// Always checked and never enabled, so the user sees the option but cannot change it.
		mandatoryBox.setSelected(true);
		mandatoryBox.setEnabled(false);
		optionsPanel.add(mandatoryBox);

		includeBox = new JCheckBox(Messages2.getString(strings[3]));
		optionsPanel.add(includeBox);
		includeBox.setSelected(true);
		includeBox.setEnabled(extendedMode);

		useFlagBox = new JCheckBox(Messages2.getString(strings[38]));
		useFlagBox.setSelected(true);
		optionsPanel.add(useFlagBox);

		// Depends on getSelectedFiles, so this box shows up only once the chooser has filled the
		// selection and buildUi runs again.
		if (matchesSingleFormat(ExportWriter.OPTION_FORMAT)) {
			rememberBox = new JCheckBox(Messages2.getString(strings[72]));
			rememberBox.addActionListener(e -> Project.rememberOption = rememberBox.isSelected());
			rememberBox.setToolTipText(Messages2.getString(strings[40]));
			this.optionsPanel.add(rememberBox);
		}		
	}

	private void initButtons() {
		if (cancelButton != null) {
			return;
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		getContentPane().add(buttonPanel, strings[18]);

		buttonPanel.setLayout(new MigLayout("", strings[0], strings[55]));

		cancelButton = new JButton(Messages2.getString(strings[16]));
		cancelButton.setIcon(IconLoader.loadIconFromParts(strings[15], strings[73], 12));
		buttonPanel.add(cancelButton, strings[31]);
		cancelButton.addActionListener(e -> dispose());
		cancelButton.setActionCommand(strings[9]);

		importButton = new JButton(Messages2.getString(strings[32]));
		importButton.setIcon(IconLoader.loadIconFromParts(strings[60], strings[56], 16));
		buttonPanel.add(importButton, strings[13]);
		importButton.addActionListener(e -> startImport());
		importButton.setActionCommand(strings[58]);
		// As the default button, Enter starts the import.
		getRootPane().setDefaultButton(importButton);
	}

	/**
	 * Only the first semicolon-separated path decides the result. "a.obj;b.obj" checks only a.obj.
	 * An empty field splits to [""], which does not exist, so the button is disabled.
	 */
	final void updateButtonState() {
		boolean exists = false;
		String pathText = pathField.getText().trim();
		String[] paths = pathField.getText().trim().split(";");

		if (paths != null && paths.length > 0) {
			pathText = paths[0];
		}
		if (new File(pathText).exists()) {
			exists = true;
		}
		importButton.setEnabled(exists);
	}

	/**
	 * clearState empties the path field, and showDialog runs the chooser positioned over the
	 * parent.
	 */
	public void open(boolean showDialog, boolean clearState) {
		if (clearState) {
			pathField.setText("");
		}

		if (showDialog) {
			showDialog(getParent(), true);
		}
	}

	private void showDialog(Component contentPanel, boolean formMode) {
		// The default cursor is restored on the main frame. With no content panel given, the frame
		// is used for positioning.
		SiteCoordinateSystem converter = Application.getInstance().getConverter();		
		JFrame frameTemp = host.getHost().getMainFrame();
		frameTemp.setCursor(Cursor.getDefaultCursor());

		if (contentPanel == null) {
			contentPanel = frameTemp;
		}

		// Seeds the stored file before the chooser opens, since getInitialDirectory returns it.
		BatchImportDialog.selectedFile =
				resolveFileOrDefault (BatchImportDialog.selectedFile, this.settings, converter);

		// When the chooser returns false the dialog is disposed, which also releases the host
		// claim.
		if (!chooseFiles()) {
			dispose();
			return;
		}

		buildUi();
		updateSummary();

		this.setLocationRelativeTo(contentPanel);
		setVisible(true);
	}

	/*
	 * Show or update the dialog with user's selection summary and base
	 * available options on the selection
	 */
	public void updateSummary() {
		// These boxes start disabled and get their state from the loop below.
		includeBox.setEnabled(false);
		useFlagBox.setEnabled(false);
		skipDuplicatesBox.setEnabled(false);

		StringBuilder sb = new StringBuilder();
		boolean panelEnabled = true;
		boolean skipEnabled = true;
		boolean flagEnabled = true;
		boolean includeEnabled = true;
		boolean userFormatAllowed = true;
		
		// Each file that resolves to a GroupEntry overwrites the skip, panel and include flags, so
		// the last such file decides them. userFormatAllowed stays false once any file refuses,
		// because the check stops running.
		for (File file : this.getSelectedFiles()) {
			FileExtension fe = new FileExtension(file);

			if (ItemKind.GROUP.resolve(fe) instanceof GroupEntry groupEntry) {
				skipEnabled = groupEntry.isShown();
				if (userFormatAllowed) {
					userFormatAllowed = groupEntry.allowsUserFormat(file);
				}
				panelEnabled = groupEntry.isVisible();
				includeEnabled = groupEntry.isEnabled();
			}
			sb.append(file.getPath());
			sb.append(strings[70]);
		}	
		
		skipDuplicatesBox.setEnabled(skipEnabled);
		includeBox.setVisible(includeEnabled);
		includeBox.setEnabled(includeEnabled);
		useFlagBox.setEnabled(flagEnabled);
		
		pathField.setText(sb.toString());
		// The combined flag decides whether the user-defined format leads the combo.
		initFormatBox(userFormatAllowed);		
		int count = getSelectedFiles().size();
		// The label and button text switch between singular and plural keys by count. The button
		// text is formatted with the count.
		infoLabel.setText(Messages2.getString((count == 1) ? strings[24] :
			strings[54]));

		String actionName = (count==1) ? strings[17] : strings[45];
		importButton.setText(String.format(Messages2.getString(actionName),
			count));

		hasDuplicates = hasImportableFiles();
		
		// When any path is already imported, the use-flag box is cleared and locked. startImport
		// then treats the import as merged into the root session.
		if (hasDuplicates) {
			useFlagBox.setSelected(false);
			useFlagBox.setEnabled(false);
		} else {
			useFlagBox.setSelected(true);
			useFlagBox.setEnabled(true);
		}
		
		// The unit, format and position controls follow the last group entry's visibility flag.
		UiHelper.setEnabledRecursive(this.topPanel, panelEnabled);
	
		if (this.rememberBox != null) {
			rememberBox.setSelected(Project.rememberOption);
		}
	
		importButton.requestFocus();
		// The import button is enabled here unconditionally, whatever updateButtonState would
		// decide.
		importButton.setEnabled(true);
	}
	
	
	/*
	 * Returns true if the verifier reports at least one readable selected path
	 */
	private boolean hasImportableFiles() {
		// Paths that ExportWriter does not call readable are skipped. An IOException from Verifier
		// is logged and that path counts as not imported. An empty field yields one blank path.
		String field = pathField.getText().trim();
		String[] paths = field.split(";");
		int count = 0;
		
		for (String path : paths) {
			path = path.trim();
			FileExtension fe = new FileExtension(path);
			if (!ExportWriter.isReadable(fe)) {
				continue;
			}

			try {
				if (Verifier.isImported(path)) {
					count++;
				}
			} catch (IOException e) {
				Log.logger.error(strings[62] + path + strings[59] + e.getMessage());
			}
		}

		if (count <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Hides the progress dialog. That ends the blocking setVisible call in startImport, so the
	 * summary and dispose can run.
	 */
	public void onComplete(PropertyMap config) {
		progressDialog.setVisible(false);
		Log.logger.info(strings[28]);
	}
		
	private void startImport() {
		// Claims the host for this dialog. dispose releases it.
		this.host.acquire((Object) this);
		Thread.yield();
	
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);

		// The label change is queued on the event thread rather than set directly.
		SwingUtilities.invokeLater(() -> importButton.setText(strings[64]));
		Thread.yield();

		String field = pathField.getText().trim();
		String[] paths = field.split(";");
		SiteCoordinateSystem converter = Application.getInstance().getConverter();
		ProjectItemWriter exporter = converter.getExporter();
		Session importSession = exporter.getSession(NodeKind.ImportedFiles);
		
		Session rootSession = exporter.getRootSession();
		List<ModelImportEntry> items = new ArrayList<>();
		JFrame frameTemp2 = host.getFrame();
		Dialog.ModalityType type =
				Dialog.ModalityType.APPLICATION_MODAL;
		// Created before the loop so buildImportEntry can attach its progress bar to each entry.
		progressDialog = new ProgressDialog (frameTemp2, 
				type, strings[49], true, true, strings[53]);
		
		progressDialog.setLocationRelativeTo(host.getFrame());
		int totalSoFar = paths.length;
		int completed = 0;
		importTask = new BatchWorker(null, this, progressDialog.getProgressBar(),
				progressDialog.getStatusLabel());
		List<ModelImportEntry> items2 = importTask.getImportItems();
		
		// Merge happens when the use-flag box is disabled or unchecked. The record then comes from
		// the root session instead of the ImportedFiles session.
		boolean mergeMode = !(useFlagBox.isEnabled() && useFlagBox.isSelected());
		FileRecord fileRecord = ((mergeMode) ? rootSession : importSession)
				.getRecord();
		
		// Every path adds one entry to the worker list. Only RVM entries also join items, which
		// feeds the summary.
		for (String path : paths) {
			path = path.trim();
			completed++;

			items2.add(buildImportEntry(converter, items, mergeMode, fileRecord, path));
			Log.logger.info(strings[23], path);
		}
		
		// With both lists empty only an error is logged and no worker starts. Otherwise the worker
		// runs if its list holds anything.
		if (items.isEmpty() && items2.isEmpty()) {
			Log.logger.error(strings[74]);
		} else if (!importTask.getImportItems().isEmpty()) {
			Log.logger.info(strings[43], importTask.getImportItems().size());
			progressDialog.setMessage(strings[27]
				+ importTask.getImportItems().size() + strings[36]);
			// completed equals the path count after the loop, so the bar shows 100. For example, 3
			// paths give 300 / 3 = 100.
			progressDialog.getProgressBar().setValue((int) ((completed * 100.0f) / (float) totalSoFar));
			importTask.execute();
			// The dialog is application-modal, so this call blocks until it is hidden. The summary
			// below therefore comes after it closes.
			progressDialog.setVisible(true);
		}
		showSummaryDialog(items);
		importButton.setEnabled(true);
		cancelButton.setEnabled(true);
		dispose();
		
	}
	
	/*
	 * Returns an entry which is meant to be imported
	 */
	public ModelImportEntry buildImportEntry(SiteCoordinateSystem converter, List<ModelImportEntry> items,
		boolean converterMode, FileRecord fileRecord, String path) {
		String baseName = new File(path).getName();
		
		ModelImportEntry item = new ModelImportEntry (host, new File(path));
		item.setMergeLayers(converterMode);
			
		item.setOverwrite(false);
		item.setImportFlags(false, false, false);
		item.setShowProgress(true);

		item.setValidate(true);
		item.setCreateGroups(true);
		item.setSeparateSession(!converterMode);

		item.setAsync(true);
		item.setRecord(fileRecord);

		item.setKeepOpen(false);
		// progressDialog is null when this is called outside startImport, and then no bar is
		// attached.
		item.setProgressBar((progressDialog != null) ? progressDialog.getProgressBar() : null);
		item.setShowErrors(false);
		
		boolean includeMode = includeBox.isSelected();
		item.setLoadMaterials(includeMode);
		
		GroupEntry groupEntry = item.getCategory();
		Log.logger.info(strings[57], path);
		
		if (groupEntry instanceof Format) {
			Format format = (Format) groupEntry;
			addEntryByFormat(items, baseName, item, format);
		}
		
		double scale = getUnitScale();
		ListItem sourceTemplate = (ListItem)formatBox.getSelectedItem();
		Transform3D thumbnail = ImportTransformBuilder.buildThumbnail(groupEntry, item.getFile().toPath(), sourceTemplate, scale, converter);
		ImportTransformBuilder.addOrigin(thumbnail, extent); // the offset of the position settings (their origin panel)
		if (!ExportWriter.isNativeType(groupEntry) && !skipDuplicatesBox.isSelected()) {
			thumbnail = Coordinates.combine(new Transform3D[] { thumbnail, CoordinateConverter.DEFAULT_TRANSFORM });
		}
		item.setTransform(thumbnail);
		
		return item;
	}

	
	/**
	 * MSZ entries get a case-sensitivity check. OBJ entries get the include flag only when the box
	 * is checked and extendedMode is on. RVM entries get a completion callback built and are added
	 * to the summary list. Other formats keep the entry unchanged.
	 */
	private void addEntryByFormat(List<ModelImportEntry> items, String baseName, ModelImportEntry item, Format format) {
		switch (format) {
		case MSZ:
			checkCaseChange(item);
			return;
		case OBJ:
			if (includeBox.isSelected() && extendedMode) {
				item.setIncludeFlag(Boolean.TRUE);
			}
			return;
		case RVM:		
			bindCompletion(baseName, item);
			items.add(item);
			return;
		default:
			return;
		}
	}
	
	/**
	 * Without a case-changed match, p2 is p1 lowercased, which always equals p1 ignoring case.
	 * That case sets case-sensitive to true. With a match, only a name that differs beyond letter
	 * case sets it to false. Example: "Model.msz" against "model.msz" gives true.
	 */
	private void checkCaseChange(ModelImportEntry item) {
		String p1 = item.getFile().getName();
		String p2; 
		File dep = null;
		
		dep = ItemMapper.findCaseChange(item.getFile().toPath());
		
		if (dep != null) {
			p2 = dep.getName();
		} else {
			p2 = p1.toLowerCase();
		}
		
		boolean assignmentFlag = p2.equalsIgnoreCase(p1) ? 
			false : true;
		item.setCaseSensitive(!assignmentFlag);
	}

	private void bindCompletion(String baseName, ModelImportEntry importedItem) {
		// The callback counts components that are both GeometricComponent and Shape, logs the
		// count with the base name, and shows the entry's report text near the screen centre.
		Consumer<Session> callback = s -> {
			final int[] entityCount = new int[1];
			entityCount[0] = 0;
			s.forEachComponent(e -> {
				if (e instanceof GeometricComponent && e instanceof Shape) {
					entityCount[0]++;
				}
			});
			Logger logger = Log.logger;
			String format = strings[44];
			Object[] objArr = new Object[3];
			objArr[0] = entityCount[0];
			objArr[1] = baseName;
			objArr[2] = entityCount;
			logger.debug(String.format(format, objArr));
			
			String fmt = String.format(strings[76], strings[63], strings[5]);
			TextViewDialog dlg = new TextViewDialog (
					BatchImportDialog.this, strings[66], fmt,
					importedItem.getReport().getText());
			dlg.setVisible(true);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			dlg.setLocation(dim.width / 2 - dlg.getSize().width / 2,
					dim.height / 2 - dlg.getSize().height / 2);
		};
	}

	/**
	 * Nothing is shown for an empty list. Otherwise it sums imported and skipped counts and adds a
	 * details block per file. Warnings are counted from each report. For example, entries with 3
	 * and 0 warnings give warningCount 3 and select strings[51]. A single entry names its file in
	 * the first label. The texts are handed to host.onWindowEvent.
	 */
	private void showSummaryDialog(List<ModelImportEntry> items) {
		int size = items.size();
		if (size > 0) {
			String detailsText = "";
			int importedCount = 0;
			int skippedCount = 0;
			int warningCount = 0;
			for (ModelImportEntry item : items) {
				importedCount += item.getImportedCount();
				skippedCount += item.getSkippedCount();
				detailsText += "\n" + Messages2.getString(strings[21]) + item.getFile().getAbsolutePath()
						+ strings[14] + item.getReport().getText() + strings[12];
				detailsText += strings[42];

				List<?> warnings = item.getReport().getMessages(ImportReport.WARNING);
				if (CollectionUtil.isEmpty(warnings)) {
					continue;
				}
				warningCount += warnings.size();
			}
			
			Messages textLabel1;
			
			if (size == 1) {
				String impliedFilename = items.get(0).getFile().getName();
				textLabel1 = new Messages(strings[6], impliedFilename);
			} else {
				textLabel1 = new Messages(strings[46]);
			}
			
			String strTemplate;
			
			if (warningCount<=0) {
				strTemplate = strings[20];
			} else {
				strTemplate = strings[51];
			}
			
			Messages textLabel2 = new Messages(strTemplate,
				size, textLabel1, importedCount, 
				skippedCount, warningCount);
			
			Messages textLabel3 = new Messages(strings[10]);
			host.onWindowEvent(this, textLabel3, textLabel2, detailsText);	
		}
	}

	/**
	 * The selected unit's scale, which buildImportEntry passes into buildThumbnail.
	 */
	private double getUnitScale() {
		LengthUnit unit = (LengthUnit) unitBox.getSelectedItem();
		return unit.getScale();
	}
	
	/**
	 * Escape, cancel, a chooser with no choice and the end of startImport all reach this. It
	 * releases the host claim and listener before Swing disposes the window.
	 */
	@Override
	public void dispose() {
		this.host.release((Object) this);
		host.removeListener(this);
		super.dispose();
	}

	@Override
	public boolean acceptKey(KeyEvent e) {
		return true;
	}

	/**
	 * returns true if any selected file matches the filter
	 * @param filter
	 * @return
	 */
	protected boolean allFilesMatch(@NotNull FileRef filter) {
		for (File file : getSelectedFiles()) {
			if (filter.accepts(file)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		return ItemKind.GROUP.getFilters (false, false);
	}

	@Override
	public FileDialogMode getChooserConfig() {
		return FileDialogMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialDirectory() {
		return BatchImportDialog.selectedFile;
	}

	@Override
	public boolean validateFile(File selected) {
		BatchImportDialog.selectedFile = selected;
		return true;
	}

	@Override
	public ExtensionFilter getDefaultFilter() {
		return BatchImportDialog.selectedFilter;
	}

	@Override
	protected boolean validateFilter(ExtensionFilter filter) {
		BatchImportDialog.selectedFilter = filter;
		return true;
	}

	@Override
	protected Messages getExtraPanel() {
		return new Messages(strings[48]);
	}
}
