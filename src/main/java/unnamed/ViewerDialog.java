/*
 * Builds a modeless dialog that shows a searchable item table on the left and, on the right, a 3D
 * view above a ValuePanel, arranged in nested JSplitPanes. As a ModelListener attached to the
 * controller's data source, it reacts to a model selection by loading the model into the
 * ValuePanel and taking its Session as the current entry. It then highlights that entry's scene
 * nodes in the viewer. refresh applies the ValuePanel's transform, scale and unit settings to the
 * model and highlights again. Chooser events mark the dialog modified and open a changed path
 * through the controller; close asks for confirmation before resetting state and disposing.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

public class ViewerDialog extends JDialog implements ChooserValueListener, ModelListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	ActionListener cancelAction = this::onCancel;
	/**
	 * Set by onImport unless suppressChanges is on; cleared by reloadWorkspace and by a confirmed
	 * close.
	 */
	private boolean modified = false;
	private ApplicationContext controller = null;

	static AppResourceLocator settings;

	private Application workspace;

	/**
	 * Raised while reloadWorkspace sets the chooser's path, so the chooser events it causes do not
	 * count as user changes.
	 */
	boolean suppressChanges = false;

	private ProjectPathPanel fileChooser;
	JPanel sidePanel;
	private ValuePanel viewPanel;
	/**
	 * Starts as the empty path; checkPathChanged compares against it, and loadModel replaces the
	 * empty value with the workspace default.
	 */
	private Path currentPath = PathFileHelper.emptyPath;

	protected ReferenceModelTableModel dataSource = null;
	/**
	 * Set only by loadModel; refresh and the highlight code read it.
	 */
	private ModelNode model = null;
	private boolean loaded = false;

	private TableSearchPanel actionPanel = null;
	private JPanel emptyPanel = null;

	private AudioDevice viewer;

	/**
	 * Filled from the strings table in the static initializer.
	 */
	public static final String propertyName;

	/** The option the split's divider location is kept under. */
	static final String DIVIDER_OPTION = "viewer.divider";
	private JRadioButton radioButton = null;
	private TaskProgressPanel selectionModel = new TaskProgressPanel();
	/**
	 * The Session of the selected model; its objects are the nodes to highlight, and its mode sets
	 * how the view frames the extent.
	 */
	private Session currentEntry;

	public ViewerDialog(Window parentWindow, final ApplicationContext controller_, Application importSettings,
			AppResourceLocator prefs) {
		super(parentWindow, Dialog.ModalityType.MODELESS);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ViewerDialog.class.getResource(strings[8])));
		this.addWindowListener(new CloseHideListener(this));
		this.addComponentListener(new ResizeListener(this));

		// The static settings field is overwritten by each new dialog, so all instances share the
		// last prefs passed in.
		ViewerDialog.settings = prefs;
		this.controller = controller_;
		this.workspace = importSettings;
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(strings[13]);
		// The dialog attaches itself to the data source so that model selection events reach
		// onModelSelected.
		this.dataSource = controller_.openDataSource();
		this.dataSource.attach(this);

		// set up main panels
		this.viewer = createViewer();
		controller_.register(viewer);

		JPanel modelPanel = createTablePanel();

		this.viewPanel = new ValuePanel(this);

		// The inner vertical split holds the viewer above the ValuePanel; the outer horizontal
		// split puts the table panel to its left.
		JSplitPane orderDataSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, viewPanel);
		orderDataSplit.addPropertyChangeListener(strings[0],
				new IgnoringPropertyChangeListener(this));
		orderDataSplit.setOneTouchExpandable(true);
		orderDataSplit.setContinuousLayout(true);

		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, modelPanel, orderDataSplit);
		splitPane.addPropertyChangeListener(strings[16], new DividerChangeListener(this));
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(0.6);
		// A resize weight of 0.25 gives the left table panel a quarter of any extra width.
		splitPane.setResizeWeight(0.25);
		this.getContentPane().add(strings[12], splitPane);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// pack lays out the components, then setSize replaces the packed size with a fixed 800 by
		// 500.
		this.pack();
		this.setSize(800, 500);
		this.setLocationRelativeTo(controller_.getParentWindow());
	}

	/**
	 * The table and its column names come from the controller; the data source becomes the table
	 * model, and a TableSearchPanel bound to the table filters it. When there is no table and the
	 * flag strings exist, only an empty panel is returned after an error is logged.
	 */
	private JPanel createTablePanel() {
		String[] fs = SettingsDialog.getFlagStrings();
		ItemTable table = controller.getTable();
		JPanel modelPanel = new JPanel(new BorderLayout());
		if (table == null) {
			Log.logger.error(strings[4]);
			if (fs != null) {
				return modelPanel;
			}
		}
		table.setModel(this.dataSource);
		table.setAutoCreateRowSorter(true);
		String[] tNames = controller.getNames();
		TableSearchPanel filterPanel = new TableSearchPanel(controller, tNames);
		filterPanel.bindTable(table);
		modelPanel.add(filterPanel, strings[10]);
		modelPanel.add(new JScrollPane(table), strings[5]);
		return modelPanel;
	}

	/**
	 * Creates the overlay view and turns off caching, shadows, auto refresh, wireframe, smoothing
	 * and tooltips. It adds one toolbar button, which starts checked, and disables the scene
	 * controller before returning.
	 */
	private AudioDevice createViewer() {
		final WalkViewPanel viewer = new OverlayView(this, controller, ViewMode.MANUAL, true, null);
		viewer.saveSetting(strings[3]);
		viewer.setCaching(false);
		viewer.setQuality(Quality.SCAN, false, true);
		viewer.setQuality(Quality.UHD, false, true);
		viewer.setQuality(Quality.SCANUHD, false, true);
		viewer.setShadows(false);
		viewer.setAutoRefresh(false);
		viewer.setWireframe(false);
		viewer.setSmoothing(false);

		viewer.setMinimumSize(new Dimension(300, 300));
		viewer.setLabel(strings[6]);
		viewer.setDescription(strings[2]);
		viewer.setTooltips(false);
		// Reads the model at click time and frames its extent with the current entry's mode; an
		// invalid extent leaves the view unchanged.
		final Consumer<ViewMouseEvent> listener = (ViewMouseEvent event) -> {
			BoundingBox box = ViewerDialog.this.model.getExtent();
			if (!BoundingBox.isValid(box))
				return;
			ViewerDialog.this.viewer.getSceneController().highlight(box, currentEntry.getMode(), true);
		};
		NavigationToolbar.withButton(null, viewer, strings[11], strings[14], strings[9], listener)
				.setChecked(true);

		viewer.getSceneController().setStyle(ViewStyle.ESON);
		viewer.getSceneController().setEnabled(false);
		return viewer;
	}

	/**
	 * Applies the view panel's settings to the current model and updates the
	 * highlight.
	 */
	public void refresh() {
		// Nothing applies until loadModel has set both a model and its entry.
		if (this.model == null || this.currentEntry == null)
			return;
		this.model.setIdentityTransform(this.viewPanel.isChecked());
		this.model.setScale(this.viewPanel.getSelectedValue());
		this.model.setUnits(this.viewPanel.getUnit());
		updateHighlight(true);
	}

	/**
	 * For each object of the current entry, looks up its scene node and collects the BranchGroups
	 * it finds; objects with no node are skipped. The transform is null for an
	 * identity-transformed model and CoordinateConverter.conversion otherwise.
	 */
	private void updateHighlight(boolean resetView) {
		final HashSet<BranchGroup> highlighted = new HashSet<BranchGroup>();
		if (currentEntry != null) {
			this.currentEntry.forEach((object) -> {
				NodeRef ref = Nodes.findNode(object, viewer.getSceneController());
				if (ref == null || ref.node == null)
					return;
				highlighted.add(ref.node);
			});
		}
		applyHighlight(highlighted, this.model.isIdentityTransform() ? null : CoordinateConverter.conversion,
				resetView);
	}

	/**
	 * The renderer always receives the set. Only with resetView and a valid extent does the view
	 * also frame the model's bounding box.
	 */
	private void applyHighlight(Collection<BranchGroup> highlighted, Transform3D trans, boolean resetView) {
		this.viewer.getSceneController().getRenderer().highlight(highlighted, trans);
		if (!resetView)
			return;
		BoundingBox box = this.model.getExtent();
		if (!BoundingBox.isValid(box))
			return;
		this.viewer.getSceneController().highlight(box, this.currentEntry.getMode(), true);
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public ModelNode getModel() {
		return this.model;
	}

	/**
	 * Checks whether the chosen path has changed and, if so, opens it
	 */
	public void checkPathChanged() {
		// The controller is asked to open a path only when the chooser's path differs from the
		// last one seen, so repeated events with the same path do nothing.
		if (!this.fileChooser.getPath().equals(this.currentPath)) {
			this.currentPath = this.fileChooser.getPath();
			this.setPath(this.currentPath);
		}
	}

	/**
	 * Passes the path on to the controller
	 *
	 * @param path_ the path to open
	 */
	public void setPath(Path path_) {
		this.controller.openPath(path_);
	}

	/**
	 * Resets the path chooser to the workspace's default path
	 */
	final void reloadWorkspace() {
		// A failure is logged at debug level and not rethrown.
		try {
			this.suppressChanges = true;
			this.modified = false;
			this.fileChooser.setAppendFileName(false);
			this.fileChooser.setPath(this.workspace.getDefaultPath());
			this.suppressChanges = false;
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
	}

	/**
	 * Asks for confirmation when there are unsaved changes, then disposes the
	 * dialog
	 */
	final void close() {
		// reply starts at 0, which equals JOptionPane.OK_OPTION, so without unsaved changes the
		// reset steps run without a prompt. dispose runs whatever the reply.
		int reply = 0;
		if (this.modified) {
			reply = JOptionPane.showConfirmDialog(this, strings[15], strings[7], JOptionPane.OK_CANCEL_OPTION);
		}
		if (reply == JOptionPane.OK_OPTION) {
			this.modified = false;
			this.loaded = false;
			if (this.sidePanel != null)
				this.sidePanel.setVisible(false);
			// The workspace path goes back to the application context's default path.
			this.workspace.setPath(AppState.getContext().getDefaultPath());
			if (this.actionPanel != null)
				this.actionPanel.reset();
			this.setShown(false);
			this.controller.endShow();
		}
		this.dispose();
	}

	/**
	 * Turns the viewer on or off together with the dialog's visibility.
	 */
	public void setShown(boolean shown) {
		this.viewer.setActive(shown);
		this.setVisible(shown);
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
	}

	@Override
	public void onImport(ChooserValueEvent importEvent) {
		if (!suppressChanges)
			this.modified = true;
		checkPathChanged();
	}

	/**
	 * Any exception in either step ends up in the outer catch, which logs it and leaves loaded
	 * false. currentPath falls back to the workspace default when it is still empty.
	 */
	private void loadModel(ModelNode modelNode) {
		try {
			Path defaultPath = workspace.getDefaultPath();
			try {
				if (currentPath.equals(PathFileHelper.emptyPath))
					currentPath = defaultPath;
			} catch (Exception e) {
				throw unwrap(e);
			}
			try {
				this.model = modelNode;
				this.viewPanel.showItem(this.model);
				// A null model gives a null entry, which makes refresh return early.
				Session entry = this.model != null ? modelNode.getDocument() : null;
				currentEntry = entry;
			} catch (Exception e) {
				throw unwrap(e);
			}
			this.loaded = true;
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
			this.loaded = false;
		}
	}

	@Override
	public void onModelSelected(ModelEvent event) {
		loadModel((ModelNode) event.getNode());
		updateHighlight(true);
	}

	@Override
	public void onModelChanged(ModelEvent event) {
	}

	@Override
	public void onModelRemoved(ModelEvent event) {
	}

	private void onCancel(ActionEvent e) {
		this.close();
	}

	/**
	 * Returns the exception unchanged, so the inner catches in loadModel rethrow the original to
	 * the outer catch.
	 */
	private static Exception unwrap(Exception e) {
		return e;
	}

	private static final String[] strings;

	/**
	 * Same scheme as in the sibling dialog, with numeric per-position constants: c ^ (key ^ d)
	 * equals c ^ d ^ key, so applying the same call again restores the input. The result is
	 * interned.
	 */
	private static String decrypt(String string, int key) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		int offset = 0;
		// the first character is always decoded, as a do-while loop
		do {
			char c = chars[offset];
			int d;
			switch (offset % 7) {
			case 0:
				d = 37;
				break;
			case 1:
				d = 96;
				break;
			case 2:
				d = 32;
				break;
			case 3:
				d = 121;
				break;
			case 4:
				d = 10;
				break;
			case 5:
				d = 98;
				break;
			default:
				d = 4;
				break;
			}
			chars[offset] = (char) (c ^ (key ^ d));
			offset++;
		} while (offset < length);
		return new String(chars).intern();
	}

	static {
		// Decodes 17 entries from two sources, first with length 15 and key 72, then with length
		// 17 and key 85. As before, the character after each segment holds the next segment's
		// length.
		int size = 17;
		String[] dst_ = new String[size];
		int index = 0;

		String source = ("\011A\036X&O>!G\013P6C#\003\014\033A\015F'Xb\000G\014T.\0379@\015\0211O \010K\034T&\012!\002L\015]bC\"M\\\000TbY/\010F\015\015\033A\015F'Xb\016I\005T0K\022#GHE#H \010\010\007WbG#\011M\004B\006.M\006E'X\014 G\014T.\012:\004M\037T0\026.D\007B'\0128\005MH\\-N)\001\010\036X'])\037");
		int max = source.length();
		int partLength = 15;
		int offset = -1;
		while (true) {
			offset++;
			String substring = source.substring(offset, offset + partLength);
			dst_[index++] = decrypt(substring, 72);
			offset += partLength;
			if (offset >= max)
				break;
			partLength = source.charAt(offset);
		}

		source = ("_\\\026C1D~\006\\\020[lS\u007f\000[\022\020\012Z\032A\000G#\025F\006I;\031!\036R\005>Z\007X7\024#]\032[\u007fC9\025\025\002D0[4PX\032H:[\0063P\033X:E\006=Z\021I3D\010\012Z\032AqG?\027\"3Y\032_:\027&\031A\035C*Cq\033P\020\\6Y6PA\035I\u007fT9\021[\022I,\010\017\024\\\003E;R#<Z\026M+^>\036");
		max = source.length();
		partLength = 17;
		offset = -1;
		while (true) {
			offset++;
			String substring = source.substring(offset, offset + partLength);
			dst_[index++] = decrypt(substring, 85);
			offset += partLength;
			if (offset >= max)
				break;
			partLength = source.charAt(offset);
		}
		strings = dst_;

		// propertyName can be set only here, after strings is complete, because it is a static
		// final field.
		propertyName = strings[1];
	}
}
