package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.LoadMode;

class ImageTilerTest {

  @Test
  void cutsAPanoramaIntoTilesThatABookReadsBack(@TempDir Path dir) {
    // 2048 × 1024 with a red left half and a blue right half, so each 1024-pixel tile shows which
    // half it came from.
    BufferedImage source = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = source.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 1024, 1024);
    g.setColor(Color.BLUE);
    g.fillRect(1024, 0, 1024, 1024);
    g.dispose();
    File file = dir.resolve("hall.png").toFile();
    assertTrue(ImageWriter.write(source, file));

    ImageTiler tiler = new ImageTiler(3, "hall", ItemDataKind.UHD, file, dir);
    assertTrue(tiler.process(TaskWorker.create()));

    assertEquals(2, tiler.rows);
    // tiles are taken in mirrored order: column 0 is the right half
    BufferedImage right = ImageWriter.read(dir.resolve("hall/tiles/hall-tile-0-0.jpg").toFile());
    BufferedImage left = ImageWriter.read(dir.resolve("hall/tiles/hall-tile-0-1.jpg").toFile());
    assertEquals(1024, right.getWidth());
    assertEquals(1024, left.getHeight());
    // JPEG shifts colours slightly, so the checks use a threshold above 200 instead of exact
    // values.
    assertTrue(new Color(right.getRGB(512, 512)).getBlue() > 200);
    assertTrue(new Color(left.getRGB(512, 512)).getRed() > 200);

    Book book = new Book(dir.resolve("hall"), null);
    assertTrue(Book.isValidPath(book.getPath()));
    Metadata metadata = book.getMetadata();
    assertNotNull(metadata);
    assertEquals(255, metadata.getMaskAlpha());
    // The overview keeps the panorama's 2:1 width to height.
    BufferedImage overview = metadata.getLayer(LayerType.RAW, LoadMode.PRELOAD).toImage();
    assertEquals(2 * overview.getHeight(), overview.getWidth());
    assertEquals(0, book.getPosition().distance(new org.jogamp.vecmath.Point3d()), 1e-9);
    // A folder that does not exist gives null metadata, not an exception.
    assertNull(new Book(dir.resolve("nothing"), null).getMetadata());
  }
}
