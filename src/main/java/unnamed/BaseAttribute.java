package unnamed;

import annotations.NotNull;
import annotations.Nullable;

/**
 * An attribute record: a typed value of a node, kept by its owning {@link Accessor} under the attribute
 * itself as {@link Cell}.
 *
 * @param <T> the type of the value
 */
public abstract class BaseAttribute<T> extends BaseRecord implements Cell {

	/** the attribute kind */
	@Nullable
	protected final RecordNodeType kind;

	/** the accessor keeping the value */
	@NotNull
	protected final Accessor owner;

	/**
	 * The kind may be null; getKind reports it as UNDEFINED.
	 */
	protected BaseAttribute(@Nullable RecordNodeType kind, @NotNull Accessor owner, long datapos, long datalen) {
		super(datapos, datalen);
		this.kind = kind;
		this.owner = owner;
	}

	/** copy constructor: the copy keeps the value in a holder of its own */
	protected BaseAttribute(@NotNull final BaseAttribute<T> org) {
		super(org);
		kind = org.kind;
		// The copy gets a holder of its own, so a later setValue on the copy goes to that holder,
		// not to the original's owner.
		owner = new ValueHolder<T>();
		// The original's value is copied with notify false, so making the copy raises no
		// notification.
		owner.set(this, org.getRawValue(), false);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		// Reporting a null kind as UNDEFINED keeps getName from failing on a null kind.
		return kind == null ? RecordNodeType.UNDEFINED : kind;
	}

	/** @return the name of the attribute as a cell: the name of its kind */
	@Override
	public String getName() {
		return getKind().name();
	}

	/** @return the code of the value type */
	public abstract int getTypeCode();

	/** @return the value */
	public abstract T getValue();

	/** @return a text naming the attribute type */
	public abstract String getText();

	/** @return the value as the owner keeps it */
	@Nullable
	public Object getRawValue() {
		// The owner keeps the value under this attribute as the cell.
		return owner.get(this);
	}

	/** Hands the value to the owner. */
	public boolean setValue(@Nullable Object value, boolean notify) {
		return owner.set(this, value, notify);
	}

	@Override
	public String toString() {
		return super.toString() + " = " + getValue();
	}
}
