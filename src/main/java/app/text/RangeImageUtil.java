package app.text;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2i;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Point3f;

import annotations.Nullable;
import unnamed.ColorSample;
import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;
import unnamed.Mapper;
import unnamed.MemoryUtil;
import unnamed.TaskWorker;

public class RangeImageUtil {

  /** Tile size for a grid cell, each side clamped to [tMin, tMax] */
  public static Point2i tileSize(int i, int j, int binW, int binH, double radius, double shiftAngle, int tMin, int tMax) {

    // Shift steps across half the circle. For example, radius 1 and shiftAngle 0.01 give h ≈
    // 314.16.
    double h = Math.PI * radius / shiftAngle;
    // Row j's circle shrinks with latitude. At j = binH/2 the cosine is 1; at j = 0 it is 0, so w
    // = 0 and Z below becomes Infinity, cast to Integer.MAX_VALUE and clamped to tMax.
    double w = Math.cos(Math.PI * (binH / 2d - j) / (double)binH) * radius;
    w = 2d * Math.PI * w / shiftAngle;

    int Z = (int)(binW * .5d / w);
    // The upper clamp comes first and the lower one at the return, so tMin wins when tMin > tMax.
    if (Z > tMax) Z = tMax;

    // With binH 1000 and h ≈ 314.16, 500 / 314.16 ≈ 1.59, so ZH is 1 before the tMin clamp.
    int ZH = (int)(binH * .5d / h);
    if (ZH > tMax) ZH = tMax;
    return new Point2i(
        Z < tMin ? tMin : Z, ZH < tMin ? tMin : ZH);
  }

  public static Point2d tileCenter(int i, int j, int binW, int binH, double radius) {

    // Row j's circumference divided by binW, in radius units per pixel. For example, radius 1,
    // binW 360 and j = binH/2 give about 0.01745.
    double worldScale = 2d * Math.PI * (Math.cos(Math.PI * (binH / 2d - j) / (double)binH) * radius) / binW;

    return new Point2d(worldScale, Math.PI * radius / (double)binH);
  }

  /** Compute the number of color samples */
  public static int computeCountAt(float x, float y, float z, int binW, int binH, Origin version) {
    double d = Math.sqrt(x * x + y * y + z * z);
    Point2d p = Mapper.project(x, y, z, binW, binH);
    return ColorSample.countAt(version, d, p.x, p.y, binW, binH);
  }

  /** Compute the number of color samples */
  public static int computeCount(float rayDist, Origin version, PointType type) {
    ColorSample sample = new ColorSample(version, rayDist);
    // Only a single-count sample is sampled, at its centre (0.5, 0.5); any larger count gives 0.
    return sample.count() > 1 ? 0 : sample.sampleAt(0.5d, 0.5d, version, type);
  }

  /**
   * Plots the records onto a new grid image, writes it as PNG and then
   * writes the resampled copies of the grid.
   */
  public static void renderImage(TaskWorker worker, float rayDist, List<Point3f> panels, String imagePrefix, String imagePostfix, int tileSize, boolean dither, Origin version, PointType type) {
    long timestamp = Calendar.getInstance().getTimeInMillis();
    // Height tileSize/2 keeps the 2:1 panorama shape. The image type must match the version's
    // alpha, or RangePanorama.of returns null.
    BufferedImage bi = version.hasAlpha() ? new BufferedImage(tileSize, tileSize / 2, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(tileSize, tileSize / 2, BufferedImage.TYPE_INT_RGB);
    RangePanorama grid = RangePanorama.of(bi, version);
    if (grid == null) {
      Log.logger.error(messages[0]);
      return;
    }

      String name = "";

      for (Point3f record : panels) {
        grid.plot(record.x, record.y, record.z, type);
      }

    if (imagePrefix.endsWith(messages[10])) imagePrefix = imagePrefix.substring(0, imagePrefix.length() - messages[15].length());
    Path path = Paths.get(imagePrefix + messages[9] + ImageFormat.PNG.extension());

    // The grid image is written first, because the pair below derives both of its paths from this
    // path.
    ImageWriter.write(bi, path.toFile(), ImageFormat.PNG);

    MemoryUtil.logElapsed(messages[6], timestamp);

    saveImagePair(grid, path);
  }

  /** Writes two resampled copies of the grid, the second one at half the size of the first */
  public static void saveImagePair(@Nullable RangePanorama world, Path imgId) {
    if (world == null) {
      Log.logger.error(messages[2]);
      return;
    }

    // At 2048 or less, the first copy is no smaller than the grid.
    if (world.width() <= 2048)
      Log.logger.warn(messages[11] + imgId + messages[8] + world.width());

    // Above 5000 pixels wide the copies are 4096 and 2048 wide, otherwise 2048 and 1024; each
    // height is half the width.
    int w = world.width() > 5000 ? 4096 : 2048;
    // String.replace leaves the path as it is where the text is absent, and the copy then goes to
    // the grid's own file.
    Path biId = Paths.get(imgId.toString().replace(messages[7], messages[13]));
    // exact = false: each copy pixel is the mean distance of its block.
    RangePanorama resample = RangePanorama.resample(world, w, false);
    ImageWriter.write(resample.image(), biId.toFile(), ImageFormat.PNG);

    //shrink resample down by half for the second image
    Path aiId = Paths.get(biId.toString().replace(messages[4], messages[1]));
    ImageWriter.write(RangePanorama.resample(resample, w / 2, false).image(), aiId.toFile(), ImageFormat.PNG);
  }

  /** Compare two image grids and produce a false color image showing their differences */
  public static double compareImages(RangePanorama world0, RangePanorama world1) {
    // Only one branch can run: the wider grid is cut to the other's width by nearest point, and
    // both heights become half that width.
    if (world0.width() != world1.width()) {
      Log.logger.warn(messages[12]);
      if (world0.width() > world1.width())
        world0 = RangePanorama.resample(world0, world1.width(), true);
      if (world1.width() > world0.width())
        world1 = RangePanorama.resample(world1, world0.width(), true);
    }

    float error, maxError = 1e-10f, sumError=0f;
    int count = 0;
    float[][] errs = new float[world0.width()][world0.height()];
    Log.logger.debug(String.format(messages[14], world0.width(), world0.height()));

    for (int i=0; i<world0.width(); i++) {
      for (int j = 0; j < world0.height(); j++) {
        double v0 = world0.valueAt(i, j), v1 = world1.valueAt(i, j);
        // Pixels empty in either grid are left out of the mean and stay 0 in errs. The error is
        // relative to world0: v0 = 10 and v1 = 12 give 0.2.
        if ((v0 == 0) || (v1 == 0)) continue;
        error = (float)(Math.abs(v0 - v1) / v0);
        sumError += error;
        maxError = Math.max(maxError, error);
        errs[i][j] = error;
        count++;
      }
    }

    // Returning here leaves avgError from ever dividing by a zero count.
    if (count == 0) {
      Log.logger.error(messages[3]);
      return 0;
    }

    // Where every compared pair agrees, avgError is 0, and each quotient below is 0/0, NaN.
    double avgError = sumError / count;
    // The second figure is the share of all pixels that were compared, in percent.
    Log.logger.debug(String.format(messages[5],
        100d * avgError, 100f * count / world0.width() / world0.height()));

    //create an averaged difference image
    BufferedImage deltaLuminanceImage = new BufferedImage(world0.width(), world0.height(), BufferedImage.TYPE_3BYTE_BGR);

    for (int i=0; i<world0.width(); i++) {
      for (int j=0; j<world0.height(); j++) {
        // Colour by error relative to the mean: 1 is average, 2 is twice it. Pixels that were not
        // compared get 0.
        int lum = ImageWriter.colorOf(errs[i][j] / (float)avgError).getRGB();
        deltaLuminanceImage.setRGB(i, j, lum);
      }
    }

    // The saved name ends with the mean error.
    ImageWriter.save(deltaLuminanceImage, messages[16] + (float)avgError);

    return avgError;
  }

  /**
   * Log and path texts, filled once when the class loads and read by index above.
   */
  private static final String[] messages;

  // decodes the message table from two encoded string lists
  static{
    // The two lists together must decode to exactly 17 entries. More throws while the class loads;
    // fewer leaves null entries.
    String[] strings = new String[17];
    int index = 0;
    String charstack = "p ;1/\001S[o|1'\013\024X ic:\007]Mor./\010Q\036#z:!\032@\006\023;s6#\015\025p ;1/\001S[o|1'\013\024J ;0/\031Q j'~c<\016ZY*;*#\016S[<;0&\016F[ou,n\037[W!o0\010\023?i&8\006QI<s*z-n\013]X)~1+\001W[o>m}\011\024N*i +\001@\036 m&<O\021\020~}c>\012F]*u7n\000R\036;s&n\037]F*w0\024l.u$+O]S.|&n\035QP+~1+\013\005\023)n/\"\024\036&hc!\001XGoo+'\034\024I&\u007f&tO\005\023)n/\"\004\020?u$\022m\"z/\"OF_!|&n\006Y_(~c8j'~c<\016ZY*;*#\016S[<;''\011R[=;* OGW5~yn\033\\[ow\"<\010QLor0n\035QM.v3\"\012P";                //encoded string list
    int encodeLen = charstack.length();   //length of encoded string list
    // Only the first entry's length is given here. Every later entry is preceded by one char
    // holding its length.
    int offset = 35;                       //length of the current encoded string
    int offset2 = -1;                     //position in the encoded string list
    int cyphr = 54;                       //xor cypher
    int cyphrMod = -1;                    //-1 while reading the first list, 0 for the second
    String enc = charstack.substring(++offset2, offset2 + offset);
    char[] dec;
    int cypherIdx;
    while (true)
    {
      dec = enc.toCharArray();
      cypherIdx = 0;

      do {
        // Each char is XORed with the list's key combined with a value that repeats every seven
        // positions.
        dec[cypherIdx] = (char) (dec[cypherIdx] ^ (cyphr ^ ((cypherIdx % 7) == 0 ? 8 : (cypherIdx % 7) == 1 ? 121 : (cypherIdx % 7) == 2 ? 45 : (cypherIdx % 7) == 3 ? 117 : (cypherIdx % 7) == 4 ? 120 : (cypherIdx % 7) == 5 ? 89 : 2)));
        cypherIdx++;
      } while (cypherIdx < dec.length);

      // Interning makes each entry the same object as an equal literal.
      strings[index++] = new String(dec).intern();  //set the string
      offset2 += offset;

      if (offset2 < encodeLen) {
        offset = charstack.charAt(offset2);
        // A length char that runs past the end of the list throws StringIndexOutOfBoundsException
        // while the class loads.
        enc = charstack.substring(++offset2, offset2 + offset);
        continue;
      }

      // cyphrMod is 0 only after the second list is set, so its end stops the loop.
      if (cyphrMod == 0)
        break;

      charstack = "{W\001NPn9!\030\025H\036[Gu58@S\016B'$v\002\027\013Vn$3K\000\004xW\035L\021$F\035LC*8?A\025NTb25B^";                   //encoded string list
      encodeLen = charstack.length();   //length of encoded string list
      offset = 8;                       //length of the current encoded string
      offset2 = -1;                     //position in the encoded string list
      cyphr = 94;                       //xor cypher
      cyphrMod = 0;
      enc = charstack.substring(++offset2, offset2 + offset);
    }
    messages = strings;
  }

}
