package unnamed;

import annotations.NotNull;

/**
 * LocatorNode - {@link RecordNode} user data holder locating one item of the store.
 */
public class LocatorNode extends BaseRecord {

	/** the located item */
	@NotNull
	protected final Item item;

	public LocatorNode(@NotNull Item item) {
		super();
		this.item = item;
	}

	/** copy constructor */
	public LocatorNode(@NotNull final LocatorNode org) {
		super(org);
		// The copy refers to the same item as the original, not to a copy of it.
		item = org.item;
	}

	@Override
	public LocatorNode copy() {
		return new LocatorNode(this);
	}

	@NotNull
	@Override
	public RecordNodeType getKind() {
		// This is LOCATOR for originals and copies alike.
		return RecordNodeType.LOCATOR;
	}

	@NotNull
	public Item getItem() {
		return item;
	}
}
