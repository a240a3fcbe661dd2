package unnamed;

/** The settings of the viewer options (see ViewerOptions): how the 3D views choose, draw and time what they show. */
public enum ViewerSetting implements Cell {
	METHOD,
	WALK_METHOD,
	OLD_SORT,
	RANGE_START,
	RANGE_END,
	OVERLAP,
	INFLATE,
	GO_BEHIND,
	BY_TAN,
	MAX_POINTS,
	HISTO_POINTS,
	HISTO_SPIKES,
	HISTO,
	FREEZE_UPDATE,
	SHOW_FRUSTUM,
	SHOW_BB,
	COLORIZE_NODES,
	PERF;

	@Override
	public String getName() {
		return name();
	}

	/** The setting the cell stands for (by its name); null for a cell of none. */
	public static ViewerSetting from(Cell cell) {
		if (cell instanceof ViewerSetting) {
			return (ViewerSetting) cell;
		}
		for (ViewerSetting s : values()) {
			if (cell != null && s.name().equals(cell.getName())) {
				return s;
			}
		}
		return null;
	}
}
