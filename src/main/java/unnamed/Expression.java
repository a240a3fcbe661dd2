package unnamed;

/**
 * An argument of an entry of a definition tree: the value it stands for (a name, a number...).
 */
public class Expression {

	private final Object value;

	public Expression(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
