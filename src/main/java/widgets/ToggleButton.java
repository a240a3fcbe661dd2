package widgets;

import java.awt.Color;

import unnamed.EventType;
import unnamed.Messages;

/**
 * A button that stays pressed until clicked again: its icon, the one while hovered, the one while on.
 */
public class ToggleButton extends Button {

	private final IconPaint hoverIcon;

	public ToggleButton(IconPaint icon, IconPaint hoverIcon, IconPaint onIcon, Color background, Messages message, EventType... events) {
		// The on icon is the button's pressed icon, shown while selected.
		super(icon, onIcon, background, message, events);
		this.hoverIcon = hoverIcon;
	}

	public IconPaint getHoverIcon() {
		return hoverIcon;
	}

	public boolean isSelected() {
		// Flipped by each click the button takes and by press, and set directly by
		// Overlay.setChecked.
		return pressed;
	}
}
