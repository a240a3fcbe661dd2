package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import net.miginfocom.swing.MigLayout;

/**
 * The panel of a vector setting: its coordinates in one field each (x, y, z), editable where the setting
 * is offered for editing; a vector typed or picked is shown and handed to the handler (see setHandler). A
 * subclass adds the buttons that pick the vector in the views (see DirectionPickPanel).
 */
public class VectorFieldPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** how many coordinates the panel shows */
	protected int count = 3;

	/** the layout the panel is laid out with (see buildLayout) */
	protected LayoutBuilder opacity;

	/** where the subclass's buttons go; null: the panel itself */
	protected JPanel panel;

	/** how the setting is offered */
	protected Access state;

	/** the kind of vector the setting holds */
	protected final MeasureField type;

	/** the vector shown */
	protected final Point3d position = new Point3d();

	/**
	 * Always three long, while count bounds every loop over it; a count above 3 would index past
	 * the end.
	 */
	private final JTextField[] fields = new JTextField[3];
	private Consumer<Point3d> handler;
	private boolean picking;

	public VectorFieldPanel(Messages title, boolean enabled, MeasureField type, Access state, JPanel panel) {
		this.type = type;
		// A panel built not enabled is DISABLED whatever access was asked for.
		this.state = enabled ? state : Access.DISABLED;
		this.panel = panel;
		String text = title == null ? "" : title.toString();
		// A null or empty title leaves the panel without a border.
		if (!text.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(text));
		}
		// The layout must be set before the fields are added, since it wraps after count cells.
		buildLayout();
		for (int i = 0; i < count; i++) {
			final JTextField field = new JTextField(6);
			field.setHorizontalAlignment(JTextField.RIGHT);
			field.addActionListener(e -> commitFields());
			field.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// A temporary focus loss (a popup, another window) leaves the typed text
					// uncommitted; Enter or a lasting focus loss commits it.
					if (!e.isTemporary()) {
						commitFields();
					}
				}
			});
			fields[i] = field;
			add(field);
		}
		// Runs only after all fields exist, since both calls touch every field.
		refreshButtons();
		showPosition();
	}

	/** lays the fields out in a row */
	protected void buildLayout() {
		opacity = new LayoutBuilder("insets 0, wrap " + count, "", "");
		setLayout(opacity.build());
	}

	/** sets the controls up again: the fields (a subclass adds its buttons) */
	protected void refreshButtons() {
		updateButtonStates();
	}

	/** makes the controls editable as the setting is offered */
	public void updateButtonStates() {
		// Fields stay enabled but read-only while a pick is under way or access is not ENABLED;
		// only DISABLED greys them out.
		boolean editable = state == Access.ENABLED && !picking;
		for (JTextField field : fields) {
			if (field != null) {
				field.setEditable(editable);
				field.setEnabled(state != Access.DISABLED);
			}
		}
	}

	/** whether a request for picks is under way; the panel itself makes none */
	public boolean hasRequest() {
		return false;
	}

	/** the picking of the vector starts: the fields wait for it */
	protected void startRequest() {
		picking = true;
		updateButtonStates();
	}

	/** the picking ends */
	protected synchronized void clearRequest(boolean clearSelection) {
		picking = false;
		updateButtonStates();
	}

	/** the picking ended with its result */
	protected void completeRequest() {
		clearRequest(false);
	}

	/** the picking is given up */
	protected void abortRequest(boolean clearSelection) {
		clearRequest(clearSelection);
	}

	/** a point picked: the vector becomes it */
	protected synchronized void handleInput(Point3d point) {
		if (point != null) {
			applyDirection(Direction.DIR3, point, false);
		}
	}

	/** something hit in the views: its point is taken */
	protected void handleHit(Sample sample) {
		if (sample != null) {
			handleInput(sample.getWorldPosition());
		}
	}

	/** the vector becomes the value (a direction of unit length where normalize is set), is shown and handed to the handler */
	protected void applyDirection(Direction kind, Tuple3d value, boolean normalize) {
		Point3d next = new Point3d(value);
		// A zero vector is not scaled and stays (0, 0, 0); for example (3, 4, 0) normalized
		// becomes (0.6, 0.8, 0).
		double length = Math.sqrt(next.x * next.x + next.y * next.y + next.z * next.z);
		if (normalize && kind == Direction.DIR3 && length > 0) {
			next.scale(1.0 / length);
		}
		setPosition(next);
		if (handler != null) {
			// The handler gets a copy, so changing it leaves the shown vector as it is.
			handler.accept(new Point3d(position));
		}
	}

	/** shows the vector (the handler is not told) */
	public void setPosition(Tuple3d value) {
		// A null value shows the origin.
		position.set(value == null ? new Point3d() : value);
		showPosition();
	}

	public Point3d getPosition() {
		return new Point3d(position);
	}

	/** who is handed the vectors typed or picked */
	public void setHandler(Consumer<Point3d> handler) {
		this.handler = handler;
	}

	private void showPosition() {
		double[] values = { position.x, position.y, position.z };
		for (int i = 0; i < count; i++) {
			fields[i].setText(CellSettingItem.formatValue(values[i]));
		}
	}

	private void commitFields() {
		double[] values = new double[3];
		for (int i = 0; i < count; i++) {
			Object number = CellSettingItem.parseValue(fields[i].getText(), 0.0);
			// One coordinate that is not a number beeps and restores the shown vector; none of the
			// three is committed.
			if (!(number instanceof Number)) {
				Toolkit.getDefaultToolkit().beep();
				showPosition();
				return;
			}
			values[i] = ((Number) number).doubleValue();
		}
		Point3d typed = new Point3d(values);
		// An unchanged vector is not handed on again, so leaving a field without an edit does
		// nothing.
		if (!typed.equals(position)) {
			// Only the direction kinds are normalized; other vectors keep their length.
			boolean direction = type == MeasureField.DIRECTION3 || type == MeasureField.DIRECTION3_INVARIANT;
			applyDirection(Direction.DIR3, typed, direction);
		}
	}
}
