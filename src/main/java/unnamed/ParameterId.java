package unnamed;

/**
 * The parameters of the fit settings (Config2) that the settings pages show, with the kind of
 * value each holds.
 */
public enum ParameterId implements Cell {
	RATIO_TOLERANCE_DELTA_RADIUS(ValueKind2.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(ValueKind2.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(ValueKind2.LENGTH),
	CYL_RADIUS_ALLOWED_MAX(ValueKind2.LENGTH),
	CYL_RADIUS_ALLOWED_MIN(ValueKind2.LENGTH),
	CYL_ENABLE_RADIUS_CONSTRAINT(null),
	SPHERE_RADIUS_ALLOWED_MAX(ValueKind2.LENGTH),
	SPHERE_RADIUS_ALLOWED_MIN(ValueKind2.LENGTH),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(null),
	RATIO_TOLERANCE_AXIS(ValueKind2.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(ValueKind2.LENGTH),
	PRECISION_LOW_QUALITY(ValueKind2.LENGTH),
	PRECISION_HIGH_QUALITY(ValueKind2.LENGTH),
	PLANE_WITH_TEXTURE_HQ(null);

	private final ValueKind2 kind;

	ParameterId(ValueKind2 kind) {
		this.kind = kind;
	}

	@Override
	public String getName() {
		return name();
	}

	/** The kind of value; null for a switch (a boolean). */
	@Override
	public ValueKind2 getValueKind() {
		return kind;
	}
}
