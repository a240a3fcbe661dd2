package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ColorSample;
import unnamed.ImageWriter;

class RangeImageUtilTest {

  /** Points on a sphere of the radius round the scanner. */
  static List<Point3f> sphere(float radius) {
    List<Point3f> points = new ArrayList<>();
    // Every 2 degrees: 180 azimuths round the circle and 81 elevations from -80 to 80 degrees,
    // 14580 points in all.
    for (int i = 0; i < 180; i++) {
      for (int j = -40; j <= 40; j++) {
        double az = Math.toRadians(2 * i), el = Math.toRadians(2 * j);
        points.add(new Point3f((float) (radius * Math.cos(el) * Math.cos(az)),
            (float) (radius * Math.cos(el) * Math.sin(az)), (float) (radius * Math.sin(el))));
      }
    }
    return points;
  }

  @AfterEach
  void removeDifferenceImages() {
    // Difference images land in the working folder, not the temporary one.
    for (File f : new File(".").listFiles((d, n) -> n.startsWith("range-difference-"))) {
      f.delete();
    }
  }

  @Test
  void rendersRangePanoramasAndComparesThem(@TempDir Path dir) {
    String near = dir.resolve("near").toString(), far = dir.resolve("far").toString();
    RangeImageUtil.renderImage(null, 0f, sphere(10f), near, "", 512, false, Origin.FORMAT_V1, PointType.STANDARD);
    // The .png given here is dropped from the written names: the thumbnail is far-thumb.png.
    RangeImageUtil.renderImage(null, 0f, sphere(11f), far + ".png", "", 512, false, Origin.FORMAT_V1, PointType.STANDARD);

    BufferedImage full = ImageWriter.read(new File(near + "-full.png"));
    // Asked for 512: the full image is 512 wide, the preview 2048 and the thumbnail 1024.
    assertEquals(512, full.getWidth());
    assertEquals(2048, ImageWriter.read(new File(near + "-preview.png")).getWidth());
    assertEquals(1024, ImageWriter.read(new File(far + "-thumb.png")).getWidth());
    RangePanorama a = RangePanorama.of(full, Origin.FORMAT_V1);
    RangePanorama b = RangePanorama.of(ImageWriter.read(new File(far + "-thumb.png")), Origin.FORMAT_V1);
    // A pixel on the 10-radius sphere reads its distance.
    assertEquals(10.0, a.valueAt(256, 128), 1e-3);

    // the far panorama is 10 % farther everywhere; its thumbnail is resampled to the near one's width
    assertEquals(0.1, RangeImageUtil.compareImages(a, b), 1e-3);
    // The comparison writes one difference image.
    assertEquals(1, new File(".").listFiles((d, n) -> n.startsWith("range-difference-")).length);
  }

  @Test
  void eachLayoutKeepsItsPointKinds() {
    BufferedImage rgb = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
    // UNDEFINED gives no panorama; FORMAT_V3 takes the ARGB image but not an RGB one.
    assertNull(RangePanorama.of(rgb, Origin.UNDEFINED));
    assertNull(RangePanorama.of(rgb, Origin.FORMAT_V3));
    RangePanorama v1 = RangePanorama.of(rgb, Origin.FORMAT_V1);
    RangePanorama v2 = RangePanorama.of(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), Origin.FORMAT_V2);
    RangePanorama v3 = RangePanorama.of(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), Origin.FORMAT_V3);
    for (RangePanorama g : new RangePanorama[] {v1, v2, v3}) {
      // Per layout: a foreign point at +x, a pseudo one at +y, a standard one at -x and a nearer
      // cleaned one at -x.
      g.plot(5, 0, 0, PointType.FOREIGN);
      g.plot(0, 5, 0, PointType.PSEUDO);
      g.plot(-5, 0, 0, PointType.STANDARD);
      g.plot(-4, 0, 0, PointType.CLEANED);
    }
    // +x lies at column 32, +y at 48, -x at 0 (row 16 is the horizon); cleaned points stay out
    assertEquals(0, v1.valueAt(32, 16));
    assertEquals(5, v2.valueAt(32, 16), 1e-3);
    assertEquals(0, v2.valueAt(48, 16));
    assertEquals(5, v3.valueAt(48, 16), 1e-3);
    assertEquals(5, v1.valueAt(0, 16), 1e-3);
    assertEquals(5, v3.valueAt(0, 16), 1e-3);
    assertEquals(unnamed.FilterConstants.LINEAR, v3.getFilter(48, 16));
    // An untouched FORMAT_V3 pixel has no colour bits and zero alpha.
    assertEquals(0xff000000, v3.image().getRGB(1, 1) | 0xff000000);
    assertEquals(0, v3.image().getRGB(1, 1) >>> 24);
    // the nearer point of one direction wins; a resample keeps it where asked to
    v1.plot(-2, 0, 0, PointType.STANDARD);
    assertEquals(2, v1.valueAt(0, 16), 1e-3);
    // Resampled from 64 to 16 wide, a factor of 4: column 0, row 16 becomes column 0, row 4.
    assertEquals(2, RangePanorama.resample(v1, 16, true).valueAt(0, 4), 1e-3);
    assertTrue(ColorSample.countAt(Origin.FORMAT_V1, 0.5, 0, 16, 4096, 2048) > ColorSample.countAt(Origin.FORMAT_V1, 5, 0, 1024, 4096, 2048));
  }
}
