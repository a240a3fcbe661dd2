package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings form of the fit settings (Config2), built from its items the way ShapeSettingsTab builds
 * them (UiHelper's style, MeasureSettingItem / CellSettingItem in groups) and shown by an AbstractPanel for
 * the provider registered for Config2.
 */
class SettingsFormTest {

	/**
	 * The Config2 fields the tests change are static, so they are saved before each test and
	 * written back after it.
	 */
	private double planeTolerance;
	private double cylRadiusMin;
	private boolean cylEnable;

	/** the panel the program would show: it rebuilds the form of its target from the registered provider */
	static class FormPanel extends AbstractPanel {
		FormPanel() {
			super(null);
		}

		@Override
		public void refresh() {
			// Old children are removed first, so a second refresh replaces the form instead of
			// adding a second copy.
			removeAll();
			// The provider is looked up by the target's exact runtime class, so register() must
			// precede refresh().
			add(registry.get(target.getClass()).buildComponent(target));
			modified = false;
		}
	}

	static BaseMenuProvider fitProvider() {
		return new BaseMenuProvider() {
			@Override
			public Messages getLabel() {
				return new Messages("Fit settings");
			}

			@Override
			public List<SettingItem> createActionsFor(Accessor l) {
				return List.of();
			}

			@Override
			public List<SettingItem> createContextItems(Accessor l) {
				LayoutBuilder style = UiHelper.tertiaryStyle();
				return List.of(
						new GroupSettingItem(new Messages("Planes"), new SettingItem[] {
								new MeasureSettingItem(new Messages("Accepted fit distance"), ParameterId.ACCEPT_FIT_DIST, l, style) }),
						new GroupSettingItem(new Messages("Cylinders"), new SettingItem[] {
								new CellSettingItem(new Messages("Constrain the radius"), ParameterId.CYL_ENABLE_RADIUS_CONSTRAINT, l, style),
								new MeasureSettingItem(new Messages("Smallest radius"), ParameterId.CYL_RADIUS_ALLOWED_MIN, l, style) }));
			}
		};
	}

	@BeforeEach
	void keep() {
		planeTolerance = Config2.planeTolerance;
		cylRadiusMin = Config2.cylRadiusMin;
		cylEnable = Config2.cylEnableRadiusConstraint;
	}

	@AfterEach
	void restore() {
		Config2.planeTolerance = planeTolerance;
		Config2.cylRadiusMin = cylRadiusMin;
		Config2.cylEnableRadiusConstraint = cylEnable;
		// Called after all three fields are written back, so it sees the restored values.
		Config2.recomputeDerived();
	}

	static String number(double value) {
		// Expected texts use the default FORMAT locale, matching the field's own display on any
		// machine.
		return DataType.format(value, 6, 0, Locale.getDefault(Locale.Category.FORMAT));
	}

	/**
	 * A label matches only if its text is equal and its getLabelFor() is of the requested type.
	 * The editor is reached through the label rather than directly.
	 */
	static <T extends Component> T editorOf(Container root, String label, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (c instanceof JLabel && label.equals(((JLabel) c).getText()) && type.isInstance(((JLabel) c).getLabelFor())) {
				return type.cast(((JLabel) c).getLabelFor());
			}
			if (c instanceof Container) {
				T found = editorOf((Container) c, label, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void editsInTheFormAreWrittenToTheSettings() throws Exception {
		// The constraint is switched on first, so the click below turns it off and the radius
		// field must stop being editable.
		Config2.cylEnableRadiusConstraint = true;
		Config2 settings = new Config2(null);
		FormPanel panel = new FormPanel();
		panel.register(Config2.class, fitProvider());
		panel.setTarget(settings);
		SwingUtilities.invokeAndWait(() -> {
			panel.refresh();
			JTextField distance = editorOf(panel, "Accepted fit distance", JTextField.class);
			// The field shows the value with a " m" unit suffix. The text entered next has no unit
			// and is still accepted, and the suffix returns after the commit.
			assertEquals(number(Config2.planeTolerance) + " m", distance.getText());
			distance.setText(number(0.01));
			// postActionEvent fires the field's action listeners as Enter would, and that commits
			// the text.
			distance.postActionEvent();
			assertEquals(0.01, Config2.planeTolerance, 1e-12);
			assertEquals(number(0.01) + " m", distance.getText());

			JTextField radius = editorOf(panel, "Smallest radius", JTextField.class);
			assertTrue(radius.isEditable());
			editorOf(panel, "Constrain the radius", JCheckBox.class).doClick();
			assertFalse(Config2.cylEnableRadiusConstraint);
			// the settings tell the radius items that they are no longer offered
			assertFalse(radius.isEditable());
		});
	}

	@Test
	void refusedEditsShowTheHeldValueAgain() throws Exception {
		Config2 settings = new Config2(null);
		FormPanel panel = new FormPanel();
		panel.register(Config2.class, fitProvider());
		panel.setTarget(settings);
		double before = Config2.planeTolerance;
		SwingUtilities.invokeAndWait(() -> {
			panel.refresh();
			JTextField distance = editorOf(panel, "Accepted fit distance", JTextField.class);
			// A non-number and a negative distance are both refused, and each time the field shows
			// the held value again.
			for (String text : new String[] { "abc", number(-1) }) {
				distance.setText(text);
				distance.postActionEvent();
				// A delta of 0.0 requires the setting to stay exactly unchanged.
				assertEquals(before, Config2.planeTolerance, 0.0, text);
				assertEquals(number(before) + " m", distance.getText(), text);
			}
		});
	}

	@Test
	void boundFieldOfUiHelperWritesToItsHolder() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			BoundField field = UiHelper.createBoundField(MeasureField.LENGTH, DataType.LENGTH, 1.5, "width", new Messages("Width"));
			JTextField text = (JTextField) field.getComponent();
			assertEquals(number(1.5) + " m", text.getText());
			// Here the unit is typed as well. Together with the test above, this shows text with
			// or without " m" is accepted.
			text.setText(number(2.25) + " m");
			text.postActionEvent();
			assertEquals(new Measure<>(DataType.LENGTH, 2.25), field.getHost().readValue());
			assertEquals(number(2.25) + " m", text.getText());
		});
	}
}
