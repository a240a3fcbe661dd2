package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SourcePickerDialog extends JDialog implements PropertyChangeListener, ChooserValueListener, KeyHandler {

	private static final long serialVersionUID = 1L;

	ActionListener escapeAction = e -> cancel();

	private boolean modified = false;

	private final ApplicationContext project;
	private final AppResourceLocator options;
	private final Application store;

	private JLabel iconLabel;
	private JLabel titleLabel;
	private JLabel pathLabel;
	private JRadioButton compactRadio;
	private JRadioButton normalRadio;
	private JRadioButton comfortableRadio;

	@NotNull
	private Path loadedPath = FileChecker.DEFAULT_PATH;

	protected Model model = null;
	private SceneNode info = null;
	private boolean accepted = false;

	private TableSearchPanel tablePanel = null;
	private JPanel listPanel = null;
	
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JTextField pathField;
	private @Nullable Fallback fallback;

	/**
	 * Create the dialog.
	 */
	public SourcePickerDialog(@Nullable Window window, @NotNull ApplicationContext project, @NotNull Application store, @NotNull AppResourceLocator options, @Nullable Fallback pFallback) {
		super(window, ModalityType.APPLICATION_MODAL);
		this.options = Objects.requireNonNull(options);
		this.project = Objects.requireNonNull(project);
		this.store = Objects.requireNonNull(store);
		fallback = pFallback;
		setIconImage(Toolkit.getDefaultToolkit().getImage(SourcePickerDialog.class.getResource(strings[13])));
		setTitle(Messages2.get(strings[56]));
		addWindowListener(new CloseAdapter(this));
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		model = project.getSourceModel();
		try {
			setBounds(100, 100, 700, 600);
			getContentPane().setLayout(new MigLayout(strings[0], strings[28], strings[39]));

			{
				JPanel panel = new JPanel();
				getContentPane().add(panel, strings[9]);
				panel.setLayout(new MigLayout(strings[64],
						strings[51], strings[60]));
				{
					pathField = new JTextField();
					pathField.setEditable(false);
					panel.add(pathField, strings[53]);
				}
				{
					JButton btnOpen = new JButton();
					btnOpen.setIcon(IconLoader.getIcon(strings[57], strings[25], 24));
					btnOpen.setMaximumSize(new Dimension(30, 30));
					btnOpen.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { DesktopOpener.open(getSelectedPath()); } });
					btnOpen.setToolTipText(Messages.get(strings[50]));
					panel.add(btnOpen, strings[41]);
				}
			}

			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(panel, strings[52]);
			panel.setLayout(new MigLayout("", strings[49], strings[66]));
			{
				JPanel filterPanel = new JPanel();
				panel.add(filterPanel, strings[17]);
				filterPanel.setLayout(new MigLayout(strings[64],
						strings[42], strings[40]));
				{
					tablePanel = new TableSearchPanel(project, project.getFilterModel());
					tablePanel.setTable(project.getTable());
					filterPanel.add(tablePanel, strings[63]);
				}
			}
			{
				listPanel = new JPanel();
				panel.add(listPanel, strings[61]);
				listPanel.setLayout(new MigLayout(strings[64],
						strings[55], strings[54]));
				{
					JScrollPane scrollPane = new JScrollPane(project.getTable());
					
					project.getTable().setHorizontalScrollEnabled(true);
					listPanel.add(scrollPane, strings[17]);
					project.getTable().addMouseListener(new TableMouseListener(this));
				}
			}
			JPanel infoPanel = new JPanel();
			infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.add(infoPanel, strings[43]);
			infoPanel.setLayout(new MigLayout(strings[64],
					strings[54], strings[47]));
			{
				titleLabel = new JLabel(strings[7]);
				titleLabel.setFont(new Font(strings[16], Font.BOLD, 11));
				infoPanel.add(titleLabel, strings[58]);
			}
			{
				pathLabel = new JLabel(strings[22]);
				pathLabel.setFont(new Font(strings[65], Font.ITALIC, 10));
				infoPanel.add(pathLabel, strings[30]);
			}
			{
				iconLabel = new JLabel(Messages.get(strings[12]));
				iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

				infoPanel.add(iconLabel, strings[21]);
			}
			JPanel buttonPane = new JPanel();

			infoPanel.add(buttonPane, strings[37]);
			buttonPane.setLayout(new MigLayout(strings[31],
					strings[44], strings[1]));
			{
				JButton cancelButton = new JButton(Messages.get(hasFallback() ? strings[6] : strings[38]));
				if (hasFallback()) {
					cancelButton.setIcon(new ImageIcon(SourcePickerDialog.class.getResource(strings[8])));
				}
				buttonPane.add(cancelButton, strings[34]);
				cancelButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { cancel(); } });
				cancelButton.setActionCommand(strings[32]);
			}

			{
				if (hasFallback()) {
					JButton okButton = new JButton(Messages.get(strings[29]));
					okButton.setIcon(new ImageIcon(SourcePickerDialog.class.getResource(strings[45])));
					buttonPane.add(okButton, strings[26]);
					okButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { confirm(); } });
					okButton.setActionCommand(strings[4]);
					getRootPane().setDefaultButton(okButton);
				}
			}

			JPanel panel_1 = new JPanel();
			panel.add(panel_1, strings[18]);
			panel_1.setLayout(new MigLayout(strings[10], strings[19],
					strings[5]));

			JLabel lblNewLabel = new JLabel(Messages2.get(strings[35]));
			panel_1.add(lblNewLabel, strings[23]);
			compactRadio = new JRadioButton(Messages2.get(strings[27]));
			compactRadio.addActionListener(e -> updateRowHeight());
			compactRadio.setSelected(true);
			modeGroup.add(compactRadio);
			panel_1.add(compactRadio, strings[24]);

			normalRadio = new JRadioButton(Messages2.get(strings[2]));
			normalRadio.addActionListener(e -> updateRowHeight());
			modeGroup.add(normalRadio);
			panel_1.add(normalRadio, strings[20]);

			comfortableRadio = new JRadioButton(Messages2.get(strings[36]));
			comfortableRadio.addActionListener(l -> updateRowHeight());

			modeGroup.add(comfortableRadio);
			panel_1.add(comfortableRadio, strings[48]);
			{
				if (this.project.getTable() != null)
					this.project.getTable().addPropertyChangeListener(this);
			}

			showDialog();
		} catch (Exception ex) {
			Log.LOGGER.error(strings[62] + ex.getMessage());
		}
	}

	final boolean hasFallback() {
		return (fallback != null);
	}

	protected final void showDialog() {
		try {
			modified = false;
			accepted = false;
			syncControls();
			applyTypedPath();
			setLocationRelativeTo(getParent());
			EventBus.getInstance().register(this);
			setVisible(true);
			listPanel.requestFocus();
		} catch (Exception ex) {
			Log.LOGGER.error(strings[46] + ex.getMessage());
		}
	}

	public boolean isAccepted() {
		return accepted;
	}

	public SceneNode getInfo() {
		return info;
	}

	@NotNull
	protected Path getSelectedPath() {
		return Paths.get(pathField.getText());
	}

	private boolean setPathText(@Nullable String s) {
		if (s==null)
			return false;
		this.pathField.setText(s);
		return true;
	}
	
	public boolean applyTypedPath() {
		Path path = getSelectedPath();
		if (path.equals(loadedPath))
			return true;
		File f = path.toFile();
		if (f.exists()) {
			return loadPath(f.toPath());
		} else {
			return false;
		}
	}

	public boolean loadPath(Path p) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		project.load(p);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}

	private void syncControls() {
		try {
			modified = false;
			restoreMode();
			updateRowHeight();
		} catch (Exception ex) {
			Log.LOGGER.error(strings[46] + ex.getMessage());
		}
	}

	private String getModeName() {
		return compactRadio.isSelected() ? strings[3]
				: comfortableRadio.isSelected() ? strings[15] : strings[67];
	}

	private void saveMode() {
		String val = getModeName();
		store.setMode(val);
	}

	private void updateRowHeight() {
		int buttonHeight = (compactRadio.isSelected())?16:(comfortableRadio.isSelected())?26:20;
		project.getTable().setRowHeight(buttonHeight+buttonHeight/2);
	}

	private void restoreMode() {
		final SiteCoordinateSystem converter = Application.getInstance().getConverter();
		String initial = store.getPathText(converter);
		setPathText(initial);

		String mode = store.getMode();
		if (mode.equals(strings[59])) {
			compactRadio.setSelected(true);
		} else if (mode.equals(strings[14])) {
			comfortableRadio.setSelected(true);
		} else {
			normalRadio.setSelected(true);
		}

	}

	@Override
	public void dispose() {
		EventBus.getInstance().unregister(this);
		super.dispose();
	}

	@Override
	public boolean acceptsKey(KeyEvent keyEvent) {
		return true;
	}

	final void confirm() {
		modified = false;
		accepted = true;
		saveMode();
		final SiteCoordinateSystem converter = Application.getInstance().getConverter();
		store.save(converter);
		dispose();
		tablePanel.reset();
		project.refresh();
		refreshInfo();
	}

	final void cancel() {
		int confirm = JOptionPane.OK_OPTION;
		if (modified) {
			confirm = JOptionPane.showConfirmDialog(this,
					Messages2.get(strings[33]),
					Messages2.get(strings[11]),
					JOptionPane.OK_CANCEL_OPTION);
		}
		if (confirm == JOptionPane.OK_OPTION) {
			project.refresh();
			modified = false;
			accepted = false;
			saveMode();
			final SiteCoordinateSystem converter = Application.getInstance().getConverter();
			store.save(converter);
			tablePanel.reset();
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dispose();
		} else {
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
	}

	private void refreshInfo() {
		try {
			SiteCoordinateSystem converter = Application.getInstance().getConverter();
			Path input = store.getBasePath(converter);
			if (CollectionUtil.isEmpty(loadedPath)) {
				loadedPath = input;
			}

			info = project.getSelectedNode();
			boolean snode = (info != null);
			titleLabel.setVisible(snode);
			pathLabel.setVisible(snode);
			iconLabel.setVisible(snode);
			if (snode) {
				Path infopath = info.getPath();
				String pathAsStr = input.resolve(infopath).toString();
				titleLabel.setText(info.getLabel());
				pathLabel.setText(infopath.toString());
				pathLabel.setToolTipText(pathAsStr);
				iconLabel.setText("");
				iconLabel.setIcon(info.getIcon());
				iconLabel.setToolTipText(pathAsStr);
				accepted = true;
			}
		} catch (Exception e) {
			Log.LOGGER.debug(Log.stackTrace(e));
			accepted = false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		refreshInfo();
	}

	@Override
	public void onChanged(ChooserValueEvent event) {

	}

	private static final String[] strings;
	static
	{
		String[] decoded = new String[68];
		int count = 0;
		String packed = "&\002+$yjhz\002\0241\006\001\003*,lu\007,\00351lz<\002 \007\002\0241\006\014\0156\"hu\001o\021`\005;.cjg,\0156\"huf?\002?\016,\0114--)h\u007f@?3bn0\010&\002+$yjh\u007f\017\032\002+ {|,o\0170 c~-<\020\001\003x2bl:,\011x\"ev;*\002\020`\0055 j|;`\0007&b78!\013\013,\0035'bk<.\0164$\013,\0035'bk<.\0164$\006\013\0059-b~\004(\03676\016,\0114--)h}@?3bn0\010\0241\003\034VD\023\022\010,\0114--+h\u007f\015,\0114--)h}@?3bn\001o\010,\0114--)h\u007f\010,\0114--(h\u007f\006)\0034%hk\010,\0114--+h\u007f\007\014\00351lz<\013\024\013*.z5.&\0004\034\002\000'\010,\0114--)h~\010&\002+$yjh\u007f\006,\0156\"hu\024\013\005+\"lk,o\0300$-z .\002?$~&";
		int packedLength = packed.length();
		char chunkLength = '\u0008';
		int offset = -1;
		int key = 96;
		boolean secondBlock = false;
		while (true)
		{
			++offset;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// each character is XORed with the block key and a repeating 7-step mask
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 47;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			packed = "\012/\022\013\013\016NY\005;%\011\024\021\013*%\023\001DM\032\010(\022\002\016\012/\022\013\013\017NZf\031\025DH\026\005*&\021\024N\0152\027%\000YP\031E,\027\013Gb\0022\027\010\012/\022\013\013\016NY\0132-\014\010\\\023\010\000&\022:\021\012/\022\013\013\016NYjOG\030\023\011\033%\011\0122-\014\010\\b54\021#\015F#\035\010ELA\006!P\027EX\032*+\020\011DKN\034:\032\006_ZN\035\"\033GOV\017\005%\031]\013\0142\027%:pX\034\006=#<v\010\012/\022\013\013\014NY\0152-\014\010\\\023\010\000&\022:pb\017&:\033\011\013K\006\014j\030\010G[\013\033\0152-\014\010\\\023\010\000&\022:pb\015\012/\022\013\013\017NXf\031\025DH\016\012/\022\013\013\017NYf\031\025DH\026\0132-\014\010\\\023\010\000&\022:\0132-\014\010\\\023\010\000&\022:\024*\"\021\010XZN\010j\032\006_^N\032%\013\025HZ\005\000)\021\011X\010\012/\022\013\013\017NY\007\012%\023\027J\\\032\0022\027\015\012/\022\013\013\017NXf\031\025DH\031*+\020\011DKN\013?\027\013O\037\032\001/^\003B^\002\006-DG\005\0168\021\020S\010\000$\015\002_LNY\006-#\037\013DX\0172\027%\000YP\031E,\027\013Gb54\006\007%\014\012JS";
			packedLength = packed.length();
			chunkLength = '\u0008';
			offset = -1;
			key = 70;
			secondBlock = true;
		}
		strings = decoded;
	}
}
