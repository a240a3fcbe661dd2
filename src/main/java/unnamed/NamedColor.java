package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;

/**
 * A colour with a name: an entry of a colour table, or one of the named colours of the 3D views.
 */
public class NamedColor {

	public static final NamedColor COLOR_WHITE = new NamedColor("WHITE", Color.WHITE);
	public static final NamedColor COLOR_RED = new NamedColor("RED", Color.RED);
	public static final NamedColor COLOR_GREEN = new NamedColor("GREEN", Color.GREEN);
	public static final NamedColor COLOR_BLUE = new NamedColor("BLUE", Color.BLUE);
	public static final NamedColor COLOR_YELLOW = new NamedColor("YELLOW", Color.YELLOW);
	public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("LIGHT_GRAY", Color.LIGHT_GRAY);
	public static final NamedColor COLOR_DARK_GRAY = new NamedColor("DARK_GRAY", Color.DARK_GRAY);
	public static final NamedColor COLOR_BLACK = new NamedColor("BLACK", Color.BLACK);

	private static final NamedColor[] VALUES = { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW,
			COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };

	private final String name;
	private final Color color;

	public NamedColor(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	/** the named colours of the 3D views */
	public static NamedColor[] values() {
		return VALUES.clone();
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public Object getValue() {
		return color;
	}

	public Color asColor() {
		return color;
	}

	/** the colour as a Java3D colour, components 0..1 */
	public Color3f asVector() {
		float[] c = color.getRGBColorComponents(null);
		return new Color3f(c[0], c[1], c[2]);
	}

	@Override
	public String toString() {
		return name;
	}
}
