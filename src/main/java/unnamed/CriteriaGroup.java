package unnamed;

import javax.swing.RowFilter;

/**
 * A criterion joined to the groups after it: the row passes the chain read from left to right,
 * each next group joined by its connective (or, and).
 */
public class CriteriaGroup extends RowFilter<Object, Object> {

	private final Criterion criterion;
	private CriteriaGroup next;
	private Connective connective;

	public CriteriaGroup(Criterion criterion) {
		this.criterion = criterion;
	}

	/** joins the group after this one */
	public CriteriaGroup add(CriteriaGroup group, Connective connective) {
		this.next = group;
		this.connective = connective;
		return this;
	}

	@Override
	public boolean include(Entry<? extends Object, ? extends Object> entry) {
		boolean result = criterion == null || criterion.include(entry);
		if (next == null) {
			return result;
		}
		if (connective == Connective.L_AND) {
			return result && next.include(entry);
		}
		return result || next.include(entry);
	}

	@Override
	public String toString() {
		return next == null ? String.valueOf(criterion) : criterion + " " + connective + " " + next;
	}
}
