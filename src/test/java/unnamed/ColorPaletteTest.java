package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A colour table read from its key/value file: numbered names, colours, skipped lines and fallbacks. */
class ColorPaletteTest {

	@TempDir
	Path dir;

	private ColorPalette load(String text) throws Exception {
		Path file = dir.resolve("colors.txt");
		Files.writeString(file, text);
		return new ColorPalette(file.toString());
	}

	@Test
	void indexesNameColoursAndUnknownNamesFallBack() throws Exception {
		// Names, colours and settings are all key=value lines. A colour is r,g,b with an optional
		// alpha, or #rrggbb.
		ColorPalette palette = load("# colours\nskip=3\nmode=2\n0=Red\n1=GREEN\nRED=255,0,0\nGREEN=#00ff00\nBLUE=0,0,255,128\n");
		assertEquals(2, palette.getMode());
		assertEquals(3, palette.getLeftCount());
		assertEquals(3, palette.getRightCount());
		assertEquals("GREEN", palette.getName(1));
		assertEquals(Color.RED, palette.getColor(0));
		assertEquals(Color.GREEN, palette.getColor(1));
		// With two named indexes, index 2 wraps to 0.
		assertEquals(Color.RED, palette.getColor(2)); // the indexes wrap round the named ones
		// Names are looked up regardless of case; a fourth number is the alpha.
		assertEquals(new Color(0, 0, 255, 128), palette.getColorByName("blue"));
		// An unknown name gives the default colour.
		assertEquals(ColorPalette.defaultColor, palette.getColorByName("pink"));
	}

	@Test
	void aTableThatSkipsMoreThanItHoldsHasNoColours() throws Exception {
		ColorPalette palette = load("skip=9\nRED=255,0,0\n");
		// Skipping more lines than the file holds leaves the name unknown, so the lookup gives
		// null.
		assertNull(palette.getColorByName("RED"));
		assertEquals(1, new ColorPalette().getLeftCount());
		// Compared by value: an equal new Color counts as the default.
		assertTrue(ColorPalette.isDefaultColor(new Color(ColorPalette.defaultColor.getRGB())));
		assertFalse(ColorPalette.isDefaultColor(Color.WHITE));
		// null counts as the default colour.
		assertTrue(ColorPalette.isDefaultColor(null));
	}
}
