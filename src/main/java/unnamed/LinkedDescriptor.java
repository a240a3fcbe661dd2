package unnamed;

/**
 * An item linked to another one (its counterpart in another set): it shows with the other's name.
 */
public class LinkedDescriptor extends Descriptor {

	private final Descriptor other;

	public LinkedDescriptor(int id, String title, Descriptor other) {
		super(id, title);
		this.other = other;
		setKind(other != null ? other.getKind() : "");
	}

	public Descriptor getOther() {
		return other;
	}
}
