package unnamed;

import annotations.NotNull;

/**
 * A node of the record tree read from the header of a record file: a record of the node's kind placed at
 * the byte range of the node's content.
 */
public class RangeNode extends RecordNode {

	/**
	 * @param kind
	 *            kind of the node
	 * @param start
	 *            start of the node's content
	 * @param end
	 *            end of the node's content
	 */
	public RangeNode(@NotNull RecordNodeType kind, long start, long end) {
		// The node has no parent; whoever builds the tree attaches it.
		super(null, recordOf(kind, start, end));
	}

	/** @return the record class of the kind (a plain range record for the kinds without one) */
	private static BaseRecord recordOf(RecordNodeType kind, long start, long end) {
		switch (kind) {
		case TOC:
			// TOC and pointer records take a start and a length, while the other records take the
			// range start..end. Example: start 100, end 160 gives length 60.
			return new TocRecord(start, end - start);
		case META_DATA:
			return new MetaDataRecord(new LongRange(start, end));
		case ALLNODE_HEAVY_DATA:
			return new HeavyDataRecord(new LongRange(start, end));
		case POINTER:
			// The pointer's target kind and its -1 are not known from the header range alone.
			return new PointerRecord(RecordNodeType.UNDEFINED, -1, start, end - start);
		default:
			return new Range(kind, start, end - start);
		}
	}

	/** A record of any kind, known by its byte range only. */
	static class Range extends BaseRecord {

		@NotNull
		private final RecordNodeType kind;

		Range(@NotNull RecordNodeType kind, long start, long length) {
			super(start, length);
			this.kind = kind;
		}

		/**
		 * The copy keeps the kind, so copy() gives a record of the same kind.
		 */
		Range(@NotNull final Range org) {
			super(org);
			kind = org.kind;
		}

		@Override
		public Range copy() {
			return new Range(this);
		}

		@NotNull
		@Override
		public RecordNodeType getKind() {
			return kind;
		}
	}
}
