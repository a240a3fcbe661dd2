package unnamed;

import annotations.NotNull;

/**
 * HeavyDataRecord - {@link RecordNode} user data holder for storing "heavy" data.
 */
public class HeavyDataRecord extends BaseRecord {

	/** default constructor */
	public HeavyDataRecord() {
		super();
	}

	/** constructor */
	public HeavyDataRecord(LongRange d) {
		super(d);
	}

	/** copy constructor */
	public HeavyDataRecord(@NotNull final HeavyDataRecord org) {
		super(org);
	}

	@Override
	public HeavyDataRecord copy() {
		return new HeavyDataRecord(this);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		return RecordNodeType.ALLNODE_HEAVY_DATA;
	}

	private final ViewRegistry registry = new ViewRegistry();

	/** The views kept with the record. */
	public ViewRegistry getRegistry() {
		return registry;
	}
}
