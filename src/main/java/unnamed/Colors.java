package unnamed;

import java.awt.Color;

/**
 * The colours the views share: the default (selection) colour, the highlight and search colours of a
 * table's selection, and the colour of a warning text.
 */
public final class Colors {

	/** the default colour: a table's plain selection background, a colour table's fallback */
	public static final Color DEFAULT = new Color(184, 207, 229);

	/** the selection background that blinks while a search runs */
	public static final Color HIGHLIGHT = new Color(255, 200, 0);

	/** the selection background of rows a search found */
	public static final Color SEARCH = new Color(255, 255, 150);

	/** the colour of a text that warns */
	public static final Color WARNING = new Color(220, 120, 0);

	private Colors() {
	}
}
