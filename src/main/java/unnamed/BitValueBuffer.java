package unnamed;

import java.util.function.Supplier;

/**
 * Values packed with a bit count that is not a whole number of bytes: read from words of
 * {@code wordBits} bits, lowest bits first, a value may go on in the next word.
 * A value is the unsigned number of its bits times the scale plus the bias.
 */
class BitValueBuffer extends ValueBuffer {

	private final int bits;
	private final Supplier<Number> wordFactory;
	private final int wordBits;
	private final double bias;
	private final double scale;

	/** the unused bits of the current word (in its lowest bits) */
	private long word;

	/** how many bits of the current word are not used yet */
	int bitOffset;

	/**
	 * @param previous the buffer of the data before this one, whose unused bits come first; may be
	 *            <code>null</code>
	 */
	BitValueBuffer(int bits, Supplier<Number> wordFactory, int count, int wordBits, BitValueBuffer previous,
			double bias, double scale) {
		super(count);
		this.bits = bits;
		this.wordFactory = wordFactory;
		this.wordBits = wordBits;
		this.bias = bias;
		this.scale = scale;
		if (previous != null) {
			word = previous.word;
			bitOffset = previous.bitOffset;
		}
	}

	@Override
	protected Number next() {
		long value = 0;
		int have = 0;
		while (have < bits) {
			if (bitOffset == 0) {
				word = wordFactory.get().longValue();
				bitOffset = wordBits;
			}
			int take = Math.min(bits - have, bitOffset);
			long part = take >= 64 ? word : word & ((1L << take) - 1);
			value |= part << have;
			have += take;
			word = take >= 64 ? 0 : word >>> take;
			bitOffset -= take;
		}
		return value * scale + bias;
	}
}
