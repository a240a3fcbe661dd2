package unnamed;

/**
 * The change of a filter panel's search: its attributes hold the criteria under {@link #CRITERIA}.
 * A cleared filter has no attributes.
 */
public class FilterEvent {

	/** the key of the criteria (a CriteriaGroup) in the attributes */
	public static final String CRITERIA = "criteria";

	private final PropertyMap attributes;

	public FilterEvent(PropertyMap attributes) {
		this.attributes = attributes;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	/** the criteria to apply, null where there are none (every row passes) */
	public CriteriaGroup getCriteria() {
		return attributes == null ? null : (CriteriaGroup) attributes.get(CRITERIA);
	}
}
