/*
 * Collects an image, a name, notes and a placement, then hands them to an ImageSession that
 * renders or saves the item. The constructor creates the session, builds the source, notes,
 * coordinates, options and button panels in a fixed order, and fills them once through
 * refreshFields(true). A picked image goes through acceptImage and setImage into the viewer, and
 * validateInputs parses the typed coordinates into the coordinates array and enables the confirm
 * button. In live sessions the create and confirm buttons run session tasks through startExport
 * and startTask, with the stage field recording which export has finished. finish saves through
 * session.save, and finishTask closes the dialog on success; labels and keys are read from the
 * strings table filled in the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.text.ContentLoader;

import net.miginfocom.swing.MigLayout;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import org.apache.commons.io.FilenameUtils;

public class ImageItemDialog extends JDialog implements KeyHandler
{
    private static final long serialVersionUID = 2980663771578329442L;
    /**
     * Built before the constructor body runs and given this dialog; per the comment on refresh(),
     * laying it out calls back into refresh(), which re-reads rotationAngle and scaleLabel.
     */
    private final JPanel mainPanel = new RefreshingPanel(this);
    private final DropTarget dropTarget;

    /**
     * While the dialog is inactive it returns false so other handlers can take the key; while
     * active it consumes every key, and Escape goes through finish(false), which may keep the
     * dialog open if session work is pending.
     */
    @Override
	public boolean handleKey(KeyEvent e) {
		if (!isActive())
			return false;
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			finish(false);
		return true;
	}

	/**
	 * Returns a copy, so callers cannot change the dialog's stored display coordinates.
	 */
	public Point3d getCoordinates()
	{
		return new Point3d(coordinates);
	}

	private ImageSession session;

    private int panelHeight = 450;
    private int panelWidth = 400;
    private int viewerWidth = 800;

    /**
     * Display-space x, y, z. refreshFields writes them from the session task, and validateInputs
     * overwrites them from the text fields; applyOutputFields reads them through getCoordinates.
     */
    private double[] coordinates = new double[] { 0, 0, 0 };
    /**
     * Starts at Math.PI and is passed through VectorMath both for the scale label (toScale) and
     * for the Z rotation built in applyOutputFields (toRotation).
     */
    double rotationAngle = Math.PI;
    private JButton browseButton;
    private JButton extraBrowseButton;
    private JButton confirmButton;
    private JButton cancelButton;
    private JComboBox<Path> pathCombo;
	private JPanel topPanel;
	private JPanel notesPanel;
    JPanel optionsPanel;
    private JLabel descriptionLabel;
    private JLabel noteLabel;
	private JLabel scaleLabel;
	/*** Path to the image file. */
	JTextField pathField;
	private JTextField originField;
    private JTextField nameField;
    private JTextField[] valueFields = new JTextField[3];
    private JTextField extraField;
    
    private JTextArea notesArea;

	private ImagePanel imagePanel;
	private BufferedImage image;
	/**
	 * Set only when setImage receives a non-null path; passed to session.save as the source of the
	 * image.
	 */
	private File sourceFile = null;
	protected JButton fetchButton;
	private JButton createButton;
    private JCheckBox autoCheckBox;
    /**
     * 0 before any export, 1 after the create button's export finished, 2 after the confirm
     * button's export finished; in live sessions a second confirm only saves once the stage is 2.
     */
    private int stage = 0;

	private JComboBox<String> formatCombo;
    private MouseAdapter imageMouseListener;
    /**
     * Guards against adding imagePanel to the content pane more than once.
     */
    private boolean viewerAdded = false;
    private File lastDirectory = Paths.get(strings[102]).toFile();
    private JButton settingsButton;
	private DataFile format;
	/**
	 * Placement used for exports: copied from the session task on the first refresh, or built by
	 * chooseFiles from a matrix file.
	 */
	private Transform3D transform;
    
	Annotation annotation;
	/**
	 * Row chosen in pathCombo, used as an index into session.getDataFiles() by
	 * getSelectedFormatObj; -1 means no selection.
	 */
	private int selectedIndex;

    public ImageItemDialog(Frame owner, Transform3D matrix, ItemDataKind type, String title)
	{
        this(owner, matrix, type, null, title);
    }

	/**
	 * Delegates with type POI, so the panels are built while sourceItem is still null; it is
	 * stored afterwards and only read when the dialog closes in finishTask.
	 */
	public ImageItemDialog(Frame owner, Transform3D matrix, SourceItem item)
	{
        this(owner, matrix, ItemDataKind.POI, null, item.getName());
        sourceItem = item;
    }
	
	@NotNull
	private EventBus getEventBus()
	{
		return EventBus.getInstance();
	}

    public ImageItemDialog(Frame owner, Transform3D matrix, ItemDataKind type, @Nullable DataFile format, String title)
	{
        super(owner, "", false);
        // The workspace comes from the given data file when there is one, otherwise from the
        // current project.
        session = ImageSession.create(format != null ? format.getWorkspace() : Application.getInstance().getProject().getWorkspace(), matrix, type, title, false);
        mainPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        mainPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
        this.format = format;

        // Ten pixels wider than the main panel; setImage raises this minimum once the viewer is
        // added.
        this.setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
        
        updateTitle(type);
        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[61]);
        mainPanel.setLayout(new MigLayout("", strings[105], strings[7]));

        // Both the drop target and the verifier must exist before createSourcePanel and the other
        // panels attach them to fields.
        dropTarget = new PathDropTarget(this);
        verifier = new FieldVerifier(this);
        
        // The order matters: createOptionsPanel enables fetchButton, which createCoordinatesPanel
        // creates, and createButtonPanel's updateSaveText reads autoCheckBox from the options
        // panel.
        createSourcePanel();
		createNotesPanel();
		createCoordinatesPanel();

		imagePanel = new ImagePanel(null, "", strings[0], new Color(128, 128, 128));
		imagePanel.setPreferredSize(new Dimension(viewerWidth, panelHeight));

		createOptionsPanel();
		createButtonPanel();
		// Runs last because it reads fields from every panel; true fills the name, format and path
		// from the session once.
		refreshFields(true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
		// Showing the dialog also registers it on the event bus through the overridden setVisible.
		setVisible(true);
    }
    
    /**
     * VIRTUAL and POI each have their own title key; every other kind shares one.
     */
    private void updateTitle(ItemDataKind type)
	{
		String title;
		
		switch (type){
		case VIRTUAL:
			title = strings[3];
			break;
		case POI:
			title = strings[37];
			break;
		default:
			title = strings[110];
			break;
		}
		
		setTitle(Messages2.get(title));
	}

    private void createSourcePanel()
	{
		topPanel = new JPanel();
		topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[113]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(topPanel, strings[25]);
        topPanel.setLayout(new MigLayout("", strings[49], strings[90]));
		
        // Live sessions show an untranslated label, and the others a label looked up through
        // Messages2.
        String pathText = session.isLive() ? strings[96] : Messages2.get(strings[65]);
		ItemDataKind type = getImageType();
		// POI items get no path field or browse button, so pathField and browseButton stay null
		// for them and later code checks for null.
		if(type != ItemDataKind.POI)
		{
			JLabel pathLabel = new JLabel(pathText);
	        topPanel.add(pathLabel, strings[106]);
	        pathField = new JTextField();
	        pathField.setToolTipText(Messages2.get(strings[64]));
	        pathField.setDropTarget(dropTarget);
	        pathField.setInputVerifier(verifier);
	        pathField.setFont(new Font(strings[67], Font.PLAIN, 11));
	        pathField.setColumns(10);
	        // Not editable by hand; the path arrives from the browse button, the drop target or
	        // the session's output directory.
	        pathField.setEditable(false);
	        topPanel.add(pathField, strings[50]);
	        pathField.getDocument().addDocumentListener(new PathFieldListener(this));
	        browseButton = createBrowseButton();
	        topPanel.add(browseButton, strings[53]);
		}
        
        JLabel originLabel = new JLabel(Messages2.get(strings[2]));
        topPanel.add(originLabel, strings[92]);
        originField = new JTextField(session.getOrigin().toString());
        originField.setToolTipText(Messages2.get(strings[87]));
        originField.setEditable(false);
        originField.setFont(new Font(strings[16], Font.PLAIN, 11));
        originField.setColumns(10);
        topPanel.add(originField, strings[76]);
        
        JLabel nameLabel = new JLabel(Messages2.get(strings[51]));
        topPanel.add(nameLabel, strings[115]);
        nameField = new JTextField("");
        topPanel.add(nameField, strings[94]);
        nameField.setInputVerifier(verifier);
        nameField.setFont(new Font(strings[16], Font.PLAIN, 11));
        nameField.setColumns(10);
		
		// POI items stop here after adding a checkbox, so formatCombo is never created for them.
		if(type == ItemDataKind.POI)
		{
			selectCheck = new JCheckBox(Messages.format(strings[70], new Object[0]));
			topPanel.add(selectCheck, strings[20]);
			selectCheck.setSelected(true);
			return;
		}
        
        JLabel formatLabel = new JLabel(strings[103]);
        topPanel.add(formatLabel, strings[47]);
        // The combo rows follow OutputFormat.labels(); getSelectedFormat maps the selected row
        // back through OutputFormat.values() and so needs both in the same order.
        formatCombo = new JComboBox<>(OutputFormat.labels());
        formatCombo.setToolTipText(Messages2.get(strings[62]));
        topPanel.add(formatCombo, strings[46]);
    }

    /**
     * Its text area and extra field are read only when saving, in applyOutputFields.
     */
    private void createNotesPanel()
	{
		notesPanel = new JPanel();
		notesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[32]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(notesPanel, strings[99]);
		notesPanel.setLayout(new MigLayout("", strings[100], strings[88]));

		descriptionLabel = new JLabel(Messages2.get(strings[30]));
        notesPanel.add(descriptionLabel, strings[82]);

		notesArea = new JTextArea();
        notesPanel.add(notesArea, strings[77]);

		noteLabel = new JLabel(Messages2.get(strings[13]));
        notesPanel.add(noteLabel, strings[12]);

		extraField = new JTextField();
        notesPanel.add(extraField, strings[57]);
        extraField.setColumns(10);
		extraBrowseButton = createExtraBrowseButton();
        notesPanel.add(extraBrowseButton, strings[81]);
    }

    private void createCoordinatesPanel()
	{
        DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
        // The separator is forced to '.', so a value such as "1.5" is accepted whatever the
        // default locale's separator is; grouping still follows the default locale.
        decimalSymbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(decimalSymbols);
        for(int i = 0; i < 3; i++)
			valueFields[i] = new JFormattedTextField(format);

		JPanel coordinatesPanel = new JPanel();
		coordinatesPanel.setLayout(new MigLayout("", strings[114], strings[8]));

		coordinatesPanel.add(new JLabel(Messages2.get(strings[33])), strings[92]);
		coordinatesPanel.add(valueFields[0], strings[23]);
		coordinatesPanel.add(new JLabel(Messages2.get(strings[66])), strings[115]);
		coordinatesPanel.add(valueFields[1], strings[97]);
		coordinatesPanel.add(new JLabel(Messages2.get(strings[69])), strings[47]);
		coordinatesPanel.add(valueFields[2], strings[55]);
		coordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[58]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		fetchButton = new JButton(Messages2.get(strings[86]));
		coordinatesPanel.add(fetchButton, strings[109]);
		fetchButton.addActionListener(event -> chooseFiles());
		
		coordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[104]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(coordinatesPanel, strings[39]);
    }

	/**
	 * Loads a 4x4 placement matrix from a file chosen by the user and stores it in transform; the
	 * stage is then dropped from 2 to 1 so the next confirm exports again.
	 */
	private void chooseFiles()
	{
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(strings[41], new String[] { strings[5] }));
		ChooserResult result = FileChoosers.show(FileDialogMode.OPEN_MULTIPLE, null, filters);
		if (result == null || !result.isApproved())
			return;
		Path path = result.getFile().toPath();
		if (CollectionUtil.isEmpty(path))
			return;
		// A file that cannot be read or has a line with fewer than four values gives null here.
		Transform3D poiMatrix = loadTransform(path);
		Transform3D pathMatrix = new Transform3D(CoordinateConverter.TRANSFORM);
		Transform3D imageMatrix = Coordinates.inverse(pathMatrix);
		// Sandwiches the loaded matrix between the converter's fixed transform and its inverse.
		transform = Coordinates.combine(new Transform3D[] { pathMatrix, poiMatrix, imageMatrix });
		refreshFields(false);
		refreshEnabled();
	}

	/**
	 * Reads at most four lines, one matrix row each, taking the first four values of a line; rows
	 * missing from a short file keep the identity values of a new Transform3D. Returns null after
	 * logging when a line has fewer than four values or any exception occurs.
	 */
	public static Transform3D loadTransform(Path path)
	{
		try
		{
			Transform3D matrix = new Transform3D();
			try(BufferedReader br = new BufferedReader(new FileReader(path.toFile())))
			{
				String line;
				int k = 0;
				while (k < 4 && (line = br.readLine()) != null)
				{
					// Trimming first keeps leading blanks from producing an empty first token;
					// runs of spaces, commas or semicolons separate values, so "1, 0 ,0;5" gives
					// 1, 0, 0 and 5.
					String[] split = line.trim().split("[\\s,;]+");
					if(split.length < 4)
					{
						Log.logger.error(strings[26] + split.length);
						return null;
					}
					for(int j= 0; j < 4; j++)
						Coordinates.setElement(matrix, k, j, SettingValueParser.parseDouble(split[j], Double.NaN).doubleValue());
					k++;
				}
				return matrix;
			} 
		}
		catch(Exception e)
		{
			Log.logger.error(Log.describe(e));
			return null;
		}
	}
    
    private void createOptionsPanel()
	{
		// Live sessions enable the auto checkbox, settings and fetch buttons, and the two labels
		// are enabled only when the session is not live.
		boolean enable = this.session.isLive();

		optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(strings[59]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(optionsPanel, strings[29]);
        optionsPanel.setLayout(new MigLayout("", strings[84], strings[107]));

		String projText = enable ? "" : Messages2.get(strings[72]);
		JLabel propLabel = new JLabel(projText);
		propLabel.setEnabled(!enable);
        optionsPanel.add(propLabel, strings[24]);
		scaleLabel = new JLabel("");
		scaleLabel.setEnabled(!enable);
        optionsPanel.add(scaleLabel, strings[15]);
		// For VIRTUAL and POI items updateScale returns at once, so scaleLabel stays empty.
		updateScale(VectorMath.toScale(rotationAngle));

		JLabel patchLabel = new JLabel(Messages2.get(strings[56]));
        optionsPanel.add(patchLabel, strings[101]);

        autoCheckBox = new JCheckBox(Messages2.get(strings[98]), true);
        autoCheckBox.setToolTipText(Messages2.get(strings[31]));
        autoCheckBox.setEnabled(enable);
        autoCheckBox.addActionListener(event -> refreshEnabled());
		autoCheckBox.setSelected(true);
        optionsPanel.add(autoCheckBox, strings[91]);
		settingsButton = new JButton(Messages2.get(strings[19]));
		// The export is marked as needing a rerun only when the patch options dialog reports a
		// change.
		settingsButton.addActionListener(event -> { if(PatchOptionsDialog.show(SwingUtilities.getWindowAncestor(this), PatchMode.VIRTUAL, false)) refreshEnabled(); });
		fetchButton.setEnabled(enable);
		settingsButton.setEnabled(enable);
		optionsPanel.add(settingsButton, strings[60]);
        autoCheckBox.addActionListener(event -> refreshEnabled());

		// setPathModel creates pathCombo, so the listener below must be attached after this call.
		setPathModel(new PathComboModel(this, this.session.getPaths()));

		this.pathCombo.addActionListener(event -> {
			selectedIndex = ((JComboBox<?>)event.getSource()).getSelectedIndex();
		});
		optionsPanel.add(pathCombo, strings[10]);
	}

	/**
	 * Replaces pathCombo with a new combo on each call. With an empty model nothing is selected
	 * and selectedIndex keeps its value; otherwise selectFormat syncs selectedIndex with the
	 * format's position in the session's data files.
	 */
	protected void setPathModel(PathComboModel pathModel)
	{
		pathCombo = new JComboBox<>();
		pathCombo.setModel(pathModel);
		pathCombo.setInputVerifier(this.verifier);

		if(pathModel.getSize() == 0) return;

		if(format == null) // if format is null set default to index 0
			pathCombo.setSelectedIndex(0);
		selectFormat(format);
	}

    /**
     * The live flag is read once here, so the button behaviour stays fixed for the dialog's life.
     */
    private void createButtonPanel()
	{
		boolean live = this.session.isLive();
		JPanel buttonPanel = new JPanel();		
        mainPanel.add(buttonPanel, strings[108]);

		confirmButton = new JButton();
		confirmButton.setIcon(IconLoader.load(strings[112], strings[22], 12));
		updateSaveText();
		confirmButton.addActionListener(event -> {
			// In live sessions the first confirm runs an export in the chosen format and only a
			// confirm at stage 2 saves and closes.
			if(live && stage < 2)
			{
				startExport(this.getSelectedFormat(), 2);
				return;
			}
			finish(true);
		});
		buttonPanel.add(confirmButton, strings[54]);

		cancelButton = new JButton(Messages.format(strings[4], new Object[0]));
		cancelButton.setIcon(IconLoader.load(strings[93], strings[52], 12));
		cancelButton.addActionListener(event -> finish(false));
		buttonPanel.add(cancelButton, strings[80]);

		createButton = new JButton(Messages.format(strings[40], new Object[0]));
		createButton.setToolTipText(Messages.format(strings[42], new Object[0]));
		createButton.setIcon(IconLoader.load(strings[93], strings[9], 16));
		createButton.setEnabled(live);
		// Always exports at the _2K format and records stage 1 once that task has finished.
		createButton.addActionListener(event -> startExport(OutputFormat._2K, 1));
		buttonPanel.add(createButton);
	}

	/**
	 * Any change to the options invalidates a finished confirm export: stage 2 falls back to 1, so
	 * the confirm button exports again before saving.
	 */
	private void refreshEnabled()
	{
		if (stage >= 2)
			stage = 1;
		updateSaveText();
	}

	/**
	 * Besides the button text, this is where the auto checkbox state is pushed into the session,
	 * so every path through it must call setAutoEnabled.
	 */
	private void updateSaveText()
	{
		if (!session.isLive() || stage == 2)
		{
			confirmButton.setText(Messages2.get(strings[38]));
			session.setAutoEnabled(autoCheckBox.isSelected());
			return;
		} 
		if (stage < 2)
			confirmButton.setText(strings[89]);
		session.setAutoEnabled(autoCheckBox.isSelected());
	}
    
    /**
     * 0 enables the controls and restores closing by the window button; 1 (task running) and 2
     * (saving) disable them, block closing and switch the cancel button's text.
     */
    private void setControlsEnabled(int flag)
	{
		final boolean enabled = flag == 0;
		setDefaultCloseOperation(enabled ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
		confirmButton.setEnabled(enabled);
		if (settingsButton != null)
			settingsButton.setEnabled(enabled);
		if (formatCombo != null)
			formatCombo.setEnabled(enabled);
		autoCheckBox.setEnabled(enabled);
		createButton.setEnabled(enabled);
		cancelButton.setText(Messages.format((enabled ? strings[6] : strings[78]), new Object[0]));
	}

	/**
	 * formatCombo is null for POI items, so this is only called where a format combo exists.
	 */
	private OutputFormat getSelectedFormat()
	{
		return OutputFormat.values()[formatCombo.getSelectedIndex()];
	}
    
    /**
     * The stage parameter shadows the field and is copied into it only when the session's task
     * reports it has finished, so a failed or stopped export leaves the stage unchanged.
     */
    private void startExport(OutputFormat format, int stage)
	{
		session.setFormat(format);
		session.setTransform(transform);
		// Passing SwingUtilities::invokeLater as the executor runs the continuation on the Swing
		// event thread, after onTaskDone.
		startTask()
		.thenRunAsync(() -> {
			if(session.getTask() == null) return;		
			if(session.getTask().isFinished())
				this.stage = stage;
			updateSaveText();
		}, SwingUtilities::invokeLater);
	}

	/**
	 * Disables the controls before starting and returns a future that completes after onTaskDone
	 * has run on the event thread.
	 */
	private CompletableFuture<Void> startTask()
	{
		setControlsEnabled(1);
		return session.start()
		.thenRunAsync(this::onTaskDone, SwingUtilities::invokeLater);
	}

	/**
	 * Uses refreshFields(false), so the task's transform is shown but does not replace the stored
	 * transform.
	 */
	private void onTaskDone()
	{
		setControlsEnabled(0);
		refreshFields(false);
	}

	/**
	 * Returns the translation part of the stored transform, converted to display coordinates when
	 * adjustToRoot is true.
	 */
	public Point3d buildTransform(boolean adjustToRoot)
	{
		Point3d coordinates = new Point3d();
		coordinates.set(Coordinates.getTranslation(transform));
		return adjustToRoot ? SiteCoordinateSystem.toDisplay(coordinates, null, null) : coordinates;
	}
    
    /**
     * With update true (only from the constructor), fills the name, format and path from the
     * session and copies the task's transform; every call re-derives the coordinate fields from
     * the task, validates and packs.
     */
    private void refreshFields(boolean update)
	{
		boolean live = this.session.isLive();
		boolean live0 = getImageType() == ItemDataKind.POI;
		String name = session.getName();

		if(update)
		{
			checkSetting(false, name);
			// The default output file is the session name plus the render format's extension
			// inside the session's output directory.
			Path output = session.getOutputDirectory().resolve(name + OclRenderTask.imageFormat.getExtension());
			nameField.setText(name);
			if(formatCombo != null)
			{
				if(live)
				{				
					formatCombo.setSelectedItem(session.getFormat().getLabel());
					formatCombo.addActionListener(event -> refreshEnabled());			
				}
				else
				{				
					// Non-live sessions start at the first format and lock the combo; setImage
					// later picks the row from the image height.
					formatCombo.setSelectedIndex(0);
					formatCombo.setEnabled(false);
				}
			}
			if(pathField != null)
			{
				pathField.setText(live ? (output.toString()) : "");
			}				
		}
		// The browse button works only for non-live sessions, whose image comes from a file.
		if(browseButton != null)
			browseButton.setEnabled(!live);
		
		OclRenderTask task = session.getTask();		
		if(task != null)
		{
			if(update)
				transform = task.getTransform();
			Point3d worldCoordinates = new Point3d();
			// Transforming the origin point yields the transform's translation, the world position
			// of the item.
			task.getTransform().transform(worldCoordinates);
			Point3d displayCoordinates = SiteCoordinateSystem.toDisplay(worldCoordinates, null, null);
			// Values are rounded through float before being stored back as doubles.
			coordinates[0] = (float) (displayCoordinates.x);
			coordinates[1] = (float) (displayCoordinates.y);
			coordinates[2] = (float) (displayCoordinates.z);			
			if(task.getOutput() != null)
				setImage(task.getOutput().getImage(), null, false);
			// May move pathCombo to the data file found for this position.
			selectPathFor(worldCoordinates);
		}
		for(int i = 0; i < 3; i++)
		{
			valueFields[i].setText(Double.toString(coordinates[i]));
			valueFields[i].setInputVerifier(verifier);
			// Coordinates are typed only for non-live, non-POI items; otherwise they come from the
			// task.
			valueFields[i].setEnabled(!live && !live0);			
		}		
		validateInputs();
		pack();
    }

	/**
	 * Changes the combo only when the dialog was opened without a data file and one is found for
	 * the position; the return value tells whether it did.
	 */
	public boolean selectPathFor(Point3d worldCoordinates)
	{
		DataFile format = DataFileFinder.findFormat(worldCoordinates);
		if(this.format == null && format != null)
		{
			pathCombo.setSelectedItem(format.getPath(false));
			return true;
		}		
		return false;
	}

    /**
     * Called as the dialog is laid out: shows the heading the image was turned to (see
     * ImageMouseListener) and fits the dialog's height to what it holds.
     */
    final void refresh()
	{
		updateScale(VectorMath.toScale(rotationAngle));
		resizeToFit();
	}

    final void resizeToFit()
	{
        Dimension size = mainPanel.getLayout().minimumLayoutSize(mainPanel);
        // Keeps the current width and fits only the height: the layout's minimum height plus 35
        // pixels, applied later on the event thread.
        size.width = getSize().width;
        size.height += 35;
        SwingUtilities.invokeLater(() -> setSize(size));
    }
    
    /**
     * Parses the coordinate fields into coordinates, pushes the name into the session and enables
     * the confirm button only when every requirement holds.
     */
    final void validateInputs()
	{
		boolean enabled = true;
		
        for(int i = 0; i < 3; i++)
		{
			String text = valueFields[i].getText();
			// An empty field disables the confirm button and leaves the remaining coordinates
			// unparsed.
			if (text.isEmpty())
			{
				enabled = false;
				break;
			}
			Number num = SettingValueParser.parseNumber(text);
			coordinates[i] = num.doubleValue();
		}

		String name = nameField.getText();
		// Items without a path field are checked against a fixed path from the string table.
		Path path = Paths.get(pathField != null ? pathField.getText() : strings[28]);
		session.setName(name);

		// VIRTUAL and POI items never get a scale text (updateScale returns early for them), so
		// the scale label is not required for them.
		boolean flag = getImageType() == ItemDataKind.VIRTUAL
				|| getImageType() == ItemDataKind.POI;

		enabled &= !name.isEmpty()
				&& (flag || !scaleLabel.getText().isEmpty())
				&& !path.toString().isEmpty()
				&& !CollectionUtil.isEmpty((Path)pathCombo.getSelectedItem());
		confirmButton.setEnabled(enabled);
    }
    
    /**
     * Uses the image kind of openChooser, which passes the chosen file to acceptImage.
     */
    private JButton createBrowseButton()
	{
		JButton button = new JButton(strings[111]);
		button.setToolTipText(Messages2.get(strings[45]));
		button.addActionListener(event -> openChooser(event, Messages2.get(strings[18]), lastDirectory, strings[43]));

		return button;
    }
    
    private JButton createExtraBrowseButton()
	{
		JButton button = new JButton(strings[73]);
		button.setToolTipText(Messages2.get(strings[75]));
		button.addActionListener(event -> openChooser(event, Messages2.get(strings[63]), lastDirectory, strings[68]));

		return button;
    }

	/**
	 * The extension string selects the behaviour: the image kind adds imageFilter and sends the
	 * file through acceptImage, and the other kind writes the absolute path into extraField.
	 * Returns false only when acceptImage rejects the file.
	 */
	private boolean openChooser(ActionEvent e, String title, File directory, String extension)
	{
		AppFileChooser fileChooser = new AppFileChooser(directory);
        fileChooser.setDialogTitle(title);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(AppFileChooser.FILES_ONLY);
		if (extension.equals(strings[74]))
			fileChooser.addChoosableFileFilter(imageFilter);
	    fileChooser.setAcceptAllFileFilterUsed(true);
		int returnValue = fileChooser.showDialog(this, Messages2.get(strings[17]));
		if (returnValue == AppFileChooser.APPROVE_OPTION)
		{
			File selectedFile = fileChooser.getSelectedFile();
		    if(extension.equals(strings[74]))
		    {
		    	if (!acceptImage(selectedFile.toPath()))
		    		return false;
		    }
		    else if(extension.equals(strings[35]))
		    {
		    	String path = selectedFile.getAbsolutePath();
		    	extraField.setText(path);
		    }
		    // The next chooser opens from this selection.
		    lastDirectory = selectedFile;
		}
		return true;
	}

    /**
     * Registration follows visibility, so the dialog receives bus events only while shown.
     */
    @Override
	public void setVisible(boolean visible)
	{
		EventBus bus = getEventBus();
		if (visible)
		{
			bus.register(this);
		}
		else
			bus.unregister(this);
		super.setVisible(visible);
	}

	/**
	 * Images at least as wide as ScanOptions.getUhdWidth() become UHD items when the bus allows it
	 * and are refused with a message otherwise; narrower images become PANO items. The type is set
	 * before setImage so its checks see it.
	 */
	final boolean acceptImage(Path path)
	{
		if (CollectionUtil.isEmpty(path))
			return false;
		BufferedImage image = ContentLoader.images.load(path).getImage();
		if(image.getWidth() >= ScanOptions.getUhdWidth())
		{
			if(!getEventBus().isUhdAllowed())
			{
				JOptionPane.showMessageDialog(this, strings[36], strings[27], JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else
			{
				session.setType(ItemDataKind.UHD);
			}
		}
		else
			session.setType(ItemDataKind.PANO);
		return setImage(image, path, true);
	}

	ItemDataKind getImageType()
	{
		return session.getType();
	}

    /**
     * Returns false for a null or unsupported image. The first accepted image adds the viewer and
     * widens the dialog; annotate true places a fresh marker and mouse listener.
     */
    private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean annotate) 
	{
		if(image == null) return false;
		// A null path keeps the previous source file.
		if(path != null) sourceFile = path.toFile();

		this.image = image;
		// The image field is already replaced when this check fails.
		if(!ImageSession.isSupported(image))
		{
			JOptionPane.showMessageDialog(this, strings[34], strings[48], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if(!viewerAdded)
		{
			imagePanel.setSize(viewerWidth, getHeight());
			setMinimumSize(new Dimension(viewerWidth + panelWidth, panelHeight));
			getContentPane().add(imagePanel, strings[44]);
			viewerAdded = true;
		}

		// The panel gets the converted image from ImageWriter.toDisplayImage, while the original
		// is kept for saving.
		imagePanel.setImage(ImageWriter.toDisplayImage(image));
		if (annotate)
		{
			if (annotation != null)
				imagePanel.clearShapes();
			annotation = new Annotation(image);
			// The marker starts at the centre using integer division, e.g. a 1001x500 image gives
			// (500, 250).
			annotation.setPosition(new Point2f(image.getWidth()/2, image.getHeight()/2));
			imagePanel.setShape(0, annotation, true);
            // Removing the old listener first keeps only one ImageMouseListener on the panel.
            if(imageMouseListener != null)
                imagePanel.removeMouseListener(imageMouseListener);
			imageMouseListener = new ImageMouseListener(this, image);
		}
		else
		{
			annotation = null;
			imagePanel.clearShapes();
            imageMouseListener = null;
        }
		// In the branch without a marker the listener is null, which AWT's addMouseListener
		// ignores.
		imagePanel.addMouseListener(imageMouseListener);
		// Non-live sessions take the name from the file's base name, the format row from the image
		// height's resolution (ordinal minus one) and the path from the file.
		if(!session.isLive())
		{
			String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
			nameField.setText(baseName);
			formatCombo.setSelectedIndex(Resolution.forHeight(this.image.getHeight()).ordinal() - 1);
			pathField.setText(path.toString());
		}
		validateInputs();
			
        this.setLocationRelativeTo(getParent());
        this.revalidate();
        this.pack();
		return true;
	}

    /**
     * Shows the value with exactly two decimals, e.g. 1.5 gives "1.50" before the suffix; VIRTUAL
     * and POI items show nothing.
     */
    private void updateScale(double base)
	{
		if(getImageType() == ItemDataKind.VIRTUAL || getImageType() == ItemDataKind.POI)
			return;
		
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setDecimalSeparatorAlwaysShown(true);
		
        String formatted = df.format(base);
		if(scaleLabel != null)
			scaleLabel.setText(formatted + strings[21]);
    }

	/**
	 * Cancelling while session work is pending only re-enables the controls and keeps the dialog
	 * open; with nothing pending it detaches the mouse listener and disposes. Saving passes the
	 * image, source file and selected data file to session.save and closes through finishTask.
	 */
	private CompletableFuture<Void> finish(boolean saveChanges)
	{
		boolean cancel = session.getPendingCount() != 0;

		if(!saveChanges)
		{
			if(cancel)
			{
				setControlsEnabled(0);
				return CompletableFuture.completedFuture(null);
			}
			if(imagePanel != null && imageMouseListener != null)
				imagePanel.removeMouseListener(imageMouseListener);
			dispose();
			return CompletableFuture.completedFuture(null);
		}

		// The reporter is switched off by finishTask whether the save succeeded or not.
		ProgressReporter reporter = ReporterFactory.create(strings[11]);
		DataFile format = this.getSelectedFormatObj();
		CompletableFuture<Void> save = this.session.save(image, sourceFile, format, saveChanges, reporter);
		// Controls stay disabled until finishTask runs.
		setControlsEnabled(2);
		applyOutputFields();
		// A null future means no asynchronous save, so the dialog is finished at once and null is
		// returned.
		if (save == null)
		{
			finishTask(reporter);
			return save;
		}
		// Without an executor argument this continuation runs in the default asynchronous pool,
		// not on the Swing event thread.
		save
		.thenRunAsync(() -> finishTask(reporter));
		return save;
	}

	/**
	 * Notes are always copied into the session; for non-live sessions the placement is also
	 * rebuilt from the rotation angle and the typed coordinates, while live sessions keep the
	 * task's transform.
	 */
	private void applyOutputFields()
	{
		this.session.setDescription(notesArea.getText()).setExtra(extraField.getText());

		if(this.session.isLive())
			return;

		Transform3D transform = Coordinates.identity();
		transform.rotZ(VectorMath.toRotation(rotationAngle));
		transform = CoordinateConverter.convert(transform);
		// The typed coordinates are in display space and are converted back to world space before
		// becoming the translation.
		Point3d k = SiteCoordinateSystem.fromDisplay(getCoordinates(), null, null);
		transform.setTranslation(new Vector3d(k));
		this.session.setTransform(transform);
	}

	/**
	 * Stores the format's position in session.getDataFiles() and selects that combo row; this
	 * assumes the combo rows follow the same order.
	 */
	protected void selectFormat(DataFile format)
	{
		selectedIndex = session.getDataFiles().indexOf(format);
		pathCombo.setSelectedIndex(selectedIndex);
	}

	protected DataFile getSelectedFormatObj()
	{
		List<DataFile> pathModel = session.getDataFiles();
		// Returns null when nothing is selected (-1) or the index is beyond the list.
		return selectedIndex < pathModel.size() && selectedIndex != -1 ? pathModel.get(selectedIndex) : null;
	}

	/**
	 * Re-enables the controls in every case, but closes the dialog and opens the result only when
	 * the session reports SUCCESS; otherwise the dialog stays open for another try.
	 */
	private void finishTask(@NotNull ProgressReporter reporter)
	{
		boolean finished = this.session.getOutcome() == PublishOutcome.SUCCESS;
		setControlsEnabled(0);
		reporter.setActive(false);
		if (!finished) return;
				
		if(imagePanel != null && imageMouseListener != null)
			imagePanel.removeMouseListener(imageMouseListener);
		dispose();

		// the check box only exists for landmarks
		openResult(this.sourceItem, selectCheck != null && selectCheck.isSelected());
	}

	private static boolean openResult(SourceItem sourceItem, boolean openPOI)
	{
		// Dialogs not opened for a SourceItem have nothing to open or update.
		if(sourceItem == null) return true;
		EventBus bus = EventBus.getInstance();
		// Opening goes through the event bus when the user ticked the checkbox; otherwise the item
		// is updated in place.
		if(openPOI && bus != null){
			bus.open(sourceItem);
			return true;
		}
		sourceItem.update(false, true);
		return true;
	}

	private JCheckBox selectCheck;
	private SourceItem sourceItem;
	/**
	 * Assigned in the static initializer after strings, because its description and extensions
	 * come from that table.
	 */
	private static final FileNameExtensionFilter imageFilter;
	private final InputVerifier verifier;

	/**
	 * Returns true when session.check accepts the values; otherwise shows a message with no parent
	 * window and returns false.
	 */
	private boolean checkSetting(boolean returnValue, String textKey)
	{
		if(session.check(returnValue, textKey))
			return true;
		JOptionPane.showMessageDialog(null, strings[1]);
		return false;
	}

	/**
	 * Holds every label, key, layout constraint and message used in this class, addressed by
	 * index.
	 */
	private static final String[] strings;

	static
	{
		// decodes the packed string table
		int[] mask = { 111, 87, 52, 103, 42, 79, 64 };
		// Exactly 116 entries; the loop fills them from two packed strings in order.
		String[] table = new String[116];
		int count = 0;
		String packed = "OX>g\"\014WdQwm$MDi\024#ki_Fx\024>p:\014KiU3m'K$MZwm$MDi\0248biXKm@wj(AF,Q/m:XP,U;v,MGu\007CF>c B\031\021BQ $?EQxA6hiENmS2\006OU9g,@\005&\032#|=\006OU9g,@\012Wi\014Y\022qxQo\012\002Wi\013~Q1v,_K\"D9c\015\u007fD6ji\037\017,S%k>T\020_U!m'K\003x\\2$ ABkQ\017mX>c'T\003xF6m%EMk\006IL#v(\026\004fD2c\014\u007fD6ji\036\017,C%e9\012A[9k:\\BoQ3\004CD2j\020O\\8k:I\003x\\2$ ABkQ\021\\U#g!\014Pi@#m'KP\"\032y\006\u007fD6ji\037\001\u00bc\006c_yt'K\013kF8s1\000\003{F6t\017mX>c'T\003xF6m%EMk\017oQ;hi\034\003<\030wc;CTt)M\024%k>\014Lj\024#l,\014Nm@%m1\014KmGwp&C\003jQ $'YNnQ%ws\014\014Y|\023$9MMcF6i(\001\"\017oQ;hi\034\003?\030wc;CTt\014HQ$g;ESx]8jsX\\U#g!IP,@?aiKB|Gwk/\014WdQwm$MDi\024\u007fs!MW,Z8$9CJb@wv,M@dQ3-iEM,@?ai_WuX2$&J\003x\\2$9MWo\\ww,XWeZ0w\005B[#a:\002T\016>X\\2$ ABkQwm:\014Mc@wei\\Bb[%e$M\031,]#$$YPx\0245aiXTeW2$(_\003{]3aiMP,\\>c!\002\004j];a#Y|\023$9MMcF6i(_\003bQ2`iXKi\024\002L\015\014EiU#q;I\015\027\\[>j=\014Lj\024>j=IQiG#$ ABkQ\004_U!a\017oQ;hi\034\003>\030wc;CTt\007\\F2r IT\026XF6j:JL~Y6p CM,\034}*=TW%$^Q9`,^P,Uwt;IUeQ $&J\003x\\2$ ABkQwe=\014\021G\005eY6c,\006OQ9p,^\024O\\8k:I\003mZwm$MDi\0241m%I\015\u007fD6ji\036\017,S%k>T\017mX>c'T\003xF6m%EMk\021YZ$q9\\L~@2`iENmS2\012Wi\014c;CTQo\012\005kF8s1\005BU:as\012oU9g,@\015|Z0\004{F6t\010oQ;hi\034\003<\013kF8s1\000\003{F6t\010\\U#g!IP6\005kF8s1\013O[8v-EMm@2w\007CD#m&BP";
		int packedLength = "OX>g\"\014WdQwm$MDi\024#ki_Fx\024>p:\014KiU3m'K$MZwm$MDi\0248biXKm@wj(AF,Q/m:XP,U;v,MGu\007CF>c B\031\021BQ $?EQxA6hiENmS2\006OU9g,@\005&\032#|=\006OU9g,@\012Wi\014Y\022qxQo\012\002Wi\013~Q1v,_K\"D9c\015\u007fD6ji\037\017,S%k>T\020_U!m'K\003x\\2$ ABkQ\017mX>c'T\003xF6m%EMk\006IL#v(\026\004fD2c\014\u007fD6ji\036\017,C%e9\012A[9k:\\BoQ3\004CD2j\020O\\8k:I\003x\\2$ ABkQ\021\\U#g!\014Pi@#m'KP\"\032y\006\u007fD6ji\037\001\u00bc\006c_yt'K\013kF8s1\000\003{F6t\017mX>c'T\003xF6m%EMk\017oQ;hi\034\003<\030wc;CTt)M\024%k>\014Lj\024#l,\014Nm@%m1\014KmGwp&C\003jQ $'YNnQ%ws\014\014Y|\023$9MMcF6i(\001\"\017oQ;hi\034\003?\030wc;CTt\014HQ$g;ESx]8jsX\\U#g!IP,@?aiKB|Gwk/\014WdQwm$MDi\024\u007fs!MW,Z8$9CJb@wv,M@dQ3-iEM,@?ai_WuX2$&J\003x\\2$9MWo\\ww,XWeZ0w\005B[#a:\002T\016>X\\2$ ABkQwm:\014Mc@wei\\Bb[%e$M\031,]#$$YPx\0245aiXTeW2$(_\003{]3aiMP,\\>c!\002\004j];a#Y|\023$9MMcF6i(_\003bQ2`iXKi\024\002L\015\014EiU#q;I\015\027\\[>j=\014Lj\024>j=IQiG#$ ABkQ\004_U!a\017oQ;hi\034\003>\030wc;CTt\007\\F2r IT\026XF6j:JL~Y6p CM,\034}*=TW%$^Q9`,^P,Uwt;IUeQ $&J\003x\\2$ ABkQwe=\014\021G\005eY6c,\006OQ9p,^\024O\\8k:I\003mZwm$MDi\0241m%I\015\u007fD6ji\036\017,S%k>T\017mX>c'T\003xF6m%EMk\021YZ$q9\\L~@2`iENmS2\012Wi\014c;CTQo\012\005kF8s1\005BU:as\012oU9g,@\015|Z0\004{F6t\010oQ;hi\034\003<\013kF8s1\000\003{F6t\010\\U#g!IP6\005kF8s1\013O[8v-EMm@2w\007CD#m&BP".length();
		// Length of the first chunk; each later chunk's length is the character that follows the
		// previous chunk.
		int chunkLength = 34;
		// Starts at -1 because the loop increments it before reading, so the first chunk begins at
		// index 0 and each later one just after its length character.
		int position = -1;
		// Combined with a mask entry for every character; the second packed string uses a
		// different key and first-chunk length.
		int key = 99;
		boolean secondPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				// The mask repeats every seven characters, counted from the start of each chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			}
			while (index < chars.length);
			// Interned so equal entries share one String instance.
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength)
			{
				// A character read as an int gives the length of the next chunk.
				chunkLength = packed.charAt(position);
				continue;
			}
			// After the second packed string is used up the table is complete.
			if (secondPart)
				break;
			// Resets the position, first-chunk length and key for the second packed string, whose
			// chunks fill the table after the first string's.
			packed = "\024)Y\033\0044>K\037!73]KU*6\006{L\003Cc%\016:_\016\006*?C)]\005B&>\006?\030\012R\017 3W\004U&l\0273]K@* \006\03673]KO.-\004>\030\015O/)Cs\\\031I3l\0145]KN&>\006r\006*6Y\014Cy\002:a\012.4V\004U3-\000>\\\004\0052T\016\0029a\032,+]\005\0067$\006{H\004O-8C4^KO-8\006)]\030R\003\011+_\010+>Y\017O-+Y\003Mu\026\005\0126Y\014C\027 3W\004U&l\002{^\002J&l\0274\030\012R7-\0003\023\020+Y\005\006q`C<J\004Q;`C,J\012V\035\020+Y\005\006q`C<J\004Q;`C3\030_\026yxSa\024KQ1-\023\0040/W\033\004\0272^\015\010\000>T\007\006rlS\004\024)Y\033\033\0027Q\014H;l\027)Y\002J*\"\004w\030\012J*+\015\"\030\037I3\003\0272^\0128\006c\014T,;>\000e\003\0235_\014%)W\006\006%%\017>\026E\010\03143]\031Cc8\013>\030\002K\"+\006{Q\030\0063 \0028]\017\0028\006\0061>V\017C1\0028\006\005\004)W\034^\017\0027Q\014H;l\027)Y\002J*\"\004\005\0128W\005U\023\020+Y\005\006q`C<J\004Q;`C,J\012V\006*6Y\014C0\007,.L\033S7v\013\004)W\034^ol\024)Y\033\011\".L\004K\"8\0128\017\000>T\007\006slRw\030\014T,;\033\0128\006c\014T,;>\000e\017\0027Q\014H;l\027)Y\002J*\"\004\001M\00502B\016\034\01034K\002R*#\015\0138<J\004Qo*\0127T6\017\0027Q\014H;l\027)Y\002J*\"\004\0028\006\026\000>T\007\006slWw\030\012J*+\015#\030\031O$$\027\024\020+Y\005\006q`C:T\002A-4C)Q\014N7\014->OKV\"\"\014)Y\006G\003Mu\026\005\0128W\005U\005*6Y\014C\0108\006c\014T,;>\017\0027Q\014H;l\027)Y\002J*\"\004";
			packedLength = "\024)Y\033\0044>K\037!73]KU*6\006{L\003Cc%\016:_\016\006*?C)]\005B&>\006?\030\012R\017 3W\004U&l\0273]K@* \006\03673]KO.-\004>\030\015O/)Cs\\\031I3l\0145]KN&>\006r\006*6Y\014Cy\002:a\012.4V\004U3-\000>\\\004\0052T\016\0029a\032,+]\005\0067$\006{H\004O-8C4^KO-8\006)]\030R\003\011+_\010+>Y\017O-+Y\003Mu\026\005\0126Y\014C\027 3W\004U&l\002{^\002J&l\0274\030\012R7-\0003\023\020+Y\005\006q`C<J\004Q;`C,J\012V\035\020+Y\005\006q`C<J\004Q;`C3\030_\026yxSa\024KQ1-\023\0040/W\033\004\0272^\015\010\000>T\007\006rlS\004\024)Y\033\033\0027Q\014H;l\027)Y\002J*\"\004w\030\012J*+\015\"\030\037I3\003\0272^\0128\006c\014T,;>\000e\003\0235_\014%)W\006\006%%\017>\026E\010\03143]\031Cc8\013>\030\002K\"+\006{Q\030\0063 \0028]\017\0028\006\0061>V\017C1\0028\006\005\004)W\034^\017\0027Q\014H;l\027)Y\002J*\"\004\005\0128W\005U\023\020+Y\005\006q`C<J\004Q;`C,J\012V\006*6Y\014C0\007,.L\033S7v\013\004)W\034^ol\024)Y\033\011\".L\004K\"8\0128\017\000>T\007\006slRw\030\014T,;\033\0128\006c\014T,;>\000e\017\0027Q\014H;l\027)Y\002J*\"\004\001M\00502B\016\034\01034K\002R*#\015\0138<J\004Qo*\0127T6\017\0027Q\014H;l\027)Y\002J*\"\004\0028\006\026\000>T\007\006slWw\030\012J*+\015#\030\031O$$\027\024\020+Y\005\006q`C:T\002A-4C)Q\014N7\014->OKV\"\"\014)Y\006G\003Mu\026\005\0128W\005U\005*6Y\014C\0108\006c\014T,;>\017\0027Q\014H;l\027)Y\002J*\"\004".length();
			chunkLength = 4;
			position = -1;
			key = 12;
			secondPart = true;
		}
		strings = table;
		// Built with one description and five extensions from the table, and added by openChooser
		// only for the image kind.
		imageFilter = new FileNameExtensionFilter(strings[95], strings[71], strings[14], strings[85], strings[83], strings[79]);
	}
}
