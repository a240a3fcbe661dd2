package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.Test;

/** The search of a filter panel applied to a table through its filter listener. */
class TableSearchPanelTest {

	/**
	 * A column is given either by index ("0") or by name ("city"). Each option has its own match
	 * mode.
	 */
	private static final String[] OPTIONS = {
			"label=Name;column=0;mode=standard;name=name",
			"label=City;column=city;mode=starts_with;name=city" };

	private static JTable table() {
		DefaultTableModel model = new DefaultTableModel(
				new Object[][] { { "Anna", "Berlin" }, { "Bob", "Annecy" }, { "Carl", "Paris" } },
				new Object[] { "name", "city" });
		JTable table = new JTable(model);
		// The automatic sorter is a TableRowSorter; attach and the group test cast to it.
		table.setAutoCreateRowSorter(true);
		return table;
	}

	/** the table takes the panel's criteria as its row filter, as a table listening to the panel does */
	private static void attach(TableSearchPanel panel, JTable table) {
		TableRowSorter<?> sorter = (TableRowSorter<?>) table.getRowSorter();
		panel.addFilterListener(new FilterListener() {
			@Override
			public void filterApplied(FilterEvent event) {
				// The panel's criteria are used directly as the row filter.
				sorter.setRowFilter(event.getCriteria());
			}

			@Override
			public void filterCleared(FilterEvent event) {
				sorter.setRowFilter(null);
			}
		});
	}

	private static void type(TableSearchPanel panel, String text) {
		panel.searchField.setText(text);
		// setText fires no key events, and the panel filters on key release, so a release is
		// handed to every key listener.
		KeyEvent key = new KeyEvent(panel.searchField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
		for (KeyListener listener : panel.searchField.getKeyListeners()) {
			listener.keyReleased(key);
		}
	}

	@Test
	void typedSearchFiltersTheTableAndResetShowsEveryRow() {
		JTable table = table();
		TableSearchPanel panel = new TableSearchPanel(null, OPTIONS);
		attach(panel, table);

		type(panel, "ann"); // name contains "ann" (Anna) or city starts with "ann" (Annecy)
		assertEquals(2, table.getRowCount());
		// "PAR" finds Paris by its city prefix, so the match ignores case.
		type(panel, "PAR");
		assertEquals(1, table.getRowCount());
		assertEquals("Carl", table.getValueAt(0, 0));
		type(panel, "rl"); // Carl by name; Berlin does not start with "rl"
		assertEquals(1, table.getRowCount());

		panel.reset();
		assertEquals(3, table.getRowCount());
		// reset clears the filter and puts the placeholder text back in the field.
		assertEquals(panel.placeholder, panel.searchField.getText());
	}

	@Test
	void onlyTheChosenOptionsAreSearched() {
		JTable table = table();
		// With only "city" chosen, "ann" no longer finds Anna by her name.
		TableSearchPanel panel = new TableSearchPanel(null, OPTIONS, new String[] { "city" });
		attach(panel, table);
		type(panel, "ann");
		assertEquals(1, table.getRowCount());
		assertEquals("Bob", table.getValueAt(0, 0));
	}

	@Test
	void theModesMatchAsNamed() {
		assertTrue(FilterMode.STANDARD.matches("Berlin", "RL"));
		assertFalse(FilterMode.STARTS_WITH.matches("Berlin", "rl"));
		assertTrue(FilterMode.EXACT.matches("Paris", "paris"));
		assertFalse(FilterMode.EXACT.matches("Parisian", "paris"));
		assertTrue(FilterMode.REGEX.matches("Annecy", "^an+e"));
		// A null value passes an empty prefix but fails a standard match on "a".
		assertTrue(FilterMode.STARTS_WITH.matches(null, ""));
		assertFalse(FilterMode.STANDARD.matches(null, "a"));
		// The mode name is trimmed and read in any case. An unknown name gives STANDARD.
		assertEquals(FilterMode.STARTS_WITH, Criterion.parseFocus(" Starts_With "));
		assertEquals(FilterMode.STANDARD, Criterion.parseFocus("fuzzy"));
	}

	@Test
	void groupsJoinLeftToRight() {
		JTable table = table();
		TableRowSorter<?> sorter = (TableRowSorter<?>) table.getRowSorter();
		CriteriaGroup nameHasA = new CriteriaGroup(new Criterion("name", Criterion.parseIcon("name"), "a", FilterMode.STANDARD));
		CriteriaGroup cityHasS = new CriteriaGroup(new Criterion("city", Criterion.parseIcon("1"), "s", FilterMode.STANDARD));
		// Names with "a" are Anna and Carl; cities with "s" are only Paris. AND leaves Carl.
		sorter.setRowFilter(nameHasA.add(cityHasS, Connective.L_AND));
		assertEquals(1, table.getRowCount()); // Carl, Paris
		// OR giving 2 holds only if the earlier add left nameHasA without cityHasS joined by AND.
		sorter.setRowFilter(nameHasA.add(cityHasS, Connective.L_OR));
		assertEquals(2, table.getRowCount()); // Anna, Carl
	}
}
