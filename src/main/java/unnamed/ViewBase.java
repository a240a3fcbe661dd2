package unnamed;

/**
 * A view kept in a project file's records: the view it belongs to, the item it shows, the record it was
 * made from and the one it is attached to; its place in the file (where it is drawn from and how much).
 */
public abstract class ViewBase extends BaseRecord {

	private final ViewParent viewParent;
	private final ViewBase source;
	private Item item;
	/** The copy of the view attached to a record (see attachTo). */
	protected ViewBase attached;
	private ViewBase link;

	protected ViewBase(ViewParent parent, ViewBase source) {
		// A view made this way starts at draw and sub 0.
		this(parent, source, 0, 0);
	}

	protected ViewBase(ViewParent parent, ViewBase source, long draw, long sub) {
		super(draw, sub);
		this.viewParent = parent;
		this.source = source;
		// A view made from another takes over its item; without a source the item is null until
		// setItem.
		this.item = source != null ? source.item : null;
	}

	/**
	 * A copy keeps parent, source, item and link, but not the attached copy.
	 */
	protected ViewBase(ViewBase copy) {
		super(copy);
		this.viewParent = copy.viewParent;
		this.source = copy.source;
		this.item = copy.item;
		this.link = copy.link;
	}

	@Override
	public abstract ViewBase copy();

	/** Whether the view can be shown: its item is read and its parent ready. */
	public abstract boolean isValid();

	public abstract RecordNodeType getType();

	@Override
	public RecordNodeType getKind() {
		// The kind of a view is always its type.
		return getType();
	}

	/** A copy of the view kept with the record (its registry lists it). */
	public abstract ViewBase attachTo(HeavyDataRecord heavy);

	/** What the view shows, as its values are read. */
	public abstract Accessor getSource();

	/** What the view needs to be drawn (its tiles, its cube). */
	public abstract Object getInfo();

	public ViewParent getViewParent() {
		return viewParent;
	}

	public ViewBase getSourceView() {
		return source;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	/** Links this view to the view it was made from. */
	public void linkTo(ViewBase other) {
		// A view has one link; a later call replaces it.
		this.link = other;
	}

	public ViewBase getLink() {
		return link;
	}
}
