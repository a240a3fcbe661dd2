package app.input;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CollectionUtil;
import unnamed.Counter;

public class ModifierMask implements ModifierState {
	
	public static final String TEXT_PRIMARY;
	public static final String TEXT_SECONDARY;
	public static final String TEXT_TERTIARY;
	public static final String TEXT_QUATERNARY;
	public static final String TEXT_QUINARY;
	
	public static final int buttonMask = computeMask();
	
	protected int mask;
	
	public ModifierMask() {
		clear();
	}
	
	public ModifierMask(int modifier) {
		this();
		this.mask = modifier;
	}
	
	public ModifierMask(@NotNull ModifierMask other) {
		this();
		mask = other.mask;
	}

	@Override
	@NotNull
	public String toString() {
		return strings[11] + getModifiersText();
	}

	@Override
	@NotNull
	public String getModifiersText() {
		return InputEvent.getModifiersExText(mask);
	}

	@Override
	public boolean parse(String text) {
		List<String> parts = new ArrayList<String>(Arrays.asList(text.split(strings[2])));
		boolean enabled = isDisabled();

		clear();
		setMeta(parts.remove(strings[12]));
		setCtrl(parts.remove(strings[10]));
		setShift(parts.remove(strings[4]));
		setAlt(parts.remove(strings[5]));
		
		Pattern pattern = Pattern.compile(strings[9]);
		if(enabled)
			Counter.setCount(Counter.getCount() + 1);
		for(String part : parts) {
			Matcher matcher = pattern.matcher(part);
		
			if(!matcher.find() && !enabled)
				continue;
			
			setButton(Integer.parseInt(matcher.group(0).replaceAll(strings[1], "")), true, false);
			
		}
		
		return hasAnyFlag();
	}
	
	public boolean hasAny(@Nullable Integer... modifiers) {
		boolean on = isDisabled();
		if(modifiers == null)
			return false;
		if(modifiers.length == 0)
			return hasButtons();
		for(Integer modifier : modifiers) {
			if((modifier != null) && (hasModifier(modifier)))
				return true;
		}
		
		return false;
	}
	
	public boolean hasButtons() {
		return (mask & buttonMask) != 0;
	}
	
	@Override
	public boolean hasOtherModifiers() {
		return (mask & ~buttonMask) != 0;
	}
	
	public void clearButtons() {
		mask &= ~buttonMask;
	}
	
	public boolean hasAnyFlag() {
		return mask > 0;
	}
	
	public boolean hasAll(@Nullable Integer... modifiers) {
		boolean f = isDisabled();
		if(modifiers == null)
			return false;
		for(Integer modifier : modifiers) {
			if((modifier == null) || (!hasModifier(modifier)))
				return false;
		}
		
		return true;
	}
	
	@Override
	public final void clear() {
		mask = 0;
	}
	
	public void setButton(int button, boolean enabled, boolean clearOthers) {
		if(clearOthers || button == 0) {
			clearButtons();
			if (button == 0)
				return;
		}
		
		int m = InputEvent.getMaskForButton(button);
		setMask(m, enabled);
	}
	
	@Override
	public void setShift(boolean enabled) {
		setMask(InputEvent.SHIFT_DOWN_MASK, enabled);
	}
	
	@Override
	public void setCtrl(boolean enabled) {
		setMask(InputEvent.CTRL_DOWN_MASK, enabled);
	}
	
	@Override
	public void setMeta(boolean enabled) {
		setMask(InputEvent.META_DOWN_MASK, enabled);
	}
	
	@Override
	public void setAlt(boolean enabled) {
		setMask(InputEvent.ALT_DOWN_MASK, enabled);
	}
	
	@Override
	public void setAltGraph(boolean enabled) {
		setMask(InputEvent.ALT_GRAPH_DOWN_MASK, enabled);
	}
	
	public void setMask(int modifier, boolean enabled) {
		mask = CollectionUtil.setFlag(mask, modifier, enabled);
	}
	
	public boolean hasModifier(int button) {
		return (InputEvent.getMaskForButton(button) & mask) != 0;
	}
	
	@Override
	public boolean getShift() {
		return (mask & InputEvent.SHIFT_DOWN_MASK) != 0;
	}
	
	@Override
	public boolean getCtrl() {
		return (mask & InputEvent.CTRL_DOWN_MASK) != 0;
	}
	
	@Override
	public boolean getMeta() {
		return (mask & InputEvent.META_DOWN_MASK) != 0;
	}
	
	@Override
	public boolean getAlt() {
		return (mask & InputEvent.ALT_DOWN_MASK) != 0;
	}
	
	@Override
	public boolean getAltGraph() {
		return (mask & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
	}
	
	protected static final int computeMask() {
		int mask = 0;
		int[] masks = new int[]{};
		for(int i = 0; i < masks.length; i++)
			mask |= masks[i];
		
		return mask;
	}
	
	public int firstSetBit() {
		boolean f = isDisabled();
		for(int j = 1; j < 21; j++)
			if(hasModifier(j))
				return j;
		
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		return sameMask(obj);
	}

	@Override
	public int hashCode() {
		return mask;
	}

	public boolean sameMask(Object obj) {
		if(!(obj instanceof ModifierMask))
			return false;
		ModifierMask other = (ModifierMask) obj;
		if(mask == other.mask)
			return true;
		return false;
	}
	
	// encrypted string table: two blocks, every entry after the first one of a block is preceded by its length
	private static final String[] strings = new String[13];
 
	static {
 
		setEnabled(true);
		int[] keyTable = { 103, 26, 52, 14, 13, 54, 89 };
		String[] encryptedBlocks = { "\037@uKDl\010oPiRQq\037\002\023v\002\023\031\016\036GuHDl\010oPiRQq\037\005\034Zu@Q\003\016^h", "0|EygT(\0359UxzA5\012\0215lVykG4\005kN-l@.\020vY\0207|Tb`Q;\026`\027o{A.\013w\011&lCya[\006\0002\004'mEa\013)vSdh\\?\026j\015-\004)|Cl" };
		char[] firstLengths = { '\u000e', '\u000f' };
		int[] decryptionKeys = { 40, 3 };
		int count = 0;
		for(int block = 0; block < encryptedBlocks.length; block++) {
			String encrypted = encryptedBlocks[block];
			int encryptedLength = encrypted.length();
			char entryLength = firstLengths[block];
			int index = -1;
			do {
				index++;
				char[] encryptedChars = encrypted.substring(index, index + entryLength).toCharArray();
				int i = 0;
				do {
					encryptedChars[i] = (char) (encryptedChars[i] ^ (decryptionKeys[block] ^ keyTable[i % 7]));
					i++;
				} while(i < encryptedChars.length);
				strings[count++] = new String(encryptedChars).intern();
				index += entryLength;
				if(index < encryptedLength)
					entryLength = encrypted.charAt(index);
			} while(index < encryptedLength);
		}
		
		TEXT_QUATERNARY = strings[7];
		TEXT_TERTIARY = strings[6];
		TEXT_SECONDARY = strings[8];
		TEXT_QUINARY = strings[3];
		TEXT_PRIMARY = strings[0];
	}

	/**
	 * @return true if enabled.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return true if disabled.
	 */
	public static boolean isDisabled() {
		return isEnabled() == false;
	}

	/**
	 * @param enabled indicates if enabled.
	 */
	public static void setEnabled(boolean enabled) {
		ModifierMask.enabled = enabled;
	}

	private static boolean enabled;
 
}
