/*
 * Holds view data for a project entry: an array of points with matching weights, and a rectangle
 * given by left, top, right and bottom. Each setter logs a fixed debug message when its flag is
 * true. setBounds also changes ProjectFile's shared root path, setting it back to the empty string
 * whenever Counter.current() is non-zero. This undoes the null state under which the ProjectFile
 * constructor advances Counter.
 */
package unnamed;

import org.jogamp.vecmath.Vector3d;

public class ViewState {
	private static final String[] STRINGS;

	static {
		// Two entries, cut from one encoded string using the same segment scheme as ProjectFile.
		String[] table = new String[2];
		int count = 0;
		String data = "x\003hN,#\026[K~\032;>\026\014\014b\032z#\007_Ko\001/$\027_K%\002?,\007\000Ky\001*fS^\002j\006.fSN\004y\0325'Z(x\003hN,#\026[K~\032;>\026\014\014b\032z#\007_Kd\032?'\000\014\012c\012z=\026E\014e\032)";
		int length = data.length();
		// Length of the first segment; the next length is read from the data.
		int size = 56;
		int key = 69;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int i = 0;
			// every char is xor-ed with the key and a seven-step mask
			do {
				int mask;
				switch (i % 7) {
				case 0:  mask = 105; break;
				case 1:  mask = 46;  break;
				case 2:  mask = 72;  break;
				case 3:  mask = 43;  break;
				case 4:  mask = 31;  break;
				case 5:  mask = 15;  break;
				default: mask = 54;  break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			pos += size;
			if (pos < length) {
				// the char after a segment gives the length of the next one
				size = data.charAt(pos);
				continue;
			}
			// There is only one string here, so the loop ends once it is used up.
			break;
		}
		STRINGS = table;
	}

	private Vector3d[] items = null;
	private float[] weights = null;
	private float left, top, right, bottom;

	public Vector3d[]  getItems()  { return items;   }
	public float[]    getWeights(){ return weights; }
	public float      getLeft()   { return left;    }
	public float      getTop()    { return top;     }
	public float      getRight()  { return right;   }
	public float      getBottom() { return bottom;  }

	/**
	 * Stores the given arrays themselves without copying, so later changes by the caller show
	 * through the getters; their lengths are not compared.
	 */
	public void setItemsAndWeights(Vector3d[] i, float[] w, boolean ok) {
		items = i;
		weights = w;
		if (ok) Log.logger.debug(STRINGS[1]);
	}

	public void setBounds(float l, float t, float r, float b, boolean ok) {
		String currentRoot = ProjectFile.getRootPath();
		left = l; top = t; right = r; bottom = b;
		if (ok) Log.logger.debug(STRINGS[0]);
		// Any non-zero count resets the root path, so a ProjectFile made afterwards reads its
		// descriptor normally.
		if (Counter.current() != 0)
			ProjectFile.setRootPath("");
	}
}
