package unnamed;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * a menu item that switches something on and off: its title and check mark follow a condition,
 * and choosing it hands the opposite state to its consumer.
 */
public class ConditionalMenuEntry extends AbstractMenuItem {

	private static final int ICON_SIZE = 16;
	private static final Icon CHECKED = new CheckIcon(true);
	private static final Icon UNCHECKED = new CheckIcon(false);

	private final Messages titleForTrue;
	private final Messages titleForFalse;
	Consumer<Boolean> onSelected;
	private Supplier<Boolean> condition;

	public ConditionalMenuEntry(Messages titleForTrue, Messages titleForFalse) {
		super();
		this.titleForTrue = titleForTrue;
		// Without a title for false, the entry shows the same title in both states.
		this.titleForFalse = titleForFalse == null ? titleForTrue : titleForFalse;
		// Initial label; getText picks the title by the condition whenever it is asked.
		this.label = titleForTrue;
	}

	public ConditionalMenuEntry setOnSelected(Consumer<Boolean> onSelected) {
		this.onSelected = onSelected;
		return this;
	}

	public ConditionalMenuEntry setCondition(Supplier<Boolean> condition) {
		this.condition = condition;
		return this;
	}

	public boolean isConditionMet() {
		// With no condition, or one that yields null, the entry counts as off.
		if (condition == null) {
			return false;
		}
		Boolean met = condition.get();
		return met != null && met;
	}

	@Override
	public String getText() {
		Messages title = isConditionMet() ? titleForTrue : titleForFalse;
		return title == null ? "" : title.toString();
	}

	/** the check mark for the given state */
	public static Icon getIcon(boolean checked) {
		return checked ? CHECKED : UNCHECKED;
	}

	/** the icon set on the entry, else the check mark of its state */
	@Override
	public Icon getIcon() {
		// A custom icon takes the place of the check mark, which then shows no state.
		return icon != null ? icon : getIcon(isConditionMet());
	}

	@Override
	public JComponent getComponent() {
		// The kind of menu item depends on whether a custom icon is set.
		if (icon != null) {
			return new IconToggleMenuItem(this);
		}
		return new ToggleMenuItem(this);
	}

	@Override
	public Runnable getAction() {
		return () -> {
			if (onSelected != null) {
				// The state is read when the entry is chosen, so the consumer gets the opposite of
				// the state at that moment.
				onSelected.accept(!isConditionMet());
			}
		};
	}

	/** a box, with a check mark when checked */
	private static final class CheckIcon implements Icon {
		private final boolean checked;

		CheckIcon(boolean checked) {
			this.checked = checked;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Drawing on a copy keeps the antialiasing and the 2-pixel stroke out of the caller's
			// Graphics; it is disposed below.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Follows the component's foreground colour; black where there is no component.
			g2.setColor(c != null ? c.getForeground() : java.awt.Color.BLACK);
			// An 11 x 11 box inset by 2 within the 16 x 16 icon.
			g2.drawRect(x + 2, y + 2, ICON_SIZE - 5, ICON_SIZE - 5);
			if (checked) {
				g2.setStroke(new BasicStroke(2f));
				// The tick runs down from (4, 8) to (7, 11), then up to (12, 4).
				g2.drawLine(x + 4, y + 8, x + 7, y + 11);
				g2.drawLine(x + 7, y + 11, x + 12, y + 4);
			}
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return ICON_SIZE;
		}

		@Override
		public int getIconHeight() {
			return ICON_SIZE;
		}
	}
}
