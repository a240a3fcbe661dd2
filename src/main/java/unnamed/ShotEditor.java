/*
 * Provides a popup dialog for editing one session shot: its name, a position typed in display
 * coordinates, a mode picked by two radio buttons, and a table of shot entries. Edits to a
 * position field update the shared `position` vector and send a ShotChangeEvent to each registered
 * ShotListener, including the entry-properties panel. The Add button builds a ShotEntry from that
 * panel, shows it as a table row and queues it in `pendingEntries`. OK writes the fields into the
 * shot, appends the queued entries, and adds the shot to the session or updates it there. All
 * user-visible text and layout constraints come from a static string table that is built once when
 * the class loads.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ShotEditor extends PopupDialog {

	JTable table;
	/**
	 * Created in buildShotListPanel and registered as a shot listener there; the Add button copies
	 * its settings into each new entry, so it must exist before that button is used.
	 */
	ItemPropertiesPanel shotTable = null;
	DefaultTableModel tableModel;
	SessionShot shot; 
	/**
	 * Entries created with the Add button that are not yet on the shot; they join it only in onOk,
	 * after applyChanges has run.
	 */
	private ArrayList<ShotEntry> pendingEntries = new ArrayList<ShotEntry>();
	
	/**
	 * These receive rounded copies of the edited coordinates from the field listeners.
	 */
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	
	private JTextField nameField = new JTextField();
	
	/**
	 * Current position in display coordinates; the field listeners write it and both fire methods
	 * put it into events.
	 */
	private Vector3d position = new Vector3d();
	private final EventListenerList listeners2 = new EventListenerList();
	/**
	 * Built in buildPositionFields; getSelectedMode and applyChanges need that method to have run
	 * first.
	 */
	private ButtonGroup modeGroup = null;
	private JPanel namePanel;
	JPanel cameraPanel;
	
	// when set, the loops below take their first element without checking the bound
	private static Counter[] current;
	/**
	 * Filled once by the static block below; every label, layout constraint and dialog text in
	 * this class is looked up here by index.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// Holds the decoded parts; producing more than 71 parts would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[71];
		int count = 0;
		// Each part after the first is preceded by one char holding its length; the first part's
		// length comes from partLength instead.
		String packed = "X:ri_o&D=(SCo Xw.\004\013b Z\006??>U@]\011X1ru|<}\015f\003%<(\010\007= V\0270rU\016'4%Y\\ &\014=lSCe?\035'4%Y\\ &\014=l\\^r!\020x/_[lr\013>l[\027r=\023\006??>U@]\004-,)W\022\007= V\0270rTxx\032\006,5\0267;B\016\007= V\0271rTt+HXw*\015\007= V\0270rTt+HXw\010\007= V\0272rU\022\007= V\0271rTx\u007f\032\006,5\0267;B\010Xw%\004\013b Z\021D,#\032De7D18I\027m7\012-b\002\0133\010\0247?SCi=\012\020D3)_Gsr\0200)\032Dh=\020v\004X:>\004\01170#N\015 n\015f\0217==ORn1\001->eta?\001*-\031D9\"^\027t:\001x8SZer\013>l[Y 7\012,>C\010\007= V\0270rU\010\007= V\0270rT\004*9!_\007!68H^e!\010\007= V\0271rU\01001!_[i<\001\006'9!_Ea\004X:>\004\012D,#\032Ee?\013.)\"X1rn_er\006-8NXnr\0270#MD &\0141?\032_e>\024vp\025^>\015\007= V\0270rVt+HXw\010\0247?SCi=\012\015*9!_\027t:\001x?RXt";
		int packedLength = packed.length();
		char partLength = '\u0016';
		// Starts with no array, so the loops in this class check their bounds normally.
		setCurrent((Counter[]) null);
		int offset = -1;
		// Each char is XORed with key ^ mask, where the mask cycles through seven values by
		// position within the part.
		int key = 62;
		boolean lastPart = false;
		while (true) {
			// Because offset starts at -1, the pre-increment makes the first part start at 0:
			// substring(0, 22), then offset becomes 22. At the next pass, the ++ skips the length
			// char at 22.
			String part = packed.substring(++offset, offset + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 108;
					break;
				}
				// XOR undoes itself, so applying the same key and mask sequence restores each
				// char.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			// More data remains, so the char at offset is read as the length of the next part.
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			// The first segment is exhausted; the table is published only after the second one.
			if (lastPart) {
				strings = decoded;
				break;
			}
			// The second segment uses its own key (22) and first-part length (28); lastPart makes
			// the next exhaustion finish the loop.
			packed = "l\021\012v?I\036(P\015f?_\0238\030D.v\026;(\024X=v\026T\004\017\034\015b\005\001\037\000w%\026lX\020{|CZp\031ZQ~E\037>\021X=v\026Sb\025l\021\012v?X\026-\023\0012v\\\011l\023\005\u007fzZ\033\010\030\031\011wsA\024)\007\017\021\024fvG\024\010/\025\010~?\030Z}\006\000\025\012uk@\010\030\031\011wsA\024)\006\015\002\020{l\\\010\010\005\026skA\025\"\006p\030\020\u007fs\026\031\000\025\005dz\010\016$\025DawG\016l\021\0272v\\Z;\021\027-\004\037\030\013f\027\017\030\013}lMZ-\036D{kM\027`P\0052mG\0178\025\015/\025\010~?\030Z|\\\003`p_\006\027-?ODu$8\030\0012|I\027)\002\0052~F\036l\004\014w?M\0248\002\015wl\010\025*P\0052l@\0258\013l\031\020a?M\0248\002\035<\024\027-?umG\015\021+\003`p_'\027\027\026}hu\015p\031ZQ~F\031)\034X=v\026\010/\025\010~?\030Z|\016/\025\010~?\033Z|\\\003`p_\002\020\017\021\011wmIZ?\025\025gzF\031)\002\026l\037\0262k@\037l\002\013gkMZ#\026Ds?Z\025;\016/\025\010~?\032Z|\\\003`p_\002\005\002\021\011w%\007p_\014frDD\005\037\004\005`k(\030\030\0012l@\0258P\014sl\010\024#P\001|kZ\023)\003J2TM\037<P\015f?I\0245\007\005k \025l\034\001siM\011l\031\0202~[Z%\004De~[T\006\017\021\012qzD\011\034\037\027{kA\025\"J\012\011\035\024ff\010\011$\037\020";
			packedLength = packed.length();
			partLength = '\u001c';
			offset = -1;
			key = 22;
			lastPart = true;
		}
	}

	/**
	 * Static switch read at the start of each loop-using method in this class.
	 */
	public static Counter[] getCurrent(){
		return current;
	}
	public static void setCurrent(Counter[] current){
		ShotEditor.current = current;
	}
	
	public ArrayList<SessionShot> getShots(){
		return this.session.getShots();
	}

	/**
	 * Returns the selected button of modeGroup, or null if none is selected.
	 */
	public JRadioButton getSelectedMode(){
		Counter[] C = ShotEditor.getCurrent();
		Enumeration<AbstractButton> buttons = this.modeGroup.getElements();
		boolean unchecked = C != null;
		while (unchecked || buttons.hasMoreElements()) {
			unchecked = false;
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}
	
	/**
	 * Compares with == so the same listener object is registered only once; EventListenerList.add
	 * alone would append a duplicate.
	 */
	public void addShotListener(ShotListener listener){
		Counter[] C = ShotEditor.getCurrent();
		ShotListener[] list = 
			this.listeners2.getListeners(ShotListener.class);
		boolean unchecked = C != null;
		for (int i = 0; unchecked || i < list.length; i++) {
			unchecked = false;
			if (list[i] == listener) {
				return;
			}
		}
		this.listeners2.add(ShotListener.class, listener);
	}
	
	public void removeShotListener(ShotListener listener){
		this.listeners2.remove(ShotListener.class, listener);
	}
	
	public ShotListener[] getShotListeners(){
		return this.listeners2.getListeners(ShotListener.class);
	} 
	
	/**
	 * When no shot is given, a new one is created with an identity transform. Its name is the
	 * session's shot count plus one: with 3 shots it is "4", and with no shot list it is "1".
	 */
	public ShotEditor(String string, MainWindow window, SessionShot shot){
		super(string, window, (byte) 0x06);
		this.shot = shot;
		if (this.shot == null) {
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			this.shot = new SessionShot(this.session,
					(this.getShots() != null ? this.getShots().size() : 0) + 1 + "", "", 0L, m);
			Matrix4d identity = new Matrix4d();
			identity.setIdentity();
			this.shot.setTransform(identity);
		}
		// Runs only after this.shot is non-null, since the build methods read the shot's name,
		// transform, mode and entries.
		this.buildLayout();
	}
	
	@Override
	protected void layoutMiddle(){
		// Middle area is a TimelineTab created with mode byte 7.
		this.middlePanel = new TimelineTab(this, (byte) 0x07);
		this.contentPanel.add(this.middlePanel, strings[11]);
		this.afterMiddleLayout();
	}
	
	@Override
	protected void onOk(){
		Counter[] C = ShotEditor.getCurrent();
		this.okButton.setName(strings[16]);
		// Asks only when the shot has neither saved nor queued entries. Only an explicit No keeps
		// the dialog open; Yes or closing the prompt continues.
		if (this.shot.getEntries().size() == 0 && this.pendingEntries.size() == 0) {
			int result = JOptionPane.showConfirmDialog(this, 
			strings[66], 
			strings[70], 
			JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.NO_OPTION) return;
		}
		// Runs before addEntries, so update and commit reach only the entries already on the shot,
		// not the queued ones. A non-numeric coordinate throws here and stops the save.
		this.applyChanges();
		this.shot.addEntries(this.pendingEntries);
		// A new shot is added to the session, and one already there is updated; nothing is added
		// when the session has no shot list.
		if (!this.session.getShots().contains(this.shot)) {
			boolean b = this.getShots() != null;
			if (b) {
				this.session.addShot(this.shot);
				if (C != null)
					this.session.updateShot(this.shot);
			}
		}
		else {
			this.session.updateShot(this.shot);
		}
		
		this.setVisible(false);
	}
	
	@Override
	protected void onCancel(){
		int c = JOptionPane.showConfirmDialog(this, 
		strings[49], 
		strings[68], 
		JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes leaves the dialog open and its edits intact.
		if (c == JOptionPane.YES_OPTION) {
			this.setVisible(false);
		}
	}
	
	/**
	 * Copies the name, position and mode from the widgets into the shot, and refreshes and commits
	 * each existing entry.
	 */
	private void applyChanges(){
		this.shot.setName(nameField.getText());
		// Float.parseFloat throws NumberFormatException for empty or non-numeric text.
		float x = Float.parseFloat(xField.getText());
		Counter[] C = ShotEditor.getCurrent();
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		Application scene = Application.getInstance();
		// The typed values are converted from display space back to site coordinates before being
		// stored.
		Vector3d m = scene.getConverter().fromDisplay(x, y, z, true);
		Point3d pt = new Point3d(m);
		// A fresh identity matrix is used, so only the translation column is kept; any rotation in
		// the previous transform is replaced. Fields 1, 2, 3 become a matrix whose m03, m13 and
		// m23 hold the converted point.
		Matrix4d idt = new Matrix4d();
		idt.setIdentity();
		idt.m03 = pt.x;
		idt.m13 = pt.y;
		idt.m23 = pt.z;
		this.shot.setTransform(idt);
		Iterator<TimeGridItem> it = this.shot.getEntries().iterator();
		boolean unchecked = C != null;
		while (unchecked || it.hasNext()) {
			unchecked = false;
			ShotEntry entry = (ShotEntry) it.next();
			entry.update();
			entry.commit();
		}
		// A button is always selected at build time, so this is non-null once buildPositionFields
		// has run.
		String text = this.getSelectedMode().getText();
		// When the text matches strings[28], the first mode is set and the method returns; any
		// other text falls through to strings[21].
		if (text == strings[28]) {
			this.shot.setMode(ShotMode.valueOf(strings[41]));
			if (C == null) return;
		}
		this.shot.setMode(ShotMode.valueOf(strings[21]));
	}
	
	/**
	 * Lays out the entry table: a titled panel, a scroll pane, a model with eight column headings,
	 * and one row per existing entry.
	 */
	public void buildTablePanel(JPanel mainPanel, JPanel panel){
		JPanel tablePanel = panel;
		mainPanel.add(tablePanel, strings[33]);
		Counter[] C = ShotEditor.getCurrent();
		tablePanel.setLayout(new MigLayout("", strings[7], strings[1]));
		tablePanel.setBorder(
		new TitledBorder
		(new EtchedBorder(EtchedBorder.LOWERED, 
		Color.WHITE, null), 
		strings[26], 
		TitledBorder.CENTER, 
		TitledBorder.TOP, null, null));
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[52]);
		Object[] fieldNames =
		{
			strings[25],
			strings[42],
			strings[8],
			strings[37],
			strings[65],
			strings[47],
			strings[44],
			strings[46]
		};

		// Passing null data makes the model start empty; rows are appended below.
		this.tableModel = new ShotTableModel(this, null, fieldNames);

		if (this.shot.getEntries().size() > 0) {
			Iterator<TimeGridItem> it = this.shot.getEntries().iterator();
			boolean unchecked = C != null;
			while (unchecked || it.hasNext()) {
				unchecked = false;
				TimeGridItem entry = it.next();
				// A failing entry is printed and skipped, so one bad entry does not stop the rest
				// of the table from loading.
				try {
					this.addTableRow((ShotEntry) entry);
				}
				catch (Throwable e) {
					System.out.println(e.toString());
				}
			}
		}
		// Built after the rows are added, so the table starts with the full model.
		this.table = new ShotTable(this, this.tableModel);
		scrollPane.setViewportView(this.table);
		// Attaches RowDeleteMouseListener to the table.
		this.table.addMouseListener
			(new RowDeleteMouseListener(this));
	}

	/**
	 * Builds the titled details area: a name panel, a checkbox handled by
	 * CheckBoxPanelActionListener, and a CameraTab holding the position and mode widgets.
	 */
	public void buildDetailsPanel(JPanel mainPanel){
		mainPanel.setLayout(new MigLayout("", strings[56], strings[53]));
		mainPanel.setBorder(
		new TitledBorder(
		new EtchedBorder
		(EtchedBorder.LOWERED, 
		Color.WHITE, null), 
		strings[50], 
		TitledBorder.CENTER, TitledBorder.TOP, 
		null, null));
		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings[56], strings[53]));
		mainPanel.add(namePanel, strings[9]);
		JCheckBox checkBox = new JCheckBox(strings[29]);
		mainPanel.add(checkBox, strings[43]);
		checkBox.addActionListener
			(new CheckBoxPanelActionListener(this, mainPanel));
		cameraPanel = new CameraTab(this);
		cameraPanel.setLayout(new MigLayout("", strings[56], strings[53]));
		// Both panels must exist before these calls; buildPositionFields also creates modeGroup.
		this.buildNameField(this.namePanel); 
		this.buildPositionFields(this.cameraPanel, true);
	}
	
	private void buildNameField(JPanel mainPanel){
		JLabel label = new JLabel(strings[63]);
		mainPanel.add(label, strings[24]);
		this.nameField = new JTextField();
		this.nameField.setText(this.shot.getName());
		mainPanel.add(this.nameField, strings[13]);
		this.nameField.setColumns(10);
	}
	
	/**
	 * Shows the shot's translation in display coordinates and wires each field so edits update
	 * `position` and notify listeners.
	 */
	private void buildPositionFields(JPanel mainPanel, boolean enable){
		Counter[] C = ShotEditor.getCurrent();
		JLabel posLabel = new JLabel(strings[69]);
		posLabel.setEnabled(enable);
		mainPanel.add(posLabel, strings[58]);
		Matrix4d m = this.shot.getTransform();
		Vector3d m3 = new Vector3d();
		SiteCoordinateSystem cv = Application.getInstance().getConverter();
		// A null transform leaves the position at zero.
		if (m != null)
			m3 = cv.toDisplay(
			m.getM03(),
			m.getM13(),
			m.getM23(), true);
		position = new Vector3d(m3.x, m3.y, m3.z);
		this.xField.setEnabled(enable);
		mainPanel.add(this.xField, strings[10]);
		this.xField.setColumns(10);
		// The initial text is set before the change listener is attached, so filling the field
		// does not fire an event.
		this.xField.setText(position.x + "");
		// Empty or partial text such as "-" makes parseFloat throw; in that case `position` and
		// the display field keep their previous values and no event is sent.
		ChangeListener OUTER1 = event -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText(FormUtil.round(position.x) + "");
			fireChange();
		};
		ComponentUtils.addTextChangeListener(this.xField, OUTER1);
		this.yField.setEnabled(enable);
		mainPanel.add(this.yField, strings[62]);
		this.yField.setColumns(10);
		this.yField.setText(position.y + "");
		ChangeListener OUTER2 = event -> {
			position.y = Float.parseFloat(yField.getText());
			yDisplay.setText(FormUtil.round(position.y) + "");
			fireChange();
		};
		ComponentUtils.addTextChangeListener(this.yField, OUTER2);
		this.zField.setEnabled(enable);
		mainPanel.add(this.zField, strings[59]);
		this.zField.setColumns(10);
		this.zField.setText(position.z + "");
		ChangeListener OUTER3 = event -> {
			position.z = Float.parseFloat(zField.getText());
			zDisplay.setText(FormUtil.round(position.z) + "");
			fireChange();
		};
		ComponentUtils.addTextChangeListener(this.zField, OUTER3);
		JLabel modeLabel = new JLabel(strings[38]);
		modeLabel.setEnabled(enable);
		mainPanel.add(modeLabel, strings[4]);
		JRadioButton TimelineButton = new JRadioButton(strings[45]);
		JRadioButton secondsButton = new JRadioButton(strings[60]);
		// Sequenceur_Camera selects the seconds button; any other mode, including null, selects
		// the timeline button.
		if (this.shot.getMode() == ShotMode.Sequenceur_Camera) {
			secondsButton.setSelected(true);
			if (C != null)
				TimelineButton.setSelected(true);
		}
		else
			TimelineButton.setSelected(true);
		// The buttons are grouped after being selected. If both are selected, ButtonGroup.add
		// deselects the second one, so TimelineButton stays selected.
		this.modeGroup = new ButtonGroup();
		this.modeGroup.add(TimelineButton);
		this.modeGroup.add(secondsButton);
		TimelineButton.setEnabled(enable);
		secondsButton.setEnabled(enable);
		mainPanel.add(TimelineButton, strings[27]);
		mainPanel.add(secondsButton, strings[12]);
	}
	
	/**
	 * Creates the properties panel from a template ShotEntry and registers it as a shot listener,
	 * as a general listener and with the settings, so position edits reach it.
	 */
	public void buildShotListPanel(JPanel mainPanel, 
		JPanel panel){
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new MigLayout("", strings[56], strings[53]));
		mainPanel.add(listPanel, strings[23]);
		shotTable = new ItemPropertiesPanel(this, 
		new ShotEntry(shot, this.session));
		this.addShotListener(shotTable);
		this.addListener(this.shotTable); 
		this.settings.register(this.shotTable); 
		listPanel.add(shotTable, strings[24]);	
		this.addAddButton(listPanel); 
	}
	
	private void addAddButton(JPanel listPanel){
		JButton addButton = new JButton(strings[3]);	
		addButton.addActionListener(event -> {
			ShotEntry entry = new ShotEntry(shot, session);
			shotTable.applyTo(entry);
			// The name is the row's position at the moment it is added: with 2 rows in the table,
			// the new entry is named "3".
			int row = tableModel.getRowCount() + 1;	
			entry.setName(row + "");
			addTableRow(entry);
			pendingEntries.add(entry);
		});
		listPanel.add(addButton, strings[23]);
	}
	
	/**
	 * The eight values must stay in the same order as the column headings in buildTablePanel. The
	 * start time and artist become empty strings when the clip or artist is null.
	 */
	private void addTableRow(ShotEntry entry){
		String name = entry.getName();
		String caption = entry.getCaption();
		String mode = entry.getTarget().getDisplayName();
		String color = entry.getClip().getLabel();
		String startTime = (entry.getClip() != null) ? FormUtil.formatDateTime(entry.getClip().getStart()) : "";
		String duration = FormUtil.formatDuration(entry.getDuration());
		String length = entry.getLength();
		String artist = (entry.getArtist() != null) ? entry.getArtist() : "";
		Object[] fieldNames = 
			{ 
			name, 
			caption, mode, 
			color, startTime, 
			duration, length, artist
			};
		tableModel.addRow(fieldNames);
	}

	@Override
	public String buildHelpText(){
		String fill = strings[54];
		String basic = strings[48];
		Counter[] C = ShotEditor.getCurrent();
		String instructions = new StringBuilder(basic).append(strings[0]).toString();
		if (fill != null)
			instructions = new StringBuilder(instructions)
			.append(strings[20]).append(fill)
			.append(strings[14]).toString();
		
		instructions = new StringBuilder(instructions).append(strings[35]).toString();
		instructions = new StringBuilder(instructions).append(strings[40]).toString();
		instructions = new StringBuilder(instructions).append(strings[39]).toString();
		instructions = new StringBuilder(instructions).append(strings[30]).toString();
		instructions = new StringBuilder(instructions).append(strings[51]).toString();
		instructions = new StringBuilder(instructions).append(strings[22]).toString();
		instructions = new StringBuilder(instructions).append(strings[36]).toString();
		instructions = new StringBuilder(instructions).append(strings[19]).toString();
		instructions = new StringBuilder(instructions).append(strings[6]).toString();
		instructions = new StringBuilder(instructions).append(strings[31]).toString();
		instructions = new StringBuilder(instructions).append(strings[55]).toString();
		instructions = new StringBuilder(instructions).append(strings[19]).toString();
		instructions = new StringBuilder(instructions).append(strings[5]).toString();
		instructions = new StringBuilder(instructions).append(strings[61]).toString();
		instructions = new StringBuilder(instructions).append(strings[15]).toString();
		instructions = new StringBuilder(instructions).append(strings[19]).toString();
		instructions = new StringBuilder(instructions).append(strings[2]).toString();
		instructions = new StringBuilder(instructions).append(strings[18]).toString();
		instructions = new StringBuilder(instructions).append(strings[19]).toString();
		instructions = new StringBuilder(instructions).append(strings[57]).toString();
		instructions = new StringBuilder(instructions).append(strings[67]).toString();
		instructions = new StringBuilder(instructions).append(strings[19]).toString();
		instructions = new StringBuilder(instructions).append(strings[32]).toString();
		instructions = new StringBuilder(instructions).append(strings[64]).toString();
		
		// When the static array is set, each call also increments Counter's shared count.
		if (C != null)
		{
			int ins = Counter.getCount(); ++ins;
			Counter.setCount(ins);
		}
		return instructions;
	}
	
	/**
	 * Sends one event carrying `position` under key strings[34] to every registered shot listener,
	 * in registration order.
	 */
	private void fireChange(){
		Counter[] C = ShotEditor.getCurrent();
		ShotChangeEvent event = new ShotChangeEvent();
		event.put(strings[34], position);
		ShotListener[] listeners = this.getShotListeners();
		boolean unchecked = C != null;
		for (int i = 0; unchecked || i < listeners.length; i++) {
			unchecked = false;
			listeners[i].shotChanged(event);
		}
	}
	
	/**
	 * Returns without notifying anyone when the general listener list is null or empty; otherwise
	 * it sends an event keyed by strings[17] to the shot listeners.
	 */
	private void fireChangeIfEnabled(){
		Counter[] C = ShotEditor.getCurrent();
		if (getListeners() == null || getListeners().length <= 0) return;
		ShotChangeEvent event = new ShotChangeEvent();
		event.put(strings[17], position);
		
		ShotListener[] listeners = 
			this.getShotListeners();
		boolean unchecked = C != null;
		for (int i = 0; unchecked || i < listeners.length; i++) {
			unchecked = false;
			listeners[i].shotChanged(event);
		}
	}
	
}
