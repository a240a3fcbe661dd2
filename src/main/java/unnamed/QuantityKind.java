package unnamed;

/**
 * The kind of value a cell holds, with the data type its values are measured in; a measured kind is shown
 * in the unit the user chose for it (kept by LocaleSupport), with its number of decimals.
 */
public enum QuantityKind {
	SCALAR_GENERIC(DataType.NUMBER, "Number"),
	LENGTH(DataType.LENGTH, "Length"),
	SURFACE(DataType.SURFACE, "Surface"),
	VOLUME(DataType.VOLUME, "Volume"),
	ANGLE(DataType.ANGLE, "Angle");

	private final DataType dataType;
	private final String label;

	QuantityKind(DataType dataType, String label) {
		this.dataType = dataType;
		this.label = label;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getLabel() {
		// The stored label is the untranslated key; it is translated again on every call.
		return Messages.translate(label);
	}

	/** the unit the values are shown in: the data type itself for a plain number */
	public Object getValue() {
		// With no unit chosen, the data type itself stands in as the unit.
		Object unit = LocaleSupport.getUnit(dataType.getUnitType());
		return unit != null ? unit : dataType;
	}

	/** shows the values in the unit from now on, and keeps it for the next start; with notify the observers of the unit hear of it */
	public void setValue(Object unit, boolean notify) {
		// Any value that is not a Unit throws ClassCastException here.
		LocaleSupport.setUnit(dataType.getUnitType(), (Unit) unit, notify);
	}
}
