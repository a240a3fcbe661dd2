/*
 * A Swing toolbar of radio buttons that switch the host into one of its item-creation modes. The
 * constructor reads the host's read-only flag, and initialize picks a path from it. The read-only
 * path builds a fixed set of buttons with createButton; each one joins a ButtonGroup and, on
 * click, passes its option id and value to the host through applyValue. The other path reads
 * entries from an application property into four parallel lists, which setSelectedValue,
 * selectButton, updateSelection, resetSelection and updateVisibility index by position. All text
 * comes from a static table built at class load.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonPanel extends AbstractToolBar
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set from the host in the constructor, before initialize runs, because initialize and every
	 * create*Item builder branch on it.
	 */
	protected boolean readOnly = false;
	
	 public boolean isReadOnly() {
	        return readOnly;
	    }
	 
	/**
	 * Created in initialize only in read-only mode, and replaced on every removeAll; createButton
	 * adds to it, so one of those must have run first.
	 */
	@Nullable
	private ButtonGroup group = null;
	
	/**
	 * Set by createDefaultButton; selectDefault needs it set, which createButtons ensures by
	 * calling that builder first.
	 */
	private JRadioButton defaultButton;
	
	RadioButtonPanel(AppHost appHost, int ordinal)
	{
		super(appHost, ordinal);
		this.readOnly = getHost().isReadOnlyMode();
		initialize();
		// The layout is installed after initialize has already added the buttons.
		setLayout(new AlignLayout(0));
	}
	

	@Override
	public final boolean initialize()
	{
		// Only the read-only path reaches createButton, the one place that adds to the group.
		if (readOnly) group = new ButtonGroup();
		
		getHost().execute(ActionKind.SET_ITEM_CREATE_MODE_CLASS, null);
		
		// An exception from either path is only logged, and the method still returns true.
		try {
			if (isReadOnly()) {
				Log.logger.info(strings[39]);
				createButtons();
				return true;
			}
			loadButtons();
		} catch (Exception e) {
			Log.logger.error(strings[12]);
			Log.logger.error(e.getLocalizedMessage());
		}
		
		return true;
	}
	
	
	// Each configured entry holds key, title, icon name and message text, optionally followed by mode and value.
	@Deprecated
	private void loadButtons()
	{
		List<String> list = Application.getInstance().getProperty(strings[4]);
		for (String string : list) {
			String[] strArray = string.split("");
			// Entries with fewer than four parts are skipped without a button.
			if (strArray != null && strArray.length >= 4) {
				
				String key = strArray[0].trim();
				String title = strArray[1].trim();
				String name = strArray[2].trim();
				Messages message = new Messages(null, strArray[3].trim());
				
				// The mode stays -1 without a fifth part; a fifth part that fails to parse skips
				// the whole entry, before any button or list entry is made.
				int ordinal = -1;
				if (strArray.length >= 5)
				{
					try {
						ordinal = Integer.parseInt(strArray[4].trim());
					} catch (Exception ignored){
						continue;
					}
				}
					
				String value = "";
				if (strArray.length >= 6)
					value = strArray[5].trim();
					
				List<String> icons = ButtonFactory.iconNames(name, name + strings[52], name + strings[57]);
				JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getIconSize(), title, null, message, getButtonStyle());
				button.addActionListener(selectionListener);
				// The entry whose title equals strings[42] starts selected; the same string marks
				// the default selection throughout the class.
				button.setSelected(title.equals(strings[42]));
				
				// The four lists grow together, so index i names the same entry in each;
				// selectButton depends on this.
				this.buttons.add(button);
				this.keys.add(key);
				this.modes.add(ordinal);
				this.values.add(value);
				
				// An entry with mode 3425 is still recorded in the lists while its feature is off;
				// only adding it to the panel is skipped.
				if (ordinal == 3425) {
					if (!Feature.RFTAG.isEnabled()) continue;
				}
				
				add(button);
			}
		}
		
	}
	
	
	@Override
	public void removeAll()
	{
		// A fresh group keeps buttons added after the clear from being grouped with removed ones.
		group = new ButtonGroup();
		
		super.removeAll();
	}


	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<>();
	@Deprecated
	private List<String>       keys =    new ArrayList<>();
	@Deprecated
	private List<Integer> modes = new ArrayList<>();
	@Deprecated
	private List<String> values = new ArrayList<>();
	
	/**
	 * Starts at the default string; setSelectedValue replaces it only with non-null, non-default
	 * values.
	 */
	public String selectedValue = strings[42];
	
	
		private void createButtons()
		{
			// Buttons appear in call order, since each createButton adds to the panel. When
			// reached from initialize, readOnly is true, so only builders without a !readOnly
			// guard add buttons here.
			createDefaultButton();
			selectDefault();
			createTopItem();
			createMiddleItem();
			createBottomItem();
			createSetItem();
			createOptionItem();
			createPrimaryItem();
			createSecondaryItem();
			createTertiaryItem();
			createItem3306();
			createVolumeItem();
			createItem3430();
			createModeItem3430();
			createItem3408();
			createItem3424();
			createItem3425();
			createItem1005();
			createItem3408Option();
			createItem1002();
		}
		
		public void createDefaultButton()
		{
			// Option id 0 never trips applyValue's guard, which needs a positive id, so this
			// button always reaches the host's selectMode.
			defaultButton = createButton(strings[28], strings[42], 0);
		}
		
		public void createTopItem()
		{
			if (!readOnly) {
				createButton(strings[31], strings[8], 3202);
			}
		}
		
		public void createMiddleItem()
		{
			if (!readOnly) {
				createButton(strings[36], strings[27], 3204);
			}
		}
		
		public void createBottomItem()
		{
			if (!readOnly) {
				createButton(strings[54], strings[18], 3203);
			}
		}
		
		public void createSetItem()
		{
			createButton(strings[56], strings[9], 3201);
		}
		
		public void createOptionItem()
		{
			// Several builders share option id 3105 and differ only in the option value passed to
			// the host.
			createButton(strings[55], strings[40], 3105, strings[16]);
		}
		
		public void createPrimaryItem()
		{
			if (!readOnly) {
				createButton(strings[35], strings[7], 3105);
			}
		}
		
		public void createSecondaryItem()
		{
			if (!readOnly) {
				createButton(strings[45], strings[43], 3105, strings[34]);
			}
		}
		
		public void createTertiaryItem()
		{
			if (!readOnly) {
				createButton(strings[22], strings[14], 3105, strings[33]);
			}
		}
		
		public void createItem3306()
		{
			if (!readOnly) {
				createButton(strings[21], strings[26], 3306);
			}
		}
		
		public void createVolumeItem()
		{
			if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
				createButton(strings[38], strings[24], 3430, strings[58]);
			}	
		}
		
		public void createItem3430()
		{
			if (!readOnly) {
				createButton(strings[60], strings[41], 3430, strings[23]);
			}	
		}
		
		public void createModeItem3430()
		{
			if (!readOnly) {
				createButton(strings[37], strings[46], 3430, strings[44]);
			}
		}
		
		public void createItem3408()
		{
			if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
				createButton(strings[25], strings[3], 3408);
			}
		}
		
		public void createItem3424()
		{
			if (!readOnly) {
				createButton(strings[5], strings[47], 3424, strings[2]);
			}
		}
		
		public void createItem3425()
		{
			if (!readOnly && Feature.RFTAG.isEnabled()) {
				createButton(strings[51], strings[49], 3425, strings[11]);
			}
		}
		
		public void createItem1005()
		{
			createButton(strings[32], strings[13], 1005);
		}
		
		public void createItem3408Option()
		{
			// Needs both non-read-only and expert mode.
			if (!readOnly && getHost().isExpertMode()) {
				createButton(strings[48], strings[30], 3408, strings[1]);
			}
		}
		
		public void createItem1002()
		{
			if (getHost().isExpertMode()) {
				createButton(strings[15], strings[10], 1002);
			}
		}
	    		
		public void selectDefault()
		{
			defaultButton.setSelected(true);
		}
		
		
		@NotNull
		public JRadioButton createButton(@NotNull String btnText, @NotNull String comparableText, int optionID) {
			return createButton(btnText, comparableText, optionID, null);
		}
		
		@NotNull
		public JRadioButton createButton(@NotNull String btnText, @NotNull String comparableText, int optionID, @Nullable String optionValue) {
			// The message text is strings[20] followed by comparableText.
			Messages creatingAnimal = new Messages(strings[20] + comparableText);
			
			// Three icon names come from btnText: the bare name and two suffixed forms.
			List<String> icons = ButtonFactory.iconNames(btnText, btnText + strings[17], btnText + strings[53]);
			JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getIconSize(), comparableText, null, creatingAnimal, getButtonStyle());
			
			button.addActionListener((event) -> {
				// The selected component is read at click time, not at creation; with none
				// selected the id is -1. A non-numeric id makes parseInt throw.
				GeometricComponent component = getHost().getSelectedComponent();
				int compID = component != null ? Integer.parseInt(component.getId()) : -1;
				this.applyValue(compID, optionID, optionValue);
			});
			
			group.add(button);
			add(button);
			
			return button;
		}


	@Override
	public boolean updateVisibility() {
		
		if (readOnly) {
			
			refreshButtons();
			return true;
		}
		
		// Each button's visibility and enabled state take one flag. The prefix checks run in order
		// and a later match overrides an earlier one; a command matching none stays visible.
		// Example: a command starting with strings[50] shows only in expert mode.
		for (JRadioButton button : buttons) {
			String value = button.getActionCommand();
			boolean isEnabled = true;
			if (value.startsWith(strings[6])) {
				isEnabled = Feature.CloudSegmentation.isEnabled();
			}
			if (value.startsWith(strings[0])) {
				isEnabled = Feature.VolumeObjectCreation.isEnabled();
			}
			if (value.startsWith(strings[19])) {
				isEnabled = Feature.VolumeObjectCreation.isEnabled();
			}
			if (value.startsWith(strings[61])) {
				isEnabled = Feature.VolumeObjectCreation.isEnabled();
			}
			if (value.startsWith(strings[50])) {
				isEnabled = getHost().isExpertMode();
			}
			if (value.startsWith(strings[29])) {
				isEnabled = getHost().isExpertMode();
			}
			button.setVisible(isEnabled);
			button.setEnabled(isEnabled);
		}
		
		return true;
	}
	
	
	@Deprecated
	public void setSelectedValue(String string)
	{
		GeometricComponent component = getHost().getSelectedComponent();
		// The component id is read once and used for every matching button.
		int compID = component != null ? Integer.parseInt(component.getId()) : -1;
		
		for (int i = 0; i < buttons.size(); i++) {
			
			JRadioButton btn = buttons.get(i);
			
			// Every button whose command matches is applied; if any application returns false, the
			// string falls back to the default.
			if (string.equals(btn.getActionCommand())) {
				
				if (!selectButton(compID, i, btn)) {
					string = strings[42];
				}
			}
		}
		
		updateSelection(string);
		
		if (string != null && !string.equals(strings[42])) {
			this.selectedValue = string;
		}
	}
	
	
	@Deprecated
	public boolean selectButton(int compID, int index, JRadioButton btn)
	{
		btn.setSelected(true);
		int   mode  = this.modes.get(index);
		String value = this.values.get(index);
		return applyValue(compID, mode, value);
	}
	
	
	public boolean applyValue(int compID, int optionID, String optionValue)
	{
		// Returns false without calling the host when the option equals the selected component's
		// id and is positive. Example: compID 3201 with optionID 3201 gives false; compID -1 never
		// matches a positive option.
		if (optionID == compID && optionID > 0)
			return false;
		
		return getHost().selectMode(optionID, optionValue);
	}

	
	public void updateSelection(String selected)
	{
		// In read-only mode only strings[59] has an effect, selecting the default button; other
		// values are ignored.
		if (readOnly) {
			if (strings[59].equals(selected)) {
				selectDefault();
			}
		    return;
		}
		        
		MeasureOverlay overlay = MeasureOverlay.getInstance();
		boolean is_active = (Application.getCurrent() != null);
		
		boolean measuring_line = false;
		boolean measuring_area = false;
		
		if (overlay != null) {
			// The overlay mode's ordinal indexes the table from getModeOrdinals: TRANSLATE maps to
			// 1, line measuring; ROTATE to 2, area measuring; DEFAULT (3) and unmapped slots (0)
			// set neither.
			switch(getModeOrdinals()[overlay.mode.ordinal()]) {
				case 1:
					measuring_line = is_active;
					break;
				case 2:
					measuring_area = is_active;
					break;
				default: break;
			}
		}
		
		
		// A null selection returns after the measuring check, leaving all buttons unchanged.
		if (selected == null) return;
		
		// When true, every non-default button is enabled; otherwise only the selected one is. It
		// is true only when unlocked, not measuring and the default is selected.
		boolean disableButtons = (
				!getHost().isLocked() &&
				!measuring_area && 
				!measuring_line && 
				selected.equals(strings[42])
		);
		
		for (JRadioButton btn : buttons)
		{
			btn.setSelected(btn.getActionCommand().equals(selected));
			
			// The default button stays enabled in every case.
			if (!btn.getActionCommand().equals(strings[42]))
				btn.setEnabled (disableButtons || btn.getActionCommand().equals(selected));
			else
				btn.setEnabled (true);
		}
	}
	
	
	@Deprecated
	public void resetSelection()
	{
		// The default is selected and every other button is deselected and re-enabled.
		for (JRadioButton btn : buttons) {
			
			if (btn.getActionCommand().equals(strings[42])) {
				btn.setSelected(true);
			} else {
				btn.setSelected(false);
				btn.setEnabled(true);
			}
		}
	}
	
	
	private static final String[] strings;
	// Decodes the packed string table: each part is prefixed by its length and XOR-masked.
	static {
		String[] decoded = new String[62];
		int count = 0;
		String packed = "x#5L\031a\005j);L\023\003z->\007~>6_\035h\023\017z#6U\026e\004 #;S\021g\002}\003z->\007})>T\021j\002\010j%*M\025j\025k\005~#0W\000\010~#5@\030m\030k\007g\"*I\021g\002\005|*-X\023(M-7W\033pVl90U\020$\002f)yM\033k\032..8KTk\020.81\\Tk\024d):M\007\006m-4\\\006e\006f)0^\034p\007g\"*I\021g\002\012f#+P\016k\030z-5\011Q?<U\021g\002k(\004b%7\\\003l#!\007M><X\000aV\004o><X\006f)0^\034p\010m55P\032`\023|\006x#5L\031a\007~>6_\035h\023\004o><X\011l%5U\026k\027|(\006})5\\\027p\007g\"*I\021g\002\005j);L\023";
		int packedLength = packed.length();
		// The first part's length is given here (6, then 5 on the second pass); every later length
		// is read from the character just after the previous part.
		char partLength = (char) 6;
		// Starts at -1 because pos is incremented at the loop top, which also steps past each
		// length character.
		int pos = -1;
		int key = 83;
		boolean lastPass = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the part, restarting at
				// index 0 for each part, and is XORed with the pass key.
				switch (index % 7) {
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 39;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 37;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Reaching the end of the packed text ends the pass; a second text with its own key
			// and first length follows, and lastPass stops the loop after it.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			packed = "i4'@\027\006z:#K\021r\010o><Z\012p\000u\005j7!^\006\010}2=Z\002}\002|\011{2\"B\001|\000k?\006j+&K\021v\006o4\"[\016v(M3+\016\027|\016u{,O\0213\016\u007f{:F\0063\016{1+M\027`Ap(n\\\006r\00594 B\032\012q4<G\031|\017m:\"\010z\"\"G\015w\004k\006j>\"K\000g\005j7!^\006\006j+&K\021v\005j7!^\006\006j+&K\021v\003m:)\005}>,[\004\005k=:O\004\005}>,[\004\005k=:O\004\011F(+B\006p\025|?\011F)!B\017|\027|)\004u2 K\012q4<G\031|\017m:\"\010i4\"W\017z\017|\011F)!B\017|\027|)\003{46\006j>\"K\000g\010z\"\"G\015w\004k\010z\"\"G\015w\004k";
			packedLength = packed.length();
			partLength = (char) 5;
			pos = -1;
			key = 68;
			lastPass = true;
		}
		strings = decoded;
	}

	
	/**
	 * Built lazily; threads that race each compute an identical array and the last write wins.
	 */
	private static volatile int[] modeOrdinals;
	
	static int[] getModeOrdinals()
	{
		int[] cached = modeOrdinals;
		if (cached != null) return cached;
		int[] ordinals = new int[ShapeTransformMode.values().length];
		
		// Each constant is tried separately, so a missing enum constant leaves its slot at 0
		// rather than failing the whole table.
		try {
			ordinals[ShapeTransformMode.DEFAULT.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		
		try {
			ordinals[ShapeTransformMode.ROTATE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		
		try {
			ordinals[ShapeTransformMode.TRANSLATE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		
		modeOrdinals = ordinals;
		return ordinals;
	}
	
	

	            
}
