/*
 * Keeps a required Accessor source and a mutable, ordered list of PopupMenuEntry objects. Entries
 * are appended through either addEntry overload, and getEntries hands out the same list. Two
 * menus, or a menu and an Accessor, match when CollectionUtil.isSame accepts both sources; any
 * null side gives false.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries of a menu together with the source it belongs to.
 */
public class MenuModel {
	private static final int[] STRING_KEYS = {112, 48, 126, 12, 98, 66, 36};
	/**
	 * Declared after STRING_KEYS because static initialisers run in text order and decodeStrings
	 * reads that table.
	 */
	private static final String[] STRINGS = decodeStrings();

	private @NotNull Accessor source;
	/**
	 * getEntries returns this very list, so changes made by callers show up here too.
	 */
	private List<PopupMenuEntry> entries = new ArrayList<>();

	/**
	 * Decodes the XOR-encoded string table of this class.
	 * Every chunk after the first is preceded by a char holding its length.
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[2];
		String block = "7k?J5\0230)q9Lv\030\u007f0$(]v\030e(hd\010\011a$Mv\031vd";
		int count = 0;
		// The first chunk has a fixed length of 24. Starting pos at -1 lets each pos++ skip the
		// length char that precedes every later chunk: chars 0..23 decode first, then the length
		// is read at 24 and the next chunk starts at 25.
		int length = 24;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = block.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				// The mask uses 52 and cycles STRING_KEYS by j % 7, restarting at index 0 for each
				// chunk.
				chars[j] = (char) (chars[j] ^ (52 ^ STRING_KEYS[j % 7]));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			pos += length;
			// The array holds two entries, so the block must contain exactly two chunks.
			if (pos >= block.length()) {
				return strings;
			}
			length = block.charAt(pos);
		}
	}

	@Override
	public String toString(){
		return STRINGS[1] + source;
	}

	public List<PopupMenuEntry> getEntries(){return this.entries;}

	public MenuModel(@NotNull Accessor source){
		if (source == null) {
			// Rejecting null here keeps source set for every constructed instance.
			throw new IllegalArgumentException(STRINGS[0]);
		}
		this.source = source;
	}

	public void addEntry(String name){
		// Wraps the name in a PopupMenuEntry with null and false as its other arguments.
		addEntry(new PopupMenuEntry(name, null, false));
	}

	public void addEntry(PopupMenuEntry object){
		entries.add(object);
	}

	public boolean hasSameSource(MenuModel menu){
		if(menu == null || menu.source == null || source == null){
			return false;
		}
		return CollectionUtil.isSame(menu.source, source);
	}

	public boolean matchesSource(Accessor s) {
		if(s == null || source == null){
			return false;
		}
		return CollectionUtil.isSame(s, source);
	}
}
