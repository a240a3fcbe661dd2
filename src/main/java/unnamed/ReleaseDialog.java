package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class ReleaseDialog extends JDialog implements KeyHandler {

	private transient Release release;

	private static final long serialVersionUID = 1L;
	private JTextField titleField;
	private JTextArea descriptionArea;
	private JXDatePicker datePicker;
	private JComboBox<String> categoryCombo;
	private JButton closeButton;
	private JButton saveButton;
	private JButton actionButton;
	private boolean saved = false;

	private Stage stage;
	private JComboBox<String> modeCombo;
	private PatchMode patchMode;

	private int busyState = 0; // 0 = not busy, 1 = publishing in the background, 2 = compiled or published
	private JLabel statusLabel;
	private boolean modified = false;

	public Release getRelease() {
		return release;
	}

	private void markModified() {
		modified = true;
		saveButton.setEnabled(true);
		actionButton.setEnabled(false);
		applyButton.setEnabled(patchMode != PatchMode.DISABLED);
	}

	private boolean committed = false;
	private JButton applyButton;
	private boolean previousState;

	/**
	 * Opens the release in the dock.
	 */
	public static void openInEditor(Release release) {
		DockController dockController = DockController.getInstance();
		dockController.openReleases(Arrays.asList(release), false);
	}

	/**
	 * Create the dialog.
	 */
	public ReleaseDialog(Window parent, Release release) {
		super(parent, Messages.get(strings[36]), Dialog.ModalityType.APPLICATION_MODAL);
		this.release = release;

		getContentPane().setLayout(new MigLayout("", strings[18], strings[41]));

		JLabel titleLabel = new JLabel(Messages.get(strings[57]));
		getContentPane().add(titleLabel, strings[60]);

		titleField = new JTextField();
		getContentPane().add(titleField, strings[51]);

		JLabel descriptionLabel = new JLabel(Messages.get(strings[37]));
		getContentPane().add(descriptionLabel, strings[19]);

		descriptionArea = new JTextArea();
		descriptionArea.setFont(descriptionLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);

		getContentPane().add(descriptionScrollPane, strings[25]);

		JLabel dateLabel = new JLabel(Messages.get(strings[63]));
		getContentPane().add(dateLabel, strings[42]);

		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, strings[16]);

		JLabel categoryLabel = new JLabel(Messages.get(strings[20]));
		getContentPane().add(categoryLabel, strings[64]);

		Vector<String> categoryList = new Vector<>(Category.values().length);

		for (Category category : Category.values()) {
			if(category != Category.NONE)
			{
				categoryList.add(category.getDisplayName());
			}
		}

		categoryCombo = new JComboBox<>(categoryList);
		getContentPane().add(categoryCombo, strings[39]);

		JLabel optionsLabel = new JLabel(Messages.get(strings[21]));
		getContentPane().add(optionsLabel, strings[8]);

		Vector<String> modeOptions = new Vector<>();
		modeOptions.add(Messages.get(strings[54]));
		modeOptions.add(Messages.get(strings[28]));
		modeOptions.add(Messages.get(strings[46]));
		modeCombo = new JComboBox<>(modeOptions);
		getContentPane().add(modeCombo, strings[6]);

		JLabel statusLabel1 = new JLabel(Messages.get(strings[26]));
		getContentPane().add(statusLabel1, strings[30]);

		statusLabel = new JLabel(strings[62]);
		getContentPane().add(statusLabel, strings[14]);

		applyButton = new JButton(Messages.get(strings[15]));

		applyButton.addActionListener(e -> confirmPatch());
		getContentPane().add(applyButton, strings[35]);

		saveButton = new JButton();
		saveButton.setIcon(IconLoader.loadIconFromParts(strings[11], strings[34], 12));
		getContentPane().add(saveButton, strings[43]);

		actionButton = new JButton(Messages.get(strings[56]));

		getContentPane().add(actionButton, strings[38]);

		closeButton = new JButton();
		closeButton.setIcon(IconLoader.loadIconFromParts(strings[11], strings[44], 12));
		getContentPane().add(closeButton, strings[47]);

		pack();

		setLocationRelativeTo(parent);

		syncFields(false);
		bindListeners();
	}

	/**
	 * Shows the patch options dialog and applies the patch mode when confirmed.
	 * @return True if the patch options were confirmed.
	 */
	private boolean confirmPatch() {
		boolean result = PatchOptionsDialog.show(SwingUtilities.getWindowAncestor(this), selectedPatchMode(), false);
		if (result) {
			persistRelease();
			committed = true;
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			revertToDesign();
			refreshButtons();
			updateControls();
		}
		return result;
	}

	private void persistRelease() {
		openInEditor(this.release);
	}

	private void revertToDesign() {
		modified = true;
		release.beginEdit();
		setStage(Stage.DESIGN, 0);
	}

	private void bindListeners() {
		ComponentUtils.addTextChangeListener(titleField, e -> markModified());
		ComponentUtils.addTextChangeListener(descriptionArea, e -> markModified());

		datePicker.addActionListener(e -> markModified());
		categoryCombo.addActionListener(e -> markModified());

		modeCombo.addActionListener(e -> {
			selectedPatchMode();
			markModified();
		});

		saveButton.addActionListener(e -> saveRelease());

		actionButton.addActionListener(e -> this.handleAction());

		closeButton.addActionListener(e -> {closeDialog();});
	}

	private void saveRelease() {
		saved = modified;
		release.beginEdit();
		committed = false;
		syncFields(true);
		persistRelease();
		release.commitEdit();
	}

	private void handleAction() {
		final Stage releaseStage = release.getStage();
		switch (releaseStage) {
		case DESIGN:
			this.publish();
			break;
		case COMPILED:
			this.exportRelease();
			break;
		case PUBLISHED:
			this.compileRelease();
			break;
		}
		this.updateControls();
	}

	private void closeDialog() {
		if (busyState != 1) {
			setVisible(false);
		} else {
			// Cancels the running publish
			DockController.getInstance().cancelPublish();
			busyState = 0;
		}
	}

	private void refreshButtons() {
		Stage stage = this.currentStage();
		String saveButtonText = Messages.get(strings[50]);
		String cancelButtonText = Messages.get(busyState != 1 ? strings[40] : strings[66]);
		int iconSize = 16;

		String actionButtonText;
		ImageIcon actionButtonIcon;

		// Current process of publishing 
		if (busyState == 1) {

			actionButtonText = Messages.get(strings[13]);
			actionButtonIcon = IconLoader.loadIconFromParts(strings[61], strings[2], iconSize);

		} else {
			switch (stage) {

			case PUBLISHED: {
				actionButtonText = Messages.get(strings[52]);
				actionButtonIcon = IconLoader.loadIconFromParts(strings[24], strings[55], iconSize);
			}
			break;
			
			case COMPILED:{
				actionButtonText = Messages.get(strings[48]);
				actionButtonIcon = IconLoader.loadIconFromParts(strings[3], strings[49], iconSize);
			}
			break;
			
			case DESIGN: {
				actionButtonText = Messages.get(strings[67]);
				actionButtonIcon = IconLoader.loadIconFromParts(strings[1], strings[10], iconSize);
			}
			break;
			
			default:
				 actionButtonText = "";
				 actionButtonIcon = IconLoader.loadIconFromParts(strings[65], "", iconSize);
				 break;
			}
		}

		actionButton.setText(actionButtonText);
		actionButton.setIcon(actionButtonIcon);
		saveButton.setText(saveButtonText);
		closeButton.setText(cancelButtonText);
		applyButton.setIcon(IconLoader.loadIconFromParts(strings[53], strings[17], iconSize));
	}

	private Category selectedCategory() {
		return Category.values()[categoryCombo.getSelectedIndex() + 1];
	}

	private Stage currentStage() {
		return stage;
	}

	private PatchMode selectedPatchMode() {
		switch (modeCombo.getSelectedIndex()) {
		case 0: {
			patchMode = PatchMode.DISABLED;
			break;
		}
		case 1: {
			patchMode = PatchMode.DEMO_PATCH;
			break;
		}
		case 2: {
			patchMode = PatchMode.DEMO_HQ_FLATTEN;
			break;
		}
		default:
			patchMode = PatchMode.DISABLED;
		}
		return patchMode;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[69];
		int count = 0;
		String encoded = "V\033\001oL=\015&F\020w@>E7N\014e\0055U{G\005o\015\014mV\006e\017\015`@\"\005o\015\014mV4R\006\006#W+\011c\017\020f\005'\026&\015\014nU'\011c\012M#u;\007j\007\020k\005'\021&\032\014#Dn\003i\002\007fWn\013i\031\\-GN\023vG\"\014e\017\027jJ Eo\035CpQ'\011jN\021vK \014h\011X#L:Eo\035CpQ!\025v\013\007\016e\013\017o\005\u007fE2B\004qJ9\035\026R\006\006#U;\007j\007\000bQ'\012hN\005bL\"\000b\010e\013\017o\005~E2\027H\001\027#Q&\000&\015\026qW+\013rN\021fI+\004u\013\010u\013\027wL \002u\005o\015\014mV\034R\006\006#W+\011c\017\020f\0059\004uN\023vG\"\014u\006\006g\005:\012\004U\032\014s\014e\013\017o\005\u007fE3NP#\024\012V\017\027`M+\026(@M\014e\013\017o\005\u007fE4NP#\024\007i\036\027jJ \026\021]38dW!\022*\010\012oI\023>[5>\014e\013\017o\005~E7B\027lU\011E\017\027fB!\027\u007fT\010V\017\027`M+\026<\004&\032\014#\007t\013\017fD=\000\005o\015\014mV\021e\013\017o\005\u007fE7NP#\024b\002t\001\024\007U\032\002wP=_\037E\006\014lV+Er\006\006#C!\011b\013\021#Q!Ev\033\001oL=\015&\032\014\014B\013\016l\005>\004r\015\013fV\007t\013\017fD=\000\010e\013\017o\005~E3\007V\033\001oL=\015/}^\036#W+\011c\017\020fVn\004t\013ClU+\013=N\023vG\"\014u\006CwM+Ee\033\021q@ \021&\001\015f\032!H\001CsW!\017c\015\027#C!\011b\013\021#Q!Ev\033\001oL=\015&\010\021lH\004u\017\025f";
		int length = encoded.length();
		char segmentLength = '\u0017';
		int position = -1;
		int key = 120;
		boolean secondPool = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0: mask = 126; break;
				case 1: mask = 22; break;
				case 2: mask = 27; break;
				case 3: mask = 123; break;
				case 4: mask = 93; break;
				case 5: mask = 54; break;
				default: mask = 29; break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();

			position += segmentLength;
			if (position < length) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondPool) {
				break;
			}
			// Switch to the second pool
			encoded = "@.*J Y`\027kt\0061\007q.*Ca\030%\014g.5Er\0020W\")H:\010@.*J Y`\025\022@.*J Z`\020ku\0061G'Q$1^\005`')Ue\022x\026\035Ar\0047~\020\033}]0\035x\026\035{\010@.*J [`\021\016@.*J Z`\025g4Og\0034\005@')Ue\014X{;\006{Y=\015A=\027}\027k\"!N \0325B'/RyG`E''Rt\016.F/\010@.*J X`\025\021s>$Ji\030(\003?)\006f\004,G.4\006F36Ir\037\004p*0C\022@.*J Z`\023ku\0061G'Q$1^\015`$+Vi\007%\003*!Gi\005\005J()Hs\012m$fVa\037#K.5\007Q. Te\030(\007`$+Vi\007%\006w\"2JeQ#w##\006r\016,F*5C \010/V'\"\006n\0044\003)#\006c\0040J.\"\006t\004`\020l;#H \037(Fk Il\017%Qt\010@.*J [`\023\005J()Hs\001\003\005g*2C:\010@.*J [`\020\005J()Hs\004p?)V\007`$+Vi\007%\035`*(Ho\037`@$6_ \037(Fk4Cl\016!P.f@r\004-\003";
			length = encoded.length();
			segmentLength = '\u000c';
			position = -1;
			key = 93;
			secondPool = true;
		}

		strings = decoded;
	}

	private static final String resourceBase = strings[23];

	/**
	 * Selects the patch mode in the {@link #modeCombo} and updates {@link #patchMode}.
	 * @param mode
	 */
	private void setPatchMode(PatchMode mode) {
		if (patchMode != mode) {
			DockController.getInstance().resetPatches();
		}
		patchMode = mode;
		switch (patchMode) {
		case DEMO_PATCH: modeCombo.setSelectedIndex(1); break;
		case DEMO_HQ_FLATTEN: modeCombo.setSelectedIndex(2); break;
		case DISABLED:
		default: 
			modeCombo.setSelectedIndex(0);
			break;
		}
	}

	@Override
	public boolean consumeKeyEvent(KeyEvent e) {
		return true;
	}

	public boolean showAndWait() {
		EventBus.getInstance().register(this);
		setVisible(true); // modal wait
		EventBus.getInstance().unregister(this);
		return saved;
	}

	/**
	 * Pushes the field values to {@link #release} or pulls them from it.
	 * @param push True to push data to the release, false to pull from it.
	 */
	private void syncFields(boolean push) {
		if (push) {
			release.setTitle(titleField.getText());
			release.setDescription(descriptionArea.getText());
			release.setDate(datePicker.getDate());
			release.setCategory(selectedCategory());

			if (release.hasChanges()) {
				this.setStage(Stage.DESIGN, 0);
			}

			release.setPatchMode(selectedPatchMode());
		} else {
			titleField.setText(release.getTitle());
			descriptionArea.setText(release.getDescription());
			datePicker.setDate(release.getDate());
			setCategory(release.getCategory());
			patchMode = release.getPatchMode();
			setPatchMode(this.patchMode);

			this.setStage(release.getStage(), this.busyState);
		}
		modified = committed;
		refreshButtons();
		updateControls();
	}

	private void setCategory(Category category) {
		release.setCategory(category);
		categoryCombo.setSelectedIndex(category.ordinal()-1);
	}

	private void setStage(Stage stage, int busyState) {
		this.busyState = busyState;
		this.stage = stage;
		release.setStage(stage);
		if(release == DockController.getInstance().getCurrentRelease()) {
			statusLabel.setText(this.stage.getLabel());
		} else {
			statusLabel.setText(Messages.get(strings[9]));
		}
	}

	/**
	 * Disables certain controls while publishing is in progress.
	 */
	private void updateControls() {
		boolean workPending = busyState != 1;
		ComponentUtils.setEnabledRecursive(this, workPending);

		saveButton.setEnabled(workPending && modified);
		applyButton.setEnabled(workPending && patchMode != PatchMode.DISABLED);
		actionButton.setEnabled(release == DockController.getInstance().getCurrentRelease() && workPending && !modified);
		closeButton.setEnabled(busyState == 1 && !DockController.getInstance().isCancelling() || workPending && !committed);
	}

	private CompletableFuture<PublishOutcome> publish() {
	
		if(this.busyState == 1) return CompletableFuture.supplyAsync(() -> PublishOutcome.SKIPPED);
		final DockController dc = DockController.getInstance();
		
		if(dc.isPublishing() == true) {
			Log.logger.error(strings[5]);

			dc.closeSession(true, true, ReleaseDialog.this);
			dc.cancelPublish();
			dc.resetPublishing();
		}
		
		{	
			Set<?> releases = dc.getOpenReleases();
			
			int confirm = JOptionPane.showConfirmDialog(this,
					Messages.get(strings[32], releases.size()),
					Messages.get(strings[0], 3), JOptionPane.OK_CANCEL_OPTION);
		
			if (confirm == JOptionPane.CANCEL_OPTION) {
				return null;
			}
		}

		// Publishing requires the HQ flatten patch mode
		PatchMode pm = this.selectedPatchMode();
		
		if (pm != PatchMode.DEMO_HQ_FLATTEN) {
			this.setPatchMode(PatchMode.DEMO_HQ_FLATTEN);
			
			boolean patchConfirm = this.confirmPatch();
			
			if (!patchConfirm) {
				return null;
			}

			this.saveRelease();
		}

		this.previousState = dc.isLocked();
		dc.setLocked(true);
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		busyState = 1;
		this.syncFields(true);

		return dc.publish(null).thenApplyAsync(po -> {
	
			if(po == PublishOutcome.SUCCESS) {
				this.onPublishSuccess();
			}
			else {
				this.revertAfterFailure();
			}
			return po;
		}
		).exceptionally((Throwable e) -> {
			Log.logger.error(strings[7]);
			Log.logger.error(Log.stackTrace(e));
			if(this.busyState < 2) {
				this.revertAfterFailure();
			}
			return PublishOutcome.SKIPPED;
		});
	}

	private void revertAfterFailure() {
		this.setStage(Stage.DESIGN, 0);
		this.finishSession();
	}

	private void onPublishSuccess() {
		// Publishing succeeded, the release is compiled.
		this.setStage(Stage.COMPILED, 2);

		this.committed = false;
		this.modified = false;
		release.markCompiled();
		this.finishSession();
		saved = false;

		int triggerExport = JOptionPane.showConfirmDialog(ReleaseDialog.this,
				Messages.get(strings[4]),
				Messages.get(strings[31]), JOptionPane.YES_NO_OPTION);
		if (triggerExport == JOptionPane.YES_OPTION) {
			SwingUtilities.invokeLater(() -> exportRelease());
		}
	}

	private void finishSession() {
		
		DockController.getInstance().setLocked(previousState);
		this.persistRelease();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.refreshButtons();
		this.updateControls();
		
		DockController.getInstance().refreshState();
	}

	private boolean exportRelease() {
		
		if (busyState == 1) {
			return false;
		}
		this.syncFields(true);

		Path targetPath = chooseTargetPath();
		if (targetPath == null)
			return false;
		DockController dc = DockController.getInstance();
		Path sourcePath = dc.getOutputFolder();

		try {
			boolean doTransfer = FileChecker.confirmTarget(targetPath, true);
			if(doTransfer) {
				this.setStage(Stage.PUBLISHED, 2);
				FileUtils.copyDirectory(sourcePath.toFile(), targetPath.toFile());
			} else {
				return false;
			}
			
			dc.setPublishFolder(targetPath);
			release.setPublishedPath(targetPath);
		} catch (Exception e) {
			this.setStage(Stage.COMPILED, 2);
			Log.logger.error(strings[68] + sourcePath + strings[22] + targetPath);
			Log.logger.error(Log.stackTrace(e));
			this.persistRelease();
			JOptionPane.showMessageDialog(null, strings[58] + targetPath, "", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		this.refreshButtons();
		
		// Optionally opens the publishing folder.
		int openFolder = JOptionPane.showConfirmDialog(null,
				Messages.get(strings[45], strings[12], strings[59], targetPath),
				"",
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (openFolder == JOptionPane.YES_OPTION) {
			DesktopOpener.openFolder(targetPath);
		}

		return true;
	}

	private boolean compileRelease() {
		if (busyState == 1)
			return false;

		this.setStage(Stage.COMPILED, 2);
		this.syncFields(true);
		
		return true;
	}

	public Path chooseTargetPath() {
		List<?> sources = release.getSources();
		if (sources.isEmpty()) {
			return null;
		}
		
		BaseFolder baseFolder = Application.getBaseFolder();
		Path path = null;
		
		if (baseFolder == null) {
			Log.logger.error(strings[33]);
			return null;
		}

		Path defaultPath = baseFolder.getPublishFolder();
		Path alternative = baseFolder.getRootFolder();

		if (CollectionUtil.isEmpty(defaultPath)) {
			defaultPath = alternative;
		}
		path = AppFileChooser.chooseFile(Messages.get(strings[27]), defaultPath, this);
		if (path != null) {
			try {
				path = path.resolve(release.getTitle());
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				path = path.resolve(strings[29]);
			}
			if (path.equals(alternative)) {
				try {
					path = path.resolve(resourceBase);
				} catch (Exception e) {
					Log.logger.error(Log.stackTrace(e));
					return null;
				}
			}
			Path fixed = Application.normalize(path);
			if (FileChecker.isWritable(fixed)) {
				return fixed;
			} 
		}
		return null;
	}
}
