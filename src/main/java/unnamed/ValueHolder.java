/*
 * An Accessor holding a single value of type T for every cell: get ignores its cell and set
 * overwrites the one stored value. It has no cells of its own, and its fixed name is decoded once
 * at class load.
 */
package unnamed;

import java.util.stream.Stream;

public class ValueHolder<T> implements Accessor {

	private static final String NAME = decode("Zv\006(%");

	protected T value;

	// each char is XOR-ed with the seed and a key that repeats every seven positions
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			// Seed 44 with this class's own key table; needs a non-empty input, because chars[0]
			// is read before the length test.
			chars[i] ^= 44 ^ keyAt(i % 7);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int keyAt(int position) {
		switch (position) {
		case 0:
			return 32;
		case 1:
			return 59;
		case 2:
			return 70;
		case 3:
			return 113;
		case 4:
			return 108;
		case 5:
			return 115;
		default:
			return 53;
		}
	}

	@Override
	public Stream<Cell> cells() {
		return Stream.empty();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public T get(Cell c) {
		return this.value;
	}

	@Override
	public boolean set(Cell c, Object value, boolean required) {
		try {
			// The cast to T is unchecked and does not throw here. Any value, null included, is
			// stored and true is returned; a wrong type surfaces later, where the value is used as
			// T.
			this.value = (T) value;
			return true;
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}
}
