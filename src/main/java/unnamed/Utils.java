package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the tools: arrays to lists, and two opaque flags (obfuscator leftovers).
 */
public class Utils {

	private static int loopFlag;

	private static int branchFlag;

	private Utils() {
	}

	/** A new modifiable list of the array's elements in their order (empty for null). */
	public static <T> List<T> toList(T[] array) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			for (T element : array) {
				list.add(element);
			}
		}
		return list;
	}

	public static int getLoopFlag() {
		return loopFlag;
	}

	public static int getBranchFlag() {
		return branchFlag;
	}
}
