package unnamed;

/** What a time grid marks beside its rows: the entity or entry shown in it last (its start is drawn as a line). */
public class TimeGridAdapter {

	/**
	 * Null until set; while null the grid draws no line for it.
	 */
	public TimeGridItem selected;
}
