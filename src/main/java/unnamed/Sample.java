/*
 * Holds a radius, a length and a local 2D origin that an optional surface orientation maps into
 * world coordinates. selectItems resolves the stored indices against a caller's list. toString
 * builds a text description whose numbers do not depend on the default locale, using a string
 * table decoded once when the class loads.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Sample {
	public double radius;
	public double length;
	public double originX;
	public double originY;
	private Orientation surface;
	public AlternativeRoute curve;
	public List<Candidate> selectedItems;
	/**
	 * Positions into the list later passed to selectItems; must be set before that call.
	 */
	public List<Integer> indices;
	public Object tag;

	public Orientation getSurface() {
		return surface;
	}

	public void setSurface(Orientation surface) {
		this.surface = surface;
	}

	/**
	 * The local point is (originX, originY, 0); e.g. with no surface and origin (3, 4) the world
	 * position is (3, 4, 0).
	 */
	public double getWorldX() {
		return surface == null ? originX : surface.toWorldX(originX, originY, 0);
	}

	public double getWorldY() {
		return surface == null ? originY : surface.toWorldY(originX, originY, 0);
	}

	public double getWorldZ() {
		return surface == null ? 0 : surface.toWorldZ(originX, originY, 0);
	}

	public Point3d getWorldPosition() {
		return new Point3d(getWorldX(), getWorldY(), getWorldZ());
	}

	/**
	 * Replaces selectedItems with roadPieces.get(i) for each index i in order; a duplicate index
	 * adds the same element twice, and an out-of-range index makes List.get throw.
	 */
	public void selectItems(List<Candidate> roadPieces) {
		selectedItems = new ArrayList<Candidate>();
		Integer index;
		for (Iterator<Integer> iter = indices.iterator(); iter.hasNext(); selectedItems
				.add(roadPieces.get(index.intValue()))) {
			index = iter.next();
		}
	}

	@Override
	public String toString() {
		String nativeCurveInfo = null;
		// Every number is formatted with Locale.US, so the decimal separator does not follow the
		// default locale.
		String radiusText = String.format(Locale.US, strings[6], new Object[] { Double.valueOf(radius) });
		String originXText = String
				.format(Locale.US, strings[1], new Object[] { Double.valueOf(originX) });
		String originYText = String
				.format(Locale.US, strings[1], new Object[] { Double.valueOf(originY) });
		String worldXText = String.format(Locale.US, strings[1],
				new Object[] { Double.valueOf(getWorldX()) });
		String worldYText = String.format(Locale.US, strings[1],
				new Object[] { Double.valueOf(getWorldY()) });
		String worldZText = String.format(Locale.US, strings[1],
				new Object[] { Double.valueOf(getWorldZ()) });
		String surfaceInfo = strings[8];
		// Without a surface, surfaceInfo keeps a fixed table entry instead of the normal's three
		// components.
		if (surface != null) {
			Vector3d n = surface.getNormal();
			String nxText = String.format(Locale.US, strings[1], new Object[] { Double.valueOf(n.x) });
			String nyText = String.format(Locale.US, strings[1], new Object[] { Double.valueOf(n.y) });
			String nzText = String.format(Locale.US, strings[1], new Object[] { Double.valueOf(n.z) });
			surfaceInfo = (new StringBuilder(strings[4])).append(nxText).append(" ").append(nyText)
					.append(" ").append(nzText).toString();
		}
		if (curve == null) {
			nativeCurveInfo = strings[9];
		} else {
			String nativeCurveLength = String.format(Locale.US, strings[5],
					new Object[] { Double.valueOf(curve.getLength()) });
			nativeCurveInfo = (new StringBuilder(strings[11])).append(nativeCurveLength).toString();
		}
		// Parts join in a fixed order: radius, local origin, world position, then the surface and
		// curve parts.
		String result = (new StringBuilder(strings[0])).append(radiusText).append(strings[10])
				.append(originXText).append(" ").append(originYText).append(strings[2])
				.append(worldXText).append(" ").append(worldYText).append(" ").append(worldZText)
				.toString();
		result = (new StringBuilder(String.valueOf(result))).append(strings[3])
				.append(surfaceInfo).append(strings[7]).append(nativeCurveInfo).toString();
		return result;
	}

	private static final String[] strings;

	// decodes the string table in two parts, each a run of length-prefixed chunks
	static {
		String[] strs = new String[12];
		int istr = 0;
		String s = "8+\037%9\016p\004odH*\010fj\014#>\0214j\012fj\0109>\0331)/[\007$%\011!-\021p\004odH*\004odH*\010fj\0309>\0135j";
		int length = s.length();
		int chunkLength = 7;
		int key = 98;
		// j starts at -1 so the j++ at the loop top reaches 0 for the first chunk; afterwards it
		// steps over each length character.
		int j = -1;
		boolean lastPart = false;
		while (true) {
			j++;
			char[] arr = s.substring(j, j + chunkLength).toCharArray();
			int k = 0;
			do {
				int change;
				if (k % 7 == 0)
					change = 40;
				else if (k % 7 == 1)
					change = 40;
				else if (k % 7 == 2)
					change = 25;
				else if (k % 7 == 3)
					change = 46;
				else if (k % 7 == 4)
					change = 46;
				else if (k % 7 == 5)
					change = 31;
				else
					change = 50;
				// The mask is key ^ change, with change cycling through seven constants by
				// position; in the first part position 0 uses 98 ^ 40 = 74.
				arr[k] = (char) (arr[k] ^ (key ^ change));
				k++;
			} while (k < arr.length);
			String rez = (new String(arr)).intern();
			strs[istr++] = rez;
			j += chunkLength;
			// The code of the character after a chunk gives the next chunk's length.
			if (j < length) {
				chunkLength = s.charAt(j);
				continue;
			}
			if (lastPart)
				break;
			s = "\015\014<\000\004\015\014<\000\011OC=\027\0143\020\015C\007\017\006<\002\021<Y";
			length = s.length();
			chunkLength = 4;
			key = 75;
			j = -1;
			lastPart = true;
		}
		strings = strs;
	}
}
