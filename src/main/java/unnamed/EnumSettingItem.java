package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/** A setting of a form that takes one of the given values, each shown under its name. */
public class EnumSettingItem<E> extends CellSettingItem {

	private final Supplier<E[]> values;
	private final Function<E, String> names;

	public EnumSettingItem(Messages label, Cell cell, Accessor accessor, Supplier<E[]> values, Function<E, String> names,
			LayoutBuilder layout) {
		super(label, cell, accessor, layout);
		this.values = values;
		this.names = names;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected JComponent createEditor() {
		// values is asked again each time an editor is made, so the choices can differ between
		// editors.
		JComboBox<E> combo = new JComboBox<>(values.get());
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index,
					boolean selected, boolean focus) {
				// A null value, which the box renders when nothing is selected, is drawn as empty
				// text and never passed to names.
				return super.getListCellRendererComponent(list, value == null ? "" : names.apply((E) value), index, selected, focus);
			}
		});
		// Each selection commits at once, including one set from code. The selected item may be
		// null.
		combo.addActionListener(e -> commit(combo.getSelectedItem()));
		return combo;
	}
}
