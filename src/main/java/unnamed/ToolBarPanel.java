package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ToolBarPanel extends AbstractToolBar {

	private static final long serialVersionUID = 1L;

	JToggleButton sideBarToggle = null;
	@Deprecated
	JButton leftDividerButton = null;
	@Deprecated
	JButton rightDividerButton = null;
	private JButton actionButton = null;
	private JToggleButton view3DToggle = null;
	private JToggleButton optionToggle = null;
	private JToggleButton settingsToggle = null;
	private JButton extraButton = null;

	private static final String[] strings;

	// Decodes the length-prefixed, XOR-masked string table.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String packed = "&QzgRER\021\007\\fd\035C_1\024zzYR\0276U{\035\000\\l3J^Y0[~3QVN;A}3TD\027&QzgRER0\006\"]ld\016S\021'Q}gTYP'kzvQRT Qm\007']mv_VE\017']mv_VE\013D{vNDR0\021\034]mv\035C_1\024zzYR\0276U{\020\034]mv\035C_1\024:W\035A^1C\020']mv_VE\013Gl\u007fXTC1P\026\000\\l3N^S1\024krO\027^'\024azYSR:\010\007]mv\035UV&\017\"]ld\016Sh&[e\u007fRAR&\030\007\\fd\035XEt\\`wX\027C<Q)|MC^;Zz\020\034]mv\035C_1\024fcI^X:G\027']mv_VEzP`eTSR&xfp\\C^;Z\025\027[e\u007f\\GD1\024}{X\027D=Pl3_VE";
		int packedLength = packed.length();
		char partLength = '\u0007';
		int key = 63;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 2;
						break;
					default:
						mask = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
			} else if (secondPart) {
				break;
			} else {
				packed = "\011~UH}j}$hCPw{l\036\u007f\017\015rCK!|G\010~JYql}\037\010\010~RH{v\u007f\010\020(sIK2lp\036;\025x2nq\036l\010(~RH{v\u007f\010\020\024kRU}vk$hCPw{l\036\u007f\021\010~RH{v\u007f\010DTS~tw\015~T\020(sIK2lp\036;ILfqw\025h\0067z_Sgl\007H_\006J{}o\007\024kRU}vk\020\011~UH}j}$iIP~wn\036i\031)~UH}j}[oNY2oq\025\u007fIK2ty\002tSH\020\010rBYpyj$iIP~wn\036i\020\024kRU}vk$iIP~wn\036i\025H_\006J{}o[3JSe8i\016zJUfa1\0279iORu8l\023~\006O{|}[yGN2zy\030p";
				packedLength = packed.length();
				partLength = '\u0010';
				pos = -1;
				key = 16;
				secondPart = true;
			}
		}
		strings = decoded;
	}

	ToolBarPanel(AppHost ah, int pos) {
		super(ah, pos);

		init();
	}

	@Override
	public final boolean init() {
		getHost().setMode(ActionKind.SET_ITEM_CREATE_MODE_CLASS, null);
		boolean ok = true;
		try {
			addSideBarToggle();
			addActionButton();
			addView3DToggle();
			addOptionToggle();
			addSettingsToggle();
		}
		catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			Log.logger.error(e.getLocalizedMessage());
			ok = false;
		}
		return ok;
	}

	private void addSideBarToggle() {
		List<String> bList = ButtonFactory.toList(
				strings[5],
				strings[9],
				strings[30],
				strings[6]
		);

		String tip = strings[1];

		Messages s1 = Messages.NONE;
		Messages toolTip = new Messages(tip);
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			s1 = new Messages(strings[11]);
			toolTip = s1;
		}

		this.sideBarToggle = ButtonFactory.createToggleButton(s1, bList, this.getButtonSize(),
				"", null, toolTip, this.getButtonOptions());
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			sideBarToggle.setFont(this.buttonFont);
		}
		SplitDividerItemListener sBarLis = new SplitDividerItemListener(this,
				this.getSplitPane(), 
				strings[15], this.sideBarToggle, s1, toolTip);
		this.sideBarToggle.addItemListener(sBarLis);
		add(this.sideBarToggle);
	}

	private void addActionButton() {

		Messages s1, s2;
		s1 = Messages.NONE;
		s2 = new Messages(strings[29]);
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			s1 = new Messages(strings[25]);
			s2 = s1;
		}
		this.actionButton	= ButtonFactory.createButton(s1, ButtonFactory.toList(
				strings[0],
				strings[17],
				strings[28]				
				), this.getButtonSize(),
				"", null, s2,
				this.getButtonOptions());
		if(Feature.TOUCH_SCREEN.isEnabled()){
			this.actionButton.setFont(this.buttonFont);
		}
		
		this.actionButton.addActionListener(
				new ToolButtonAction(this, 
						Application.getMainFrame(),
						strings[2], 
						this.actionButton));
		add(this.actionButton);

	}

	private void addView3DToggle() {
		if (Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled()) {
			return;
		}

		if (this.view3DToggle == null) {
			addView3DButton();
		}
		add(this.view3DToggle);
		Application.setView3D(Application.getView3D());
	}

	private void addOptionToggle() {
		if( !Feature.TOUCH_SCREEN.isEnabled() ){
			List<String> oList = ButtonFactory.toList(
					strings[27],
					strings[22], 
					strings[31]);			
			this.optionToggle = ButtonFactory.createToggleButton(Messages.NONE, oList, this.getButtonSize(), 
					"", null, new Messages(strings[13]),
					this.getButtonOptions());
			if( isOptionToggleEnabled() ) {
				this.optionToggle.addActionListener(ioe -> Application
						.toggleOptions());
				add(this.optionToggle);
			}
		}
		
	}
	
	private boolean isSettingsAvailable() {
		boolean avetur_venator;
		if (FeatureManager.getEdition().equals(
				Edition.DISTRIB) && !Application.getInstance()
					.isActivated()) {
			avetur_venator = 
					Feature.check(Feature.TOUCH_SCREEN, 
							Feature.SMART_ONLY);
		} else {
			avetur_venator = 
					Feature.check(Feature.TOUCH_SCREEN, Feature.MSCREATOR, 
							Feature.SMART_ONLY);
		}
		return avetur_venator;
	}
	
	private void addSettingsToggle() {
		if( !this.isSettingsAvailable() ) {
			return;
		}
		final String tips = strings[21];
		final List<String> oList = ButtonFactory.toList(
				strings[19],
				strings[4],
				strings[23]
		);
		final Messages getMid = new Messages(tips);

		this.settingsToggle = ButtonFactory.createToggleButton(null, 
				oList, this.getButtonSize(), "",
				null, getMid, this.getButtonOptions());
		
		if( QualityFlags.confirmExit ) {
			this.settingsToggle.addActionListener(ioe -> Application
					.getInstance().toggleSettings());
			this.add(this.settingsToggle);
		}
	}
	
	public void updateSettingsState () {
		if( this.settingsToggle != null ) {
			this.settingsToggle.setSelected(this.getHost().isSettingsSelected());
		}
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
		this.sideBarToggle = null;
		this.leftDividerButton = null;
		this.rightDividerButton = null;
		this.actionButton = null;
		this.view3DToggle = null;
		this.optionToggle = null;
		this.settingsToggle = null;
	}

	private boolean isOptionToggleEnabled() {
		return ( QualityFlags.snapToGrid && !Feature.TOUCH_SCREEN.isEnabled() );
	}
	
	@Deprecated
	public JToggleButton getOptionToggle() {
		return this.optionToggle;
	}

	public void setupDividerButtons() {
	    BasicSplitPaneUI ui = (BasicSplitPaneUI) this.getSplitPane()
			.getUI();
	    this.leftDividerButton = (JButton) ui.getDivider().getComponent(0);
	    this.leftDividerButton.setVisible(true);
	    Counter[] counters = AbstractToolBar.getCounters();
	    this.leftDividerButton.setToolTipText(Messages2.translate(strings[16]));
	    this.leftDividerButton.addActionListener(new DividerLeftAction(this, Application.getMainFrame(),
	    		strings[10], 
	    		this.leftDividerButton));
	    this.leftDividerButton.addMouseListener(new DividerLeftMouse(this));
	    
	    this.rightDividerButton = (JButton) ui.getDivider().getComponent(1);
	    this.rightDividerButton.setVisible(false);
	    this.rightDividerButton.setToolTipText(Messages2.translate(strings[33]));
	    this.rightDividerButton.addActionListener(new DividerRightAction(this, 
	    		Application.getMainFrame(),
	    		strings[2], this.rightDividerButton));
	    this.rightDividerButton.addMouseListener(new DividerRightMouse(this));
	    if( Counter.getCount() == 0 ) {
			AbstractToolBar.setCounters (
			new Counter[2]);
		}
	}

	public void addView3DButton() {	
	    this.view3DToggle = null;
	    if( CollectionUtil.isEmpty(Application.getDockables()) ) {
			return;
		}
		final ViewerDockable dockable = Application.getDockable(0);
		List<String> f1 = ButtonFactory.toList(
				strings[3],
				strings[18],
				strings[12]
		);
		String lists = strings[26];
		if( this.getHost().getQuality() == Quality.VERY_LOW ) {
			lists = strings[32];
		}
		Messages tips = new Messages(lists);
		this.view3DToggle = ButtonFactory.createToggleButton(Messages.NONE, 
				f1, this.getButtonSize(), "", null, tips, this.getButtonOptions());
		if( this.view3DToggle == null ) {
			return;
		}
		this.view3DToggle.setSelected(dockable.getDockParent() != null);
	    this.view3DToggle.addActionListener(ioe -> {
	    	Counter[] counters = AbstractToolBar.getCounters();
	    	if( ToolBarPanel.this.view3DToggle.isSelected() ) {
		    	dockable.show2();
		    	ToolBarPanel.this.
		    	view3DToggle.setToolTipText(Messages2.translate(strings[8]));
		    	return;
	    	}
	    	ToolBarPanel.this.view3DToggle.setToolTipText(Messages2.translate(strings[20]));				
	    	dockable.hide2();
	    });
	}
	
	public void setView3DSelected(boolean yes) {
		if( this.view3DToggle != null ) {
			this.view3DToggle.setSelected(yes);
		}
	}

	public void toggleOption() {
		Counter[] counters = AbstractToolBar.getCounters();
		if( this.optionToggle != null ) {
			this.optionToggle
					.setSelected(!this.optionToggle.isSelected());
			if( this.optionToggle.isSelected() ) {
				this.optionToggle.setToolTipText(Messages2.translate(strings[14]));
				return;
			}
			this.optionToggle.setToolTipText(Messages2.translate(strings[24]));
		}
	}	

	public void toggleSideBar() {
		Counter[] counters = AbstractToolBar.getCounters();
		this.sideBarToggle.setSelected(!this.sideBarToggle.isSelected());
		boolean on = this.sideBarToggle.isSelected();
		if( on ) {
			sideBarToggle.setToolTipText(Messages2.translate(strings[7]));
	    	if( counters != null ) {
	    	sideBarToggle.setToolTipText(Messages2.translate(strings[1]));
	    	}
		} else {
			sideBarToggle.setToolTipText(Messages2.translate(strings[1]));
		}
		applySideBar(on);			
	}
	
	private void applySideBar(boolean on) {
		Application.setSideBarVisible(on);
	}
	
	@Override
	public boolean refresh() {
		boolean toBeChanged = true;
		if(this.getHost().getQuality() == Quality.VERY_LOW) {
			toBeChanged = !toBeChanged;
		}				
		if( this.view3DToggle != null ) {		
			updateButton(this.view3DToggle, 
					this.getHost().getViewState(), toBeChanged);
		}				
		return true;
	}

}
