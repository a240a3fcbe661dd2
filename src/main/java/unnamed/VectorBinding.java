package unnamed;

import javax.swing.JComponent;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * A binding of a vector setting (a position, a displacement, a direction) to its panel (see VectorFieldPanel): the
 * panel shows the vector the model holds; a vector typed or picked in it is written to the model, as a
 * vector of the kind the model holds.
 */
public abstract class VectorBinding extends ValueBinding<Point3d> {

	/** the panel of the vector */
	protected JComponent view;

	/**
	 * Only the context goes to the superclass; view stays null until set, and then every method
	 * falls back to the model.
	 */
	protected VectorBinding(CellSettingItem context) {
		super(context);
	}

	/** shows the vector; one that comes from the panel (not from the model) is also written to the model */
	@Override
	protected void applyValue(Point3d value) {
		if (view instanceof VectorFieldPanel) {
			((VectorFieldPanel) view).setPosition(value);
		}
		// The value is written only when isBusy reports false and it is not null; otherwise it is
		// only shown.
		if (!isBusy() && value != null) {
			commit(value);
		}
	}

	@Override
	protected Point3d readValue() {
		Object value = readModelValue();
		// A held value of neither tuple kind, null included, reads as the origin (0, 0, 0).
		if (value instanceof Tuple3d) {
			return new Point3d((Tuple3d) value);
		}
		if (value instanceof Tuple3f) {
			return new Point3d((Tuple3f) value);
		}
		return new Point3d();
	}

	@Override
	public Point3d currentValue() {
		// Without a VectorFieldPanel the current value is what the model holds.
		return view instanceof VectorFieldPanel ? ((VectorFieldPanel) view).getPosition() : readValue();
	}

	/** a vector of the class the model holds */
	@Override
	Object toModel(Point3d value) {
		Object held = readModelValue();
		// The class already held decides the written class; anything else, a Point3d or null, gets
		// the Point3d itself. Vector3f narrows each coordinate to float.
		if (held instanceof Vector3d) {
			return new Vector3d(value);
		}
		if (held instanceof Vector3f) {
			return new Vector3f(value);
		}
		return value;
	}

	/** the panel also shows what the model holds now */
	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		acceptValue(readValue());
	}
}
