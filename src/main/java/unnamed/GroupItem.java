package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A selection entry made of other entries: a point passes it when it passes every one of them;
 * its shape is the union of theirs.
 */
public class GroupItem extends SelectionEntry {
	private final List<SelectionEntry> members;

	public GroupItem(List<SelectionEntry> members) {
		super(null);
		// The members are copied, so later changes to the caller's list do not reach the group.
		this.members = members != null ? new ArrayList<>(members) : new ArrayList<>();
		List<Shape> shapes = new ArrayList<>();
		for (SelectionEntry member : this.members) {
			// Members without a shape are left out of the union.
			if (member.getShape() != null) {
				shapes.add(member.getShape());
			}
		}
		this.shape = new UnionShape(shapes.toArray(new Shape[0]));
	}

	@Override
	public Predicate<Candidate> toPredicate() {
		// The test starts from always-true, so with no enabled member every candidate passes.
		// Disabled members add no test.
		Predicate<Candidate> result = candidate -> true;
		for (SelectionEntry member : members) {
			if (member.isEnabled()) {
				result = result.and(member.toPredicate());
			}
		}
		return result;
	}
}
