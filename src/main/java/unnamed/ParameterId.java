package unnamed;

/**
 * The parameters of the fit settings (Config2) that the settings pages show, with the kind of
 * value each holds.
 */
public enum ParameterId implements Cell {
	RATIO_TOLERANCE_DELTA_RADIUS(QuantityKind.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(QuantityKind.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(QuantityKind.LENGTH),
	CYL_RADIUS_ALLOWED_MAX(QuantityKind.LENGTH),
	CYL_RADIUS_ALLOWED_MIN(QuantityKind.LENGTH),
	CYL_ENABLE_RADIUS_CONSTRAINT(null),
	SPHERE_RADIUS_ALLOWED_MAX(QuantityKind.LENGTH),
	SPHERE_RADIUS_ALLOWED_MIN(QuantityKind.LENGTH),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(null),
	RATIO_TOLERANCE_AXIS(QuantityKind.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(QuantityKind.LENGTH),
	PRECISION_LOW_QUALITY(QuantityKind.LENGTH),
	PRECISION_HIGH_QUALITY(QuantityKind.LENGTH),
	PLANE_WITH_TEXTURE_HQ(null);

	private final QuantityKind kind;

	ParameterId(QuantityKind kind) {
		this.kind = kind;
	}

	@Override
	public String getName() {
		return name();
	}

	/** The kind of value; null for a switch (a boolean). */
	@Override
	public QuantityKind getValueKind() {
		return kind;
	}
}
