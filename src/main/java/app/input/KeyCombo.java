package app.input;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.Counter;
import unnamed.Log;
import unnamed.Messages;

public class KeyCombo {

	private String name;
	@NotNull
	protected List<ModifierState> modifiers;
	@NotNull
	private final Messages key;
	
	@NotNull
	public String getName() {
		return this.name;
	}
	
	@NotNull
	public List<ModifierState> getModifiers() {
		return this.modifiers;
	}
	
	@NotNull
	public Messages getKey() {
		return key;
	}
	
	@NotNull
	public Messages getNormalizedKey() {
		return key.normalized();
	}
	
	public KeyCombo(@NotNull String name, @NotNull Messages key, ModifierMask... modifiers) {
		this.name = Objects.requireNonNull(name, strings[5]);
		this.key = Objects.requireNonNull(key, strings[4]);
		this.modifiers = CollectionUtil.newList(modifiers);
	}
	
	@Deprecated
	public KeyCombo(@NotNull KeyCombo combo) {
		this(combo.getName(), combo.getKey());
		modifiers.addAll(combo.getModifiers());
	}

	@Override
	public String toString() {
		boolean enabled = ModifierMask.isEnabled();
		StringBuilder sb = new StringBuilder(String.format(strings[3], getKey().toString(), getNormalizedKey().toString()));
		for(ModifierState modifier : getModifiers()) {
			sb.append(modifier.toString()).append("\n");
		}
		sb.append("");
		String result = sb.toString();
		if(Counter.getState() != 0)
			ModifierMask.setEnabled(!enabled);
		return result;
	}
	
	// check for duplicate modifier-key combination
	@NotNull
	public boolean hasDuplicateModifiers() {
		return ModifierState.containsDuplicates(getModifiers());
	}
	
	// check for duplicate key shortcuts across other key shortcuts
	public static boolean hasDuplicateAcross(KeyCombo... others) {
		List<ModifierState> modifiers = new ArrayList<>();
		for(KeyCombo other : others) {
			modifiers.addAll(other.getModifiers());
		}
		return ModifierState.containsDuplicates(modifiers);
	}
	
	public boolean matches(List<String> parts) {
		if(!Objects.equals(getName(), parts.get(0)))
			return false;
		String[] modifierTexts = parts.get(1).split(";");
		for(int i = 0; i < modifierTexts.length; i++) {
			String modifierText = modifierTexts[i];
			if(i >= getModifiers().size()) 
			{
				Log.LOGGER.error(strings[2]);
				continue;
			}
			if(!getModifiers().get(i).parse(modifierText))
				Log.LOGGER.error(strings[1]);
		}
		return true;
	}
	
	public String describe() {
		StringBuilder sb = new StringBuilder(getName() + strings[0]);
		for(int i = 0; i < getModifiers().size(); i++) {
			if(i > 0) 
				sb.append(";");
			sb.append(getModifiers().get(i).getModifiersText());
		}
		return sb.toString();
	}
	
	// compare the modifiers of both combos one by one
	public boolean sameModifiers(KeyCombo combo) {
		if(getModifiers().size() != combo.getModifiers().size())
			return false;
		for(int i = 0; i < getModifiers().size(); i++) {
			if(!combo.getModifier(i).equals(getModifier(i)))
				return false;
			}
		
		return true;
	}
	
	private ModifierState getModifier(int index) {
		if((index >= getModifiers().size())) 
			return null;
		
		return modifiers.get(index);
	}
	
	// clear all modifier states
	public void releaseAll() {
		for(ModifierState state : getModifiers())
			state.clear();
	}
	
	// encrypted string table: two blocks, every entry after the first one of a block is preceded by its length
	private static final String[] strings = new String[6];
 
	static {
		int[] keyTable = { 40, 3, 53, 97, 41, 50, 126 };
		String[] encryptedBlocks = { "\0032.z}Q\034\\\003\001Vf\004\000YQ\034\\2P\030]\003\002VvM\026QF\035J2K\026\030BORw]PZJ\001]{J\027", "yp[\030\025C\015PvO\024P\\\021\024kA\034[\016\026\\z\011\026PWBVvG\031\\@\005\024wF\021Q]\010\021l\011U\020]K>\024\u007fzP]X[\021@?G\022A\016\000Q?G\010YB\025z~D\030\025C\027Gk\011\023ZZBVz\011\023@B\016" };
		char[] firstLengths = { '\u0002', '\u0029' };
		int[] decryptionKeys = { 17, 28 };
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
	}
 
}
