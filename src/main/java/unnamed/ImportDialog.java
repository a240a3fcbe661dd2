package unnamed;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements ChooserValueListener {

	private static final long serialVersionUID = 2627537664082565699L;
	public ApplicationContext mainWindow = null;
	boolean busy = false;

	public ValidationEnvironment importManager;

	private Application settings;
	private Path selectedPath = null;
	private boolean initialized = false;

	private JPanel pathPanel;
	private JPanel optionsPanel;
	private JPanel detailsPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox includeIgnoredBox;
	private JCheckBox useDefaultNameBox;
	private JCheckBox customNameBox;
	private JLabel statusLabel;
	private JTextField customNameField;
	private JRadioButton keepExistingRadio;
	private JRadioButton createNewRadio;
	private JButton importButton;
	private JToggleButton detailsToggle;
	private static final String[] STRINGS;

	// Decodes the dialog's string table
	static {
		String[] decoded = new String[81];
		int count = 0;
		String encoded = "P']\011q.:\003\005T0^\022)\004h\037j8\017h\037j8\012{h\\5\035\0038pvn\005Z!^\013\"\006U-]\0014n\015c0^\0174\u007fn\0236H\0254&\031|,]\034qhrZ1\021\025#spV!EB\"<|Z.T\026\005T0^\022)\005T0^\022)\021h\037j8\012{h\\5\035\0038pvn\031l\010P']\011q,:\003\005T0^\022)\006U-]\0014n\014P']\011q,:\002b\003E`\006w+P\011>{\013h%C\012&0|Z.]8\007A'W\0274or\006w+P\011>{\035`;_\0069nu]+B\000qhrVbX\010!shGbW\012=x\u007fA\005T0^\022)\005T0^\022)\005T0^\022)\014\023,T\022qzs_'BIq\010h\037j8\012AAn\016P']\011q-:\003nV\027>kb\031p-C\0274\u007fn\0236Y\000q\u007f{@'\021\0127<tR/T\026\002\\)\005T0^\022)\010P']\011q,:\003\036}#\\\000qhrVbW\014=yi\023 HE%t\u007fZ0\021\003>p~V0\017z/A\012#h:U-]\0014n \023\010Z,B\000%o:\003\010P']\011q-:\003\015h\037j\002#sm\037$X\011=A\010Z,B\000%o:\003\022`*^\022qu}]-C\0005<|Z.T\026\005T0^\022)\002h\037\013`;_\0069nu]+B\000\017\023&T\0114h\u007fWbW\014=y6\023";
		int encodedLength = encoded.length();
		char chunkLength = '\u0008';
		int position = -1;
		outer: while (true) {
			int key = 74;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if (limit <= charIndex) {
							String value = new String(buffer).intern();
							switch (currentPhase) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = ")^$p\010WCz\004\"R,y\013\021\\:s_I\005#W$A\013jU-k\010\003\012&^d<\006\021\\:s_8\016)^$p\010VCz\027/nG\022\033\017#U;y\\\026Cz\027?nI\025C{\016\021f\023As88-I'ku>>\010\011T&hI\014\0159\017\021f\023{Z\012\024f]!pD88\027\"\036S-<A\010\023%I<<N\012\017.^:<L\012\0069\033&s\\E\0062R;h\022E\004-I'k\007\017C)\u007f\\\011\032\014)^$p\010WC{\033z<\031\013\021\\:s_I\005#W$A\026\006T'wA\013\004j]'n\010\006\013+U/y[KMd\032\005U$e\010\003\012&^;<G\003C-T'x\010\024\026+W!hQ\016)^$p\010TCz\027/nG\022\033\017\014R$hM\027C(BhrI\010\006p\006\021\\:s_8&\036S-<N\012\017.^:<I\013\007jO y\010\025\021%Q-\u007f\\E\0028^huFE\020>^8\013\021\\:s_I\005#W$A\010)^$p\010UCz\020j_-pM\021\006.\033.uD\000\020f\033\037\031B&\u007f@\027\014$R;uF\002C>S-<A\010\023%I<<N\012\017.^:\005#X'r[\002\021f\005-I'kP\004-I'k\004<R-k\013\021\\:s_I\005#W$A\005-I'kP\021jT=hL\004\027/_hzA\011\0069\027h\005-I'kP\005-I'kP\002\021f\020jT=hL\004\027/_hzA\011\006f\033\004-I'k\002\021f\005-I'kP";
									encodedLength = encoded.length();
									chunkLength = '\u0008';
									position = -1;
									break;
							}
							key = 51;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							phase = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mixKey = currentKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] out = target;
						int slot = targetIndex;
						int mix = mixKey;
						char original = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 121;
								break;
							case 1:
								salt = 8;
								break;
							case 2:
								salt = 123;
								break;
							case 3:
								salt = 47;
								break;
							case 4:
								salt = 27;
								break;
							case 5:
								salt = 86;
								break;
							default:
								salt = 80;
								break;
						}
						out[slot] = (char) (original ^ (mix ^ salt));
						charIndex++;
						if (currentKey != 0) {
							pending = 1;
							break;
						}
						mixKey = currentKey;
						target = buffer;
						targetIndex = currentKey;
					}
				}
			}
		}
	}

	private void toggleDetails() {
		boolean testMode = ValidationEnvironment.isTestMode();
		if (detailsToggle.isSelected()) {
			pathPanel.setVisible(false);
			optionsPanel.setVisible(false);
			detailsPanel.setVisible(false);
			setSize(getWidth(), getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
			if (!testMode) {
				return;
			}
		}
		pathPanel.setVisible(true);
		optionsPanel.setVisible(true);
		detailsPanel.setVisible(true);
		setSize(getWidth(), getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
	}

	public ImportDialog(ApplicationContext parent, Application settings) {
		super(parent.getFrame(), ModalityType.DOCUMENT_MODAL);
		setTitle(Messages2.getString(STRINGS[19]));
		this.mainWindow = parent;
		this.importManager = ValidationEnvironment.getInstance();

		this.addWindowListener(new NoOpCloseListener(this));
		addComponentListener(new ComponentResizeListener(this));
		try {
			this.addWindowFocusListener(new WindowFocusRefresher(this));
			this.addWindowListener(new CloseShowListener(this));

			this.settings = settings;
			KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.rootPane.registerKeyboardAction(e -> this.close(), escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			this.setSize(883, 486);

			JPanel contentPanel = new JPanel();
			ButtonGroup nameOptionGroup = new ButtonGroup();
			this.getContentPane().setLayout(new MigLayout(STRINGS[32], STRINGS[62], STRINGS[55]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(contentPanel, STRINGS[69]);
			contentPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[55], STRINGS[3]));
			
			{
				this.pathPanel = new JPanel();
				contentPanel.add(pathPanel, STRINGS[68]);
				pathPanel.setLayout(new MigLayout("", STRINGS[50], STRINGS[79])); //$NON-NLS-1$
				{
					this.iconLabel = new JLabel(""); //$NON-NLS-1$
					this.iconLabel.setIcon(IconLoader.loadIconFromParts(STRINGS[66], STRINGS[5], 12));
					pathPanel.add(this.iconLabel, STRINGS[11]);
				}
				{
					this.pathField = new JTextField();
					this.pathField.setEnabled(false);
					this.pathField.setEditable(false);
					pathPanel.add(this.pathField, STRINGS[25]);
				}
				{
					JButton btnOpen = new JButton(""); //$NON-NLS-1$
					btnOpen.addActionListener(e -> this.settings.toggleSettings());
					btnOpen.setIcon(IconLoader.loadIconFromParts(STRINGS[4], STRINGS[13], 12));
					pathPanel.add(btnOpen, STRINGS[41]);
				}

			}
			
			{
				this.optionsPanel = new JPanel();
				contentPanel.add(optionsPanel, STRINGS[1]);
				optionsPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[48], STRINGS[2]));

				{
					this.customNameBox = new JCheckBox(Messages2.getString(STRINGS[59]));
					optionsPanel.add(this.customNameBox, STRINGS[63]);
					this.customNameBox.addActionListener(e -> {
						this.customNameField.setEnabled(this.customNameBox.isSelected());
						this.keepExistingRadio.setEnabled(this.customNameBox.isSelected());
						this.createNewRadio.setEnabled(this.customNameBox.isSelected());
						this.performImport();
					});
					
				}

				this.customNameField = new JTextField();
				this.customNameField.setHorizontalAlignment(SwingConstants.LEFT);
				this.customNameField.setEnabled(false);
				this.customNameField.getDocument().addDocumentListener(new DocumentChangeListener(this));

				{
					this.keepExistingRadio = new JRadioButton(Messages2.getString(STRINGS[49]));
					this.keepExistingRadio.setSelected(true);
					this.keepExistingRadio.addActionListener(e -> performImport());
					nameOptionGroup.add(this.keepExistingRadio);
					optionsPanel.add(this.keepExistingRadio, STRINGS[33]);

				}
				{
					this.createNewRadio = new JRadioButton(Messages2.getString(STRINGS[53]));
					this.createNewRadio.addActionListener(e -> performImport());
					nameOptionGroup.add(this.createNewRadio);
					optionsPanel.add(this.createNewRadio, STRINGS[0]);
				}

				optionsPanel.add(this.customNameField, STRINGS[46]);
				this.customNameField.setColumns(10);
				{
					this.useDefaultNameBox = new JCheckBox(Messages2.getString(STRINGS[7]));
					optionsPanel.add(this.useDefaultNameBox, STRINGS[14]);
					this.useDefaultNameBox.addActionListener(e -> this.performImport());
					this.useDefaultNameBox.setSelected(true);
					this.useDefaultNameBox.setVisible(true);
					this.useDefaultNameBox.setHorizontalAlignment(SwingConstants.RIGHT);
					this.useDefaultNameBox.setFont(new Font(STRINGS[15], Font.PLAIN, 11));
				}
				{
					this.includeIgnoredBox = new JCheckBox(Messages2.getString(STRINGS[36]));
					optionsPanel.add(this.includeIgnoredBox, STRINGS[54]);
					this.includeIgnoredBox.addActionListener(e -> this.performImport());
					this.includeIgnoredBox.setSelected(true);
				}
			}
			{
				JPanel listPanel = new JPanel();
				listPanel.setBounds(0, 115, 584, 326);
				contentPanel.add(listPanel, STRINGS[78]);
				listPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[55], STRINGS[10]));

				JPanel controlPanel = new JPanel();
				controlPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				listPanel.add(controlPanel, STRINGS[28]);
				controlPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[16], STRINGS[55]));
				{
					JButton selectNoneButton = new JButton(""); //$NON-NLS-1$
					selectNoneButton.setIcon(IconLoader.loadIconFromParts(STRINGS[4], STRINGS[17], 16));
					selectNoneButton.addActionListener(e -> setAllSelected(false));
					controlPanel.add(selectNoneButton, STRINGS[52]);
				}
				{
					this.statusLabel = new JLabel(Messages2.getString(STRINGS[56]));
					controlPanel.add(this.statusLabel, STRINGS[80]);
				}

				this.detailsPanel = new JPanel();
				this.detailsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				listPanel.add(detailsPanel, STRINGS[72]);
				detailsPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[43], STRINGS[24]));
				
				JPanel bulkNamePanel = new JPanel();
				detailsPanel.add(bulkNamePanel, STRINGS[8]);
				bulkNamePanel.setLayout(new MigLayout(STRINGS[47], STRINGS[60], STRINGS[76]));
				
				JCheckBox bulkNameBox = new JCheckBox(Messages2.getString(STRINGS[30]));
				bulkNameBox.setEnabled(false);
				bulkNamePanel.add(bulkNameBox, STRINGS[75]);
				
				JPanel projectTypePanel = new JPanel();
				detailsPanel.add(projectTypePanel, STRINGS[37]);
				projectTypePanel.setLayout(new MigLayout(STRINGS[35], STRINGS[34], STRINGS[67]));
				
				JLabel lblType = new JLabel(Messages2.getString(STRINGS[6]));
				lblType.setEnabled(false);
				projectTypePanel.add(lblType, STRINGS[29]);
				
				JComboBox projectTypeBox = new JComboBox<FileType>();
				projectTypeBox.setEnabled(false);
				projectTypeBox.setModel(new DefaultComboBoxModel<FileType>(FileType.values()));
				projectTypePanel.add(projectTypeBox, STRINGS[58]);
				
				JCheckBox checkQualityThreshold = new JCheckBox(Messages2.getString(STRINGS[57]));
				checkQualityThreshold.setEnabled(false);
				detailsPanel.add(checkQualityThreshold, STRINGS[12]);
				
				JPanel sortPanel = new JPanel();
				detailsPanel.add(sortPanel, STRINGS[20]);
				sortPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[71], STRINGS[38]));
				
				JPanel groupingPanel = new JPanel();
				sortPanel.add(groupingPanel, STRINGS[9]);
				groupingPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[45], STRINGS[45]));
				
				JCheckBox caseCorrection = new JCheckBox(Messages2.getString(STRINGS[26]));
				caseCorrection.setEnabled(false);
				groupingPanel.add(caseCorrection, STRINGS[74]);
				
				{
					JScrollPane scrollPane = new JScrollPane();
					listPanel.add(scrollPane, STRINGS[52]);
					{
						JTable table = this.importManager.table;
						scrollPane.setViewportView(table);
						importManager.hideColumn(RecordTableColumn.idColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.chargeColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.projectNameColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.projectIdColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.initialStateColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.originUserColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.originDateColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.importedIdColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.filteredColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.refreshColumn.getIndex());
						importManager.hideColumn(RecordTableColumn.ignoredColumn.getIndex());

						table.getColumnModel().getColumn(RecordTableColumn.selectionColumn.getIndex()).setMaxWidth(25);
						table.getColumnModel().getColumn(RecordTableColumn.stateColumn.getIndex()).setMaxWidth(120);
						table.getColumnModel().getColumn(RecordTableColumn.fileNameColumn.getIndex()).setPreferredWidth(130);
						table.getColumnModel().getColumn(RecordTableColumn.nameColumn.getIndex()).setPreferredWidth(130);
						table.getColumnModel().getColumn(RecordTableColumn.originColumn.getIndex()).setPreferredWidth(100);
						table.getColumnModel().getColumn(RecordTableColumn.dateColumn.getIndex()).setPreferredWidth(120);
						
						table.setAutoCreateRowSorter(true);

					}
				}
				{
					JPanel progressPanel = new JPanel();
					listPanel.add(progressPanel, STRINGS[22]);
					progressPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[45], STRINGS[55]));
					{
						this.importButton = new JButton(Messages2.getString(STRINGS[39]));
						this.importButton.addActionListener(e -> this.askConfirmation().thenAccept(d -> {
							this.importManager.clearDeletedItems();
							this.setAllSelected(true);
						}));
						this.importButton.setFont(new Font(STRINGS[18], Font.BOLD, 11));
						this.importButton.setIcon(IconLoader.loadIconFromParts(STRINGS[4], STRINGS[27], 16));
						this.importButton.setFocusPainted(false);
						progressPanel.add(this.importButton, STRINGS[21]);
					}
					
					{
						this.detailsToggle = new JToggleButton(""); //$NON-NLS-1$
						this.detailsToggle.setIcon(IconLoader.loadIconFromParts(STRINGS[4], STRINGS[42], 16));
						this.detailsToggle.setSelectedIcon(IconLoader.loadIconFromParts(STRINGS[4], STRINGS[70], 16));
						this.detailsToggle.setFocusPainted(false);
						this.detailsToggle.addActionListener(e -> toggleDetails());
						progressPanel.add(this.detailsToggle, STRINGS[52]);
					}
				}
			}

			this.customNameField.setEnabled(this.customNameBox.isSelected());
			this.keepExistingRadio.setEnabled(this.customNameBox.isSelected());
			this.createNewRadio.setEnabled(this.customNameBox.isSelected());

			this.initialized = true;
			this.setLocationRelativeTo(parent.getFrame());

			this.updatePath();
		} catch (Exception ex) {
			Log.opacity.debug(Log.format(ex));
		}
	}

	@Override
	public void doLayout() {
		this.importManager.table.revalidate();
		super.doLayout();
	}

	/**
	 * Toggles the visibility of the import dialog.
	 */
	public void toggle(JFrame frame, boolean force) {
		boolean notTestMode = ValidationEnvironment.isNotTestMode();
		if (this.isVisible()) {
			this.setVisible(false);
			if (notTestMode) {
				return;
			}
		}
		this.open(frame);
	}

	public void open(JFrame frame) {
		performImport();
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
		this.toFront();
	}

	String getPath() {
		return this.pathField.getText();
	}

	boolean isIncludeIgnored() {
		return this.includeIgnoredBox.isSelected();
	}

	boolean isUseDefaultName() {
		return this.useDefaultNameBox.isSelected();
	}

	void performImport() {
		boolean notTestMode = ValidationEnvironment.isNotTestMode();
		if (this.initialized) {
			if (!this.busy) {
				this.busy = true;
				String prefix = "";
				String fileName = "";
				if (this.useDefaultNameBox.isSelected()) {
					prefix = this.settings.getBaseName();
				}
				filter: {
					if (this.customNameBox.isSelected() && !this.customNameField.getText().equals("")) {
						fileName = this.customNameField.getText();
						if (!this.keepExistingRadio.isSelected()) {
							this.importManager.applyFilter(prefix, fileName, true);
							if (notTestMode)
								break filter;
						}
						this.importManager.applyFilter(prefix, fileName, false);
						if (!notTestMode)
							this.importManager.applyFilter(prefix, fileName, true);
					} else {
						this.importManager.applyFilter(prefix, fileName, true);
					}
				}

				this.importManager.updateVisibility();
				this.updateStatus();
			}
			this.busy = false;
			this.importButton.setEnabled(true);
		}
	}

	void updateStatus() {
		int[] statusNumbers = importManager.countByStatus(includeIgnoredBox.isSelected());
		boolean testMode = ValidationEnvironment.isTestMode();
		int newCount = statusNumbers[RecordState.NEW.getIndex()];
		int updateCount = statusNumbers[RecordState.OUTDATED.getIndex()];
		int deletedCount = statusNumbers[RecordState.DELETED.getIndex()];
		if (newCount + updateCount + deletedCount == 0) {
			this.statusLabel.setText(Messages2.getString(STRINGS[61]));
			if (!testMode) {
				return;
			}
		}
		String newText = "";
		String updateText = "";
		String deletedText = "";
		if (newCount > 0) {
			newText = (newCount > 1) ? newCount + Messages2.getString(STRINGS[23]) : newCount + Messages2.getString(STRINGS[44]);
		}
		if (updateCount > 0) {
			updateText = (updateCount > 1) ? updateCount + Messages2.getString(STRINGS[73]) : updateCount + Messages2.getString(STRINGS[77]);
		}
		if (deletedCount > 0) {
			deletedText = (deletedCount > 1) ? deletedCount + Messages2.getString(STRINGS[64]) : deletedCount + Messages2.getString(STRINGS[40]);
		}
		String output = newText + updateText + deletedText;
		this.statusLabel.setText(output.substring(0, output.length() - 2));
	}

	private void setAllSelected(boolean prepareForImport) {
		this.importManager.refreshItems(prepareForImport);
	}

	final void updatePath() {
		boolean notTestMode = ValidationEnvironment.isNotTestMode();
		this.busy = true;
		if (this.settings.getImportPath().toFile().exists()) {
			this.selectedPath = this.settings.getImportPath();
			this.pathField.setText(this.selectedPath.toString());
			this.pathField.setToolTipText(this.selectedPath.toString());
			Log.opacity.info(STRINGS[31] + this.settings.getImportPath());
			if (notTestMode) {
				this.busy = false;
				return;
			}
		}
		Log.opacity.warn(STRINGS[51] + this.settings.getImportPath());
		this.busy = false;
	}

	/**
	 * Hides the dialog and notifies the main window.
	 */
	public void close() {
		this.setVisible(false);
		this.mainWindow.onDialogHidden();
	}

	/**
	 * Clears deleted items, hides the dialog and notifies the main window.
	 */
	public void cancel() {
		this.importManager.clearDeletedItems();
		this.setVisible(false);
		this.mainWindow.onDialogHidden();
	}

	public CompletableFuture<Boolean> askConfirmation() {
		Log.opacity.error(STRINGS[65]);
		return ValidationEnvironment.getInstance().processAll();
	}

	@Override
	public void setVisible(boolean visible) {
		boolean testMode = ValidationEnvironment.isTestMode();
		if (visible) {
			mainWindow.onDialogShown();
			if (testMode) {
				mainWindow.onDialogHidden();
			}
		} else {
			mainWindow.onDialogHidden();
		}
		super.setVisible(visible);
	}

	@Override
	public void onRefresh(ChooserValueEvent evt) {
		this.performImport();
		this.importManager.refreshTable();
	}
}
