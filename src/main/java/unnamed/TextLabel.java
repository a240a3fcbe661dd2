package unnamed;

import java.awt.Color;

/**
 * A text shown over a view at a place given in pixels from its top left corner, in a colour.
 */
public class TextLabel extends Annotation {

	private final String text;
	private final int x;
	private final int y;
	private Color color = Color.BLACK;

	public TextLabel(String text, int x, int y) {
		super(null);
		this.text = text;
		this.x = x;
		this.y = y;
	}

	@Override
	public String getText() {
		return text;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return text;
	}
}
