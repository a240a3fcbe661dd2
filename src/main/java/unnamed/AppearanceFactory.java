package unnamed;

import java.net.URL;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * The appearances of the program's named styles in a canvas: the style's picture (/icons/styles/NAME.png)
 * on both faces of a shape, blended where it is transparent; a style without a picture is plain white.
 */
public final class AppearanceFactory {

	private AppearanceFactory() {
	}

	public static Appearance create(String style, CameraCanvas canvas) {
		Appearance appearance = new Appearance();
		// This capability lets the texture be replaced after the appearance is part of a live
		// scene graph.
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
		// The leading slash makes the name absolute on the class path, so a style is found only
		// under /icons/styles.
		URL url = AppearanceFactory.class.getResource("/icons/styles/" + style + ".png");
		if (url != null) {
			Texture texture = new TextureLoader(url, TextureLoader.Y_UP, canvas).getTexture();
			appearance.setTexture(texture);
			TextureAttributes attributes = new TextureAttributes();
			// REPLACE shows the picture's colours in place of the lit colour.
			attributes.setTextureMode(TextureAttributes.REPLACE);
			appearance.setTextureAttributes(attributes);
			// BLENDED with a value of 0 leaves the transparency to the picture's alpha.
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0f));
		}
		return appearance;
	}
}
