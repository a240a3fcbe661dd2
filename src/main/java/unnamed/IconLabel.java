package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The icon of a file's node in a tree: it names where the file's document comes from (its tool tip), is
 * shown greyed unless the file is flagged, and framed while highlighted.
 */
public class IconLabel extends JLabel {

	final TreeIconRenderer renderer;

	public IconLabel(TreeIconRenderer renderer, ImageIcon icon) {
		super(icon);
		this.renderer = renderer;
	}

	/** Where the document comes from: shown as the tool tip. */
	public void setSource(Object source) {
		setToolTipText(source == null ? null : source.toString());
	}

	public void setActive(boolean active) {
		setEnabled(active);
	}

	public void setHighlighted(boolean highlighted) {
		setBorder(highlighted ? BorderFactory.createLineBorder(Color.GRAY) : null);
	}
}
