package unnamed;

import annotations.NotNull;

/**
 * MetaDataRecord - {@link RecordNode} user data holder for storing meta-data.
 */
public class MetaDataRecord extends BaseRecord {

	/** default constructor */
	public MetaDataRecord() {
		super();
	}

	/** constructor */
	public MetaDataRecord(LongRange d) {
		super(d);
	}

	/** copy constructor */
	public MetaDataRecord(@NotNull final MetaDataRecord org) {
		super(org);
	}

	@Override
	public MetaDataRecord copy() {
		return new MetaDataRecord(this);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		return RecordNodeType.META_DATA;
	}

}
