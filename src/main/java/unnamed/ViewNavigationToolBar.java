/*
 * Collapsible bar of square buttons for a viewer: the constructor builds a tool panel and a
 * separate hint panel, adds only the tool panel, and setCollapsed swaps visibility between this
 * bar and the hint panel. Each button gets a mouse listener built from this bar plus a camera-move
 * direction, a view side or the viewer; the extra buttons appear only when the viewer reports a
 * VIEW3D context. updateButtons reads application flags and the viewer's grid and lock state to
 * set selection, enabling and tooltips. Button names and labels come from a string table filled by
 * the static initializer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ViewNavigationToolBar extends Container
        implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener, ComponentListener, ItemListener, ActionListener {

	/**
	 * BoxLayout axis for the tool panel; buildToolPanel reads it, so it must be set before that
	 * call, which the constructor does.
	 */
	private int axis = BoxLayout.X_AXIS;
	private EventBus model;
	AudioDevice viewer;

	// tool buttons
	private int buttonSize = 30;
	/**
	 * Incremented once per button created in buildToolPanel, including the sync and flag buttons
	 * even when they are not added to the panel; the hint-panel button is not counted.
	 */
	private int buttonCount = 0;
	private JPanel toolPanel;
	private JPanel hintPanel;
	private boolean collapsed = true;
	JButton syncButton;
	private JButton orthoButton;
	private JButton clearButton;
	private TransformPanel selection;
	private JButton flagButton;
	private NavigationBarAction pendingAction;

	/**
	 * Selects the ortho button only for ORTHOGRAPHIC; does nothing when that button was never
	 * built, which is the case outside a VIEW3D context.
	 */
	public void setProjection(Projection p) {
		if (orthoButton != null) {
			orthoButton.setSelected(p == Projection.ORTHOGRAPHIC);
		}
	}

	public int getButtonSize() {
		return buttonSize;
	}

	public JPanel getHintPanel() {
		return hintPanel;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * AudioDevice is usable as a Component here, so the viewer itself is returned.
	 */
	public Component getView() {
		return viewer;
	}

	public ViewNavigationToolBar(int _axis, EventBus m, AudioDevice d) {
		// Fields are assigned before the panels are built because buildToolPanel reads axis and
		// viewer, and buildHintPanel reads the viewer's border color.
		axis = _axis;
		model = m;
		viewer = d;

		setLayout(new BorderLayout());

		toolPanel = buildToolPanel();
		hintPanel = buildHintPanel();

		// Only the tool panel goes into this container's BorderLayout; the hint panel is not added
		// here and is reached through getHintPanel.
		add(toolPanel, STRINGS[22]);

		setBackground(null);

		// The preferred size is a single button square, e.g. 30x30 with the default buttonSize,
		// however many buttons the tool panel holds.
		setPreferredSize(new Dimension(buttonSize, buttonSize));
		setVisible(true);
	}

	public JPanel buildToolPanel() {
		List<String> buttons3;
		String buttons = STRINGS[1];
		// Every button is created with the same style and the same second name argument, is sized
		// buttonSize square and is counted in buttonCount.
		JPanel r = new JPanel();

		r.setLayout(new BoxLayout(r, axis));

		buttons3 = ButtonFactory.listOf(STRINGS[32]);
		JButton closeButton = ButtonFactory.createButton(Messages.DEFAULT_STYLE,
				buttons3, buttons, "", null, new Messages(STRINGS[30]),
				buttonSize);
		buttonCount++;
		closeButton.setPreferredSize(new Dimension(buttonSize, buttonSize));

		r.add(closeButton);
		// Pressing the close button collapses the bar, which shows the hint panel in its place.
		closeButton.addActionListener(e -> {
			setCollapsed(true);
		});
		closeButton.addMouseListener(new ButtonListener(this));

		buttons3 = ButtonFactory.listOf(STRINGS[29]);
		JButton b = ButtonFactory.createButton(Messages.DEFAULT_STYLE,
				buttons3, buttons, "", null, new Messages(STRINGS[38]),
				buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		// Six move buttons follow and are present in every context: left, up, down, right, forward
		// and backward, each with its own direction.
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_LEFT));

		buttons3 = ButtonFactory.listOf(STRINGS[4]);
		b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
				null, new Messages(STRINGS[28]), buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_UP));

		buttons3 = ButtonFactory.listOf(STRINGS[5]);
		b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
				null, new Messages(STRINGS[24]), buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_DOWN));

		buttons3 = ButtonFactory.listOf(STRINGS[8]);
		b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
				null, new Messages(STRINGS[2]), buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_RIGHT));

		buttons3 = ButtonFactory.listOf(STRINGS[16]);
		b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
				null, new Messages(STRINGS[36]), buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_FORWARD));

		buttons3 = ButtonFactory.listOf(STRINGS[6]);
		b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
				null, new Messages(STRINGS[9]), buttonSize);
		buttonCount++;
		b.setPreferredSize(new Dimension(buttonSize, buttonSize));
		r.add(b);
		b.addMouseListener(createMoveAdapter(CameraMoveDirection.MOVE_BACKWARD));

		// The remaining buttons exist only for a VIEW3D context; otherwise orthoButton, syncButton
		// and flagButton stay null.
		if (viewer.getContext() == ViewKind.VIEW3D) {
			buttons3 = ButtonFactory.listOf(STRINGS[15]);
			b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons,
					"", null, new Messages(STRINGS[13]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			r.add(b);
			b.addMouseListener(new ViewModeListener(this));

			buttons3 = ButtonFactory.listOf(STRINGS[35]);
			b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons,
					"", null, new Messages(STRINGS[37]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			r.add(b);
			b.addMouseListener(createViewSideAdapter(ViewSide.FRONT));

			buttons3 = ButtonFactory.listOf(STRINGS[11]);
			b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
					null, new Messages(STRINGS[14]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			r.add(b);
			b.addMouseListener(createViewSideAdapter(ViewSide.RIGHT));

			buttons3 = ButtonFactory.listOf(STRINGS[17]);
			b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons, "",
					null, new Messages(STRINGS[3]), buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			r.add(b);
			b.addMouseListener(createViewSideAdapter(ViewSide.UP));

			// ortho button
			buttons3 = ButtonFactory.listOf(STRINGS[25]);
			// Kept in a field so setProjection can later mark it selected for orthographic
			// projection.
			b = orthoButton = ButtonFactory.createButton(Messages.DEFAULT_STYLE,
					buttons3, buttons, "", null, new Messages(STRINGS[31]),
					buttonSize);
			buttonCount++;
			b.setPreferredSize(new Dimension(buttonSize, buttonSize));
			r.add(b);
			b.addMouseListener(new SelectListener(this));

			// The sync and flag buttons are given two names each, while the other buttons get one.
			buttons3 = ButtonFactory.listOf(STRINGS[26],
					STRINGS[7]);
			syncButton = ButtonFactory.createButton(Messages.DEFAULT_STYLE,
					buttons3, buttons, "", null, new Messages(STRINGS[10]), buttonSize);
			syncButton.setPreferredSize(new Dimension(buttonSize, buttonSize));

			buttonCount++;

			// viewer is declared as AudioDevice, so this test is true whenever viewer is non-null.
			if (viewer instanceof AudioDevice) {
				AudioDevice abstractViewer = viewer;
				Application context = Application.getInstance();
				boolean toggled = context.getFlag(false);

				// Starts selected only when the application flag read with false is set and the
				// viewer's grid is visible.
				syncButton.setSelected(toggled
						&& abstractViewer.isGridVisible());
				r.add(syncButton);
				syncButton.addMouseListener(new SyncListener(this, context,
						abstractViewer, toggled));
			}

			flagButton = new JButton();
			buttons3 = ButtonFactory.listOf(STRINGS[19],
					STRINGS[18]);
			// Unlike the other buttons, the flag button takes its own second name argument.
			flagButton = ButtonFactory.createButton(Messages.DEFAULT_STYLE,
					buttons3, STRINGS[12], "", null, new Messages(STRINGS[34]),
					buttonSize);
			buttonCount++;
			flagButton.setPreferredSize(new Dimension(buttonSize, buttonSize));

			// The flag button is created and counted for every 3D viewer but is added and given a
			// listener only for a WalkViewPanel.
			if (viewer instanceof WalkViewPanel) {
				WalkViewPanel walkExplorer = (WalkViewPanel) viewer;
				r.add(flagButton);
				flagButton
						.addMouseListener(new FlagListener(this, walkExplorer));
			}
		}

		// Runs while the panel is still being built and before it is added to this container; it
		// returns at once when model is null.
		updateButtons();

		return r;
	}

	private MouseAdapter createMoveAdapter(CameraMoveDirection dir) {
		// Each move button gets its own listener that holds this bar and one direction.
		return new MoveListener(this, dir);
	}

	private MouseAdapter createViewSideAdapter(ViewSide side) {
		return new ViewSideListener(this, side);
	}

	/**
	 * Does nothing; button behavior is wired by the per-button listeners added in buildToolPanel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	public void updateButtons() {
		// The flags array is read before the model check, and its nullness decides below whether
		// the final block runs for a walk view.
		int[] flags = AudioDevice.getFlags();
		if (model == null) {
			return;
		}
		Application context = Application.getInstance();
		SiteCoordinateSystem specialPointCorrector = context.getConverter();
		// Two application flags are read: the one read with false enables the sync button, and the
		// one read with true, combined with grid visibility, selects it.
		boolean ok = context.getFlag(false);
		boolean toggled = context.getFlag(true);

		if (this.viewer instanceof WalkViewPanel) {
			WalkViewPanel walkViewer = (WalkViewPanel) this.viewer;
			boolean onGrid = walkViewer.isGridVisible();

			syncButton.setSelected(toggled && onGrid);
			syncButton.setEnabled(ok);

			// The tooltip is chosen by grid visibility and replaced by a third text when the
			// converter has no project.
			String toolTip = onGrid ? STRINGS[33]
					: STRINGS[40];
			if (specialPointCorrector.getProject() == null) {
				toolTip = STRINGS[20];
			}
			// Formatted with an empty argument array, so only the message text itself is used.
			syncButton.setToolTipText(Messages.format(toolTip, new Object[0]));

			if (clearButton != null) {
				clearButton.setSelected(this.selection != null
						|| pendingAction != null);
				clearButton.setEnabled(true);
			}

			// The flag button's selection and tooltip mirror the walk viewer's locked state.
			boolean flagMode = walkViewer.isLocked();

			flagButton.setSelected(flagMode);
			String toolTip1 = flagMode ? STRINGS[21]
					: STRINGS[27];
			flagButton.setToolTipText(Messages.format(toolTip1, new Object[0]));

			// A null flags array ends the update here for a walk view; with a non-null array
			// control falls through to the block below.
			if (flags == null) {
				return;
			}
		}

		// Runs for any viewer other than a walk view, and for a walk view only when flags is
		// non-null.
		if (clearButton != null) {
			clearButton.setEnabled(false);
			flagButton.setSelected(false);
		}

	}

	private JPanel buildHintPanel() {
		JPanel r = new JPanel();
		// The hint button uses a different second name argument than the tool-panel buttons.
		String buttons2 = STRINGS[0];

		r.addMouseListener(new PanelListener(this));

		r.setLayout(new BorderLayout());
		// A 4-pixel matte border on all four sides in the viewer's border color frames the hint
		// panel.
		Border border = BorderFactory.createMatteBorder(4, 4, 4, 4,
				viewer.getBorderColor());
		r.setBorder(border);

		List<String> buttons3 = ButtonFactory.listOf(STRINGS[39]);
		JButton b = ButtonFactory.createButton(Messages.DEFAULT_STYLE, buttons3, buttons2, "",
				null, new Messages(STRINGS[23]), buttonSize);
		r.add(b);

		r.setVisible(true);

		// The hint button's listener holds this bar, as does the panel listener added above.
		b.addMouseListener(new HintListener(this));

		return r;
	}

	public void setCollapsed(boolean _collapsed) {
		int[] flags = AudioDevice.getFlags();
		collapsed = _collapsed;

		// Collapsing hides this bar and shows the hint panel; the early return depends on getFlags
		// returning null.
		if (collapsed) {
			setVisible(false);
			hintPanel.setVisible(true);

			if (flags == null) {
				return;
			}
		}

		// Expanding shows this bar, hides the hint panel and refreshes the button states.
		setVisible(true);
		hintPanel.setVisible(false);

		updateButtons();
	}

	/**
	 * The value is fixed once buildToolPanel has run, e.g. 6 move buttons plus the close button
	 * give 7 outside VIEW3D.
	 */
	public int getButtonCount() {
		return buttonCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.
	 * MouseWheelEvent)
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.
	 * MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent
	 * )
	 */
	@Override
	public void componentHidden(ComponentEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent
	 * )
	 */
	@Override
	public void componentMoved(ComponentEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent
	 * )
	 */
	@Override
	public void componentResized(ComponentEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent
	 * )
	 */
	@Override
	public void componentShown(ComponentEvent e) {

	}

	/**
	 * The BoxLayout axis passed to the constructor.
	 */
	public int getAxis() {
		return axis;
	}

	/**
	 * Filled once by the static initializer with 41 entries; the code above uses indices 0 to 40.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table; the second packed string uses another salt
	static {
		// One slot per chunk; the two packed strings together are expected to hold exactly 41
		// chunks, since stringsIndex has no bound check.
		String strings[] = new String[0x29 /* 41 */];
		int stringsIndex = 0;
		String longString = "\026P?\0167\020\026P?\0167Fo\036E9\007%\035h\020]\0122\\&\005d\033h\030[$\021)Z5\027d\017s\020^p\024,\014!\013\\ \013\022\\&\005\033\034qQC>\007\015\022\\&\005\033\015n\010]~\020*\016\021\022\\&\005\033\013`\034X'\0016\015/\017]7\013\014J>\003\033\006oQC>\007\016\022\\&\005\033\033h\030[$N4\007f\0152\\&\005d\013`\034X'\0016\015\034>_9\007*Iu\027Vp\0076\000e_D9\024,Iu\027Vp\023-\035d\011\015Z7\0100Gq\021T\005\026P?\0167\013(R<\013d\006s_U<\031\023)Z5\027d\017s\020^p\024,\014!\015Z7\0100\010\010R<\013j\031o\030\020\022\\&\005\033\017n\015D1\022 Gq\021T\007\013\\ N4\007f\010\023\\3\013j\031o\030\015\023\\3\013\033\006q\032]~\020*\016";
		int max1 = longString.length();
		// The first chunk's length is fixed at 5, and each later chunk's length is the char value
		// stored just before that chunk.
		int splitSize1 = 5;
		// Starts at -1 because the loop increments before reading, so the first chunk begins at 0
		// and each later chunk skips its length char.
		int longPartsIndex = -1;
		int salt = 63;
		boolean secondPart = false;
		while (true) {
			longPartsIndex++;
			final char[] array = longString.substring(longPartsIndex,
					longPartsIndex + splitSize1).toCharArray();
			int i = 0;
			do {
				int key;
				// The key cycles with period 7 over the position inside the chunk and restarts at
				// position 0 for every chunk.
				switch (i % 7) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 95;
					break;
				case 4:
					key = 123;
					break;
				case 5:
					key = 86;
					break;
				default:
					key = 62;
					break;
				}
				// Each char is XORed with salt XOR key; the salt is 63 for the first packed string
				// and 36 for the second.
				array[i] = (char) (array[i] ^ (salt ^ key));
				i++;
			} while (i < array.length);
			// Interned so that equal entries share one String instance.
			strings[stringsIndex++] = new String(array).intern();
			// Trace: the first chunk covers indices 0 to 4, the index becomes 5, the char at 5
			// gives the next length, and the next pass starts that chunk at 6.
			longPartsIndex += splitSize1;
			// While the index is inside the string, another chunk follows; once past the end, the
			// loop switches to the second string or stops.
			if (longPartsIndex < max1) {
				splitSize1 = longString.charAt(longPartsIndex);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The second string restarts at index 0 with a fixed first length of 21 and salt 36,
			// and secondPart makes the next end of string leave the loop.
			longString = "*Gk\0106\006\u007fD\\$[>\036s\003Fk\0146\006r$0@.[<\023w\001Z*[6\001:\014M'\037eRy\010A(\020\u007f\006uDN9\036:Rs\020\006'M%\017:\000\0337@$\014\u007f\006r\001\010%\032)\033}\005\\\"\0241Rx\021\\?\0241\001\011)G=\036\u007f\026u\023F\020\013Z?\0230\025h\005X#\022<\\j\012O\010\027Q%\030q\002t\003\033,G'\037\u007f\006r\001\010(\0322\027h\005\010<\023:\000\u007fDA?[6\001\007)G=\036\u007f\007j\015\011G=\036\000\036\u007f\002\\e\0131\025\033,A/\036\u007f\006r\001\010%\032)\033}\005\\\"\0241Rx\021\\?\0241\001\0334M9\010/\027y\020A=\036\u007f\035hDG9\0177\035}\026I;\0236\021\010\014A/\036q\002t\003\0310@.[8\000s\000\010-\0243\036u\023[k\0177\027:\027A?\036\017,G'\037\u007f\006r\001\010(\0322\027h\005\011\002Z$\025+\\j\012O\014)G=\036\u007f\024u\026_*\011;\0232A.\014\u007f\024h\013Ek\0177\027:\002Z$\025+\011)G=\036\u007f\036\u007f\002\\\021\012I=\0228\023n\015G%$0\0344\024F,!0@.[8\000s\000\010/\024:\001:\012G?[9\035v\010G<[+\032\u007fD[\"\017:";
			max1 = longString.length();
			splitSize1 = 21;
			longPartsIndex = -1;
			salt = 36;
			secondPart = true;
		}

		STRINGS = strings;
	}

}
