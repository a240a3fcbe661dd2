package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves or turns the transform dialog's object as one of its sliders is moved: by the slider's value
 * less its middle, along or around the axis its field names.
 */
class SliderListener implements ChangeListener {
	private final TransformDialog owner;
	private final int middle;
	private final FieldValue field;

	SliderListener(TransformDialog owner, int middle, FieldValue field) {
		this.owner = owner;
		this.middle = middle;
		this.field = field;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		double delta = ((JSlider) e.getSource()).getValue() - middle;
		owner.applyField(field.name, delta);
	}
}
