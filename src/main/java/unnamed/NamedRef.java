package unnamed;

import annotations.Nullable;

public class NamedRef {
    @Nullable
    public Cell source;
    @Nullable
    public String suffix;
    public boolean enabled = false;

    @Nullable
    public String describe() {
        if (source == null) {
            return null;
        }
        return source.getName() + strings[1] + suffix;
    }

	static private final String[] strings;
	static private final String label;
	static {
		String[] result = new String[2];
		int index = 0;
		String text = "\022P\036}D1e#P\001n";
		int length = "\022P\036}D1e#P\001n".length();
		char step = '\u0009'; // length of the first chunk; each later chunk is preceded by its length
		int pos = -1;
		while (true) {
			pos++;
			String word = text.substring(pos, pos + step);
			// Decrypt chunk: XOR with 113 and the cyclic key {49, 68, 9, 105, 71, 37, 122}
			int key = 113;
			char[] chars = word.toCharArray();
			final int len = chars.length;
			int i = 0;
			do {
				chars[i] ^= (key ^ ((i % 7) == 0 ? 49 : ((i % 7) == 1 ? 68 : ((i % 7) == 2 ? 9 : ((i % 7) == 3 ? 105 : ((i % 7) == 4 ? 71 : ((i % 7) == 5 ? 37 : 122)))))));
				i++;
			} while (i < len);
			result[index++] = new String(chars).intern();
			if ((pos += step) >= length) {
				break;
			}
			step = text.charAt(pos);
		}
		strings = result;
		label = strings[0];
	}
}
