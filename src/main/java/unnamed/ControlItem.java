package unnamed;

import javax.swing.JComponent;

/**
 * A setting of a form shown as a button (a push button, a toggle, a check box) made by its factory: using
 * the button hands the factory to the accessor's cell, which does what the button is for (see
 * ButtonBinding); a factory the cell holds sets the button up.
 */
public class ControlItem extends CellSettingItem {

	/** what the button looks like and does */
	public final ButtonFactory<?> factory;

	public ControlItem(Messages label, Cell cell, Accessor accessor, ButtonFactory<?> factory, LayoutBuilder layout) {
		super(label, cell, accessor, layout);
		this.factory = factory;
	}

	/** a button's cell takes what the button hands it */
	@Override
	public MeasureField getType() {
		// EMPTY, since the cell receives the factory, not a measured value.
		return MeasureField.EMPTY;
	}

	@Override
	protected JComponent createEditor() {
		// Each call builds a new binding and a new button.
		return new ButtonBinding(this).getComponent();
	}
}
