/*
 * Filters directory listings to names ending in a fixed suffix, compared case-insensitively on the
 * name side; a static initializer rebuilds that suffix once, when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class FileSuffixFilter implements FilenameFilter {
	
   final BaseFolder owner;
   
	
	private static final String extension;

	FileSuffixFilter(BaseFolder owner){
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Only the name is lowercased, so a suffix holding uppercase letters could never match;
		// the directory argument plays no part.
		return name.toLowerCase().endsWith(extension);
	}
	
	static {
		// decodes the packed suffix
		char[] chars = "".toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 17;
					break;
			}
			// Each character is XOR-ed with 53 combined with a mask picked by its position modulo
			// 7, so the mask pattern repeats every seven characters.
			chars[j] = (char) (chars[j] ^ (53 ^ mask));
		}
		extension = new String(chars).intern();
	}
}
