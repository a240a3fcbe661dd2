package unnamed;

import javax.swing.JComponent;

/**
 * A setting of a form that holds a number or a measure (a length, an angle...): its value is edited in a
 * {@link BoundField}, with the unit of the value.
 */
public class MeasureSettingItem extends CellSettingItem {

	public MeasureSettingItem(Messages label, Cell cell, Accessor accessor, LayoutBuilder layout) {
		super(label, cell, accessor, layout);
	}

	@Override
	protected JComponent createEditor() {
		// The editor is the field that createField builds for this item.
		return createField(this);
	}
}
