/*
 * A Swing window for linking one entry to another member of the group that owns it, and for
 * collecting entries into a table. The constructor takes the entry's owner as the group and builds
 * a name field and a combo box of the other members through addSelectionPanels. It then adds a
 * table seeded with the entry's children, and a button row. The add button appends the chosen
 * member to both the entries list and the table, while OK links the current entry to the chosen
 * one both ways and hides the window. Labels, layout constraints and help text come from a static
 * string table that is unpacked when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SwapFrame extends JFrame implements KeyHandler, MouseListener {


	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	MainWindowSession context = null;
	/**
	 * The entry the window was opened for; it is excluded from the choices and is the source of
	 * any link made by OK.
	 */
	private ShotEntry currentEntry = null;
	SessionShot currentGroup = null;
	/**
	 * Kept parallel to the table model: every time a row is added, the same entry is appended
	 * here, so list index i matches the i-th row added.
	 */
	ArrayList<ShotEntry> entries = new ArrayList<ShotEntry>();
	
	public ArrayList<ShotEntry> getEntries() {
		return entries;
	}

	/** The entries chosen in the window (the rows of its table). */
	public ArrayList<ShotEntry> getSelection() {
		return entries;
	}
	
	/**
	 * Maps each listed member name to its entry, so the combo box (which holds names only) can be
	 * resolved back to an entry; filled by addSelectionPanels.
	 */
	private HashMap<String, ShotEntry> entriesByName = new HashMap<String, ShotEntry>();
	private JTextField nameField;
	private JComboBox<String> choiceBox;
	
	/**
	 * Precondition: argCurrentEntry is non-null and its owner is a SessionShot, otherwise the cast
	 * on the next statement throws before any UI is built.
	 */
	public SwapFrame(String argName, MainWindowSession argContext,ShotEntry argCurrentEntry) {
		context = argContext;
		currentEntry = argCurrentEntry;
		
		currentGroup = (SessionShot) currentEntry.getOwner();
		
		setTitle(argName);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700,700));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[57], strings[56]));
		{
			JPanel formPanel = new JPanel();
			contentPanel.add(formPanel, strings[51]);
			formPanel.setLayout(new MigLayout("", strings[19], strings[33]));
			addWindowFocusListener(new SwapFrameFocusListener(this));
			// Must run before the button row is built, because the OK and add actions read
			// choiceBox and entriesByName, which this call creates and fills.
			addSelectionPanels(formPanel);
			{
				JPanel tablePanel = new JPanel();
				JScrollPane jsp = new JScrollPane();
				tablePanel.setLayout(new MigLayout("", strings[19], strings[49]));
				tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[43], TitledBorder.CENTER, TitledBorder.TOP, null, null));
				tablePanel.add(jsp, strings[58]);
				contentPanel.add(tablePanel, strings[14]);
				Object[] columns = {strings[42], strings[11], strings[34], strings[31], strings[66], strings[23], strings[15], strings[12]};
				// Starts with no rows and eight columns; rows are added one at a time below and by
				// the add button.
				tableModel = new SwapTableModel(this, null, columns);
				if (currentEntry.getChildren().size() > 0) {
					// Each child is cast to ShotEntry, so a child of another type throws
					// ClassCastException here.
					for (TimeGridItem child : currentEntry.getChildren()) {
						ShotEntry entry = (ShotEntry)child;
						entries.add(entry);						
						Object[] rows = {entry.getId(), entry.getName(), entry.getType(), entry.getCategory().getTitle(), entry.getValue(), entry.getStatus(), entry.getProperty(strings[9]), entry.getSetting(strings[1]) };
						tableModel.addRow(rows);
					}
				}
				table = new SwapEntryTable(this, tableModel);
				jsp.setViewportView(table);
				table.addMouseListener(new ClickHandler(this));
				
			}
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, strings[24]);
			{
				JButton okButton = new JButton(strings[47]);
				okButton.addActionListener(actionEvent -> {
					// With an empty combo box the selected item is null, the lookup finds nothing
					// and no link is made, but the window is still hidden.
					String entryName = (String)choiceBox.getSelectedItem();
					ShotEntry switchedEntry = entriesByName.get(entryName);
					if (switchedEntry != null) {
						// The link is recorded on both sides: forward through linkTo and backward
						// in the chosen entry's linked-from collection.
						currentEntry.linkTo(switchedEntry);
						switchedEntry.getLinkedFrom().add(currentEntry);
					}
					setVisible(false);				
				});
					
				buttonPane.setLayout(new MigLayout("", strings[8], strings[48]));
				buttonPane.add(okButton,strings[18]);
			}
			{
				JButton cancelButton = new JButton(strings[40]);
				// Only hides the window; no links, entries or table rows are changed.
				cancelButton.addActionListener(actionEvent -> {
					setVisible(false);	
				});
				buttonPane.add(cancelButton, strings[28]);			
			}
			
			// The help text is built once, here, when the frame is constructed, not each time help
			// is requested.
			Messages helpMessages = new Messages(null, buildDescription());
			JButton helpButton = ButtonFactory.createButton(null,strings[65],strings[65],strings[65],strings[65],strings[5],null,new ActionHook(this,""),helpMessages,32);
			helpButton.setSelected(false);	
			buttonPane.add(helpButton, strings[29]);

		}
		
	}
	/**
	 * Builds the help text by concatenating table entries in a fixed order, with the key part
	 * placed after the base and its suffix; several table entries are reused, for example index 37
	 * appears five times.
	 */
	public String buildDescription() {
		String htmlKey = strings[36];
		String descriptionBase = strings[52];
		String description = descriptionBase+strings[61];
		if (htmlKey != null) {
			description += strings[64] + htmlKey+strings[7];
		}
		description += strings[10];
		description += strings[3];
		description += strings[25];
		description += strings[0];	

		description += strings[17];
		description += strings[68];
		description += strings[22];
		description += strings[37];
		description += strings[45];
		description += strings[4];
		description += strings[32];
		description += strings[37];
		description += strings[20];
		description += strings[46];
		description += strings[13];
		description += strings[37];
		description += strings[41];
		description += strings[63];
		description += strings[37];
		description += strings[38];
		description += strings[62];
		description += strings[37];
		description += strings[39];
		description += strings[55];

		return description;
	}

	private static final String[] strings;

	// Unpacks the string table: the first segment has a fixed length, every later one is preceded by a char holding its length
	static {
		// Both data blocks write into this one array through the shared counter, so the second
		// block continues at the index where the first stopped.
		String[] values = new String[69];
		int count = 0;
		String data = "r\037u\015;jb5PsE:u-\005>\021eH3\0151\025kA\u007f(#c\\`_0o \021\030hB,}#3\036'H1lq+PhK\u007flk7PtL2}#!\030hY\033\026\037rO3}#1\034nN48br\023oB,}mr\025iY-a\005;\023hC,\0161\025kA\u007f(#b\\`_0oz\010n_n\023czql\014\011\027uB(EX\017+Zv\002\004<\037sH\031n\0229~(qw1\030'H1lq;\025t\021pz=n\022u\023\004\034\021jH\004\021\034n](r\003pD+{k7\003'Y7}#7\036s_&8t;\004o\015+pfr\037iH\u007f{k=\003bCq\0151\025kA\u007f(#c\\`_0o\004\034\037sH\013\001\007nY<p#%\031sE\016n\022u\023cq=\023\024c\021pq=\0101\025kA\u007f)#b\006\011\027uB(E\011n\0319b\024$,;N\0161\025kA\u007f(#b\\`_0o{\026r\021cI,8j&PsB\u007flk7PsL=tf|\006\001\004fY*k\0161\025kA\u007f(#`\\`_0o{\014r\031i\015+pfr\034n^+\0164\034hZ'4`7\034k\015o83\0101\025kA\u007f(#b\0101\025kA\u007f*#b\0101\025kA\u007f+#b\0161\025kA\u007f(#b\\`_0o{\010\021\021sH8wq+\020r\004h\015+yh7PnY\u007fwv&^\004\011-\\p\004\006\011wH";
		int length = data.length();
		int segmentLength = 14;
		// Starting at -1 lets the increment at the top of the loop land on 0. For the first block,
		// the segment is chars 0 to 13, position then becomes 14, the char at 14 gives the next
		// length, and the next pass starts reading at 15.
		int position = -1;
		while (true) {
			position++;
			values[count++] = decode(data.substring(position, position + segmentLength), 22);
			position += segmentLength;
			if (position >= length) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		data = "\021\030uY \025 \036d\013<pq&\037dXyqct\027!X1qq\004h\024s\025\015h\037?h8pf1\032=\0040 \023t\025mD*{vt\002iNyil:\022n\\w\006\027\027oH<r\"h\037?\u007f1{%6\003u_6p%'\036n\\*>q<\037r\0131{i$X=\0040 \002\035\022\016\027\036nX<p%1\030uY0{v\0162\032n\\!2f1\032m\013i>5\004h\024s\025\021t\035dN)m% \036d\013*il \025i\002\033=\002\017+\006\017\021sD.C\0107\023mGy.%d\0157\023mGy.%dZfY6i\006h\036uF5 \006\021\030uY $\005\032\027lNc\007hYi_4r;\012\017+ZL+qr\011-\\\006\017\021sD.C\0157\023mGy.%dZfY6i\006\007\001h_:v\003\025\022e*\025VrC6j%1\030uY >l'Vr\\0jf<\023e\013.wq<V`E6jm1\004!D7{+\032t\032dJ/{vt\002iN4>d'VuC<g%#\023sNw\004h\024s\025\013\003\037oO6i?tJh\025\004<\023m[\005\002\027m^<\0167\023mGy.%dZfY6i}\014t\031g\013-v`t\005iD-";
		length = data.length();
		segmentLength = 5;
		position = -1;
		while (true) {
			position++;
			// The second block uses a first segment length of 5 and seed 16, in place of 14 and
			// 22.
			values[count++] = decode(data.substring(position, position + segmentLength), 16);
			position += segmentLength;
			if (position >= length) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		strings = values;
	}

	/**
	 * XORs each char with seed ^ mask, where the mask follows a fixed cycle of seven values by
	 * index modulo 7. Applying the same seed twice gives back the input. The segment must be
	 * non-empty, since the do-while touches index 0 before testing the length.
	 */
	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 68;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 73;
				break;
			case 5:
				mask = 14;
				break;
			default:
				mask = 21;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		// Interning makes equal table strings share one instance.
		return new String(chars).intern();
	}

	/**
	 * The MouseListener methods are all no-ops; clicks on the table are handled by the
	 * ClickHandler attached in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Returns false for every key event.
		return false;
	}

	
	private void addSelectionPanels(JPanel formPanel2) {
		// Counts the names written into groupNames so far, and so is also the next free slot.
		int groupCount = 0;
		// the current entry itself is left out of the choices
		String[] groupNames = new String[currentGroup.getMembers().size()-1];
				
		// Example: members A, B and C with B current give groupNames [A, C] and a map holding A
		// and C. The current entry must be a member exactly once for the array size to match. If
		// two members share a name, both appear in the combo box but the map keeps only the later
		// one.
		for (TimeGridItem child : currentGroup.getMembers()) {
			ShotEntry member = (ShotEntry) child;
			if (member != currentEntry) {
				groupNames[groupCount++] = member.getName();
				entriesByName.put(member.getName(), member);				
			}
		}

		{
			JPanel namePanel = new JPanel();
			namePanel.setLayout(new MigLayout("", strings[19], strings[49]));
			namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[35], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			formPanel2.add(namePanel, strings[58]);
			{
				JLabel lblname = new JLabel(strings[54]);
				namePanel.add(lblname, strings[26]);
			}
			{
				nameField = new JTextField();
				// Prefilled with the current entry's name.
				nameField.setText(currentEntry.getName());
				namePanel.add(nameField, strings[30]);
				nameField.setColumns(10);
			}
		}
		{
			JPanel choicePanel = new JPanel();
			choicePanel.setLayout(new MigLayout("", strings[19], strings[49]));
			choicePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			formPanel2.add(choicePanel, strings[2]);
			{
				JLabel switchName = new JLabel(strings[53]);
				choicePanel.add(switchName,strings[44]);
			}
			// A group whose only member is the current entry yields an empty combo box, so the add
			// and OK actions find no entry and change nothing.
			if (groupNames != null && groupNames.length > 0) {
				choiceBox = new JComboBox<String>(groupNames);
			} else {
				choiceBox = new JComboBox<String>();		
			}
			
			choiceBox.addActionListener(actionEvent -> {
				
			});
			choicePanel.add(choiceBox, strings[21]);
		{				
			JButton switchButton = new JButton(strings[59]);
			switchButton.addActionListener(actionEvent -> {
				
			});
			choicePanel.add(switchButton,strings[50]);
			
			JButton addButton = new JButton(strings[60]);
			addButton.addActionListener(actionEvent -> {
				String entryName = (String)choiceBox.getSelectedItem();
				ShotEntry entry = entriesByName.get(entryName);
				if (entry == null) return;
				// No duplicate check: adding the same member twice adds a second row and a second
				// list element, which keeps the list and the table parallel.
				entries.add(entry);
				Object[] rows = {entry.getId(), entry.getName(), entry.getType(), entry.getCategory().getTitle(), entry.getValue(), entry.getStatus(), entry.getProperty(strings[1]), entry.getSetting(strings[1]) };
				tableModel.addRow(rows);
			});
			choicePanel.add(addButton,strings[27]);
		}
		{
			// Two separators are added to the choice panel, each placed by its own layout
			// constraint from the table.
			Component vl = new JSeparator();
			choicePanel.add(vl,strings[6]);
			Component hl = new JSeparator();
			choicePanel.add(hl,strings[67]);					
		}

	}
	}

}
