package unnamed;

/**
 * The kind of value a cell holds, with the data type its values are measured in.
 */
public enum ValueKind2 {
	SCALAR_GENERIC(DataType.NUMBER),
	LENGTH(DataType.LENGTH);

	private final DataType dataType;

	ValueKind2(DataType dataType) {
		this.dataType = dataType;
	}

	public DataType getDataType() {
		return dataType;
	}
}
