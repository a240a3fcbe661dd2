package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

/**
 * Builds the appearances of AppearanceStyles from a key: "role|type|kind|variant|rgb|flag". The
 * attributes cached under the key's type (transparency, polygon, line, point, material) go into
 * the appearance; the colour is the style's colour for the role.
 */
public final class AppearanceBuilder {

	private static final String SEPARATOR = "|";

	private AppearanceBuilder() {
	}

	/** The key of an appearance; the caches are not read (they are read when it is built). */
	public static String keyFor(ColorRole style, String type, String kind, String variant, Color color,
			CameraCanvas constraint, boolean flag, Map<String, TransparencyAttributes> transparencyCache,
			Map<String, PolygonAttributes> polygonCache, Map<String, LineAttributes> lineCache,
			Map<String, PointAttributes> pointCache, Map<String, Material> materialCache) {
		// A null role becomes UNSELECTED and null texts become "", so create can always split the
		// key into its six fields. The colour keeps its alpha: opaque red gives "ffff0000".
		return (style == null ? ColorRole.UNSELECTED : style) + SEPARATOR + nonNull(type) + SEPARATOR + nonNull(kind)
				+ SEPARATOR + nonNull(variant) + SEPARATOR + (color == null ? "" : Integer.toHexString(color.getRGB()))
				+ SEPARATOR + flag;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** The appearance of the key (see keyFor). */
	public static Appearance create(String key, Map<String, TransparencyAttributes> transparencyCache,
			Map<String, PolygonAttributes> polygonCache, Map<String, LineAttributes> lineCache,
			Map<String, PointAttributes> pointCache, Map<String, Material> materialCache, LineAttributes lineAttributes,
			RenderingAttributes renderingAttributes, float lineWidth, float lineSize, float lineRadius,
			float shininess) {
		// The limit -1 keeps trailing empty fields, so a key ending in "||" still has all its
		// parts.
		String[] parts = key.split("\\|", -1);
		// valueOf throws IllegalArgumentException when the first field is not a ColorRole name.
		ColorRole style = ColorRole.valueOf(parts[0]);
		String type = parts.length > 1 ? parts[1] : "";
		// "ffff0000" does not fit in an int, so it is parsed as a long. The int cast gives back
		// the signed ARGB value, and true keeps the alpha.
		Color color = parts.length > 4 && !parts[4].isEmpty() ? new Color((int) Long.parseLong(parts[4], 16), true) : null;
		Color3f vector = style == ColorRole.SELECTED || style == ColorRole.SELECTED_VERTEX
				? AppearanceStyles.selectedVector(style, type, color, null)
				: style == ColorRole.HOVERED ? AppearanceStyles.hoveredVector(style, type, color, null)
						: AppearanceStyles.fallbackVector(style, type, color);
		Appearance appearance = AppearanceStyles.newAppearance();
		appearance.setColoringAttributes(new ColoringAttributes(vector, ColoringAttributes.SHADE_GOURAUD));
		Material material = materialCache.get(type);
		// A cached material is cloned before its colour and shininess are set, so the cached one
		// is left as it was for other types.
		Material m = material != null ? (Material) material.cloneNodeComponent(true) : new Material();
		m.setDiffuseColor(vector);
		m.setShininess(shininess);
		appearance.setMaterial(m);
		if (transparencyCache.containsKey(type)) {
			appearance.setTransparencyAttributes(transparencyCache.get(type));
		}
		if (polygonCache.containsKey(type)) {
			appearance.setPolygonAttributes(polygonCache.get(type));
		}
		LineAttributes line = lineCache.containsKey(type) ? lineCache.get(type) : lineAttributes;
		if (line != null) {
			// The line attributes are cloned for the same reason, so each appearance takes its own
			// width.
			LineAttributes copy = (LineAttributes) line.cloneNodeComponent(true);
			copy.setLineWidth(lineWidth);
			appearance.setLineAttributes(copy);
		}
		if (pointCache.containsKey(type)) {
			appearance.setPointAttributes(pointCache.get(type));
		} else {
			// A type with no cached point attributes draws points of lineSize, antialiased.
			appearance.setPointAttributes(new PointAttributes(lineSize, true));
		}
		if (renderingAttributes != null) {
			appearance.setRenderingAttributes(renderingAttributes);
		}
		return appearance;
	}

	/**
	 * The appearance of a textured material: the image at the path draped over the surface (where it can
	 * be read), lit, and seen from both sides where twoSided.
	 */
	public static Appearance create(String name, boolean twoSided, String texturePath) {
		Appearance appearance = new Appearance();
		Material material = new Material();
		material.setLightingEnable(true);
		appearance.setMaterial(material);
		org.jogamp.java3d.Texture texture = new org.jogamp.java3d.utils.image.TextureLoader(texturePath, null).getTexture();
		// An image that cannot be read gives no texture, and the appearance is then only lit.
		if (texture != null) {
			texture.setName(name);
			appearance.setTexture(texture);
		}
		if (twoSided) {
			// CULL_NONE draws the back faces as well.
			appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
		}
		return appearance;
	}
}
