/*
 * Lets the user pick one of three axis modes with exclusive toggles, enter a number in a spinner,
 * and press step buttons to translate or rotate the active blueprint's selection along that axis.
 * Text is drawn from the STRINGS table that the static block fills before anything else runs. The
 * mode constants and every layout, icon and message string come from that table. Clicks flow from
 * applyStep through readValue into the selection and blueprint. refreshLabel re-renders the
 * readout on spinner, mode or unit changes. A static cachedState, shared by every panel, switches
 * the tooltip and step-size paths when it is non-null.
 */
package unnamed;

import org.jogamp.vecmath.Vector3d;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

// Panel with step buttons, a mode selector, a value spinner and a readout label.
public class TransformValuePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel spinnerPanel;
	// Guards against re-entrant listener notification.
	private boolean updating = false;

	/**
	 * These three constants are assigned only at the end of the static block from entries of
	 * STRINGS, so they exist only once the table has been built.
	 */
	public static final String initialMode;
	public static final String secondMode;
	public static final String thirdMode;
	public static final int STEP_UP = 1;
	public static final int STEP_DOWN = 2;
	/**
	 * Holds the string of whichever toggle was clicked last. applyStep compares it with
	 * STRINGS[4], STRINGS[27] and STRINGS[30] to choose an axis, and does nothing if none of them
	 * match.
	 */
	private String mode = initialMode;
	private int selectedIndex = 1;

	private EventBus controller = null;

	/**
	 * Stores ValueListener registrations, which notifyListeners walks on each notification.
	 */
	private final EventListenerList listeners = new EventListenerList();
	private JSpinner valueSpinner;
	private SpinnerNumberModel spinnerModel;
	private JButton incrementButton;
	private JButton decrementButton;

	/**
	 * Used as the left and right inset of both step buttons and the spinner's text field; it is
	 * set here so it is ready before the constructor body runs.
	 */
	private int margin = 1;
	/**
	 * No code in this class assigns it, so getScale and the debug print in updateStepSize always
	 * see 1.0.
	 */
	private double scale = 1.0;
	private JPanel modePanel;
	private JToggleButton firstModeToggle;
	private JToggleButton secondModeToggle;
	private JToggleButton thirdModeToggle;
	private final ButtonGroup modeGroup = new ButtonGroup();

	private JPanel labelPanel;

	private JLabel resultLabel;
	/**
	 * Taken from Application when the panel is created; setOptions can replace it later.
	 */
	private OptionsStore options = Application.getOptionsStore();

	// Shared state that switches the label, tooltip and step-size code paths when set.
	private static int[] cachedState;
	/**
	 * Holds the 58 strings built by the static block. Code refers to them only by index, for
	 * MigLayout constraints, icon parts, tooltips, format pieces and log prefixes.
	 */
	private static final String[] STRINGS;

	// Decodes the encoded string table.
	static {
		// Each decoded chunk goes into the next slot via count. If the data held more than 58
		// chunks, an ArrayIndexOutOfBoundsException would be thrown during class initialisation.
		String[] table = new String[58];
		int count = 0;
		// The first chunk's length is the initial chunkLength. Each later chunk is preceded by one
		// character holding its length. For example, with pos at -1 and length 5, the first chunk
		// is characters 0 to 4, the length char sits at 5, and the next chunk starts at 6.
		String data = "w`pb+\010}fs`x\013\015/\012E^Dk*TZCXB\005\u007f{v\u007f\007\006\u007f{v\u007f\007C\006\u007f{v\u007f\007C\005w`pb+\010}fs`x\011\015/\002E^\015}fs`x\013\015./x~7L\001>\006\u007f{v\u007f\007B\010wmli,H\015.\010}fs`x\012\015.\024_opb?\033Yvf?x0R_z#~t1H\010Mwz|xTK>\002E^\007\",wx5W\023\005\u007f{v\u007f\007\024_opb?\033Yvf?j1I^j#~t1H\006\u007f{v\u007f\007A\010wmli,H\015.\002E^\006E^DQ\003f\006\u007f{v\u007f\007C\014}fs`x\013\015,#,,i\006Edmc/f\006\u007f{v\u007f\007B\006Edmc/f";
		int dataLength = data.length();
		// Starts every class load with a null shared state, so refreshLabel sets tooltips and
		// updateStepSize skips the counter branch until something assigns an array.
		setCachedState((int[]) null);
		char chunkLength = (char) 5;
		int pos = -1;
		int key = 108;
		boolean secondBlock = false;
		while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 65;
					break;
				}
				// Each character is XOR-ed with key ^ mask, where the mask cycles through seven
				// values by position within the chunk. The mask index restarts at zero for every
				// chunk.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			// The decoded text is interned before being stored, so each table entry is the pooled
			// instance of that string.
			table[count++] = new String(chars).intern();
			// Moves pos onto the next length character; if that still lies inside the data, its
			// value becomes the next chunk length.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The first block switches to a second block exactly once; when the second block is
			// exhausted, the loop ends.
			if (secondBlock) {
				break;
			}
			data = "{`uf~\015\013(%**o\006y}py\001G\033[dwd1I\013l`uf~IC}%uc-INv`kyd\035\006y}py\001G\024Lpkd~_R8 j*?ODmk}*{N\006$mmg2\003\0208-we~IN`q9l7XG|,\025Yivd9\035_p`9y;^Dva9k&TX\004hily\006$mmg2\003\032Lm|*?SLt`9e8\035J8vmo.\021\013qk9/-\"Mk|r.XHl`}*;YBljk*1[\013lm|*-MBvk|xd\035\010{`uf~\017\013(\026{`uf~\015\013()xf7ZE`%zo0INj\017y}py\001Gtk`uo=IN|\005ulw\u007f-\006\\lxf1Z\012Kq|z~NBb`9\017y}py\001Dtk`uo=IN|\007$*q~3Q\025\004CXBW\033Lm|*2XE\u007fqq*1[\013y%j~;M\0078lw*{N\016{`uf~\014\013))~x1JS\010{`uf~\015\013(\023Ujoo~_R8 j*?QDvb9/-\010Hdko0I\0218\017y}py\001Etk`uo=IN|\005qfvd-\006y}py\001D";
			// The length is taken from the same literal just assigned to data, so the loop bound
			// matches the new block.
			dataLength = "{`uf~\015\013(%**o\006y}py\001G\033[dwd1I\013l`uf~IC}%uc-INv`kyd\035\006y}py\001G\024Lpkd~_R8 j*?ODmk}*{N\006$mmg2\003\0208-we~IN`q9l7XG|,\025Yivd9\035_p`9y;^Dva9k&TX\004hily\006$mmg2\003\032Lm|*?SLt`9e8\035J8vmo.\021\013qk9/-\"Mk|r.XHl`}*;YBljk*1[\013lm|*-MBvk|xd\035\010{`uf~\017\013(\026{`uf~\015\013()xf7ZE`%zo0INj\017y}py\001Gtk`uo=IN|\005ulw\u007f-\006\\lxf1Z\012Kq|z~NBb`9\017y}py\001Dtk`uo=IN|\007$*q~3Q\025\004CXBW\033Lm|*2XE\u007fqq*1[\013y%j~;M\0078lw*{N\016{`uf~\014\013))~x1JS\010{`uf~\015\013(\023Ujoo~_R8 j*?QDvb9/-\010Hdko0I\0218\017y}py\001Etk`uo=IN|\005qfvd-\006y}py\001D".length();
			chunkLength = (char) 12;
			pos = -1;
			key = 106;
			secondBlock = true;
		}
		STRINGS = table;
		// These assignments must follow the loop because they read slots the loop filled.
		thirdMode = STRINGS[32];
		secondMode = STRINGS[11];
		initialMode = STRINGS[5];
	}

	public JSpinner getValueSpinner() {
		return valueSpinner;
	}

	public void addValueListener(ValueListener x) {
		listeners.add(ValueListener.class, x);
	}

	public void removeValueListener(ValueListener x) {
		listeners.remove(ValueListener.class, x);
	}

	public ValueListener[] getValueListeners() {
		return listeners.getListeners(ValueListener.class);
	}

	public OptionsStore getOptions() {
		return this.options;
	}

	public void setOptions(OptionsStore options) {
		this.options = options;
	}

	/**
	 * Parses the editor's current text rather than the model value, so typed but uncommitted input
	 * counts. TRANSLATE text is read as a length and ROTATE text as degrees; any other kind yields
	 * null. On failure it returns null, which makes applyStep abort. If the FlowState flag is
	 * non-zero, it also installs a fresh int[4] as the shared state.
	 */
	public Double readValue(ShapeTransformMode kind) {
		String text = findTextField(valueSpinner).getText();
		Measure m = null;
		switch (kind) {
		case TRANSLATE:
			m = LocaleSupport.parseMeasure(text, UnitType.LENGTH);
			break;
		case ROTATE:
			m = AngleUnit.DEGREE.parse(text, true);
			break;
		default:
			break;
		}
		if (m != null) {
			return m.doubleValue();
		}
		if (FlowState.getFlag() != 0) {
			setCachedState(new int[4]);
		}
		return null;
	}

	/**
	 * Returns the committed model value, which is what the readout displays; this can differ from
	 * the text readValue parses.
	 */
	public double getSpinnerValue() {
		Number x = spinnerModel.getNumber();
		return x.doubleValue();
	}

	public double getScale() {
		return this.scale;
	}

	// Sets the spinner step from the caret's distance to the marker in the text.
	public void updateStepSize() {
		int[] state = getCachedState();
		JFormattedTextField tf = findTextField(valueSpinner);
		int pos = tf.getCaretPosition();
		String text = tf.getText();
		int len = text.length();
		int tracksPeriod = text.indexOf("");
		int baseMultiplier = 1;
		int size = baseMultiplier;
		// With no marker, the step is the number of characters from the caret to the end, plus
		// one. For text of length 6 and caret 2, the step is 6 - 2 + 1 = 5.
		if (tracksPeriod == -1) {
			size *= len - pos + 1;
			// When shared state is present, it bumps the FlowState counter and recomputes the size
			// from the marker index, which is -1 in this branch.
			if (state != null) {
				int counter = FlowState.getCounter();
				counter++;
				FlowState.setCounter(counter);
				size = baseMultiplier * (tracksPeriod - pos + 1);
			}
		} else {
			// With a marker, the step counts from the caret to the marker, plus one. A marker at 4
			// with the caret at 1 gives 4.
			size *= (tracksPeriod - pos + 1);
		}
		// This changes only the model's own step, used by the spinner arrows. The panel's buttons
		// go through applyStep, which uses the parsed text value instead.
		spinnerModel.setStepSize(size);
		System.out.println(STRINGS[46] + scale);
	}

	/**
	 * Builds nested MigLayout panels: spinnerPanel holds the mode toggles, the decrement button,
	 * the spinner, the increment button and the readout. Any exception is logged at debug and
	 * swallowed, so a failure part-way leaves the later components null.
	 */
	public TransformValuePanel(EventBus app, Container l, String title, int x, int y) {
		setBorder(null);
		controller = app;

		try {
			this.spinnerPanel = new JPanel();
			MigLayout am = new MigLayout(STRINGS[12], STRINGS[28], STRINGS[8]);
			this.setLayout(am);
			this.setPreferredSize(new Dimension(120,86));
			spinnerPanel.setLayout(new MigLayout(STRINGS[21], STRINGS[2], STRINGS[49]));
			this.add(spinnerPanel, STRINGS[9]);


			decrementButton = new JButton("");
			decrementButton.setIcon(IconLoader.loadIconFromParts(STRINGS[0],
					STRINGS[44], 16));
			decrementButton.setMargin(new Insets(0, margin, 0, margin));
			// Passes -1, which applyStep multiplies into the parsed value to reverse the
			// direction.
			decrementButton.addActionListener(e -> {
				applyStep(-1);
			});


			modePanel = new JPanel();
			spinnerPanel.add(modePanel, STRINGS[29]);
			modePanel.setLayout(new MigLayout(STRINGS[21], STRINGS[23], STRINGS[22]));
			firstModeToggle = new JToggleButton("");
			// The first toggle starts selected and mode is set to match it, so the readout and
			// applyStep agree before any click. The ButtonGroup keeps exactly one toggle selected
			// afterwards.
			firstModeToggle.setSelected(true);
			mode = initialMode;
			modeGroup.add(firstModeToggle);
			String iconDir = STRINGS[6];
			firstModeToggle.setIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[24], 24));
			firstModeToggle.setSelectedIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[55], 24));
			firstModeToggle.setToolTipText(STRINGS[19]);
			firstModeToggle.setMargin(new Insets(0,0,0,0));
			firstModeToggle.setBorderPainted(false);
			firstModeToggle.setOpaque(true);
			firstModeToggle.setContentAreaFilled(false);
			// Each toggle's listener stores its mode and then refreshes, so the readout shows the
			// new mode at once.
			firstModeToggle.addActionListener(e->{
				this.mode = initialMode;
				refreshLabel();
			});

			modePanel.add(firstModeToggle, STRINGS[52]);
			secondModeToggle = new JToggleButton("");
			modeGroup.add(secondModeToggle);
			secondModeToggle.setIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[57], 24));
			secondModeToggle.setSelectedIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[47], 24));
			secondModeToggle.setToolTipText(STRINGS[36]);
			secondModeToggle.setMargin(new Insets(0,0,0,0));
			secondModeToggle.setBorderPainted(false);
			secondModeToggle.setFocusPainted(true);
			secondModeToggle.setOpaque(true);
			secondModeToggle.setContentAreaFilled(false);
			secondModeToggle.addActionListener(e -> {
				mode = secondMode;
				refreshLabel();
			});
			modePanel.add(secondModeToggle, STRINGS[13]);

			thirdModeToggle = new JToggleButton("");
			modeGroup.add(thirdModeToggle);
			thirdModeToggle.setIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[20], 24));
			thirdModeToggle.setSelectedIcon(IconLoader.loadIconFromParts(iconDir, STRINGS[43], 24));
			thirdModeToggle.setToolTipText(STRINGS[14]);
			thirdModeToggle.setMargin(new Insets(0,0,0,0));
			thirdModeToggle.setBorderPainted(false);
			thirdModeToggle.setFocusPainted(true);
			thirdModeToggle.setOpaque(true);
			thirdModeToggle.setContentAreaFilled(false);
			thirdModeToggle.addActionListener(e -> {
				mode = thirdMode;
				refreshLabel();
			});
			modePanel.add(thirdModeToggle, STRINGS[41]);

			spinnerPanel.add(decrementButton, STRINGS[1]);

			// The value starts at 1.0, ranges over 0 to 1000, and steps by 0.01. Every model
			// change re-renders the readout.
			spinnerModel = new SpinnerNumberModel(1.0, 0.0, 1000.0, 0.01);
			spinnerModel.addChangeListener(e->refreshLabel());
			valueSpinner = new JSpinner(spinnerModel);
			((JSpinner.NumberEditor) valueSpinner.getEditor()).getFormat();
			spinnerPanel.add(valueSpinner, STRINGS[51]);

			JFormattedTextField spinnerTextField = findTextField(valueSpinner);
			// findTextField returns null for editors that are not DefaultEditor, so styling only
			// happens when a text field is found.
			if (spinnerTextField != null) {
				spinnerTextField.setHorizontalAlignment(SwingConstants.CENTER);
				spinnerTextField.setMargin(new Insets(0, margin, 0, margin));
				spinnerTextField.setFont(new Font(STRINGS[45], Font.BOLD, 10));
			}
			spinnerTextField.addKeyListener(new SpinnerKeyHandler(this));
			incrementButton = new JButton("");
			// STEP_UP is 1, so the parsed value is applied unchanged.
			incrementButton.addActionListener((ActionEvent e) -> {
				applyStep(STEP_UP);
			});

			incrementButton.setMargin(new Insets(0,margin,0,margin));
			incrementButton.setIcon(IconLoader.loadIconFromParts(STRINGS[56], STRINGS[37],16));
			spinnerPanel.add(incrementButton, STRINGS[7]);

			labelPanel = new JPanel();
			spinnerPanel.add(labelPanel, STRINGS[25]);
			labelPanel.setLayout(new MigLayout(STRINGS[21], STRINGS[26], STRINGS[16]));

			resultLabel = new JLabel(STRINGS[10]);
			labelPanel.add(resultLabel, STRINGS[42]);
			// Re-renders the readout whenever the length or angle unit preference changes, because
			// the label formats depend on them.
			LocaleSupport.addUnitObserver((Observer) this::onStateChanged, UnitType.LENGTH.getPreferenceKey());
			LocaleSupport.addUnitObserver((Observer) this::onStateChanged, UnitType.ANGLE.getPreferenceKey());
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public void onStateChanged(Observable m, Object x) {
		refreshLabel();
	}

	/**
	 * Formats the readout according to the overlay's current transform kind. TRANSLATE shows a
	 * formatted number plus the mode text with STRINGS[3] removed, and sets a metre tooltip while
	 * no shared state exists. If shared state is present, it falls through and the angle text
	 * overwrites the label. ROTATE builds only the angle text. Any other kind returns and leaves
	 * the label unchanged.
	 */
	public void refreshLabel() {
		int[] state = getCachedState();
		this.controller.getSelection();
		// Look up the active overlay mode to get display properties.
		ShapeTransformMode mode = MeasureOverlay.getInstance().mode;
		String labelPattern, tooltipPattern;
		switch (mode) {
		case TRANSLATE:
			labelPattern = STRINGS[34] + Messages2.translate(STRINGS[53]) + STRINGS[48];
			String modeText = this.mode.replace(STRINGS[3], "");
			labelPattern = String.format(labelPattern, CollectionUtil.formatNumber(Double.valueOf(getSpinnerValue())), modeText);
			resultLabel.setText(labelPattern);
			tooltipPattern = String.format(Messages2.translate(STRINGS[50]), LengthUnit.METRE.name());
			if (state == null) {
				this.setToolTipText(tooltipPattern);
				return;
			}
			break;
		case ROTATE:
			break;
		default:
			return;
		}
		labelPattern = STRINGS[38] + Messages2.translate(STRINGS[33]) + STRINGS[17];
		String modeText = this.mode.replace(STRINGS[18], "");
		labelPattern = String.format(labelPattern, CollectionUtil.formatAngle(getSpinnerValue(), AngleUnit.DEGREE), modeText);
		resultLabel.setText(labelPattern);
		tooltipPattern = String.format(Messages2.translate(STRINGS[39]), AngleUnit.DEGREE.name());
		if (state == null) {
			this.setToolTipText(tooltipPattern);
		}
	}

	/**
	 * Returns the text field of standard spinner editors. For any other editor class it writes the
	 * class name to stderr and returns null.
	 */
	public JFormattedTextField findTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			System.err.println(STRINGS[40] + spinner.getEditor().getClass() + STRINGS[35]);
			return null;
		}
	}

	/**
	 * Returns silently if there is no selection, no active blueprint, the DEFAULT kind, an
	 * unmatched mode, a blueprint that refuses the transform, or unparsable text. The first axis
	 * is negated before use, while the other two axes are used as they are.
	 */
	public void applyStep(int direction) {
		TransformHandleTool sel = this.controller.getSelection();
		if (sel == null) {
			return;
		}

		MeasureOverlay overlay = MeasureOverlay.getInstance();
		Blueprint c = Application.getActiveBlueprint();
		if (c == null) {
			return;
		}
		Log.logger.debug(STRINGS[15] + c.getLabel());
		// The parent title is only used for the debug log line that follows.
		String parent = Application.getParent() != null 
				? Application.getParent().getTitle() 
						: "";
		Log.logger.debug(STRINGS[54] + parent);

		ShapeTransformMode kind = overlay.mode;
		if (kind == ShapeTransformMode.DEFAULT) {
			return;
		}
		Orientation p = sel.getOrientation();
		Vector3d displacementUnitExpr = null;
		String currentMode = this.mode;
		if (currentMode.equals(STRINGS[4])) {
			displacementUnitExpr = new Vector3d(p.firstAxis());
			displacementUnitExpr.negate();
		} else if (currentMode.equals(STRINGS[27])) {
			displacementUnitExpr = new Vector3d(p.secondAxis());
		} else if (currentMode.equals(STRINGS[30])) {
			displacementUnitExpr = new Vector3d(p.thirdAxis());
		}
		if (displacementUnitExpr == null) {
			return;
		}
		if (c.allowsTransform(kind, null) == false) {
			// The component has restrictions on which axes should be moved or rotated
			return;
		}
		Double x = readValue(kind);
		if (x == null) {
			return;
		}
		if (kind == ShapeTransformMode.ROTATE) {
			// Converts degrees to radians: an entry of 90 becomes π/2 ≈ 1.5708.
			x = Math.PI / 180 * x;
		}
		// Supply the overlay with the necessary information.
		TransformMeasureOverlay overlay2 = TransformMeasureOverlay.getInstance();
		// The shared overlay is configured before applyTransform receives it. Its settings are
		// then read back, and the blueprint is rebuilt last so that it reflects both the transform
		// and those settings.
		overlay2.configure(kind, sel, c.transformSettings(kind, overlay.tooltipSource), c.getTransformOrigin());
		sel.applyTransform(c, displacementUnitExpr, x * direction, overlay2);
		c.applySettings(overlay2.getSettings(), overlay2.shape);
		c.rebuild();
	}

	/**
	 * The updating flag stops a listener's callback from starting a nested round of notifications.
	 * One TripleHolder is created lazily and shared by all listeners, and none is made if no
	 * listeners are registered. Exceptions are logged, and the flag is cleared again on every
	 * path.
	 */
	private void notifyListeners() {
		try {
			if (updating == false) {
				updating = true;
				TripleHolder t = null;
				for (ValueListener x : getValueListeners()) {
					if (t == null) {
						t = new TripleHolder(this);
					}
					x.valueChanged(t);
				}
				updating = false;
			}
		} catch (Exception e) {
			String msg = STRINGS[31] + e.getMessage();
			Log.logger.error(msg);
		}
		updating = false;
	}

	/**
	 * Static, so the value applies to every panel in the process at once.
	 */
	public static void setCachedState(int[] state) {
		cachedState = state;
	}

	public static int[] getCachedState() {
		return cachedState;
	}

}
