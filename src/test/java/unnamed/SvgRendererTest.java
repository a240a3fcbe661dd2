package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SVG images and icons rendered with Batik. */
class SvgRendererTest {

    @Test
    void anSvgIsRenderedScaledToTheSizeAskedFor(@TempDir Path dir) throws Exception {
        Path svg = dir.resolve("dot.svg");
        Files.writeString(svg, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
                + "<rect x=\"0\" y=\"0\" width=\"5\" height=\"10\" fill=\"#ff0000\"/></svg>");
        // The 10-unit image is drawn 40 px wide, a scale of 4. The red rectangle, 5 units wide,
        // covers pixels 0 to 19.
        BufferedImage image = SvgRenderer.render(svg.toUri().toURL(), 40);
        assertEquals(40, image.getWidth());
        assertEquals(0xffff0000, image.getRGB(10, 20), "the left half is the red rectangle");
        // The top byte of getRGB is alpha; 0 means fully transparent.
        assertEquals(0, image.getRGB(30, 20) >>> 24, "the right half stays clear");

        ImageIcon icon = ImageIcons.loadIcon(svg.toUri().toURL(), 20);
        assertEquals(20, icon.getIconWidth());
    }

    @Test
    void aMissingIconFallsBackToThePlaceholder() {
        // No such file exists under either name. The loader is expected to try the name without
        // "_pressed" and still return an icon of the size asked for.
        ImageIcon icon = TintedIconLoader.loadIconFromString("no_such_icon_pressed.png", 24);
        assertNotNull(icon);
        assertEquals(24, icon.getIconWidth());
        assertTrue(TintedIconLoader.getLoadedPaths().stream().anyMatch(p -> p.toString().endsWith("no_such_icon.png")));
    }
}
