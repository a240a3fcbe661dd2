package unnamed;

/**
 * A part of a model that a pick found (a face or an edge of a component): it answers for its model's
 * geometry, and carries the text that says which part it is.
 */
public class Detail extends GeometricComponent {

	private final GeometricComponent model;
	private final String detailText;

	public Detail(GeometricComponent model, String detailText) {
		// A null model is allowed: the part then has no bus or folder, is never valid, contains
		// nothing and lies infinitely far away.
		super(model != null ? model.bus : null, model != null ? model.folder : null);
		this.model = model;
		this.detailText = detailText;
		if (model != null) {
			this.name = model.getName();
			this.box = model.box;
		}
	}

	/** The model the part belongs to. */
	public GeometricComponent getModel() {
		return model;
	}

	/** The component the part was found on: its model. */
	public GeometricComponent getSource() {
		return model;
	}

	/** What the part is. */
	public Detail getInfo() {
		return this;
	}

	public String getDetailText() {
		return detailText;
	}

	@Override
	public boolean isValid() {
		return model != null && model.isValid();
	}

	@Override
	public void updateBounds() {
		if (model != null) {
			model.updateBounds();
			// The model's bounds are refreshed first, then its box is taken again, so the part
			// always shares the model's current box.
			box = model.box;
		}
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return model != null && model.contains(x, y, z);
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		// Without a model every point counts as infinitely far outside.
		return model != null ? model.signedDistance(x, y, z) : Double.POSITIVE_INFINITY;
	}
}
