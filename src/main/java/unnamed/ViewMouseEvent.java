package unnamed;

/**
 * A mouse event in a view: the pixel it happened at (0, 0 at the top left), the button and the
 * modifier keys held.
 */
public class ViewMouseEvent {

	public int x;
	public int y;
	public int button;
	public int modifiers;

	/**
	 * Makes an event with no button and no modifiers; both are 0.
	 */
	public ViewMouseEvent(int x, int y) {
		this(x, y, 0, 0);
	}

	public ViewMouseEvent(int x, int y, int button, int modifiers) {
		this.x = x;
		this.y = y;
		this.button = button;
		this.modifiers = modifiers;
	}

	@Override
	public String toString() {
		// Shows the position only; the button and modifiers are left out.
		return "(" + x + ", " + y + ")";
	}
}
