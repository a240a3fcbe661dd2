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

public class SettingsDialog3 extends JDialog {

	private static final long serialVersionUID = 1L;
	ActionListener escapeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			hideDialog();
		}
	};
	private final JPanel contentPanel = new JPanel();
	private Settings3 settings;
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
	private static final String[] strings;

	// Decodes the encoded string table: two blocks of length-prefixed chunks, each XOR-masked
	static {
		String[] decoded = new String[138];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int position = -1;
		int key = 81;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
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
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 45;
			position = -1;
			key = 107;
			lastBlock = true;
		}
		strings = decoded;
	}

	public Settings3 getSettings() {
		return settings;
	}

	public SettingsDialog3(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		Counter[] counters = AppRegistry.loadCounters();
		angleGroup = new ButtonGroup();
		settings = new Settings3();
		addComponentListener(new VisibilityAdapter(this));
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);
		contentPanel.setLayout(new MigLayout(strings[18], strings[22], strings[83]));
		{
			optionsPanel = new JPanel();
			optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[28]), strings[62], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(optionsPanel, strings[7]);
			optionsPanel.setLayout(new MigLayout("", strings[21], strings[115]));
			{
				disableAllCheck = new JCheckBox(strings[25]);
				disableAllCheck.setToolTipText(strings[69]);
				disableAllCheck.addActionListener(e->{
					Counter[] counters_1 = AppRegistry.loadCounters();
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
						if (counters_1 == null) return; 
					}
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
			optionECheck.setSelected(true);
			{
				optionPCheck = new JCheckBox(strings[35]);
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
				optionOSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
				optionOSpinner.setToolTipText(strings[50]);
			}
			optionsPanel.add(optionOSpinner, strings[127]);
			{
				optionTCheck = new JCheckBox(strings[118]);
				optionTCheck.setForeground(new Color(25, 25, 112));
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
				getRootPane().setDefaultButton(btnSave);
			}
			{
				JButton btnCancel = new JButton(strings[100]);
				btnCancel.addActionListener(e->hideDialog());
				btnCancel.setActionCommand(strings[131]);
				panel.add(btnCancel);
			}
		}
		loadSettings();
		if (counters != null) {
			int count = Counter.fetchCount();
			count++;
			Counter.storeCount(count);
		}
	}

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
		this.settings.optionD = optionDCheck.isSelected();
		this.settings.optionE = optionECheck.isSelected();
		this.settings.optionX = optionXCheck.isSelected();
		this.settings.name = nameField.getText();
		this.settings.optionF = optionFCheck.isSelected();
		this.settings.optionW = optionWCheck.isSelected();
		this.settings.optionK = optionKCheck.isSelected();
		this.settings.optionL = optionLCheck.isSelected();
		this.settings.optionU = optionUCheck.isSelected();
		this.settings.optionM = optionMCheck.isSelected();
		this.settings.optionP = optionPCheck.isSelected();
		this.settings.optionS = optionSCheck.isSelected();
		this.settings.optionN = optionNCheck.isSelected();
		this.settings.optionO = (Integer) optionOSpinner.getValue();
		this.settings.optionT = optionTCheck.isSelected();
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

		this.settings.angle = 0;
		if (angleMinusHalfRadio.isSelected())
			this.settings.angle = -Math.PI/2;
		if (anglePlusHalfRadio.isSelected())
			this.settings.angle = Math.PI/2;
		if (anglePiRadio.isSelected())
			this.settings.angle = Math.PI;
		this.setVisible(false);
	}

	private void hideDialog() {
		this.setVisible(false);
	}
	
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
