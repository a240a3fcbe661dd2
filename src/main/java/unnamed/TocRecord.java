package unnamed;

import annotations.NotNull;

/**
 * TocRecord - {@link RecordNode} user data holder for storing the table of contents.
 */
@SuppressWarnings("nls")
public class TocRecord extends BaseRecord {

	/**
	 * constructor with default-valued fields
	 */
	public TocRecord() {
		this(0, 0);
	}

	/**
	 * constructor
	 */
	public TocRecord(long startpos, long len) {
		super(startpos, len);
	}

	/** copy constructor */
	public TocRecord(@NotNull final TocRecord org) {
		super(org);
	}

	@Override
	public TocRecord copy() {
		return new TocRecord(this);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		return RecordNodeType.TOC;
	}

}
