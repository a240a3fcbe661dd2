package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeySourceDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private static final String osName;
	JTextField passwordField;
	private JPanel modeTypePanel;
	private HeaderPanel headerPanel;
	private JPanel modePanel;
	private JPanel mainPanel;
	private JPanel keyPanel;
	private JPanel queryPanel;
	private JComboBox<KeySource> comboBox;
	JButton confirmBtn;
	private KeySource mode = null;
	private int res = 2;
	private String output = "";
	ActionListener cancelActionListener = (event) -> cancel();
	private JTextField ipField;
	private JTextField portField;
	private static final String[] replacedString;


	public int getResult() {
		return res;
	}

	public String getText() {
		return output;
	}

	public KeySourceDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		initDialog(parent);
		initLayout();
		refreshPanels();
	}

	private void initDialog(Window parent) {
		setResizable(false);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelActionListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		BufferedImage iconUs = IconLoader.loadImage(replacedString[49]);
		if (iconUs != null) {
			setIconImage(iconUs);
		}

		addWindowListener(new KeySourceCloseListener(this));
		setTitle(Messages.get(replacedString[47], new Object[0]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", replacedString[35], replacedString[25]));
		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, replacedString[19]);
		setLocationRelativeTo(parent);
		pack();
	}

	private void initLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(mainPanel, replacedString[36]);
		mainPanel.setLayout(new MigLayout("", replacedString[20], replacedString[41]));
		this.buildModePanel();
		this.buildButtonPanel();
		getContentPane().add(modePanel, replacedString[26]);
		getRootPane().setDefaultButton(confirmBtn);
	}


	private void buildModePanel() {
		modeTypePanel = new JPanel();
		mainPanel.add(modeTypePanel, replacedString[54]);
		modeTypePanel.setLayout(new MigLayout(replacedString[6], replacedString[40], replacedString[12]));
		JLabel modeLabel = new JLabel(Messages.get(replacedString[18], new Object[0]));
		modeTypePanel.add(modeLabel, replacedString[10]);
		comboBox = new JComboBox<>();
		comboBox.addActionListener((event) -> {
			mode = (KeySource) comboBox.getSelectedItem();
			refreshPanels();
		});
		comboBox.setModel(new DefaultComboBoxModel<>(KeySource.values()));
		modeTypePanel.add(comboBox, replacedString[38]);
		buildKeyPanel();
		mainPanel.add(keyPanel, replacedString[15]);
		buildQueryPanel();
		mainPanel.add(queryPanel, replacedString[33]);
	}

	private void buildKeyPanel() {
		keyPanel = new JPanel();
		keyPanel.setLayout(new MigLayout("", replacedString[9], replacedString[1]));
		JLabel enterKeyLbl = new JLabel(Messages.get(replacedString[24], new Object[0]));
		keyPanel.add(enterKeyLbl, replacedString[4]);
		passwordField = new JTextField();
		passwordField.addFocusListener(new KeyFieldFocusListener(this));
		passwordField.getDocument().addDocumentListener(new InputFieldListener(this));
		passwordField.setHorizontalAlignment(SwingConstants.CENTER);
		passwordField.setText(replacedString[55]);
		passwordField.setFont(new Font(replacedString[31], Font.PLAIN, 11));
		keyPanel.add(passwordField, replacedString[28]);
		passwordField.setColumns(10);
	}

	private void buildQueryPanel() {
		queryPanel = new JPanel();
		queryPanel.setLayout(new MigLayout("", replacedString[52], replacedString[51]));
		JLabel hostName = new JLabel(Messages.get(replacedString[21], new Object[0]));
		queryPanel.add(hostName, replacedString[7]);
		ipField = new JTextField();
		queryPanel.add(ipField, replacedString[29]);
		ipField.setColumns(10);
		JLabel port = new JLabel(replacedString[30]);
		queryPanel.add(port, replacedString[11]);
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(replacedString[22]);
		portField.setColumns(10);
		queryPanel.add(portField, replacedString[2]);
		JLabel userName = new JLabel(Messages.get(replacedString[27], new Object[0]));
		queryPanel.add(userName, replacedString[3]);
		JLabel password = new JLabel(Messages.get(replacedString[13], new Object[0]));
		queryPanel.add(password, replacedString[5]);
		JComboBox<String> passwordField = new JComboBox<>();
		queryPanel.add(passwordField, replacedString[32]);
		JLabel achieveFile = new JLabel(Messages.get(replacedString[53], new Object[0]));
		queryPanel.add(achieveFile, replacedString[46]);
		JComboBox<String> keyField = new JComboBox<>();
		queryPanel.add(keyField, replacedString[37]);
	}

	private void buildButtonPanel() {
		modePanel = new JPanel();
		modePanel.setBorder(null);
		modePanel.setLayout(new MigLayout(replacedString[23], replacedString[0], replacedString[42]));
		JPanel buttonPanel = new JPanel();
		modePanel.add(buttonPanel, replacedString[57]);
		buttonPanel.setLayout(new MigLayout(replacedString[6], replacedString[16], replacedString[34]));
		String iconDirectory = replacedString[43];
		JButton cancelBtn = new JButton(Messages.get(replacedString[14], new Object[0]));
		cancelBtn.setActionCommand(replacedString[50]);
		cancelBtn.setIcon(IconLoader.loadIcon(iconDirectory, replacedString[48], 16));
		cancelBtn.addActionListener((event) -> cancel());
		buttonPanel.add(cancelBtn, replacedString[56]);
		confirmBtn = new JButton(Messages.get(replacedString[45], new Object[0]));
		confirmBtn.setFont(new Font(replacedString[8], Font.BOLD, 11));
		confirmBtn.setActionCommand(replacedString[17]);
		confirmBtn.setIcon(IconLoader.loadIcon(iconDirectory, replacedString[39], 16));
		confirmBtn.addActionListener((event) -> confirm());
		buttonPanel.add(confirmBtn, replacedString[58]);
	}
	private void refreshPanels() {
		keyPanel.setVisible(false);
		queryPanel.setVisible(false);
		int flag = ProjectSession.getFlag();
		this.modeTypePanel.setVisible(true);
		if (mode == null) {
			mode = (KeySource) this.comboBox.getSelectedItem();
		}

		confirmBtn.setEnabled(false);
		keyPanel.setVisible(mode == KeySource.ENTER_KEY);
		queryPanel.setVisible(mode == KeySource.QUERY_SERVER);
		if (mode == KeySource.QUERY_SERVER) {
			Component[] components;
			int length = (components = queryPanel.getComponents()).length;
			int index = 0;
			// a non-zero flag disables the first component before the bounds check
			boolean skipCheck = flag != 0;
			while (skipCheck || index < length) {
				components[index].setEnabled(false);
				index++;
				skipCheck = false;
			}
		}

		pack();
	}

	private void confirm() {
		res = 0;
		this.setVisible(false);
		if (mode == KeySource.ENTER_KEY) {
			this.output = this.passwordField.getText();
		}
	}

	final void cancel() {
		res = 2;
		this.setVisible(false);
	}
	
	// Decodes the dialog's string table from two encoded chunk sequences.
	static {
		String[] strings = new String[59];
		int count = 0;
		String data = "\015GY,\014\030P\013\004\015}p\036\0245EG/[t+g\014J/\022\"e.\000G&\0351\0105EG/[u+d\0105EG/[u+f\0105EG/[u+e\010?NX&\0176+f\0105EG/[u+f\006\002AC,\026$\006\015GY,\014\030\0105EG/[u+f\0105EG/[u+g\002\015}\011\006AX0\014*y2\032\006\025AE \036)\0155EG/[u+g\014L1\0242\004\015}p\036\0029K\013\035ERc\010*~$CNy\0155EG/[u+f\014L1\0242\006\015GY,\014\030\007\005EY5\03671\004n\024\037p\010?NX&\0176+f\014\032IH&\025&nvKN:A\012\015}p$\011*|\013{v\0155EG/[u+d\014L1\0242\005\003SN1A\0165EG/[u+g\014L1\0242s";
		int dataLength = "\015GY,\014\030P\013\004\015}p\036\0245EG/[t+g\014J/\022\"e.\000G&\0351\0105EG/[u+d\0105EG/[u+f\0105EG/[u+e\010?NX&\0176+f\0105EG/[u+f\006\002AC,\026$\006\015GY,\014\030\0105EG/[u+f\0105EG/[u+g\002\015}\011\006AX0\014*y2\032\006\025AE \036)\0155EG/[u+g\014L1\0242\004\015}p\036\0029K\013\035ERc\010*~$CNy\0155EG/[u+f\014L1\0242\006\015GY,\014\030\007\005EY5\03671\004n\024\037p\010?NX&\0176+f\014\032IH&\025&nvKN:A\012\015}p$\011*|\013{v\0155EG/[u+d\014L1\0242\005\003SN1A\0165EG/[u+g\014L1\0242s"
				.length();
		char chunkLength = '\u0008';
		int position = -1;
		int key = 97;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// a chunk of at most one char is decoded once before the bounds check
			boolean skipCheck = chars.length <= 1;
			while (skipCheck || index < chars.length) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 55;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 26;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 106;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				skipCheck = false;
			}
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "\037om\005q^\001L&f\033>\030Y\005,es\035k\0121eo\006\"\037@\037oe\016\037om\005q^\001O&f\033>\030Y\015\037om\005q_\001N&f\033>\030\002'W\006'ms\006&2\015\037om\005q_\001M&f\033>\030\016\037om\005q^\001H&f\033>\030Y\016\037om\005q^\001L&f\033>\030Y\002\023a\010'WZ\016#\000V!\006'WZ4\0122\002'W\005\025in\007\"\007\023y/\0070\002D\0023A\010\037om\005q_\001H\0130cb\014?\014D\\ad\020\006\037ko\0124\003\017\025g`\0164\034\016\020ef\006\u007f\037O\033\006\037ko\0124\003\012'WZ4\0122z!Q\\\010'WZ\016#\000V!\0150cb\014?\014D\\lh\0054U\016\037om\005q_\001L&f\033>\030Y\"$RY1\0117\014$RY1\0117\014$RY1\0117\014$RY1\0117\014$RY1\0117\010\037om\005q_\001L\025\037om\005q^\001L&`\0058\010O\004*s\0006\007U\010\037om\005q^\001L";
			dataLength = "\037om\005q^\001L&f\033>\030Y\005,es\035k\0121eo\006\"\037@\037oe\016\037om\005q^\001O&f\033>\030Y\015\037om\005q_\001N&f\033>\030\002'W\006'ms\006&2\015\037om\005q_\001M&f\033>\030\016\037om\005q^\001H&f\033>\030Y\016\037om\005q^\001L&f\033>\030Y\002\023a\010'WZ\016#\000V!\006'WZ4\0122\002'W\005\025in\007\"\007\023y/\0070\002D\0023A\010\037om\005q_\001H\0130cb\014?\014D\\ad\020\006\037ko\0124\003\017\025g`\0164\034\016\020ef\006\u007f\037O\033\006\037ko\0124\003\012'WZ4\0122z!Q\\\010'WZ\016#\000V!\0150cb\014?\014D\\lh\0054U\016\037om\005q_\001L&f\033>\030Y\"$RY1\0117\014$RY1\0117\014$RY1\0117\014$RY1\0117\014$RY1\0117\010\037om\005q_\001L\025\037om\005q^\001L&`\0058\010O\004*s\0006\007U\010\037om\005q^\001L"
					.length();
			chunkLength = '\u000e';
			position = -1;
			key = 75;
		}
		replacedString = strings;
		osName = replacedString[44];
	}
}
