package unnamed;

/** The cells a source of the catalog browser reports (see ContentSource, SceneGroup): how many sites it holds. */
public enum ReportField implements Cell {
	NUM_CAMPAIGNS;

	@Override
	public String getName() {
		return name();
	}
}
