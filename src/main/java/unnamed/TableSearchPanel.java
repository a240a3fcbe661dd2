/*
 * Provides a search bar that turns typed text into row-filter criteria for a table. Option specs
 * given to the constructor are parsed into property maps, each of which gains a check box. While
 * the field holds text other than the placeholder, onSearchChanged builds an OR chain with one
 * criterion per checked option and hands it to every registered FilterListener. The first edit
 * switches the field to active styling, binds Escape and enables the clear button; reset undoes
 * all of that and tells listeners the filter was cleared. Map keys, layout constraints and labels
 * come from a static string table built when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class TableSearchPanel extends JPanel {

	private static final Font fieldFont;
	private static final String keyBoxLabel;
	private static final String keyTitle;

	private static final String keyIcon;
	private static final String keyFocus;
	private static final String keyCheckBox;
	private static final String keyIconName;

	/**
	 * Process-wide value reachable only through setState and getState; the static initializer sets
	 * it to null.
	 */
	private static int[] state;

	private static final String[] strings;

	/**
	 * Optional collaborator, null-checked at each use: told when Escape is pressed and when
	 * filtering starts, and its component's cursor is reset by reset().
	 */
	EventBus owner;
	JTextField searchField;
	String placeholder = Messages.get(strings[7], new Object[0]);
	Color background = null;
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	/**
	 * True from the first real edit until reset(), so the active styling, the Escape binding and
	 * enabling the clear button happen once per editing session.
	 */
	private boolean edited = false;
	/**
	 * One map per option spec, in constructor order; addCheckBoxes later stores each option's
	 * check box in its map, and applyFilter reads the criterion inputs back from it.
	 */
	private ArrayList<PropertyMap> options = null;	
	private JButton clearButton;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Option values whose boxes start checked; see isOptionSelected.
	 */
	private String[] selectedValues = null;

	/**
	 * Ignores a listener already registered (compared by identity), so a listener added twice is
	 * still notified only once per event.
	 */
	public void addFilterListener(FilterListener listener) {
		FilterListener[] listeners = this.listeners.getListeners(FilterListener.class);
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) return;
		}
		this.listeners.add(FilterListener.class, listener);
	}

	public void removeFilterListener(FilterListener listener) {
		listeners.remove(FilterListener.class, listener);
	}

	public FilterListener[] getFilterListeners() {
		return listeners.getListeners(FilterListener.class);
	}

	private void bindEscapeKey() {
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape act anywhere in the window, not only in the field,
		// for as long as the binding is in place.
		registerKeyboardAction(this.escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);	
	}

	private void unbindEscapeKey() {
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		unregisterKeyboardAction(escapeKey);
	}

	/**
	 * Resets only when real search text is shown, but notifies the owner on every Escape press.
	 */
	ActionListener escapeListener = e -> {
		if (!searchField.getText().equals(placeholder)) {
			reset();	
			searchField.setText(placeholder);
		}
		if (this.owner != null) this.owner.escapePressed();
	};

	public TableSearchPanel(EventBus context, String[] options) {
		this(context, options, null);
	}

	public TableSearchPanel(EventBus context, String[] options, String[] selectedValues) {
		this.owner = context;
		// Options must be parsed before initLayout, because addCheckBoxes builds one box per
		// parsed map.
		this.options = buildOptions(options);
		this.selectedValues = selectedValues;
		initLayout();
	}

	private static ArrayList<PropertyMap> buildOptions(String[] options) {

		ArrayList<PropertyMap> list = new ArrayList<PropertyMap>();
		for (String optionSpec : options) {

			// Each spec is split on ';' into fields and each field on '='; a field that does not
			// split into exactly two parts, such as "a" or "a=b=c", is skipped without a warning.
			String[] fields = optionSpec.trim().split(";");
			PropertyMap pmap = new PropertyMap();		

			for (String field : fields) {
				String[] keyval = field.trim().split("="); 		
				if (keyval.length == 2) {

					String key = keyval[0].trim();
					String value = keyval[1].trim();

					if (key.equals(strings[19])) {
						value = Messages.get(strings[25] + value, new Object[0]);
						// If the lookup returns a string still starting with the prefix, the raw
						// value is kept as the label.
						if (value.startsWith(strings[25])) value = keyval[1].trim(); // не нашли перевод				
						pmap.put(keyBoxLabel, value);				
					} else if (key.equals(strings[4])) {
						pmap.put(keyIcon, Criterion.parseIcon(value));					
					} else if (key.equals(strings[6])) {
						pmap.put(keyFocus, Criterion.parseFocus(value));					
					} else if (key.equals(strings[30])) {
						pmap.put(keyTitle, value);					
					} else {
						// An unrecognized key is logged and skipped; the option is still added, so
						// a spec with no valid fields yields an empty map.
						Log.logger.warn(strings[36], key);
					}
				}
			}

			// An empty map is added too, so the list keeps one entry per spec.
			list.add(pmap);
		}

		return list;
	}

	private void initLayout() {

		setLayout(new MigLayout(strings[27], strings[18], strings[12]));		
		JPanel filterPanel = new JPanel();
		add(filterPanel, strings[28]);
		filterPanel.setLayout(new MigLayout(strings[0], strings[14], strings[15]));

		// Call order fixes the order in which the field, the toggle and the clear button sit in
		// filterPanel; addCheckBoxes also adds the hidden options panel to this panel after
		// filterPanel.
		addSearchField(filterPanel);
		addCheckBoxes(filterPanel);	
		addClearButton(filterPanel);
	}

	private void addSearchField(JPanel buttonsPanel) {

		searchField = new JTextField();
		searchField.setFont(fieldFont);
		searchField.setText(placeholder);
		searchField.setForeground(idleColor);
		buttonsPanel.add(searchField, strings[5]);
		searchField.setColumns(10);

		searchField.addFocusListener(createFocusHandler());
		searchField.addKeyListener(new SearchKeyHandler(this));		
	}

	private FocusAdapter createFocusHandler() {
		return new FocusHandler(this);
	}

	private void addClearButton(JPanel buttonsPanel) {

		clearButton = new JButton();
		clearButton.setFocusPainted(false);	
		clearButton.setIcon(IconLoader.getIcon(strings[11], strings[1], 12));
		// Disabled until the first real edit; onSearchChanged enables it and reset disables it
		// again.
		clearButton.setEnabled(false);

		clearButton.addActionListener(evt -> {		
			reset();	
			searchField.setText(placeholder);
			searchField.setForeground(idleColor);
		});	
		buttonsPanel.add(clearButton, strings[23]);
	}

	private void addCheckBoxes(JPanel buttonsPanel) {

		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		// Hidden until the advanced toggle is selected.
		optionsPanel.setVisible(false);
		optionsPanel.setLayout(new MigLayout("", strings[32], strings[9]));
		add(optionsPanel, strings[10]);

		int idx = 0;
		JCheckBox[] checkBoxes = new JCheckBox[options.size()];
		for (PropertyMap option : options) {	
			String label = (String) option.get(strings[33]);
			String value = (String) option.get(strings[13]);
			checkBoxes[idx] = new JCheckBox(label);
			option.put(strings[17], checkBoxes[idx]);

			// Toggling any box re-runs the search, so the filter follows the set of checked
			// options immediately.
			checkBoxes[idx].addActionListener(evt -> onSearchChanged());
			checkBoxes[idx].setSelected(isOptionSelected(value));

			optionsPanel.add(checkBoxes[idx], strings[35] + idx + strings[16]);
			idx++;
		}

		JToggleButton advancedButton = new JToggleButton();
		advancedButton.setFocusPainted(false);	
		advancedButton.setIcon(IconLoader.getIcon(strings[34], strings[29], 12));
		advancedButton.setRolloverIcon(IconLoader.getIcon(strings[34], strings[39], 12));
		advancedButton.setSelectedIcon(IconLoader.getIcon(strings[34], strings[3], 12));

		advancedButton.addActionListener(evt -> optionsPanel.setVisible(advancedButton.isSelected()));	
		buttonsPanel.add(advancedButton, strings[24]);
	}

	private boolean isOptionSelected(String value) {	
		// When CollectionUtil reports no preselection, every box starts checked; otherwise only
		// boxes whose value appears in selectedValues.
		if (CollectionUtil.isEmpty(this.selectedValues)) return true;
		return Arrays.asList(selectedValues).indexOf(value) != -1;
	}

	// ----------------------------------------------------------------------------------------------------

	final void onSearchChanged() {	
		// Text equal to the placeholder counts as no search, so restoring the placeholder never
		// fires a filter.
		if (searchField.getText().equals(placeholder)) return;
		applyFilter(searchField.getText().trim());
		if (!edited) {
			searchField.setForeground(activeColor);
			searchField.setFont(new Font(strings[31], Font.BOLD, 11));
			edited = true;
			bindEscapeKey();
			clearButton.setEnabled(true);
		}
		if (owner != null) owner.filterStarted(null);
	}

	// ----------------------------------------------------------------------------------------------------

	public void reset() {
		clearFilters();
		edited = false;
		searchField.setText(placeholder);
		unbindEscapeKey();
		clearButton.setEnabled(false);
		searchField.setForeground(idleColor);
		searchField.setFont(fieldFont);		
		Cursor def = new Cursor(Cursor.DEFAULT_CURSOR);
		if (owner != null && owner.getComponent() != null) owner.getComponent().setCursor(def);
		this.setCursor(def);
	}

	// ----------------------------------------------------------------------------------------------------

	private void applyFilter(String search) {

		CriteriaGroup base = null;
		CriteriaGroup current = null;

		if (!CollectionUtil.isEmpty(search)) {
			for (PropertyMap option : options) {
				String name = (String) option.get(strings[40]);
				TableColumn column = (TableColumn) option.get(strings[2]);
				FilterMode filterMode = (FilterMode) option.get(strings[22]);
				JCheckBox checkbox = (JCheckBox) option.get(strings[20]);

				if (checkbox != null && checkbox.isSelected()) {
					Criterion criterion = new Criterion(name, column, search, filterMode);
					CriteriaGroup group = new CriteriaGroup(criterion);
					// The first checked option becomes the root. Each later one is attached to the
					// previously added group with OR: for checked A, B and C this gives A.add(B,
					// OR) and then B.add(C, OR).
					if (base == null) {
						base = group;
						current = base;
						continue;
					}
					current.add(group, Connective.L_OR);
					current = group;
				}
			}
		}

		// If the search is empty or no box is checked, base stays null and that null is still
		// sent. The event is built only when at least one listener exists, and one instance is
		// shared by all of them.
		FilterEvent event = null;
		FilterListener[] listeners = getFilterListeners();
		for (FilterListener listener : listeners) {
			if (event == null) {
				PropertyMap attributes = new PropertyMap();
				attributes.put(strings[26], base);
				event = new FilterEvent(attributes);
			}
			listener.filterApplied(event);
		}
	}

	private void clearFilters() {
		FilterEvent event = null;
		FilterListener[] listeners = getFilterListeners();
		for (FilterListener listener : listeners) {
			// One event with null attributes is built lazily and shared by every listener.
			if (event == null) event = new FilterEvent(null);
			listener.filterCleared(event);
		}
	}

	public void enableEditing() {
		searchField.setEditable(true);
	}

	public void disableEditing() {
		searchField.setEditable(false);
	}

	/**
	 * Replaces the shared state array for all instances.
	 */
	public static void setState(int[] state2) {
		TableSearchPanel.state = state2;
	}

	public static int[] getState() {
		return TableSearchPanel.state;
	}

	// Decodes the length-prefixed, XOR-masked string table (two blocks with different keys)
	static {
		setState(null);
		int[] mask = {41, 121, 11, 32, 25, 44, 28};
		String[] decoded = new String[41];
		int count = 0;
		String encoded = "\010_0\015%\027tS\014\022T\"\0322\014\013\002]&\011#\006\002^/\035<\012\027\022T\"\0322\014\013\016A7\001>\012'>B&\0044\007 \004U\006\002^/\035<\012\005\006C,\037)\004\014^'\015\0062T\"\0322\014\005\015P!\015=\002:l\033\002T/\004qTtP\035c\017#\013#\031\035c\0008\0001\014^'\015qW\005\010R,\006\"\004:l\0305\004\017P.\015\012:V1\007&9\017<j\036\002:l\002A\001\010\002Y&\013:\006;\031\014:V1\007&Ht\007X/\004\014\005\015P!\015=\010\002Y&\013:\006;\031";
		int length = encoded.length();
		int chunkLength = 8;
		// Offset starts at -1 because it is incremented before each read. After a chunk, offset
		// points at the character holding the next chunk's length, and the following increment
		// skips it: the first chunk covers indices 0 to 7, index 8 holds the next length, and
		// reading resumes at 9.
		int offset = -1;
		int key = 72;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				// Each character is XORed with the block key combined with the mask entry for its
				// position modulo 7.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			// Ends after the second block. After the first block, the loop restarts on the second
			// text with chunk length 6 and key 26.
			if (lastBlock) {
				break;
			}
			encoded = "P\014}OnX\004^\014u_\014DC#\016\"\032&[C#\016\"\014DC#\016\"\032&[C#\016\"\007U\012}NfD(\010P\021xNfDoR\017Z\015b_wE&\003O1\\jZjK\017P\006}V#\006&\003O1]qYqK\016@\006pH`^Y\\\023eSlXu\004]\002|_\006w\012pVlQ\002h>\005_\002s_o\005Z\000~Tp\005P\006}V#\031f\015zTlAh\023\005xVwSt\023\014aNjYh\011CjG\006w\012pVlQ\004^\014u_\027@\006pH`^Y\\\023eSlXul\021~VoYpV\021\004]\002|_";
			length = encoded.length();
			chunkLength = 6;
			offset = -1;
			key = 26;
			lastBlock = true;
		}
		// Key constants are pulled from the table, so they are set only after decoding completes.
		strings = decoded;
		keyIcon = strings[21];
		keyIconName = strings[34];
		keyTitle = strings[13];
		keyFocus = strings[38];
		keyCheckBox = strings[17];
		keyBoxLabel = strings[8];
		fieldFont = new Font(strings[37], Font.PLAIN, 11);
	}

	/** Filters the table's rows by the panel's search (a row sorter is given to the table where it has none). */
	public void bindTable(javax.swing.JTable table) {
		// setAutoCreateRowSorter(true) installs a TableRowSorter right away, which the listener
		// below casts to DefaultRowSorter.
		if (!(table.getRowSorter() instanceof javax.swing.DefaultRowSorter)) {
			table.setAutoCreateRowSorter(true);
		}
		addFilterListener(new FilterListener() {
			@Override
			public void filterApplied(FilterEvent event) {
				((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(event.getCriteria());
			}

			@Override
			public void filterCleared(FilterEvent event) {
				((javax.swing.DefaultRowSorter<?, ?>) table.getRowSorter()).setRowFilter(null);
			}
		});
	}

	/** Filters the table by the panel's search: a table that filters itself (a FilterListener) is told, any other is bound (see bindTable). */
	public void setTable(javax.swing.JTable table) {
		// A table that is itself a FilterListener gets the events directly, and its row sorter is
		// left untouched.
		if (table instanceof FilterListener) {
			addFilterListener((FilterListener) table);
		} else {
			bindTable(table);
		}
	}
}
