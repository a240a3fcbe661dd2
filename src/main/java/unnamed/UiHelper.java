/*
 * Static Swing helpers for building forms: grid constraints for a label column and a field column,
 * walks over container trees that set enabled state or popup menus, a bridge that keeps a change
 * listener attached across a text component's document swaps, color utilities, style and button
 * factories, and taskbar progress. The static initializer fills the private string table once,
 * before any method runs, and many methods read their UIManager keys, property names, marker names
 * and style arguments from it by index. The only other mutable shared state is the current
 * foreground, which setCurrentForeground and resetForeground write and applyTextColor reads.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Taskbar;
import java.awt.Window;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The UiHelper class is a utility class that provides methods for creating and manipulating
 * UI components. It contains static fields for commonly used borders, colors, and other settings,
 * and provides methods for creating and configuring UI components such as buttons, text fields, and labels.
 * The UiHelper class is used to simplify the creation and manipulation of UI components in the application.
 * It is designed to be used as a utility class, so it cannot be instantiated and has a private constructor.
 */
public class UiHelper {

	/**
	 * Public and non-final, so reassigning it changes the border of every button configured
	 * afterwards by configureButton.
	 */
	public static Border defaultBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	/**
	 * The label side has no left inset and the field side no right inset, so a label in column 0
	 * and its field beside it are separated by 5 + 5 = 10 pixels.
	 */
	private static final Insets labelInsets = new Insets(5, 0, 5, 5);
	private static final Insets fieldInsets = new Insets(5, 5, 5, 0);

	/**
	 * Null until setCurrentForeground or resetForeground runs; applyTextColor passes whatever is
	 * here to setForeground.
	 */
	private static Color currentForeground;
	/**
	 * Used by applyTextColor for modes 1, 2 and 3 respectively.
	 */
	private static final Color successColor = Color.GREEN;
	private static final Color warningColor = new Color(220, 170, 0);
	private static final Color errorColor = Color.RED;

	/**
	 * Filled exactly once by the static initializer; each index used below refers to one entry,
	 * for example index 19 is the property whose old and new values are cast to Document.
	 */
	private static final String[] strings;

	// Decodes the encoded string table: two blobs, each split into length-prefixed chunks
	static {
		// The size must equal the total number of chunks in both blobs: more chunks overflow the
		// array, fewer leave trailing nulls.
		String[] decoded = new String[27];
		int count = 0;
		String blob = "\011@?1k){4N!2A\020\036F/;p+==U(9nj.<C\002\011z\025;I>;hv{b\007x~)%n~\007+7pi#\017;I>;hv{`\013m8ui7*\014\011@?1k){4N!2A\002\011z\002\011z\0136B>=nl+&N\"0\0106N>?~i>6\0163K:?ev\037;T,<p`?\002\011z\017;I>;hv{g\013m8ui7*\023\011U$9tq\006\011@?1k){4N!2A";
		int blobLength = blob.length();
		// The first chunk's length is not stored in the blob; each later chunk is preceded by one
		// char holding its length.
		int chunkLength = 12;
		int key = 79;
		// Starts at -1 because each pass begins with pos++, which at the start lands on 0 and
		// afterwards skips the length char just read.
		int pos = -1;
		boolean secondBlob = false;
		while (true) {
			pos++;
			decoded[count++] = decodeChunk(blob.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			// Example: the first chunk covers chars 0 to 11, pos becomes 12, charAt(12) gives the
			// next length, and the next pass reads from 13; reaching exactly the blob length ends
			// that blob.
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			// The second blob is handled by the same loop with its own first-chunk length and key,
			// then the loop stops after it is exhausted.
			secondBlob = true;
			blob = "-d\003UGO\002\034b\022UTA\035\011c\010\020YZP\024y\025\001\027@\037\015,\004\020\027@\005\025`\002\"Q\025\020b\025\020C]PL,SU\007\016EU,\000\034[B\010\015\"k\024\032@s+\013e\001\035Cs\017\020b\025\020C]PI F\023^B\034\001\010\035c\005\000ZK\036\015\020\"Q=\022EA\007U,\000\034[B-\"Q\017\020b\025\020C]PI F\022V^PK\002\"Q\002\"Q\002\"Q\0305m\004\020[\000\024\020\u007f\007\027[K\024?c\024\020P\\\037\014b\002\015\032c\010\001EA\034*d\007\021XY";
			blobLength = blob.length();
			chunkLength = 37;
			key = 100;
			pos = -1;
		}
		strings = decoded;
	}

	private UiHelper() {}

	/**
	 * XORs each char with key ^ mask, the mask cycling through seven values by index mod 7; since
	 * XOR undoes itself, the same routine turns plain text into a chunk. Example: index 8 uses the
	 * index-1 mask 104, so with key 79 each such char is XORed with 39. Interning makes equal
	 * results the same instance.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask = switch (index % 7) {
			case 0 -> 29;
			case 1 -> 104;
			case 2 -> 2;
			case 3 -> 17;
			case 4 -> 83;
			case 5 -> 74;
			default -> 20;
			};
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Column 0 is treated as the label column (west anchor, fills both ways, weight 0.1) and every
	 * other column as a field (east anchor, horizontal fill, weight 1), so of any extra width a
	 * two-column row gives the label 1/11. weighty 1 lets all rows share extra height equally.
	 */
	public static GridBagConstraints gridConstraints(int column, int row) {
		GridBagConstraints layout = new GridBagConstraints();
		layout.gridx = column;
		layout.gridy = row;
		layout.gridwidth = 1;
		layout.gridheight = 1;
			layout.anchor = column == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
			layout.fill = column == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
			layout.insets = column == 0 ? labelInsets : fieldInsets;
			layout.weightx = column == 0 ? 0.1 : 1;
		layout.weighty = 1;
		return layout;
	}

	/**
	 * Only the starting column is tested, so a cell at column 0 spanning two columns still gets
	 * the label-column settings.
	 */
	public static GridBagConstraints gridConstraintsWithSpan(int column, int row, int width, int height) {
		GridBagConstraints layout = new GridBagConstraints();
		layout.gridx = column;
		layout.gridy = row;
		layout.gridwidth = width;
		layout.gridheight = height;
			layout.anchor = column == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
			layout.fill = column == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
			layout.insets = column == 0 ? labelInsets : fieldInsets;
			layout.weightx = column == 0 ? 0.1 : 1;
		layout.weighty = 1;
		return layout;
	}

	public static void addTextChangeListener(JTextComponent component, ChangeListener listener) {
		addTextChangeListenerWithMode(component, listener, false);
	}

	/**
	 * Each call makes its own bridge, so registering twice notifies twice. A null component or
	 * listener throws before anything is attached.
	 */
	public static void addTextChangeListenerWithMode(JTextComponent component, ChangeListener listener, boolean instantPropagation) {
		Objects.requireNonNull(component);
		Objects.requireNonNull(listener);

		DocumentChangeBridge docListener = new DocumentChangeBridge(listener, component, instantPropagation);

		// When the component's document is replaced, the bridge moves from the old document to the
		// new one; the notification fires even when either side is null, so switching to or from
		// no document still reaches the listener.
		component.addPropertyChangeListener(strings[19], (event) -> {
			Document oldDoc = (Document) event.getOldValue();
			Document newDoc = (Document) event.getNewValue();

			if (oldDoc != null) {
				oldDoc.removeDocumentListener(docListener);
			}

			if (newDoc != null) {
				newDoc.addDocumentListener(docListener);
			}

			docListener.changedUpdate(null);
		});

		// Attached after the property listener, so the current document is covered now and any
		// replacement later.
		Document initialDoc = component.getDocument();
		if (initialDoc != null) {
			initialDoc.addDocumentListener(docListener);
		}
	}

	/**
	 * Only a JFrame ends the recursion; each step moves to the window enclosing the current
	 * component, and a component with no JFrame above it ends with a null argument and the
	 * IllegalArgumentException.
	 */
	public static Frame toFrame(Component parent) {
		if (parent == null) {
			throw new IllegalArgumentException(strings[14]);
		} else if (parent instanceof JFrame) {
			return (JFrame) parent;
		} else {
			return toFrame(SwingUtilities.windowForComponent(parent));
		}
	}

	/**
	 * Unlike toFrame this never throws: a null or detached component falls back to JOptionPane's
	 * shared root frame.
	 */
	public static Window toWindow(Component parent) {
		if (parent == null) {
			return JOptionPane.getRootFrame();
		} else if (parent instanceof Window) {
			return (Window) parent;
		} else {
			return toWindow(parent.getParent());
		}
	}

	/**
	 * The value is wrapped in a Measure held by a ValueHolder2; the reference reads and writes
	 * through config's getValue and setValue with a null first argument and reports ENABLED access
	 * for every call, and the layout comes from tertiaryStyle.
	 */
	public static BoundField createBoundField(MeasureField config, DataType type, double value, String name, Messages msgs) {
		Measure<DataType> measure = new Measure<>(type, value);
		ValueHolder2<DataType> holder = new ValueHolder2<>(measure);
		PropertyRef ref = Accessor.create(config, name,
				(c) -> {
					return c.getValue(null);
				},
				(c, cell) -> {
					c.setValue(null, cell, true);
				},
				c -> Access.ENABLED);
		LayoutBuilder layoutSpec = tertiaryStyle();
		MeasureSettingItem binding = new MeasureSettingItem(msgs, ref, holder, layoutSpec);
		return new BoundField(binding);
	}

	/**
	 * The line border is one pixel thick in the given color.
	 */
	public static Border titledBorder(Color color, String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
	}

	/**
	 * The container itself is not changed; since every JComponent is also a Container, the walk
	 * reaches every descendant depth-first.
	 */
	public static void setPopupMenuRecursive(Container container, JPopupMenu popupMenu) {
		for (Component comp : container.getComponents()) {
            if (comp instanceof JComponent comp1) {
            	comp1.setComponentPopupMenu(popupMenu);
            }
            if (comp instanceof Container cont) {
            	setPopupMenuRecursive(cont, popupMenu);
            }
        }
	}

	public static void setEnabledRecursive(Container container, boolean enabled) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof JComponent comp1) {
				comp1.setEnabled(enabled);
			}
			if (comp instanceof Container cont) {
				setEnabledRecursive(cont, enabled);
			}
		}
	}
	
	/**
	 * A component named as strings[10] is disabled whatever enabled says, but its children still
	 * receive enabled, since the recursion passes the argument unchanged.
	 */
	public static void setEnabledRecursiveExcept(Container container, boolean enabled) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof JComponent comp1) {
				String compName = comp1.getName();
				if (compName != null && compName.equals(strings[10])) {
					comp1.setEnabled(false);
				} else {
					comp1.setEnabled(enabled);
				}
			}
			if (comp instanceof Container cont) {
					setEnabledRecursiveExcept(cont, enabled);
			}
		}
	}

	/**
	 * Direct children take state; a child JPanel whose tooltip equals strings[9] keeps state
	 * itself while its whole subtree is disabled. Deeper levels go through setEnabledRecursive, so
	 * marked panels further down are not checked.
	 */
	public static void setPanelEnabledRecursive(Container container, boolean state) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof JComponent comp1) {
				comp1.setEnabled(state);
			}
			if (comp instanceof Container cont) {
				String identifier = "";
				if (comp instanceof JPanel) {
					identifier = ((JPanel) comp).getToolTipText();
				}
				if (identifier != null && identifier.equals(strings[9])) {
					setEnabledRecursive(cont, false);
				} else {
					setEnabledRecursive(cont, state);
				}
			}
		}
	}

	/**
	 * Components of targetClass are skipped together with their whole subtree, because continue
	 * also bypasses the recursion; a null targetClass skips nothing.
	 */
	public static <T extends Component> void setEnabledRecursiveFor(Container container, boolean enabled, Class<T> targetClass) {
		for (Component comp : container.getComponents()) {
			if (targetClass != null && targetClass.isInstance(comp)) {
				continue;
			} else if (comp instanceof JComponent) {
				((JComponent) comp).setEnabled(enabled);
			}
			if (comp instanceof Container cont) {
				setEnabledRecursiveFor(cont, enabled, targetClass);
			}
		}
	}

	public static void setCurrentForeground(Color color) {
		currentForeground = color;
	}

	/**
	 * UIManager returns null when the look and feel has no Color under this key; secondaryUiColor
	 * and tertiaryUiColor look up strings[25] and strings[26] the same way.
	 */
	public static Color defaultForeground() {
		return UIManager.getColor(strings[1]);
	}
	
	public static Color secondaryUiColor() {
		return UIManager.getColor(strings[25]);
	}
	
	public static Color tertiaryUiColor() {
		return UIManager.getColor(strings[26]);
	}

	/** Gives the slider the program's slider look, its labels made by the labeler (see FormBuilder). */
	public static void installSliderUiWithLabels(javax.swing.JSlider slider, java.util.function.Function<Integer, String> labeler) {
		FormBuilder.installSliderUiWithLabels(slider, labeler);
	}

	/**
	 * Reads the look and feel's value at call time, so calling it after a look-and-feel change
	 * picks up the new default.
	 */
	public static void resetForeground() {
		currentForeground = defaultForeground();
	}
	
	/**
	 * The chosen channel rises by 0.1 (about 26 of 255), capped at 1.0, and the other two are
	 * halved; for example Color(255, 100, 50) with RED gives (255, 50, 25). Any channel value
	 * other than the three cases returns null.
	 */
	public static Color lightenChannel(Color color, ColorChannel channel) {
		Color ret = null;
		float denominator = 2.0f;
		float red = color.getRed() / 255.0f;
		float green = color.getGreen() / 255.0f;
		float blue = color.getBlue() / 255.0f;
		
		switch (channel) {
		case RED:
			ret = new Color(
					Math.min(red + 0.1f, 1.0f),
					green / denominator,
					blue / denominator);
			break;
		case GREEN:
			ret = new Color(
					red / denominator,
					Math.min(green + 0.1f, 1.0f),
					blue / denominator);
			break;
		case BLUE:
			ret = new Color(
					red / denominator,
					green / denominator,
					Math.min(blue + 0.1f, 1.0f));
			break;
		default: break;
		}
		return ret;
    }
	

	/**
	 * Weights channels 0.299, 0.587, 0.114: pure green scores about 149.7 and gets black, pure
	 * blue about 29.1 and gets white.
	 */
	public static Color contrastingColor(Color color) {
        double luminance = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000.0F;
        return luminance >= 128 ? Color.black : Color.white;
    }
	
	/**
	 * Modes 0 and any unlisted value use the current foreground, 1 success, 2 warning, 3 error.
	 */
	public static void applyTextColor(JComponent component, int mode) {
		Color col;
		switch (mode) {
		case 0 -> col = currentForeground;
		case 1 -> col = successColor;
		case 2 -> col = warningColor;
		case 3 -> col = errorColor;
		default -> col = currentForeground;
		}
		component.setForeground(col);
    }
	
	/**
	 * Every style method builds a new LayoutBuilder from three table entries, so a caller can
	 * change its result without affecting other callers; derivedStyle copies tertiaryStyle and
	 * replaces the title.
	 */
	public static LayoutBuilder primaryStyle() {
		return new LayoutBuilder(strings[12], strings[5], strings[11]);
	}
	
	public static LayoutBuilder secondaryStyle() {
		return new LayoutBuilder(strings[4], strings[13], strings[24]);
	}
	
	public static LayoutBuilder tertiaryStyle() {
		return new LayoutBuilder(strings[18], strings[20], strings[23]);
	}
	
	public static LayoutBuilder derivedStyle() {
		return new LayoutBuilder(tertiaryStyle()).withTitle(strings[15]);
	}
	
	public static LayoutBuilder headerStyle() {
		return new LayoutBuilder(strings[16], strings[0], strings[6]);
	}
	
	public static LayoutBuilder footerStyle() {
		return new LayoutBuilder(strings[3], strings[17], strings[7]);
	}
	
	public static LayoutBuilder buttonStyle() {
		return new LayoutBuilder(strings[21], strings[22], strings[2]);
	}
	
	public static TextControlSpec createTextAreaSpec() {
		return new TextControlSpec(Messages.DEFAULT, Messages.DEFAULT, Access.READ_ONLY, JTextArea.class, null, true, null, strings[8]);
    }
	
	/**
	 * Labels are always enabled and text components stay enabled but non-editable when not
	 * ENABLED, which keeps their text selectable; any other component is disabled for every state
	 * except ENABLED.
	 */
	public static void setEditState(JComponent component, Access state) {
		if (component instanceof JLabel lbl) {
			lbl.setEnabled(true);
		} else if (component instanceof JTextComponent textComp) {
			textComp.setEnabled(true);
			textComp.setEditable(state == Access.ENABLED);
		} else {
			component.setEnabled(state == Access.ENABLED);
		}
	}
	
	public static JButton createIconButton(String text, String resourceStr, int iconSize, String toolTipText) {
		JButton button = new JButton();
		return configureButton(text, resourceStr, iconSize, toolTipText, button);
	}
	
	public static JToggleButton createIconToggleButton(String text, String resourceStr, int iconSize, String popupText) {
		JToggleButton button = new JToggleButton();
		return configureButton(text, resourceStr, iconSize, popupText, button);
	}
	
	/**
	 * The rollover icon is 1.2 times the size, truncated to an int: 20 becomes 24 and 17 becomes
	 * 20. The focus ring and content fill are turned off, and the shared defaultBorder is applied.
	 */
	public static <T extends AbstractButton> T configureButton(String text, String resourceStr, int iconSize, String popupText, T button) {
		button.setText(text);
		button.setIcon(IconLoader.loadScaledIcon(resourceStr, iconSize));
		button.setRolloverIcon(IconLoader.loadScaledIcon(resourceStr, (int) (iconSize * 1.2)));
		button.setHorizontalAlignment(SwingConstants.CENTER);
		button.setVerticalAlignment(SwingConstants.CENTER);
		button.setToolTipText(popupText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorder(defaultBorder);
		button.setFocusPainted(false);
		button.setOpaque(true);
		button.setContentAreaFilled(false);
		return button;
    }
	
	/**
	 * Returns false without touching the taskbar when either argument is null; percent is
	 * truncated, so 42.9 shows as 42.
	 */
	public static boolean setTaskbarProgress(@Nullable Window win, @Nullable Float percent) {
        if (win != null && percent != null) {
            Taskbar taskbar = Taskbar.getTaskbar();
            taskbar.setWindowProgressState(win, Taskbar.State.NORMAL);
            taskbar.setWindowProgressValue(win, percent.intValue());
            return true;
        }
        return false;
    }
}
