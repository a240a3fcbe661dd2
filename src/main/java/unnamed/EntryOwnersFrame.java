package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryOwnersFrame extends EntryFrame implements KeyHandler, MouseListener {
	
	HashMap<String, ShotEntry> itemsByName = new HashMap <> ();
	
	private HashMap<String, ProjectRoute> providersByName = new HashMap <> ();
    CoordinateRow primaryModel = null;
    CoordinateRow secondaryModel = null;
    
    private ArrayList<ItemEntry> candidates;
    JComboBox sourceCombo;
    JComboBox targetCombo = null;
    private JTextField textField;
    private JComboBox comboA;
    private JComboBox comboB;
    
    JTextField inputField2;
    private String[] itemNames;
    JComboBox firstFieldCombo;
    JComboBox secondFieldCombo;
    HashMap<String,MaterialEntry> firstFieldsByName = new HashMap< String,MaterialEntry >();
    HashMap<String,MaterialEntry> secondFieldsByName = new HashMap< String,MaterialEntry >();
    
    JComboBox comboC;
    JComboBox comboD;
    FieldRow firstRow;
    FieldRow secondRow;
    FieldRow thirdRow;
    FieldRow fourthRow;
    FieldRow fifthRow;
    FieldRow sixthRow;
    JButton applyButton = null;
    JComboBox modeCombo = null;
    CoordinateRow primarySelection = null;
    CoordinateRow secondarySelection = null;
    private EntryFrame parentPanel = null;
    JTextField searchField = null;
    JCheckBox enableCheck;
    JButton firstActionButton;
    JButton secondActionButton;
    JLabel statusLabel;
    JLabel hintLabel;
    JCheckBox extraCheck;
    JRadioButton secondRadio = null;
    JPanel contentPanel2;
    private static final String[] STRINGS;

    // decodes the class's string table
    static {
        String[] decoded = new String[74];
        int count = 0;
        String packed = "}rLpO\037\010`o\032\035JxKt{\015zs\017Q\"\000Q):\004OmG\006zc\020Im]\010zs\017Q\"\000Q*\021\\n\027XlT\024}6\014MvY\036weY\006Jy\026OaU\006]w\027Xq\012\004Ky\017X\010zs\017Q\"\000Q-\010zs\017Q\"\000Q(\003Xr\007\016zs\017Q\"\001Q-:\004OmG\011\007Vf\027Tm^\002\005~d\014Jz\016zs\017Q\"\001Q,:\004OmG\011\014]s\005\\w\\\0059{\014Yg\006BK8`Ym\002Pr\010zs\017Q\"\001Q)\007Zd\006\\vU\025\016zs\017Q\"\000Q+:\004OmG\011\007}s\005\\w\\\005\002Wy\010zs\017Q\"\001Q(\020\\n\027XlT\024}6\014MvY\036we\010zs\017Q\"\000Q,\006Zw\015^g\\\011Tw\027XpY\020ue\030Tw\027XpY\020ueCRd\020\005q\u007f\020\035g^\005koY\004Ty\007X\005Ww\016X8\010Ty\007TdY\024}\010zs\017Q\"\000Q(\005\\x\027O{\002BK\010zs\017Q\"\001Q+\014BK8`Ym*DM>f_";
        int packedLength = packed.length();
        char partLength = '\u0010';
        int position = -1;
        int key = 69;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "of\032D7\025D<\010of\032D7\024D<\010of\032D7\025D<\006Ab\030]vI\030Ab\002MeL\005`pVGq\005\020dfV[xP\026ofL\004Ol\006Q\011Ab\002MeL\005`p\010of\032D7\027D9\012Oq\023Ic@\000\"-X\013Ov\005\\xHDal\022M\010of\032D7\025D=\006Dj\022LrK\004Bb\033M\020hgYeZ\012\035uz\017\010_m^an\010of\032D7\024D<\013Al\022AqL\001h-X\006\010of\032D7\024D>\007_l\003Zt@^\012W^-OeJ\023QX+\006\\b\004MyQ\010of\032D7\025D>\010of\032D7\027D8\004Al\022M\004W^-u\006^f\033Ga@\003Bl\001\011^f\027L7J\012`z\020I{\002MyA\001h#\031XcL\013bp\002W^\002CH\016of\032D7\024D=/\021ZxR\034\012Cs\002AxK\027\"-X\010of\032D7\025D<\010of\032D7\025D?\005Ct\030Me\006Ct\030MeV\007Ig\037\\9\013J";
            packedLength = packed.length();
            partLength = '\u0008';
            position = -1;
            key = 80;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

	public static void main(String[] args) {
		EventQueue.invokeLater(new IdleRunnable());
	}

	@Override
	public HashMap<String,ShotEntry> getItemMap() {
		return itemsByName;
	}
	public HashMap<String, ProjectRoute> getProvidersByName() {
		return providersByName ;
	}

	@Override
	public ArrayList<SessionShot> getPeriods() {
		return repository.getPeriods();
		}
	public EntryOwnersFrame(String title, MainWindow fr, ShotEntry object) {
		super(title, fr, object);
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[72], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		buildUi();
	}

	private void showFullDialog() {
        showDialog(true, true, true, true, true, true);
    }

    final void showDialog(boolean firstOption, boolean secondOption, boolean thirdOption, boolean fourthOption, boolean fifthOption, boolean sixthOption) {
        EntryFrame frame = new ExtendedOptionsFrame(this, STRINGS[24],
                workspace, item, firstOption, secondOption,
        		thirdOption, fourthOption, fifthOption, sixthOption);
        frame.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        frame.sectionsPanel.remove(frame.tablePanel);
        frame.buildUi();
        frame.setVisible(true);
    }
    
    
	@Override
	protected void buildOptionsSection() {
        contentPanel2 = new JPanel();
        contentPanel2.setLayout(new MigLayout("", STRINGS[55], STRINGS[36]));
		optionsPanel.add(contentPanel2, STRINGS[1]);
		toggleCheck = new JCheckBox(STRINGS[64]);
    	optionsPanel.add(toggleCheck, STRINGS[32]);
    	extendedPanel = new ExtendedPanel(this);
        
        toggleCheck.addActionListener(new ToggleCheckListener(this));
        extendedPanel.setLayout(new MigLayout("", STRINGS[55], STRINGS[36]));

        // Populăm combo-urile cu datele specifice acestui panel
        populateCombos();

        buildExtendedPanel(true);

        addTrailingButton();

    }

    private void addTrailingButton() {
        JButton button = new JButton(STRINGS[10]);
        button.addActionListener(new TrailingButtonListener(this));
        optionsPanel.add(button, STRINGS[70]);
    }

    /**
     * Popularea comboboxurilor cu valorile necesare
     */
    private void populateCombos() {
    	int state = computeFlag();
    	candidates = null;
    	if (repository != null)
    		candidates = repository.getItemEntries();
    	
    	itemNames = null;
    	if (period.getChildren().size() > 0) itemNames = new String[period.getChildren().size() - 1];
    	int i = 0;
    	Iterator it = period.getChildren().iterator();
    	// with a state of 0 the first element is read without a hasNext() check
    	boolean checkNext = state != 0;
		while (!checkNext || it.hasNext()) {
			checkNext = true;
			ShotEntry d = (ShotEntry) it.next();
			if (d == this.item) continue;
			d.getItemEntry();
			itemNames[i] = d.getName();
			itemsByName.put(d.getName(), d);
			i++;
		}
		
		
		if (itemNames != null && itemNames.length > 0) {
	    	targetCombo = new JComboBox(itemNames);
	    	// a state of 0 replaces the filled combo with an empty one
	    	if (state == 0) targetCombo = new JComboBox();
	    } else {
	    	targetCombo = new JComboBox();	
	    }
    	JLabel firstLabel = new JLabel(STRINGS[30]);
        contentPanel2.add(firstLabel, STRINGS[69]);
        
        inputField2 = new JTextField();
        inputField2.setText("");
        inputField2.setColumns(10);
        contentPanel2.add(inputField2, STRINGS[13]);
        
        JLabel secondLabel = new JLabel(STRINGS[54]);
        contentPanel2.add(secondLabel, STRINGS[47]);
        
    	if (itemNames != null && itemNames.length > 0) {
	    	sourceCombo = new JComboBox(itemNames);
	    	if (state == 0) sourceCombo = new JComboBox();
	    } else {
	    	sourceCombo = new JComboBox();
	    }
    	sourceCombo.addActionListener(new SourceComboListener(this));
        contentPanel2.add(sourceCombo, STRINGS[67]);
        JPanel modelRow4 = new JPanel();
        modelRow4.setLayout(new MigLayout("", STRINGS[60], STRINGS[65]));
        
        JLabel thirdLabel = new JLabel(STRINGS[6]);
        contentPanel2.add(thirdLabel, STRINGS[57]);
        defaultCheck = new JCheckBox(STRINGS[62], true);
        contentPanel2.add(defaultCheck, STRINGS[53]);
        defaultCheck.addActionListener(new DefaultCheckListener(this, modelRow4));
        JButton button2 = new JButton(STRINGS[45]);
        button2.addActionListener(new PanelFirstButtonListener(this));
        modelRow4.add(button2, STRINGS[13]);
        JButton button3 = new JButton(STRINGS[52]);
        button3.addActionListener(new PanelSecondButtonListener(this));
        modelRow4.add(button3, STRINGS[51]);
    }
    private JCheckBox toggleCheck;
    JPanel extendedPanel;
    EntryFrame extendedView;
    JCheckBox defaultCheck;

    private void buildExtendedPanel(boolean enabled) {
    	int mode = getMode();
    	extraCheck = new JCheckBox(STRINGS[27]);
		if (!Feature.MY4D_EXTENDED.isEnabled()) return;
    	
        JLabel lblTitle = new JLabel(STRINGS[4]);
        lblTitle.setEnabled(enabled);
        extendedPanel.add(lblTitle, STRINGS[39]);

        JButton titleButton = new JButton(STRINGS[68]);
        titleButton.addActionListener(e -> showFullDialog());
        titleButton.setEnabled(enabled);
        extendedPanel.add(titleButton, STRINGS[38]);

        // Butoanele radio
        JRadioButton defaultModeRadio = new JRadioButton(STRINGS[15]);
        defaultModeRadio.setMnemonic(KeyEvent.VK_B);
        defaultModeRadio.setActionCommand(STRINGS[21]);
        defaultModeRadio.setSelected(true);
        defaultModeRadio.addActionListener(new RadioDisableListener(this));
        defaultModeRadio.setEnabled(enabled);
        extendedPanel.add(defaultModeRadio, STRINGS[9]);

        secondRadio = new JRadioButton(STRINGS[46]);
        secondRadio.setMnemonic(KeyEvent.VK_C);
        secondRadio.setActionCommand(STRINGS[2]);
        secondRadio.addActionListener(new RadioEnableListener(this));
        secondRadio.setEnabled(enabled);
        extendedPanel.add(secondRadio, STRINGS[23]);

        ButtonGroup group1 = new ButtonGroup();
        group1.add(defaultModeRadio);
        group1.add(secondRadio);

        String [] modeModels = {STRINGS[40]};
    	if (modeModels != null && modeModels.length > 0) {
	    	modeCombo = new JComboBox(modeModels);
	    	// a non-zero mode replaces the filled combo with an empty one
	    	if (mode != 0) modeCombo = new JComboBox();
	    } else {
	    	modeCombo = new JComboBox();
	    }
    	modeCombo.setEnabled(false);
    	modeCombo.addActionListener(new NoOpActionListener(this));
        extendedPanel.add(modeCombo, STRINGS[20]);
        extendedView = new ExtendedViewFrame(this, STRINGS[59], workspace, item);
        
        extendedView.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[29], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        extendedView.sectionsPanel.remove(extendedView.tablePanel);
        extendedView.buildUi();
        extendedView.setVisible(false);
        applyButton = new JButton(STRINGS[73]);
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ApplyButtonListener(this));
    	extendedPanel.add(applyButton, STRINGS[35]);
        
        extraCheck = new JCheckBox(STRINGS[43]);
        extraCheck.addActionListener(new ExtraCheckListener(this));
        extraCheck.setEnabled(enabled);
        extendedPanel.add(extraCheck, STRINGS[3]);
        
        statusLabel = new JLabel(STRINGS[28]);
    	statusLabel.setVisible(false);
    	statusLabel.setEnabled(false);
    	statusLabel.setEnabled(enabled);
        extendedPanel.add(statusLabel, STRINGS[8]);
        
        ItemEntry firstEntry = this.item.getItemEntry();
        GeometricComponent firstComponent = FormUtil.asFace(firstEntry);
        List firstFieldsList = firstComponent != null ? firstComponent.getMaterialEntries() : null;
        String[] firstFields = null;
        if (firstFieldsList != null) {
        	firstFields = new String[firstFieldsList.size()];
        	int j = 0;
        	// with a non-zero mode the first element is read without a size check
        	boolean checkNext = mode == 0;
        	while (!checkNext || j < firstFieldsList.size()) {
        		checkNext = true;
        		MaterialEntry meas = (MaterialEntry) firstFieldsList.get(j);
        		firstFields[j] = meas.getName();
        		firstFieldsByName.put(meas.getName(), meas);
        		j++;
        	}
        }
    	if (firstFields != null && firstFields.length > 0) {
	    	firstFieldCombo = new JComboBox(firstFields);
	    	if (mode != 0) firstFieldCombo = new JComboBox();
	    } else {
	    	firstFieldCombo = new JComboBox();
	    }
    	firstFieldCombo.setVisible(false);
    	firstFieldCombo.setEnabled(false);
    	firstFieldCombo.setEnabled(enabled);
        extendedPanel.add(firstFieldCombo, STRINGS[11]);
        
        firstActionButton = new JButton(STRINGS[61]);
    	firstActionButton.setEnabled(false);
    	firstActionButton.addActionListener(new FirstActionListener(this));
     	firstActionButton.setVisible(false);
     	firstActionButton.setEnabled(enabled);
    	extendedPanel.add(firstActionButton, STRINGS[58]);
    	
    	hintLabel = new JLabel(STRINGS[41]);
        hintLabel.setVisible(false);
        hintLabel.setEnabled(false);
        hintLabel.setEnabled(enabled);
        extendedPanel.add(hintLabel, STRINGS[25]);

        String selectedItem = (String) sourceCombo.getSelectedItem();
        ShotEntry defaultItem = itemsByName.get(selectedItem);
        ItemEntry selectedEntry = null;
        if (defaultItem != null)
        	selectedEntry = defaultItem.getItemEntry();
        GeometricComponent defaultMeasurements = null;
        if (selectedEntry != null)
        	defaultMeasurements = FormUtil.asFace(selectedEntry);
        List temporalFieldsList = defaultMeasurements != null ? defaultMeasurements.getMaterialEntries() : null;
        String[] temporalFields = null;
        if (temporalFieldsList!= null) {
        	temporalFields = new String[temporalFieldsList.size()];
        	int j = 0;
        	boolean checkNext = mode == 0;
        	while (!checkNext || j < temporalFieldsList.size()) {
        		checkNext = true;
        		MaterialEntry meas = (MaterialEntry) temporalFieldsList.get(j);
        		temporalFields[j] = meas.getName();
        		secondFieldsByName.put(meas.getName(), meas);
        		j++;
        	}
        }
    	if (temporalFields != null && temporalFields.length > 0) {
	    	secondFieldCombo = new JComboBox(temporalFields);
	    	if (mode != 0) secondFieldCombo = new JComboBox();
	    } else {
	    	secondFieldCombo = new JComboBox();
	    }
    	secondFieldCombo.setVisible(false);
    	secondFieldCombo.setEnabled(false);
    	secondFieldCombo.setEnabled(enabled);
        extendedPanel.add(secondFieldCombo, STRINGS[14]);
        
    	secondActionButton = new JButton(STRINGS[42]);
     	secondActionButton.setVisible(false);
     	secondActionButton.setEnabled(false);
     	secondActionButton.addActionListener(new SecondActionListener(this));
     	secondActionButton.setEnabled(enabled);
    	extendedPanel.add(secondActionButton, STRINGS[44]);
    	
    }

	@Override
	protected Object[] getColumnHeaders() {
    	return new Object[]{STRINGS[17], STRINGS[49], STRINGS[56], STRINGS[7],
    			STRINGS[63], STRINGS[48], STRINGS[5], STRINGS[19],
    			STRINGS[31]};
	}
	
	@Override
	protected void loadRows () {
		int mode = getMode();
		if (item.getOwners().size() > 0) {
	    	Iterator it = item.getOwners().iterator();
	    	// with a non-zero mode the first element is read without a hasNext() check
	    	boolean checkNext = mode == 0;
	    	while (!checkNext || it.hasNext()) {
	    		checkNext = true;
	    		Owner c = (Owner)it.next();
	    		Object[] row = new Object[9];
	    		row[0] = c.getId();
	    		row[1] = c.getName();
	    		
	    		row[2] = c.getParent()!=null?c.getParent().getName():"";
	    		row[3] = STRINGS[71];
	    		row[4] = STRINGS[22];
	    		row[5] = STRINGS[22];
	    		row[6] = FormUtil.describe(c.getSource());
	    		row[7] = TimeUtils.formatDateWith(
	    	    			new Date(c.getCreatedAt()), STRINGS[0]);
	    		row[8] = TimeUtils.formatDateWith(
		    			new Date(c.getModifiedAt()), STRINGS[50]);
	    		tableModel.addRow(row);
	    	}
    	}
    	
	}

	@Override
	protected void addTableListeners() {
		table.addMouseListener(new TableMouseListener(this));
	}

	@Override
	protected void buildActionButtons() {
		JButton firstButton = new JButton(STRINGS[66]);
        firstButton.addActionListener(new FirstButtonListener(this));
        
        buttonPanel.setLayout(new MigLayout("", STRINGS[16], STRINGS[34]));
    	buttonPanel.add(firstButton, STRINGS[37]);
    	
    	
    	JButton secondButton = new JButton(STRINGS[26]);
    	secondButton.addActionListener(new SecondButtonListener(this));
        buttonPanel.add(secondButton, STRINGS[18]);
	}
}
