/*
 * Builds a Swing editor panel with MigLayout: a toolbar of toggle buttons, a bordered group of
 * labelled text fields and icon toggles, a position editor, a five-column table and a status bar
 * of labels. Label texts and layout constraints are read by index from a static string array that
 * the static initializer fills once at class load, so the constructor depends on that array being
 * complete. The constructor also reads a value from ItemSetsWindow and, only when it is non-null,
 * adds one to a shared counter. main just schedules an EditorLauncher on the event dispatch
 * thread.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Point3d;

public class EditorPanel
	extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JTextField stateField;
	private JTextField nameField;
	private JTextField codeField;
	/**
	 * Package-visible reference to this instance, assigned as the constructor's first step.
	 */
	EditorPanel self;
	/**
	 * Shared by all instances and assigned 400 at the end of the static initializer, after the
	 * string table is filled.
	 */
	private static int stateCode;
	private JTextField valueField;
	private JTable table;
	/**
	 * Filled by the static initializer into an array of 83 slots; the constructor reads indices
	 * from 0 up to 82, so every index it uses must have been filled.
	 */
	private static final String[] strings;

	// Decodes the string table: two data blocks of length-prefixed segments, each XOR-masked with its own key
	static {
		// count is never checked against 83, so a data block with more segments than slots would
		// throw during class initialization.
		String[] decoded = new String[83];
		int count = 0;
		String data = "%#\006(\037Ji(\017\010\035\033Jpm\007\034N\010\035\033Jpm\005\034O\0021\020\0138\037Eyw\025R\021\014Rt\006%\031Ts:h\010\037\020Hs9TH\033\005\027\035Ir>\024\030\022Ik5\031_\033\022J<}\025\015R\031Ts:M\016\035\033Jpm\005\034ORAn\"BD\004+\020Oh\016%#}A\026hg\031\014Ik\020na\003\033\007C\025\035\033Jpm\004\034NRGp$RR\006^Tu*]H\010%#}{?ZK#\010\035\033Jpm\001\034N\010\035\033Jpm\005\034N\015\035\033Jpm\005\034NRAn\"B\004-\033Hx\010-\012G\u007f&\017\034N\010\035\033Jpm\005\034N\0035\033_\010\035\033Jpm\006\034N\010\035\033Jpm\004\034N\025\035\033Jpm\004\034NRGp$RR\006^Tu*]H\016\035\033Jpm\004\034NRAn\"BD\016\035\033Jpm\005\034JRAn\"BD\016\035\033Jpm\005\034ORAn\"BD\005\027\035Ir>\004%#}A\002%#\005*\033^hw\016\035\033Jpm\005\034ORAn\"BD\010%#}A\026hg#\010\035\033Jpm\005\034N\012\012\021Ip\022Y]\034\033J\002%#\0112\021E}9\\S\020D\010\035\033Jpm\005\034N\010\035\033Jpm\004\034N";
		int dataLength = data.length();
		// The first segment of each block has a fixed length; every later length is the char
		// stored just before that segment.
		int segmentLength = 2;
		// Starts at -1 because the loop increments pos before reading, which also steps over each
		// length char. In the first block, pos becomes 0, chars 0 and 1 are read, pos moves to 2,
		// char 2 gives the next length, and the next segment starts at 3.
		int pos = -1;
		int key = 88;
		boolean secondBlock = false;
		while (true) {
			pos++;
			String part = data.substring(pos, pos + segmentLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask depends only on the char's position within its segment, repeating every
				// seven chars, so the same mask sequence restarts at each segment.
				switch (j % 7) {
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 100;
						break;
				}
				// Each char is XORed with key XOR mask. For the first block, key 88 and mask 38
				// give 126 at positions 0 and 1, and mask 126 gives 38 at position 2.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the char at pos is the length of the next segment, and the loop
			// goes on to read it.
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// Stops only after the second block is finished; finishing the first block instead
			// switches to the second.
			if (secondBlock) {
				break;
			}
			// The second block resets every piece of loop state: new data, a first-segment length
			// of 8, pos back to -1 for the same pre-increment, and key 74.
			data = "\017\011Xb\u007f\024\016\\\0048\011Lz\005:\015X{:\001O\016\017\011Xb\u007f\027\016\\@S|0PV\010\017\011Xb\u007f\027\016\\\015\017\011Xb\u007f\027\016_@S|0P\005\"\015Yke\010\017\011Xb\u007f\027\016\\\016\017\011Xb\u007f\027\016^@S|0PV\01271oS\004zu17i\016\017\011Xb\u007f\027\016\\@S|0PV\01271oS\004zu17i\0067\013Fa(z\005%\017[`e\01271oi-HY17i\016\017\011Xb\u007f\027\016X@S|0PV\01071oi-HY1\012?\030Uz:\035\016X\\\004\016\017\011Xb\u007f\027\016_@S|0PV\010\017\011Xb\u007f\026\016\\\016\017\011Xb\u007f\027\016]@S|0PV\00271\0067\013Fa(z\010\017\011Xb\u007f\025\016\\\010\017\011Xb\u007f\027\016\\\016\017\011Xb\u007f\027\016^@S|0PV\01071oi-HY1\011+\036]je\007\037L\001\010\005\002Gk+T\016Y\012\011\025QQ<KA\037\011P\00271\010\005\002Gk+T\016\\\00471oS\00271\00471oS\006?\001[a+O\005/\003Pke\010 \011Bk3\035\016\\\010\017\011Xb\u007f\027\016\\\010\017\011Xb\u007f\025\016\\\00471oS";
			dataLength = data.length();
			segmentLength = 8;
			pos = -1;
			key = 74;
			secondBlock = true;
		}
		strings = decoded;
		stateCode = 400;
	}

	/**
	 * Create the panel.
	 */
	
	public EditorPanel() {
		self = this;
		// The root layout takes its layout, column and row constraints from the string table, and
		// every nested panel below does the same.
		setLayout(new MigLayout(strings[70], strings[6], strings[12]));
		
		JPanel panel = new JPanel();
		add(panel, strings[52]);
		panel.setLayout(new MigLayout(strings[73], strings[56], strings[37]));
		
		JPanel mncToggleButtonHolder = new JPanel();
		panel.add(mncToggleButtonHolder, strings[46]);
		
		final JToggleButton minecartToggleButton = new JToggleButton("");
		mncToggleButtonHolder.add(minecartToggleButton);
		
		JPanel topPanel = new JPanel();
		panel.add(topPanel, strings[61]);
		topPanel.setLayout(new MigLayout("", strings[34], strings[31]));
		
		JToggleButton zoomToggleButton = new JToggleButton("");
		topPanel.add(zoomToggleButton, strings[80]);
		
		JToggleButton dragToggleButton = new JToggleButton("");
		topPanel.add(dragToggleButton, strings[40]);
		
		JToggleButton drawToggleButton = new JToggleButton("");
		topPanel.add(drawToggleButton, strings[81]);
		
		JButton refreshButton = new JButton("");
		// Read before any later components are built but tested only at the end. A null value
		// skips just the counter update, because every component is already added by then.
		String contextValue = ItemSetsWindow.getValue();
		topPanel.add(refreshButton, strings[41]);
		
		JCheckBox smoothCheckBox = new JCheckBox(strings[77]);
		panel.add(smoothCheckBox, strings[2]);
		
		JPanel skinPanel = new JPanel();
		skinPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(skinPanel, strings[10]);
		skinPanel.setLayout(new MigLayout("", strings[64], strings[53]));
		
		JPanel surfaceCodePanel = new JPanel();
		skinPanel.add(surfaceCodePanel, strings[45]);
		surfaceCodePanel.setLayout(new MigLayout(strings[73], strings[68], strings[63]));
		
		JLabel surfaceCodeLabel = new JLabel(strings[78]);
		surfaceCodePanel.add(surfaceCodeLabel, strings[49]);
		
		codeField = new JTextField();
		codeField.setColumns(10);
		surfaceCodePanel.add(codeField, strings[26]);
		
		JPanel solidCodePanel = new JPanel();
		skinPanel.add(solidCodePanel, strings[62]);
		solidCodePanel.setLayout(new MigLayout(strings[73], strings[54], strings[74]));
		
		JLabel solidCodeLabel = new JLabel(strings[1]);
		solidCodePanel.add(solidCodeLabel, strings[17]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		solidCodePanel.add(valueField, strings[28]);
		
		JPanel iconPanel = new JPanel();
		skinPanel.add(iconPanel, strings[67]);
		iconPanel.setLayout(new MigLayout(strings[73], strings[54], strings[82]));
		
		JPanel buttonHolderPanel = new JPanel();
		iconPanel.add(buttonHolderPanel, strings[18]);
		buttonHolderPanel.setLayout(new MigLayout(strings[73], strings[15], strings[0]));
		
		JLabel iconLabel = new JLabel(strings[55]);
		buttonHolderPanel.add(iconLabel, strings[35]);
		
		final JToggleButton chooseIconToggleButton = new JToggleButton("");
		buttonHolderPanel.add(chooseIconToggleButton, strings[25]);
		
		// Text sits left of the icon. Margins, border painting, focus painting and content fill
		// are all removed, so the button shows only its icon.
		chooseIconToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		chooseIconToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		chooseIconToggleButton.setMargin(new Insets(0, 0, 0, 0));
		chooseIconToggleButton.setBorderPainted(false);
		chooseIconToggleButton.setFocusPainted(false);
		chooseIconToggleButton.setContentAreaFilled(false);
		chooseIconToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// Both icons are loaded at size 16 from two name parts. The selected icon replaces the
		// normal one while the toggle is on.
		chooseIconToggleButton.setIcon(IconLoader.loadIconFromParts(strings[29], strings[13], 16));
		chooseIconToggleButton.setSelectedIcon(IconLoader.loadIconFromParts(strings[8], strings[71], 16));
		
		stateField = new JTextField();
		iconPanel.add(stateField, strings[33]);
		stateField.setColumns(10);
		
		JPanel textPanel = new JPanel();
		skinPanel.add(textPanel, strings[60]);
		textPanel.setLayout(new MigLayout(strings[73], strings[54], strings[76]));
		
		JPanel chooseTextPanel = new JPanel();
		textPanel.add(chooseTextPanel, strings[18]);
		chooseTextPanel.setLayout(new MigLayout(strings[73], strings[58], strings[72]));
		
		JLabel textLabel = new JLabel(strings[32]);
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		chooseTextPanel.add(textLabel, strings[66]);
		
		final JToggleButton chooseTextToggleButton = new JToggleButton("");
		chooseTextPanel.add(chooseTextToggleButton, strings[14]);
		chooseTextToggleButton.setMargin(new Insets(0, 0, 0, 0));
		chooseTextToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		chooseTextToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		chooseTextToggleButton.setFocusPainted(false);
		chooseTextToggleButton.setContentAreaFilled(false);
		chooseTextToggleButton.setBorderPainted(false);
		chooseTextToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// Shares its first name part with the selected icon of the icon toggle above, but uses
		// different second parts.
		chooseTextToggleButton.setIcon(IconLoader.loadIconFromParts(strings[8], strings[7], 16));
		chooseTextToggleButton.setSelectedIcon(IconLoader.loadIconFromParts(strings[8], strings[36], 16));
		
		JTextArea textAreaTextArea = new JTextArea();
		textAreaTextArea.setText(strings[42]);
		textAreaTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		textPanel.add(textAreaTextArea, strings[33]);
		
		JPanel namePanel = new JPanel();
		skinPanel.add(namePanel, strings[57]);
		namePanel.setLayout(new MigLayout(strings[73], strings[54], strings[30]));
		
		JLabel nameLabel = new JLabel(strings[48]);
		namePanel.add(nameLabel, strings[21]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		namePanel.add(nameField, strings[9]);
		
		JButton sendToNaButton = new JButton(strings[19]);
		namePanel.add(sendToNaButton, strings[3]);
		
		JPanel keyMenuPanel = new JPanel();
		add(keyMenuPanel, strings[50]);
		keyMenuPanel.setLayout(new MigLayout("", strings[54], strings[74]));
		
		JLabel keyLocationLabel = new JLabel(strings[38]);
		keyMenuPanel.add(keyLocationLabel, strings[39]);
		
		// Positioned in the key menu panel. Its initial value is set on the next step, after
		// construction.
		PositionEditor keyMenu = new PositionEditor(Messages.shared, false, MeasureField.POSITION3, Access.ENABLED, null);
		keyMenuPanel.add(keyMenu, strings[33]);
		
		// The cast gives the argument the static type Tuple3d, which decides which setKeyPosition
		// overload applies.
		keyMenu.setKeyPosition((Tuple3d) new Point3d(500480.123, 600879.345, 7000.678));
		
		final JPanel tablePanel = new JPanel();
		add(tablePanel, strings[47]);
		tablePanel.setLayout(new MigLayout("", strings[64], strings[64]));
		
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, strings[18]);
		
		table = new JTable();
		// Single selection together with cell selection limits the selection to one cell at a
		// time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		
		// The model gets this panel and four rows of five columns. Only the last cell of the first
		// row starts as an empty string; all the other cells are null.
		table.setModel(new EditorTableModel(this, new Object[][] { { null, null, null, null, "" }, { null, null, null, null, null }, { null, null, null, null, null }, { null, null, null, null, null } }, new String[] { strings[44], strings[22], strings[43], strings[11], strings[4] }));
		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 cannot be resized by the user and is kept between 25 and 40 pixels wide.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		// Putting the table in the scroll pane's viewport lets it scroll and lets the scroll pane
		// show the column headers.
		scrollPane.setViewportView(table);
		
		final JPanel statusBar = new JPanel();
		add(statusBar, strings[27]);
		statusBar.setLayout(new MigLayout("", strings[51], strings[75]));
		
		// The status bar holds five fixed labels whose texts come from the string table.
		JLabel jlblGrid = new JLabel(strings[69]);
		statusBar.add(jlblGrid, strings[39]);
		
		JLabel jlblFaceNorth = new JLabel(strings[5]);
		statusBar.add(jlblFaceNorth, strings[24]);
		
		JLabel jlabLevel = new JLabel(strings[79]);
		statusBar.add(jlabLevel, strings[65]);
		
		JLabel jlblStack = new JLabel(strings[20]);
		statusBar.add(jlblStack, strings[23]);
		
		JLabel jlblState = new JLabel(strings[59]);
		statusBar.add(jlblState, strings[16]);
		
		// Without a context value, the counter stays as it is.
		if (contextValue == null)
			return;
		
		// The count is read, increased by one and written back, so each constructed panel with a
		// non-null context value adds exactly one.
		int count = Counter.getCount();
		count++;
		Counter.setCount(count);
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Queues an EditorLauncher to run on the event dispatch thread; main returns right away
		// without waiting for it.
		EventQueue.invokeLater(new EditorLauncher());
		
	}
}
