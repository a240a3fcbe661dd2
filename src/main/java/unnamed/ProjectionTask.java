/*
 * Projects map tiles onto a heightmap and exports the result. run drives the work in order:
 * prepare checks volume parameters, loads the input, renders the mask and collects one Tile per
 * visible camera constraint. projectTiles then renders each tile, and finish combines textures,
 * derives and attaches layers, and writes each export resolution. Progress moves from 0 to 100
 * across these stages; 101 marks the end of preparation and -1 cancels. The outcome of each stage
 * gates the next, and the last result is kept in outcome.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.java3d.Transform3D;

import app.text.ContentLoader;
import app.text.ContentHolder;
import app.text.RangePanorama;
import app.text.ImageRef;
import app.text.LoadedImage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An OCL task to project tiles of a source map onto an existing heightmap and then export.
 * 
 */
public class ProjectionTask extends BaseTask {

  /**
   * Holds the panorama passed to acceptInput or setOutput; reset sets it back to null.
   */
  private RangePanorama output;

  // TASK SELECTION: PROJECTION
  // ================================================================================================

  private @Nullable ImageRef source;

  /**
   * May return null, so callers such as getSourceMap and reset check it first.
   */
  public ImageRef getSource() {
    return source;
  }

  public void setSource(@Nullable ImageRef source) {
    this.source = source;
  }

  /**
   * Loads the image through ContentLoader on every call rather than caching it, and returns null
   * when no source is set.
   */
  public @Nullable LoadedImage getSourceMap() {
    return getSource() == null ? null : ContentLoader.INSTANCE.load(getSource());
  }

  // PUBLISHER
  // ================================================================================================

  // output as grid
  public RangePanorama chooseOutput(boolean withTextureDependencies) {
    // With texture dependencies the preview base layer is resolved instead of the plain base
    // layer; the result is null if the project cannot resolve it.
    return resolveOutput(withTextureDependencies ? Layer.BASE_PREVIEW : Layer.BASE);
  }

  protected @Nullable RangePanorama resolveOutput(Layer what) {
    return getProject().resolve(what, this);
  }

  public ProjectionTask(@NotNull TileFactory factory) {
    super(factory);
  }

  @Override
  public void dispose() {
    // Processing stops before the book is cleared. prepare also calls dispose, so every run starts
    // from an empty book.
    setProcessing(false);
    Book book = getBook();
    if (book != null)
      book.clear();
    super.dispose();
  }

  @Override
  public void setActive(boolean isActive) {
    // The task is detached before its active flag changes. finish calls this with true after a
    // failed publish.
    detach(this);
    super.setActive(isActive);
  }

  // RTT
  // --------------------------------------------------------------------------------------------------

  @Override
  protected boolean initBlankOutput() {

    // Each side is clamped on its own to the Z2 render resolution. For example, a 4000x1000 start
    // angle against a 2048x2048 limit gives 2048x1000.
    Dimension size = new Dimension();

    // fit to OCL render resolution
    size.width = Math.min(startAngle.width, Resolution.Z2.getWidth());
    size.height = Math.min(startAngle.height, Resolution.Z2.getHeight());

    // create blank image
    BufferedImage bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_USHORT_GRAY);

    // The blank 16-bit gray image becomes the source, not the output, so later getSourceMap calls
    // load this image.
    setSource(ContentLoader.INSTANCE.create(bi).getRef());

    return true;
  }

  // PROCESSING
  // ================================================================================================

  public PublishOutcome run(RangePanorama input, @NotNull ProgressReporter reporter) {

    // Reset first so a run that returns early does not keep an earlier run's outcome.
    outcome = PublishOutcome.UNKNOWN;

    Log.LOGGER.debug(strings[13]);
    setProgress(0);
    long t = System.currentTimeMillis();

    ContentHolder decodeOptions = ContentHolder.of(new Object());

    getBook().acquire(decodeOptions);

    // Returns early when preparation fails or finds no visible tiles. An empty tile list has
    // already been reported at progress 101.
    PublishOutcome ret = prepare(input, reporter);

    if (ret != PublishOutcome.SUCCESS || tiles.isEmpty())
      return ret;

    // The projection result goes to finish, which skips its own work for any result other than
    // SUCCESS.
    ret = projectTiles(reporter);

    ret = finish(reporter, t, ret);

    getBook().release(decodeOptions);
    return this.outcome = ret;
  }

  // --------------------------------------------------------------------------------------------------

  private PublishOutcome prepare(RangePanorama input, @NotNull ProgressReporter rep) {

    dispose();

    // volume params are required
    if (!getSettings().hasVolumeParams()) {
      // Progress -1 signals cancellation to the reporter.
      rep.accept(-1f, Messages.get(strings[7], new Object[0]));
      return PublishOutcome.VOLUME_PARAMS;
    }

    rep.accept(1f, Messages.get(strings[21], new Object[0]));
    PublishOutcome ret = loadInput(input);

    rep.accept(2f, Messages.get(strings[17], new Object[0]));
    // no scene available yet
    if (!isSceneReady() && ret == null) {

      ret = PublishOutcome.OCL_NOT_READY;
    } else if (ret == PublishOutcome.SUCCESS) {
      ret = applyMask(rep);
    }

    if (ret == PublishOutcome.SUCCESS) {
      // Tiles are collected only after the mask has been applied successfully.
      collectTiles(); // update available tiles
      if (tiles.isEmpty())
        rep.accept(
            101f, Messages.get(strings[0], new Object[0]));
      return ret;
    }

    rep.accept(101f, null); // done
    return ret;
  }

  /**
   * Maps progress from 10 to 80 across the tiles. Tile i of num reports 10 + 70*i/num + 0.7/num*p
   * for inner progress p, so with num 4, i 1 and p 50 the value is 36.25.
   */
  private PublishOutcome projectTiles(@NotNull ProgressReporter reporter) {

    PublishOutcome ret = PublishOutcome.SUCCESS;

    int count = 0, num = tiles.size();
    reporter.accept(10f,
        String.format(
            Messages.get(strings[15], new Object[0]), 1, tiles.size()));

    // for each tile
    for (Tile t : tiles) {

      // calc overscan for optimal resolution/size ratio
      Point2d resolution = t.getProjected().getResolution();
      if (resolution == null) {
        reporter.error(strings[22] + t.getProjected());
        // Tiles without a resolution are skipped without advancing count, so later tiles take the
        // skipped tile's progress slot.
        continue;
      }
      double tileSize = 2 * Math.atan(getFieldOfView() / 2.);
      // The pixel budget is resolution.x/tileSize * resolution.y/tileSize, with a floor of 100000.
      // With a field of view of 1, tileSize is about 0.927, so a 512x512 tile gives about 304,860.
      long overscan = Math.max(
          (long) (resolution.x / tileSize * resolution.y / tileSize), 100000);

      if (getSettings().getPatchMode() == PatchMode.DEMO_PATCH) {
        overscan *= 2;
      } // patch demo

      Log.LOGGER.debug(String.format(strings[24], count + 1));

      try {
        // process
        final int num1 = num;
        final int i = count;
        final float k = 70f * i / num1;

        // render and project
        PublishOutcome tileRet = projectTile(t, reporter.wrap(
            (p, m) -> reporter.accept(
                p == null ? null : 10f + k + 0.7f / num1 * p,
                m == null ? null : String.format(Messages.get(strings[14], new Object[0]), i + 1, num1,
                    m))),
            overscan);

        // Any non-success result from a tile stops the loop at once. A thrown exception only marks
        // PROJECTION and lets the remaining tiles run.
        if (tileRet != PublishOutcome.SUCCESS)
          return tileRet;
      } catch (Exception ex) {
        reporter.error(strings[2] + Log.describe(ex));
        ret = PublishOutcome.PROJECTION;
      }

      ++count;
    }

    return ret;
  }

  // --------------------------------------------------------------------------------------------------

  private PublishOutcome finish(@NotNull ProgressReporter reporter, long t,
      PublishOutcome ret) {

    // finalize
    BufferedImage img = null;
    RangePanorama heightmap = null;

    if (ret == PublishOutcome.SUCCESS) {

      reporter.accept(82f, Messages.get(strings[6], new Object[0]));
      img = getTexture().getImage();
      heightmap = getHeightmap();

      if (img == null || heightmap == null) {
        reporter.error(strings[10] + img
            + strings[12] + heightmap);
        ret = PublishOutcome.UNPREPARED;
      }
    }

    // Memory is freed before combining, whatever the outcome so far.
    freeMemory();

    // combine textures
    if (ret == PublishOutcome.SUCCESS) {
      ret = combineTextures(heightmap, img, reporter);
      reporter.accept(88f, Messages.get(strings[11], new Object[0]));
    }

    // The scene is reset after combining even when earlier steps failed.
    resetScene();

    // derive and attach textures and heightmaps
    if (ret == PublishOutcome.SUCCESS) {

      ret = applyEffects(heightmap, img, reporter);
    }

    if (ret != PublishOutcome.SUCCESS) {
      reporter.accept(-1f, null); // cancel progresslistener
      // SKIPPED is treated as a quiet failure: it cancels progress and disposes, but does not
      // report an error.
      if (ret != PublishOutcome.SKIPPED)
        reporter.error(strings[18]);

      dispose();
    }

    ret = checkOutcome(ret);

    // An abort that happens late still turns a success into ABORT, so nothing is exported.
    if (getSettings().isAborted() && ret == PublishOutcome.SUCCESS)
      ret = PublishOutcome.ABORT;

    long t1 = System.currentTimeMillis();
    Log.LOGGER.debug(String.format(strings[16], (t1 - t) / 1000f));

    // write to file
    if (ret == PublishOutcome.SUCCESS) {

      reporter.accept(90f, Messages.get(strings[8], new Object[0]));
      ret = exportFormat(ImageFormat.JPG);

      if (ret == PublishOutcome.SUCCESS)
        getProject().commit();

      reporter.accept(100f,
          Messages.get(strings[9], new Object[0]));
    }

    // Failures other than SKIPPED reactivate the task. Success and SKIPPED both close the project.
    if (ret != PublishOutcome.SUCCESS && ret != PublishOutcome.SKIPPED) {

      setActive(true);
    } else {
      getProject().close(); // close panel when finished
    }

    return this.outcome = ret;
  }

  // --------------------------------------------------------------------------------------------------

  private PublishOutcome applyEffects(RangePanorama heightmap, BufferedImage img,
      @NotNull ProgressReporter reporter) {

    // pick texture layers
    Layer colorMWMT = getProject().firstAvailable(new Layer[] {Layer.COLOR, Layer.COLOR_ALT});
    // Each texture layer falls back to its alternative when the first choice is not available.
    Layer erodeMWMT = getProject().firstAvailable(new Layer[] {Layer.ERODE, Layer.ERODE_ALT});

    // The abort flag is checked before each expensive render or derive step so a cancel takes
    // effect between steps.
    if (getSettings().isAborted())
      return PublishOutcome.ABORT;

    BufferedImage mwmt = getProject().render(img, colorMWMT, 0);

    if (getSettings().isAborted())
      return PublishOutcome.ABORT;

    BufferedImage mwmt1 = getProject().render(img, erodeMWMT, 0);

    if (getSettings().isAborted())
      return PublishOutcome.ABORT;

    RangePanorama h1 = getProject().derive(heightmap, Layer.PREVIEW);

    if (getSettings().isAborted())
      return PublishOutcome.ABORT;

    // The patch heightmap is derived from the preview heightmap h1, not from the base heightmap.
    RangePanorama h2 = getProject().derive(h1, Layer.PATCH);

    // attach textures
    switch (getSettings().getPatchMode()) {

      case DEMO_PATCH:
      case DEMO_HQ_FLATTEN:

        getProject().attach(Layer.BASE, heightmap); // base terrain heightmap
        getProject().attach(Layer.BASE_PREVIEW, h1); // base terrain (preview) heightmap
        getProject().attach(Layer.PATCHED_PREVIEW, h2); // patched (preview) heightmap
        // The erode layer render is attached as terrain color, and the color layer render as
        // patched color.
        getProject().attach(Layer.TERRAIN_COLOR, mwmt1, null); // terrain color texture
        getProject().attach(Layer.PATCHED_COLOR, mwmt, null); // patched color texture

        break;

      default:
        reporter.error(strings[3] + getSettings().getPatchMode());
        // Unsupported patch modes are reported but still return SUCCESS, with no layers attached.
        return PublishOutcome.SUCCESS; // ignore
    }

    return PublishOutcome.SUCCESS;
  }

  // --------------------------------------------------------------------------------------------------

  public boolean isInView() {

    // Returns true as soon as one constraint is visible within the view distance, and false when
    // there are no constraints.
    float distance = getSettings().getViewDistance();
    Book book = getBook();

    for (CameraCanvas cn : getSettings().getConstraints())
      if (book.isVisible(cn, distance))
        return true;

    return false;
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void collectTiles() {

    // The tile list is replaced on each call, so earlier tiles are dropped.
    tiles = new ArrayList<>();
    Transform3D axisOffset = getBook().getAxisOffset();
    Point3d axes = new Point3d();

    // Without an axis offset, constraints are projected from the origin.
    if (axisOffset != null)
      axisOffset.transform(axes);

    float distance = getSettings().getViewDistance();
    Book book = getBook();
    List<String> layerCaptions = getLayerCaptions(false);
    List<String> layerCaptions1 = getLayerCaptions(true);

    for (CameraCanvas cn : getSettings().getConstraints()) {

      if (!book.isVisible(cn, distance))
        continue;

      Projected fd = project(cn, axes, getFieldOfView());
      if (fd == null)
        continue;

      boolean isOverlay = cn instanceof Overlay;
      List<String> layers = isOverlay ? layerCaptions1 : layerCaptions;
      // Overlays use the overlay caption list and the fixed layer index -2; all other constraints
      // use the book's current layer index.
      Tile tile = new Tile(fd, layers, isOverlay ? -2 : book.getLayerIndex());

      tiles.add(tile);
    }

    Log.LOGGER.debug(tiles.size() + strings[19] + getProject());
  }

  // --------------------------------------------------------------------------------------------------

  private PublishOutcome applyMask(@NotNull ProgressReporter reporter) {

    PublishOutcome ret = renderMask(reporter);

    if (ret != PublishOutcome.SUCCESS)
      return ret;

    reporter.accept(10f,
        Messages.get(strings[4], new Object[0]));

    // download the projection buffer
    if (!getBuffers().download(projected, true))
      return PublishOutcome.DL_BUFFERS;

    if (getSource() == null)
      return PublishOutcome.UNPREPARED;

    BufferedImage bigMask = getSourceMap().getImage();
    // Each mask pixel samples the projection buffer at a scaled position. With a start angle 2048
    // wide and a 1024-wide mask, iResize is 2, so pixel (6,5) reads index 10*2048+12. The same
    // factor is used for rows, so the buffer is assumed to keep the mask's aspect ratio.
    float iResize = (float) startAngle.width / bigMask.getWidth();

    // mark pixels whose projected value is finite and non-zero
    for (int j = 0; j < bigMask.getHeight(); j++)
      for (int i = 0; i < bigMask.getWidth(); i++) {

        int index = (int) ((iResize * j)) * startAngle.width +
            (int) ((i * iResize));
        float l = projected.getData().get(index);
        int mask = l == 0 || l == Float.POSITIVE_INFINITY || l == Float.NEGATIVE_INFINITY
            ? 0
            : 65000;
        bigMask.setRGB(i, j, mask);
      }

    // The mask layer receives the image returned by a fresh source load.
    getBook().getMaskLayer().setImage(getSourceMap().getImage());

    return PublishOutcome.SUCCESS;
  }

  @Override
  public void reset(ContentHolder<BufferedImage> cleaner) {
    output = null;

    if (getSource() != null) {
      // The source map is released with the cleaner before the reference is dropped; otherwise the
      // loaded image could not be found again.
      getSourceMap().release(cleaner);
      setSource(null);
    }

    super.reset(cleaner);
  }

  @Override
  public LoadedImage getMask() {
    return null;
  }

  @Override
  public RangePanorama getOutput() {
    return output;
  }

  public boolean setOutput(@Nullable RangePanorama m) {
    output = m;
    return true;
  }

  @Override
  protected boolean acceptInput(RangePanorama m) {
    // Every input is accepted and stored as the output.
    setOutput(m);
    return true;
  }

  public PublishOutcome exportFormat(ImageFormat format) {

    return exportTo(format, getExportPath());
  }

  public PublishOutcome exportTo(final ImageFormat format, Path folder) {

    // getExportPath returns null for an unwritable folder, and that case ends here as
    // WRITE_FAILED.
    if (folder == null)
      return PublishOutcome.WRITE_FAILED;

    Resolution[] r =
        {Resolution.ORIG, Resolution.Z, Resolution.Z2};

    PublishOutcome ret = PublishOutcome.SUCCESS;

    for (Resolution z : r) {

      if (getSettings().isAborted())
        return PublishOutcome.ABORT;

      // A failed resolution is logged and marks WRITE_FAILED, but the remaining resolutions are
      // still written.
      if (!exportLayer(folder, z, format)) {
        Log.LOGGER.error(
            strings[20] + z + strings[5] + folder);
        ret = PublishOutcome.WRITE_FAILED;
      }
    }

    return ret;
  }

  public Path getExportPath() {
    Path dir = getProject().getExportFolder();
    if (!FileChecker.isWritable(dir)) {
      Log.LOGGER.error(strings[25] + dir);
      dir = null;
    }
    return dir;
  }

  protected boolean exportLayer(Path folder, Resolution res, ImageFormat format) {

    if (getSettings().isAborted())
      return false;

    long time = System.currentTimeMillis();

    boolean ok = getProject().save(Layer.BASE.forResolution(res), format);

    if (getSettings().isAborted())
      return false;

    // At Z2 only the base layer is saved; the terrain color save is skipped and counts as success.
    boolean ok1 = res == Resolution.Z2 ? true
        : getProject().save(Layer.TERRAIN_COLOR.forResolution(res), format);

    // Log.secondsSince gives seconds, which are scaled to whole milliseconds for the log entry.
    int lapse = (int) (Log.secondsSince(time) * 1000);
    Log.LOGGER.debug(String.format(strings[23], res.name(), lapse));

    return ok1 && ok;
  }

  public boolean isDirty() {
    return false;
  }

  public static final java.nio.file.Path OUTPUT_PATH;
  /**
   * Filled once in the static block and read by index for log and message keys throughout the
   * class.
   */
  private static final String[] strings;

  // decodes the length-prefixed entries of data into out from index count on; returns the next free index
  private static int decodeStrings(String data, char firstLength, int key, String[] out, int count) {
    // Each character is XORed with key ^ mask[i % 7], where i restarts at 0 for every entry.
    int[] mask = {99, 16, 100, 17, 11, 123, 84};
    int length = firstLength;
    int pos = 0;
    while (true) {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      for (int i = 0; i < chars.length; i++)
        chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length())
        return count;
      // The character that follows an entry is that entry's successor's length; the loop ends when
      // the position reaches the end of data.
      length = data.charAt(pos++);
    }
  }

  static {
    // Sized for 26 entries. The second call continues from the index where the first call stopped.
    String[] decoded = new String[26];
    int count = decodeStrings("C\021*\013\014y_-\012e_\025gUg\033i\013\012}\014e\025\000vNd\021d\031N\037d\021\012a\032}\014e\025\000vN-\012b\032EaSa\0330_\030X\020y\012\025eU\u007f\012o\033Ee[y\035b_\010z^hD*\020_\033k\033\014{]-\012b\032Ex[~\025\004-\012e_\026N\021g\035\014{Sc\031*\013\015p\032y\033r\013\020g_~!Y\026o_\023zVx\023o_\025tHl\023o\013\000gI-\037x\032ExS~\015c\021\002\022Z\014c\013\014{]-\012b\032E|Wl\031o\014\004I\021d\032!C\021*\013\000mNx\014o_\012g\032e\033c\030\015aWl\0160_\021pBy\013x\032E\021Y\033r\013\020g_~^i\020\010wSc\033n\014!^b\032\014rRy\023k\017E", '\u0012', 110, decoded, 0);
    decodeStrings("\022C*ZO9\001+^+\020Y.\0240E T\021\026X)U\012\u007f\021b^#\020\017>Ob\0246\030\022C*ZO9\001+_\"\020^3\031'\021`T\0125\023b\024!\026\022C*ZO9\001+^+\020^5\032)\021`\036\033<U1\022\020T+TO(\034,VeDB?U/P6[\025\026Y \020Z(\032(T&DC5\033bW$YF?\021\025bE,\\O)U6^e@X5\037'R1\020C4U\034\001P+^E.U'I5_X.U6Y \020F;\014'C6\020K.U\025\016^$TC4\022bE-U\0122\020+V-DG;\005\034\014^eBO)\032.D1YE4U$^7\020^2\020bE,\\O`U\036\016P<UX)U#Ee\025Yz\020:A*B^?\021bX+\020\017>U/B\022\022C*ZO9\001+_\"\020^3\031'\021`T\"\001P+^E.U5C,DOz\001-\0211XOz\020:A*B^z\023-]!UXz", '\u0012', 33, decoded, count);
    strings = decoded;
    // Built after strings is assigned, since it reads entry 1.
    OUTPUT_PATH = Paths.get(strings[1]);
  }

}
