package unnamed;

import java.util.Locale;
import java.util.Objects;

/**
 * A value with its unit: a LengthUnit, AreaUnit, VolumeUnit, AngleUnit or DurationUnit, or a DataType
 * (then the value is in the base unit of that kind). As a Number it is the value in its own unit.
 */
public class Measure<U> extends Number {
    private static final long serialVersionUID = 1L;

    private final U unit;
    private final double value;

    public Measure(U unit, Number value) {
        this.unit = Objects.requireNonNull(unit);
        this.value = value == null ? 0.0 : value.doubleValue();
    }

    public U getUnit() {
        return unit;
    }

    /** What the unit measures. */
    public UnitType getUnitType() {
        return unitTypeOf(unit);
    }

    public boolean isType(UnitType type) {
        return getUnitType() == type;
    }

    /** The value in another unit of the same kind. */
    public <V> Measure<V> to(V other) {
        UnitType from = getUnitType();
        UnitType to = unitTypeOf(other);
        if (from != to && from != UnitType.NONE && to != UnitType.NONE) {
            throw new IllegalArgumentException("Cannot convert " + from + " to " + to);
        }
        return new Measure<V>(other, value * factorOf(unit) / factorOf(other));
    }

    public <V> Measure<V> convert(V other) {
        return to(other);
    }

    public <V> Measure<V> a(V other) {
        return to(other);
    }

    /** The value in the given unit. */
    public Double getValue(Object other) {
        return to(other).doubleValue();
    }

    public String format(int digits) {
        return format(digits, Locale.getDefault(Locale.Category.FORMAT));
    }

    /** The value with the given number of decimals and the unit's symbol. */
    public String format(int digits, Locale locale) {
        String number = DataType.format(value, digits, digits, locale);
        String symbol = symbolOf(unit);
        return symbol.isEmpty() ? number : number + " " + symbol;
    }

    /** The symbol of the unit ("" for a plain number). */
    public String getSymbol() {
        return symbolOf(unit);
    }

    /** The value as a number in the base unit of the data type: a Measure is converted, text is parsed. */
    public static Number toNumber(Object value, DataType type) {
        if (value instanceof Measure) {
            Measure<?> m = (Measure<?>) value;
            return type == null ? m.doubleValue() : m.to(type).doubleValue();
        }
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                Log.logger.debug("Not a number: " + value);
            }
        }
        return 0.0;
    }

    private static UnitType unitTypeOf(Object unit) {
        if (unit instanceof LengthUnit) {
            return UnitType.LENGTH;
        } else if (unit instanceof AreaUnit) {
            return UnitType.SURFACE;
        } else if (unit instanceof VolumeUnit) {
            return UnitType.VOLUME;
        } else if (unit instanceof AngleUnit) {
            return UnitType.ANGLE;
        } else if (unit instanceof DurationUnit) {
            return UnitType.TIME;
        } else if (unit instanceof DataType) {
            return ((DataType) unit).getUnitType();
        }
        return UnitType.NONE;
    }

    /** Base units (metre, square metre, cubic metre, radian, second) in one of the unit. */
    private static double factorOf(Object unit) {
        if (unit instanceof LengthUnit) {
            return ((LengthUnit) unit).getFactor();
        } else if (unit instanceof AreaUnit) {
            return ((AreaUnit) unit).getFactor();
        } else if (unit instanceof VolumeUnit) {
            return ((VolumeUnit) unit).getFactor();
        } else if (unit instanceof AngleUnit) {
            return ((AngleUnit) unit).getFactor();
        } else if (unit instanceof DurationUnit) {
            return ((DurationUnit) unit).getMillis() / 1000.0;
        }
        return 1.0;
    }

    private static String symbolOf(Object unit) {
        if (unit instanceof LengthUnit) {
            return ((LengthUnit) unit).getSymbol();
        } else if (unit instanceof AreaUnit) {
            return ((AreaUnit) unit).getSymbol();
        } else if (unit instanceof VolumeUnit) {
            return ((VolumeUnit) unit).getSymbol();
        } else if (unit instanceof AngleUnit) {
            return ((AngleUnit) unit).getSymbol();
        } else if (unit instanceof DurationUnit) {
            return ((DurationUnit) unit).getSymbol();
        } else if (unit instanceof DataType) {
            switch ((DataType) unit) {
                case LENGTH:
                    return LengthUnit.METRE.getSymbol();
                case SURFACE:
                    return AreaUnit.METRE2.getSymbol();
                case VOLUME:
                    return VolumeUnit.METRE3.getSymbol();
                case ANGLE:
                    return AngleUnit.RADIAN.getSymbol();
                case TIME:
                    return DurationUnit.SECONDS.getSymbol();
                default:
                    return "";
            }
        }
        return "";
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public float floatValue() {
        return (float) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Measure)) {
            return false;
        }
        Measure<?> m = (Measure<?>) other;
        return unit.equals(m.unit) && Double.compare(value, m.value) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(unit, value);
    }

    @Override
    public String toString() {
        return format(3, Locale.ROOT);
    }
}
