package unnamed;

import java.util.EventListener;

/**
 * Told when the search of a filter panel is applied or cleared.
 */
public interface FilterListener extends EventListener {

	/** the search changed: the event holds the criteria to apply (null criteria keep every row) */
	void filterApplied(FilterEvent event);

	/** the search was cleared: every row is shown again */
	void filterCleared(FilterEvent event);
}
