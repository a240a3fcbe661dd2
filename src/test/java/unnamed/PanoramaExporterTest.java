package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PanoramaExporter's render of a panorama cut by ImageTiler, run in its folder as a user runs it. */
class PanoramaExporterTest {

  @Test
  void rendersThePanoramaWithItsSkyOnTop(@TempDir Path dir) throws Exception {
    // Red top half and blue bottom half: a render turned upside down swaps the colours the loop
    // checks.
    BufferedImage source = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = source.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 2048, 512);
    g.setColor(Color.BLUE);
    g.fillRect(0, 512, 2048, 512);
    g.dispose();
    File file = dir.resolve("source.png").toFile();
    assertTrue(ImageWriter.write(source, file));
    assertTrue(new ImageTiler(2, "panorama", ItemDataKind.UHD, file, dir).process(TaskWorker.create()));

    // The exporter runs in its own headless JVM with the same class path, started in dir, so it
    // finds the tiles and writes its render there.
    Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), PanoramaExporter.class.getName())
        .directory(dir.toFile()).inheritIO().start();
    // A run still going after 120 s fails here; the process is left running.
    assertTrue(run.waitFor(120, TimeUnit.SECONDS));
    assertEquals(0, run.exitValue());

    BufferedImage render = ImageWriter.read(dir.resolve("panorama-render.jpg").toFile());
    assertEquals(2000, render.getWidth());
    // x takes 100, 550, 1000, 1450 and 1900; rows 250 and 750 lie well inside each half, so the
    // render must be taller than 750.
    for (int x = 100; x < 2000; x += 450) {
      // Above 200 rather than 255 leaves room for JPEG artefacts.
      assertTrue(new Color(render.getRGB(x, 250)).getRed() > 200, "the top half is the source's top half at x " + x);
      assertTrue(new Color(render.getRGB(x, 750)).getBlue() > 200, "the bottom half is the source's bottom half at x " + x);
    }
  }
}
