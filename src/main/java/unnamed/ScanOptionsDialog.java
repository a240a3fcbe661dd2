/*
 * Presents a modal Swing dialog for editing a ScanOptions object. The constructor builds two
 * titled panels of checkboxes, spinners and angle radio buttons, then copies the object's current
 * values into the controls with loadSettings. Save copies control state back into the same object
 * through saveSettings and hides the dialog; Cancel and Escape only hide it, and getSettings
 * exposes the edited object. All labels, tooltips and layout constraints come from the static
 * strings table, which a static initializer fills once when the class loads. When
 * PageJob.loadCounters returns an array, the constructor updates a count through Counter, and the
 * master disable checkbox changes how it writes settings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ScanOptionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Bound to the Escape key in the constructor. It hides the dialog without calling
	 * saveSettings, so control changes made since opening are not written back.
	 */
	ActionListener escapeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			hideDialog();
		}
	};
	private final JPanel contentPanel = new JPanel();
	/**
	 * The object loaded into the controls and written by saveSettings and by the disable-all
	 * listener. getSettings hands out this same reference, so any holder sees the edits.
	 */
	private ScanOptions settings;
	private JCheckBox optionDCheck;
	private JCheckBox optionECheck;
	private JCheckBox optionFCheck;
	private JPanel optionsPanel;
	private JPanel cachePanel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox cacheCheck;
	private JCheckBox optionKCheck;
	private JCheckBox optionLCheck;
	private JCheckBox optionMCheck;
	private JCheckBox optionNCheck;
	private JSpinner optionOSpinner;
	private JCheckBox cacheLimitCheck;
	private JSpinner cacheLimitSpinner;
	private JCheckBox optionRCheck;
	private JCheckBox disableAllCheck;
	private JCheckBox optionTCheck;
	private JCheckBox optionUCheck;
	private JCheckBox optionVCheck;
	private JCheckBox optionWCheck;
	private JCheckBox optionXCheck;
	private JTextField nameField;
	private JLabel nameLabel;
	private JCheckBox dependentCheck;
	private JCheckBox optionBCheck;
	private JPanel radioPanel;
	private JRadioButton angleMinusHalfRadio;
	private JRadioButton angleZeroRadio;
	private JLabel angleLabel;
	private JRadioButton anglePlusHalfRadio;
	private JRadioButton anglePiRadio;
	/**
	 * Final and assigned in the constructor before any radio button is created. Adding the four
	 * angle radios to it keeps at most one selected, which saveSettings relies on when it maps the
	 * selection to a single angle.
	 */
	private final ButtonGroup angleGroup;
	private JCheckBox optionJCheck;
	private JSpinner optionKSpinner;
	private JCheckBox disabledLCheck;
	private JSpinner disabledMSpinner;
	private JLabel optionNLabel;
	private JSpinner optionOSpinnerTwo;
	private JCheckBox optionPCheck;
	private JLabel sizeLabel;
	private JSpinner largeCacheSpinner;
	private JCheckBox optionSCheck;
	private JCheckBox disabledTCheck;
	private JSpinner extraSpinner;
	/**
	 * Indexed by every label, tooltip, border and layout constraint in the class. The static
	 * initializer below fills it once, so any change to the encoded data shifts which index holds
	 * which text.
	 */
	private static final String[] strings;

	// Decodes the encoded string table: two blocks of length-prefixed chunks, each XOR-masked
	static {
		// Sized to 138 slots. The class reads indices up to 137, and count advances by one for
		// each decoded chunk.
		String[] decoded = new String[138];
		int count = 0;
		// First block of encoded data. Each chunk is a length character followed by that many
		// masked characters, except the first chunk, whose length is set below.
		String data = "\026I UFxeE\0219M>^\003h6\026M\"JF`\0107\005v\0106Y)\031\000!)\020\016\026I UFyeE\000+K\011?=\010\026I UFzeE\011\001ClU\011)!Y\014\003IEr\015\026I UFxeE\000+K\011?\011'C8X\022!*\033\026\0066I\"M\003:\010\026I UFxeC\0358I!V\0241e\023C>\031\012)7\022IlJ\005)+\006\000lP\010h\0107\010\026I UFxeG\004I\003%\007\010\026I UFxeD\014&C>MF*<UB-T\003\0338I!V\0241e\023C>\031\022  UO-Z\016-iUE\"\031+\012\010\026I UFxe@\010\034B?\\\022;eE\010\026I UFxeF\014.q\027d=\025\036(w\021b;\014.K>V\021\025\036\022^#N;\013.K>V\021d#\034@ d\004D\024|\u0089)&A-U\012h5\007I:P\003?6UC*\031\022  U^)J\023$1\006\014-K\003h2\007E8M\003&\0231E?X\004$ UM UF'5\001E#W\025\004X\025|\u0089\010\026I UFyeG\023!E8U\003,\007\032^(\\\024f'\032^(\\\024\010\026I UFyeB\010\026I UFyeM\026;I)]\025h$\033\014\003I\003&\0069\014(\\\020!&\020\010\026I UFxeL\007I\003$M\013${\011\026I UFyeD\034\020 _)\031\022  UO9\\F.,\031I\010\026I UFxeG\016\034_lU\011'.\020Hl_\011:e\010\026I UFxeB\025>I)IF<-\020\014 V\007, \021\014?Z\007&6,%C%W\022;e\026@#J\003:e\001D-WF<-\020\014>\\\025')\000X%V\010h$\007IlT\003:\"\020H\015\034BlM\016-e\032^(\\\024h\0228I>^\003h&\031C?\\F8*\034B8J\010\026I UFxeM\004I\003.\007\010\026I UFyeD.!D)\031\011:,\022E\"X\012h#\034@)JF)7\020\014'\\\026<e\027I?P\002-e\001D)\031\024-6\000@8J\010\026I UF{eE\004IN>\007\011!D)\031\000!)\020\014\0379M>^\003;1UX)A\022=7\020\014)]\001-iUE\"\031\026!=\020@?\013 _)\031\007h&\024O$\\\0269E!P\022h1\035IlM\00301\000^)\031\025!?\020\012 _)\031)8 \033o\000\010\026I UFyeE\010\026I UFxeF\011\026I UFxeD\035\024\026I UFyeD\036`Q\017, \030C(\\F{\004\006O-W\021\027I?P\002-e\001D)\031\025+$\033_l\007I\003.V\0021{\014\032B)\031\007h)\034B)\025F\007:\\8P\011&6\010\026I UFyeG\010.q\027^\024'2(\015\024^)\031\025#,\005\\)]Hh\002E\u009c-%C%W\022;e\023M>\031\000:*\030\0148Q\003!7UB)P\001 '\032Y>JF)7\020\014 \\\000<e\032Y8\010\026I UFyeF!!Y>W\025h \003I>@F87\032O)J\025!+\022\014#I\022!*\033\014#_\000";
		int dataLength = data.length();
		// Only the first chunk of each block gets a fixed length: 8 for the first block and 15 for
		// the second. Every later length is read from the character just before its chunk.
		int chunkLength = 8;
		// Starts at -1 because the loop increments before reading. The first chunk therefore spans
		// 0 to 8; position then moves to 8, the length character there is read, and the next pass
		// starts at 9.
		int position = -1;
		// Combined with a per-index mask below. Each block uses its own key, which is switched
		// when the second block is loaded.
		int key = 81;
		boolean lastBlock = false;
		// Runs over both blocks, decoding chunks in order into consecutive slots of decoded.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven constants by character index, so index 7 reuses
				// the case-0 mask and index 8 the case-1 mask.
				switch (index % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 104;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 20;
						break;
				}
				// XOR with key^mask is its own inverse, so applying it to an encoded character
				// yields the stored text. chars comes from toCharArray, so data itself is left
				// untouched.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// intern() makes each decoded entry share the JVM's pooled instance for equal text.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// A further length prefix exists only while position is still inside the data.
			// Reaching the end means the current block is finished.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// lastBlock is true only during the second pass, so the loop ends after both blocks
			// are decoded.
			if (lastBlock) {
				break;
			}
			// Switching to the second block resets position to -1, sets a 15-character first chunk
			// and key 107, and continues appending to decoded after the first block's entries.
			data = "\003\u007f\033j(R\013'sV`=\021\027*\004st\004=\011,s\032o|B_~%\011;~\023z|\023\015*6\004.eL#\010,s\032o|C_y&\001s\023g/R\036oq\004b,\032\026,eV`=\000\033ob\036b(R\014:f\006l.\006\014o\u007f\002\023\006x\025o)\026\032ob\036f|\026\032;w\037o/\005\034y\003w4\025\014d\023b(\027_;~\023#(\032\012\"t\030b5\036\014.\033~\023#,\000\020,s\005p5\034\030oe\002f,\001_.d\023#+\000\026;b\023m|\006\020owVo3\025_)\u007f\032f\012;~\023#/\021\036!eV\017\001w\033f|\006\027*6\031v(\002\012;\015\024q\004l+^\031&z\032^\007/\011,s\032o|C_~$\015-s\021j2R\010&b\036#\u007fR\006\024K-^\007/\013?d\031`9\001\014*rX#\027\004s\023s|\006\027*6\031q5\025\026!w\032#:\033\023*e\014\013s\002f?\006_*r\021f/\004\034w\000f\013\003\u007f\030f/R\013'w\002#\010,s\032o|B_~\004d/F\u00b3\011,s\032o|C_~'\010,s\032o|B_\u007f.\033~\023#:\033\023*eVb.\027_=s\027g|\033\021ob\036f|\035\015+s\004#3\024_;~\023j.R\021.{\023p'\037\u007f\025h|\023_9w\032v9R\010&b\036#(\032\032ow\004q3\005\014oy\004#(\013\017*6\037w\024,s\032o|B_{:\005s=\034_}:\021q3\005\010,s\032o|G_\u007f\006\014w\030`9\036\013\032e\023#(\032\032oQ&V!\033~\023#5\037\036(s\005#=\000\032oa\004j(\006\032!6\025l1\002\015*e\005f8\002\000]'\011\u007f\030g/R\013'sVf8\025\032<6\031e|\006\027*6\005`=\034\021*rVp)\000\031.u\023p\010,s\032o|C_v\017,s\032o|B_\u007f:\005s=\034_}\006st\031g%L\023\033\u007f\002o9\026= d\022f.\\\035 d\022f.\015,s\032o|B_~:\021q3\005\012\011\u007f\032o|\032\020#s\005\004st\004=\021\015c\037o8R\013'sVs.\027\011&s\001\014s7[.|\021\012*6[.b\023\014y\033s.\027\014<6\002k9R\026\"w\021f/\036\024K-^\007/$\022M+X\001)\"\024K-^\007/$\022M+X\001)\"\024K\025\014~\023`7R\013'sV`3\035\015+\u007f\030b(\027\014\010,c\023pr\006\007;\020\030d\037w9R\036oz\031d|\024\026#s\002\024K\010,s\032o|D_\u007f\014\014y\033s.\027\014<\u007f\031mf\023\014y\033s)\006\032ob\036f|\034\020={\027o/\010,s\032o|C_z\012\033~\004f/\032\020#rL\010,s\032o|F_\u007f\010,s\032o|C_~\010,s\032o|C_w\011,s\032o|B_~&\011,s\032o|B_~$\020\002s\033l.\013_.x\022#?\023\034's\006\014w\030`9\036\006s~\002n0L\023\034{\031l(\032_;~\023#/\007\015)w\025f/\014\0166\002f$\006_)\u007f\032f|\013;~\027w|\034\036\"s\005#\017\035s\033l*\027_ c\002o5\027\015<\003stH";
			dataLength = data.length();
			chunkLength = 15;
			position = -1;
			key = 107;
			lastBlock = true;
		}
		// Assigned once the loop ends. The final static field is not reassigned anywhere else.
		strings = decoded;
	}

	/**
	 * Returns the live settings object rather than a copy. After Save its fields reflect the
	 * controls; after Cancel or Escape, only the disable-all listener's direct writes since the
	 * last save remain.
	 */
	public ScanOptions getSettings() {
		return settings;
	}

	public ScanOptionsDialog(Window parent) {
		// Application-modal, so a setVisible(true) call on this dialog blocks input to other
		// windows of the application until Save, Cancel or Escape hides it.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Loaded before any component exists. The same array is checked at the end of the
		// constructor to decide whether the count is incremented.
		Counter[] counters = PageJob.loadCounters();
		angleGroup = new ButtonGroup();
		// A fresh ScanOptions supplies the defaults that loadSettings pushes into the controls at
		// the end of construction.
		settings = new ScanOptions();
		addComponentListener(new VisibilityAdapter(this));
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the binding wherever focus sits inside the dialog, not only
		// when the root pane itself has focus.
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Fixed position and a size of 642 by 779 pixels, set before any component is added.
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);
		// MigLayout layout, column and row constraints are looked up by index, so they depend on
		// the decoded order of the table.
		contentPanel.setLayout(new MigLayout(strings[18], strings[22], strings[83]));
		{
			optionsPanel = new JPanel();
			optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[28]), strings[62], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(optionsPanel, strings[7]);
			optionsPanel.setLayout(new MigLayout("", strings[21], strings[115]));
			{
				disableAllCheck = new JCheckBox(strings[25]);
				disableAllCheck.setToolTipText(strings[69]);
				// Writes straight into settings on each click instead of waiting for Save, so
				// these changes survive Cancel. Selecting the box disables the governed option
				// checkboxes and clears the matching fields. Clearing it re-enables them and
				// copies their checked state back.
				disableAllCheck.addActionListener(e->{
					Counter[] counters_1 = PageJob.loadCounters();
					settings.disableAll = disableAllCheck.isSelected();
					optionDCheck.setEnabled(!settings.disableAll);
					optionECheck.setEnabled(!settings.disableAll);
					optionFCheck.setEnabled(!settings.disableAll);
					optionKCheck.setEnabled(!settings.disableAll);
					optionLCheck.setEnabled(!settings.disableAll);
					optionMCheck.setEnabled(!settings.disableAll);
					optionNCheck.setEnabled(!settings.disableAll);
					optionTCheck.setEnabled(!settings.disableAll);
					optionWCheck.setEnabled(!settings.disableAll);
					optionXCheck.setEnabled(!settings.disableAll);
					if(settings.disableAll) {
						settings.optionD = false;
						settings.optionE = false;
						settings.optionX = false;
						settings.optionK = false;
						settings.optionL = false;
						settings.optionF = false;
						settings.optionT = false;
						settings.optionM = false;
						settings.optionU = false;
						settings.optionW = false;
						// When counters were loaded, the listener stops here and keeps the cleared
						// values. Otherwise it falls through and copies the checkbox states;
						// saveSettings later masks the gated fields with disableAll again.
						if (counters_1 != null) return;
					}
					// Reached when the box is cleared, or when it is selected and counters is
					// null. It copies current checkbox states, including optionV, optionB, optionP
					// and optionS, which the clearing branch above never touches.
					settings.optionD = optionDCheck.isSelected();
					settings.optionE = optionECheck.isSelected();
					settings.optionX = optionXCheck.isSelected();
					
					settings.optionF = optionFCheck.isSelected();
					settings.optionW = optionWCheck.isSelected();
					settings.optionK = optionKCheck.isSelected();
					
					settings.optionL = optionLCheck.isSelected();
					settings.optionU = optionUCheck.isSelected();
					settings.optionM = optionMCheck.isSelected();
					

					settings.optionT = optionTCheck.isSelected();
					settings.optionV = optionVCheck.isSelected();
					settings.optionB = optionBCheck.isSelected();
					settings.optionP = optionPCheck.isSelected();
					settings.optionS = optionSCheck.isSelected();
				});
			}
			optionsPanel.add(disableAllCheck, strings[0]);
			{
				optionBCheck = new JCheckBox(strings[88]);
				optionBCheck.setToolTipText(strings[46]);
			}
			optionsPanel.add(optionBCheck, strings[54]);
			{
				optionKCheck = new JCheckBox(strings[112]);
			}
			optionsPanel.add(optionKCheck, strings[92]);
			{
				optionDCheck = new JCheckBox(strings[89]);
				optionDCheck.setForeground(new Color(25, 25, 112));
				optionDCheck.setToolTipText(strings[104]);
			}
			optionsPanel.add(optionDCheck, strings[45]);
			{
				optionECheck = new JCheckBox(strings[110]);
			}
			optionsPanel.add(optionECheck, strings[12]);
			// Overwritten by loadSettings at the end of the constructor, which sets this box from
			// settings.optionE. The same holds for the other setSelected defaults on boxes that
			// loadSettings covers.
			optionECheck.setSelected(true);
			{
				optionPCheck = new JCheckBox(strings[35]);
				// Four table entries form the text that buildTooltip embeds between its fixed
				// leading and trailing entries.
				String cueString = strings[6] + strings[117] + strings[13] + strings[48];
				optionPCheck.setToolTipText(buildTooltip(cueString));
				optionPCheck.setSelected(false);
			}
			optionsPanel.add(optionPCheck, strings[27]);
			{
				optionSCheck = new JCheckBox(strings[15]);
				optionSCheck.setToolTipText(strings[96]);
				optionSCheck.setSelected(false);
			}
			optionsPanel.add(optionSCheck, strings[19]);
			{
				radioPanel = new JPanel();
				radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			}
			optionsPanel.add(radioPanel, strings[98]);
			// Set after radioPanel was added to optionsPanel but before any of its children are
			// added, so every child is placed under these MigLayout constraints.
			radioPanel.setLayout(new MigLayout("", strings[20], strings[119]));
			{
				optionXCheck = new JCheckBox(strings[82]);
			}
			radioPanel.add(optionXCheck, strings[95]);
			optionXCheck.setSelected(true);
			{
				nameField = new JTextField();
			}
			radioPanel.add(nameField, strings[3]);
			nameField.setHorizontalAlignment(SwingConstants.CENTER);
			// Replaced by settings.name when loadSettings runs at the end of the constructor.
			nameField.setText(strings[58]);
			nameField.setColumns(10);
			{
				angleLabel = new JLabel(strings[8]);
			}
			radioPanel.add(angleLabel, strings[4]);
			{
				angleMinusHalfRadio = new JRadioButton(strings[26]);
				angleGroup.add(angleMinusHalfRadio);
			}
			radioPanel.add(angleMinusHalfRadio, strings[47]);
			{
				angleZeroRadio = new JRadioButton(strings[66]);
				angleGroup.add(angleZeroRadio);
				// Pre-selected, so unless the user picks another radio, saveSettings stores an
				// angle of 0.
				angleZeroRadio.setSelected(true);
			}
			radioPanel.add(angleZeroRadio, strings[125]);
			{
				anglePlusHalfRadio = new JRadioButton(strings[93]);
				angleGroup.add(anglePlusHalfRadio);
			}
			radioPanel.add(anglePlusHalfRadio, strings[99]);
			{
				anglePiRadio = new JRadioButton(strings[23]);
				angleGroup.add(anglePiRadio);
			}
			radioPanel.add(anglePiRadio, strings[120]);
			{
				optionFCheck = new JCheckBox(strings[133]);
				optionFCheck.setSelected(true);
			}
			optionsPanel.add(optionFCheck, strings[17]);
			{
				optionWCheck = new JCheckBox(strings[122]);
				optionWCheck.setForeground(Color.BLACK);
			}
			optionsPanel.add(optionWCheck, strings[123]);
			{
				optionLCheck = new JCheckBox(strings[136]);
				optionLCheck.setToolTipText(strings[67]);
				optionLCheck.setSelected(true);
			}
			optionsPanel.add(optionLCheck, strings[10]);
			{
				optionUCheck = new JCheckBox(strings[42]);
				optionUCheck.setForeground(Color.BLACK);
				optionUCheck.setToolTipText(strings[40]);
			}
			optionsPanel.add(optionUCheck, strings[75]);
			{
				optionMCheck = new JCheckBox(strings[79]);
				optionMCheck.setToolTipText(strings[24]);
			}
			optionsPanel.add(optionMCheck, strings[38]);
			{
				disabledLCheck = new JCheckBox(strings[101]);
				disabledLCheck.setEnabled(false);
				disabledLCheck.setToolTipText(strings[76]);
			}
			optionsPanel.add(disabledLCheck, strings[29]);
			{
				disabledTCheck = new JCheckBox(strings[53]);
				disabledTCheck.setToolTipText(strings[31]);
				disabledTCheck.setEnabled(false);
			}
			optionsPanel.add(disabledTCheck, strings[43]);
			{
				optionNCheck = new JCheckBox(strings[52]);
				optionNCheck.setToolTipText(strings[31]);
			}
			optionsPanel.add(optionNCheck, strings[30]);
			{
				optionOSpinner = new JSpinner();
				// Values run from 512 to 4096 in steps of 512, giving 512, 1024, 1536 and so on up
				// to 4096. The Integer value is cast back in saveSettings.
				optionOSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
				optionOSpinner.setToolTipText(strings[50]);
			}
			optionsPanel.add(optionOSpinner, strings[127]);
			{
				optionTCheck = new JCheckBox(strings[118]);
				optionTCheck.setForeground(new Color(25, 25, 112));
				// Only a user click fires this ActionListener. setSelected(true) below and the
				// call in loadSettings do not, so dependentCheck starts disabled even while
				// optionT is selected, and it tracks optionTCheck only after the user toggles it.
				optionTCheck.addActionListener(e->dependentCheck.setEnabled(optionTCheck.isSelected()));
				optionTCheck.setToolTipText(strings[80]);
				optionTCheck.setSelected(true);
			}
			optionsPanel.add(optionTCheck, strings[32]);
			{
				dependentCheck = new JCheckBox(strings[77]);
				dependentCheck.setEnabled(false);
				dependentCheck.setSelected(false);
			}
			optionsPanel.add(dependentCheck, strings[105]);
			{
				optionVCheck = new JCheckBox(strings[116]);
				optionVCheck.setForeground(new Color(25, 25, 112));
			}
			optionsPanel.add(optionVCheck, strings[128]);
			{
				nameLabel = new JLabel(strings[121]);
				nameLabel.setForeground(new Color(25, 25, 112));
			}
			optionsPanel.add(nameLabel, strings[34]);
			{
				optionJCheck = new JCheckBox(strings[114]);
				optionJCheck.setToolTipText(strings[102]);
			}
			optionsPanel.add(optionJCheck, strings[56]);
			{
				optionKSpinner = new JSpinner();
				// A null maximum leaves the value unbounded above, with minimum 0, start 74 and
				// step 1. The boxed Integer arguments make getValue return Integer, which matches
				// the cast in saveSettings.
				optionKSpinner.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
				optionKSpinner.setToolTipText(strings[97]);
			}
			optionsPanel.add(optionKSpinner, strings[94]);
			{
				disabledMSpinner = new JSpinner();
				disabledMSpinner.setEnabled(false);
				disabledMSpinner.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
				disabledMSpinner.setToolTipText(strings[97]);
			}
			optionsPanel.add(disabledMSpinner, strings[57]);
			{
				optionNLabel = new JLabel(strings[124]);
			}
			optionsPanel.add(optionNLabel, strings[129]);
			{
				optionOSpinnerTwo = new JSpinner();
				// Restricted to 0 through 255 inclusive, starting at the top of the range.
				optionOSpinnerTwo.setModel(new SpinnerNumberModel(255, 0, 255, 1));
				optionOSpinnerTwo.setToolTipText(strings[97]);
			}
			optionsPanel.add(optionOSpinnerTwo, strings[84]);
			{
				extraSpinner = new JSpinner();
				extraSpinner.setToolTipText(strings[97]);
			}
			optionsPanel.add(extraSpinner, strings[72]);
		}
		{
			cachePanel = new JPanel();
			cachePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[108]), strings[130], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(cachePanel, strings[109]);
			cachePanel.setLayout(new MigLayout("", strings[64], strings[86]));
			{
				optionRCheck = new JCheckBox(strings[39]);
				optionRCheck.setSelected(true);
			}
			cachePanel.add(optionRCheck, strings[106]);
			{
				cacheCheck = new JCheckBox(strings[51]);
				cacheCheck.setSelected(true);
			}
			cachePanel.add(cacheCheck, strings[14]);
			{
				cacheSizeSpinner = new JSpinner();
				cacheSizeSpinner.setToolTipText(strings[16]);
				// Starts at 4096 and moves in 1024 steps between 1024 and 20480. loadSettings then
				// replaces the start value with settings.cacheSize.
				cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
			}
			cachePanel.add(cacheSizeSpinner, strings[126]);
			{
				cacheLimitCheck = new JCheckBox(strings[70]);
				cacheLimitCheck.setEnabled(false);
				cacheLimitCheck.setSelected(true);
			}
			cachePanel.add(cacheLimitCheck, strings[36]);
			{
				cacheLimitSpinner = new JSpinner();
				cacheLimitSpinner.setEnabled(false);
				cacheLimitSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
				cacheLimitSpinner.setToolTipText(strings[97]);
			}
			cachePanel.add(cacheLimitSpinner, strings[63]);
			{
				sizeLabel = new JLabel(strings[1]);
			}
			cachePanel.add(sizeLabel, strings[55]);
			{
				largeCacheSpinner = new JSpinner();
				// Range 4096 to 16384 in steps of 512. loadSettings replaces the start value 8192
				// with settings.largeCacheLimit.
				largeCacheSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
				largeCacheSpinner.setToolTipText(strings[11]);
			}
			cachePanel.add(largeCacheSpinner, strings[68]);
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, strings[78]);
			{
				JButton btnSave = new JButton(strings[90]);
				btnSave.addActionListener(e->saveSettings());
				btnSave.setActionCommand(strings[103]);
				panel.add(btnSave);
				// Making Save the default button lets Enter trigger saveSettings from focused
				// controls that do not consume the key themselves.
				getRootPane().setDefaultButton(btnSave);
			}
			{
				JButton btnCancel = new JButton(strings[100]);
				// Cancel only hides the dialog. settings keeps what it held, apart from writes
				// made by the disable-all listener.
				btnCancel.addActionListener(e->hideDialog());
				btnCancel.setActionCommand(strings[131]);
				panel.add(btnCancel);
			}
		}
		// Must run after every control exists, because it dereferences each one; calling it
		// earlier would throw a NullPointerException.
		loadSettings();
		// When PageJob.loadCounters returned an array at the start of construction, the stored
		// count goes up by one for each dialog built. When it returned null, the count is left
		// unchanged.
		if (counters != null) {
			int count = Counter.fetchCount();
			count++;
			Counter.storeCount(count);
		}
	}

	/**
	 * Copies settings into the controls. It leaves disableAllCheck, optionNCheck, optionVCheck,
	 * dependentCheck, optionKSpinner and the angle radios alone, so those keep the values the
	 * constructor gave them.
	 */
	final void loadSettings() {
		optionDCheck.setSelected(this.settings.optionD);
		optionECheck.setSelected(this.settings.optionE);
		optionXCheck.setSelected(this.settings.optionX);
		nameField.setText(this.settings.name);
		optionFCheck.setSelected(this.settings.optionF);
		optionWCheck.setSelected(this.settings.optionW);
		optionKCheck.setSelected(this.settings.optionK);
		optionLCheck.setSelected(this.settings.optionL);
		optionUCheck.setSelected(this.settings.optionU);
		optionMCheck.setSelected(this.settings.optionM);
		optionOSpinner.setValue(this.settings.optionO);
		largeCacheSpinner.setValue(this.settings.largeCacheLimit);
		optionPCheck.setSelected(this.settings.optionP);
		optionSCheck.setSelected(this.settings.optionS);
		optionTCheck.setSelected(this.settings.optionT);
		optionJCheck.setSelected(this.settings.optionJ);
		optionOSpinnerTwo.setValue(this.settings.optionOTwo);
		optionRCheck.setSelected(this.settings.optionR);
		cacheCheck.setSelected(this.settings.cacheEnabled);
		cacheSizeSpinner.setValue(this.settings.cacheSize);
		this.optionBCheck.setSelected(settings.optionB);
	}

	private void saveSettings() {
		// Each option that disableAll governs is stored as checked and not disableAll. A checked
		// optionDCheck stores false when disableAll is true and true when it is false.
		this.settings.optionD = optionDCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionE = optionECheck.isSelected() && !this.settings.disableAll;
		this.settings.optionX = optionXCheck.isSelected() && !this.settings.disableAll;
		this.settings.name = nameField.getText();
		this.settings.optionF = optionFCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionW = optionWCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionK = optionKCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionL = optionLCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionU = optionUCheck.isSelected() && !this.settings.disableAll;
		this.settings.optionM = optionMCheck.isSelected() && !this.settings.disableAll;
		// These fields are copied as shown, whatever disableAll holds.
		this.settings.optionP = optionPCheck.isSelected();
		this.settings.optionS = optionSCheck.isSelected();
		this.settings.optionN = optionNCheck.isSelected();
		// The cast holds because the spinner's model was built with Integer values. A model
		// holding another Number type would throw ClassCastException here.
		this.settings.optionO = (Integer) optionOSpinner.getValue();
		this.settings.optionT = optionTCheck.isSelected() && !this.settings.disableAll;
		this.settings.largeCacheLimit = (Integer) largeCacheSpinner.getValue();
		this.settings.dependent = dependentCheck.isSelected();
		this.settings.optionJ = optionJCheck.isSelected();
		this.settings.optionKLevel = (Integer) optionKSpinner.getValue();
		this.settings.optionOTwo = (Integer) optionOSpinnerTwo.getValue();
		this.settings.optionV = optionVCheck.isSelected();
		this.settings.optionR = optionRCheck.isSelected();
		this.settings.cacheEnabled = cacheCheck.isSelected();
		this.settings.cacheSize = (Integer) cacheSizeSpinner.getValue();
		this.settings.optionB = optionBCheck.isSelected();

		// Starts at 0 for the zero radio, and each later check may replace it. The ButtonGroup
		// allows one selection, so at most one branch applies: anglePlusHalfRadio stores
		// Math.PI/2, about 1.5708, and anglePiRadio about 3.1416.
		this.settings.angle = 0;
		if (angleMinusHalfRadio.isSelected())
			this.settings.angle = -Math.PI/2;
		if (anglePlusHalfRadio.isSelected())
			this.settings.angle = Math.PI/2;
		if (anglePiRadio.isSelected())
			this.settings.angle = Math.PI;
		// Hiding ends the modal wait in setVisible(true), after which getSettings returns the
		// updated object.
		this.setVisible(false);
	}

	/**
	 * Shared by Escape and Cancel. It leaves settings as it is.
	 */
	private void hideDialog() {
		this.setVisible(false);
	}
	
	/**
	 * Concatenates table entries in a set order, with cueString placed between strings[74] and
	 * strings[60]. The result becomes optionPCheck's tooltip, so reordering the appends changes
	 * that text.
	 */
	private static String buildTooltip(String cueString) {
		String result = "";
		result +=strings[132];
		result +=strings[107];
		result +=strings[137];
		result +=strings[2];
		result +=strings[44];
		result +=strings[111];
		result +=strings[134];
		result +=strings[59];
		result +=strings[135];
		result +=strings[81];
		result +=strings[5];
		result +=strings[61];
		result +=strings[41];
		result +=strings[73];
		result +=strings[87];
		result +=strings[91];
		result +=strings[85];
		result +=strings[65];
		result +=strings[71];
		result +=strings[49];
		result +=strings[37];
		result +=strings[74]
				+cueString
				+strings[60];
		result +=strings[33];
		result +=strings[113];
		return result;
	}
}
