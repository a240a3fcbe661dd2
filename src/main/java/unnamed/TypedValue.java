package unnamed;

/** A value and the type it stands for (a title that names a path, say). */
public class TypedValue {
  private final Object value;
  private final Class<?> type;

  public TypedValue(Object value, Class<?> type) {
    this.value = value;
    this.type = type;
  }

  /** The value with its type, for traces: "Type:value". */
  public String getLabel() {
    return type.getSimpleName() + ":" + value;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
