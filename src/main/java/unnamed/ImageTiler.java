/*
 * Reads an image file, either whole or as two region reads stitched together when it is very wide,
 * and rescales it to a 2:1 size that is a whole number of tile blocks wide whenever its width
 * differs from that size. It then cuts the result into a grid of JPEG tiles and writes one
 * downscaled full image, plus item attributes or a tile metadata file. process drives the
 * sequence: readFallback or readHalves (both through readRegion), the resize, writeTile for each
 * grid cell, then the final resize and write. updateProgress pushes progress to the TaskWorker and
 * optional PageJob, relative to progressBase, which readRegion and the tile loop reset. A static
 * tracker array shared by all instances changes the tile loop bound, progress arithmetic and
 * whether metadata is written.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import app.text.Origin;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Splits a large image file into a grid of JPEG tiles and writes a scaled copy of the whole image.
 */
public class ImageTiler
{

  /**
   * Grid and output settings shared by every instance; the static initializer sets them only after
   * the string table is built: margin 0, resize hint 0, tile size 1024 and maxTiles 128, which
   * process multiplies by the column count to size the final image.
   */
  private static int margin;
  private static int resizeHint;
  private static int tileSize;
  private static int maxTiles;

  /**
   * Starts as NullReporter.instance so reporter calls need no null checks; the Item constructor
   * replaces it only with a non-null argument.
   */
  @NotNull private ProgressReporter reporter = NullReporter.instance;

  /**
   * When non-null, process writes the first tile even for an empty grid and always writes the
   * metadata file, updateProgress adds an absolute percent twice, and the PageJob constructor
   * bumps Counter.value.
   */
  private static Counter[] tracker;

  public boolean saveCopy = false;

  Item source;

  /**
   * Tiler bound to an imported item.
   *
   * @param source
   * @param reporter
   */
  public ImageTiler( @NotNull Item source, @Nullable ProgressReporter reporter )
  {
    // Delegates with the parent of the item's path as base directory, so getTargetPath resolves to
    // a folder beside the item.
    this( source.getIndex(), source.getName(), source.getSettings(), source.getFile().toFile(), source.getPath().getParent() );

    this.source = source;
    tag = Item.describe( source );

    // Overrides the field defaults for item imports; with minSize 4096 the final image written by
    // process is at least 4096 pixels wide.
    splitEnabled = true;
    saveCopy = false;
    maxSize = 1024 * 4;
    minSize = 1024 * 4;

    if( reporter != null )
    {
      this.reporter = reporter;
    }

    // The item's origin replaces the default zero point and later feeds AxisFrames.create in
    // process.
    setOrigin( source.getOrigin() );
  }

  /**
   * Progress of the worker when the current read or split started.
   */
  float progressBase;
  public ItemDataKind settings;
  /**
   * Set only by the PageJob constructor; updateProgress mirrors progress into it only when
   * present.
   */
  @Nullable private PageJob job;
  public String title = "";
  public String comment = "";
  public int revision = 0;
  public String tag = "";
  public Date date = new Date();
  /**
   * Whether the image is split into tiles.
   */
  public boolean splitEnabled = true;
  private int index;
  @NotNull private Path baseDir;
  @NotNull private String name;
  private String suffix;

  /**
   * Passed unchanged to the tile factory and the metadata; nothing in this class changes it. The
   * origin and the three unit axes below are combined into one Orientation in process.
   */
  private double zoom = -1.25;
  private Point3d origin = new Point3d( 0.0, 0.0, 0.0 );
  private Vector3d xAxis = new Vector3d( 1.0, 0.0, 0.0 );
  private Vector3d yAxis = new Vector3d( 0.0, 1.0, 0.0 );
  private Vector3d zAxis = new Vector3d( 0.0, 0.0, 1.0 );

  protected ImageTiler()
  {
    // Leaves name, file, base directory and settings unset; only the suffix is chosen, from table
    // entry 13, where the public constructors use entry 5.
    suffix = strings[13];
  }

  /**
   * @param index
   * @param name
   * @param settings
   * @param workFile
   * @param base
   */
  public ImageTiler( int index,
                     @NotNull String name,
                     @NotNull ItemDataKind settings,
                     @NotNull File workFile, @NotNull Path base )
  {
    suffix = strings[5];

    this.index = index;
    // requireNonNull makes a missing argument fail here with a NullPointerException instead of
    // during process.
    this.name = Objects.requireNonNull( name );
    this.file = Objects.requireNonNull( workFile );
    this.baseDir = Objects.requireNonNull( base );
    this.settings = Objects.requireNonNull( settings );

    // Installs a one-element tracker array when Counter.size() is zero; from then on the shared
    // tracker is non-null for every instance.
    if( Counter.size() == 0 )
    {
      setTracker( new Counter[1] );
    }
  }

  public Point3d getOrigin()
  {
    return origin;
  }

  private double getZoom()
  {
    return zoom;
  }

  public Path getTargetPath()
  {
    // process creates this folder and a subfolder under it before writing any file.
    return baseDir.resolve( getName() );
  }

  public Path getMetadataPath()
  {
    return getTargetPath().resolve( Item.META.buildName( getName(), true ) );
  }

  /**
   * @param worker
   * @param absolute    true if progress is taken as percentBase + percent, otherwise added to the current progress.
   * @param percentBase
   * @param percent
   * @param message
   */
  final void updateProgress( TaskWorker worker, boolean absolute,
                             float percentBase, float percent, String message )
  {

    final boolean chunk = getTracker() != null;
    if( worker == null )
    {
      return;
    }

    // Relative mode adds percent to the worker's current integer progress; absolute mode uses
    // percentBase plus percent, plus percent again when a tracker is set. Example: base 20 and
    // percent 30 give 50, or 80 with a tracker.
    int delta = worker.currentProgress();
    float accumulated = delta;
    if( absolute )
    {
      accumulated =
              percentBase
                      + percent;
      if( chunk )
      {
        accumulated += percent;
      }
    }
    else
    {
      accumulated += percent;
    }
    // The value is truncated to an int, and nothing is written unless that int differs: current 12
    // with accumulated 12.7 changes nothing.
    if( delta != (int) accumulated )
    {
      worker.setProgress( (float) (int) accumulated );
      if( job != null )
      {
        job.setIndex( (int) accumulated );

        // The job's message is replaced only when one is given; its index always follows the
        // progress.
        if( message != null )
        {
          job.setMessage( message );
        }
      }
    }
  }

  private int count = 0;

  public String getBaseName()
  {
    // Strips the folder and the extension, so "scan.tif" gives "scan".
    return FilenameUtils.getBaseName( file.getName() );
  }

  public String getName()
  {
    return name;
  }

  @Nullable
  protected Dimension getImageSize()
  {
    // Null when the dimensions cannot be read; process then reports the file and returns false.
    return ImageWriter.readDimensions( file );
  }

  /**
   * Number of tile columns; set while splitting.
   */
  public int rows = -1;

  private String prefix;
  private int alpha = 255;

  /**
   * @param job
   * @param base
   */
  public ImageTiler( @NotNull PageJob job, @NotNull Path base )
  {
    final Counter[] tracker = getTracker();
    suffix = strings[5];

    // requireNonNull covers only the job and base; name and settings are taken from the job as
    // returned.
    this.job = Objects.requireNonNull( job );

    this.index = job.getIndex();
    this.name = job.getName();
    this.baseDir = Objects.requireNonNull( base );
    this.settings = job.getSettings();

    prefix = "";

    file = this.job.getFile();

    // The Counter value is raised only while the shared tracker exists.
    if( tracker != null )
    {
      int value = Counter.value();
      value++;
      Counter.setValue( value );
    }
  }

  public void setOrigin( Point3d origin ) { this.origin = origin; }

  private int layer = 0;

  /**
   * maxSize sizes only the optional scaled copy (maxSize by maxSize/2); widths at or above
   * wideThreshold go through readHalves.
   */
  public int maxSize = 1024 * 4;
  public int minSize = 5000;

  private int scale = 1;
  public int wideThreshold = 35000;
  @NotNull private File file;

  /**
   * Reads the image, or the given region of it, from the work file.
   *
   * @param worker
   * @param step
   * @param region   region to read, whole image when null
   * @param absolute
   * @return the image or null when it could not be read
   */
  public BufferedImage readRegion( TaskWorker worker, float step, Rectangle region, boolean absolute )
  {
    BufferedImage image = null;
    int progress = 0;
    if( worker != null )
    {
      // progressBase becomes the worker's progress, or 0 without a worker, so it holds the value
      // from when this read began.
      progress = worker.currentProgress();
    }
    progressBase = progress;
    try( FileInputStream stream = new FileInputStream( file ) )
    {
      // Takes the first reader for the upper-cased extension ("scan.tif" gives "TIF"); with none,
      // next() throws NoSuchElementException, which the outer catch turns into null.
      ImageReader reader = ImageIO.getImageReadersBySuffix( FilenameUtils.getExtension( file.toString() )
              .toUpperCase() ).next();
      // Passing false for seekForwardOnly lets the reader seek, which region reads with a source
      // region need.
      reader.setInput( ImageIO.createImageInputStream( stream ), false );
      reader.addIIOReadProgressListener( new ReadProgressListener( this, step, worker, absolute, reader ) );
      if( region == null )
      {
        image = reader.read( 0 );
      }
      else
      {
        ImageReadParam param = reader.getDefaultReadParam();
        param.setSourceRegion( region );
        // A failed region read is logged only at debug and leaves image null; other failures are
        // logged as errors; callers treat null as failure in both cases.
        try
        {
          image = reader.read( 0, param );
        } catch( Exception ex )
        {
          Log.logger.debug( Log.getStackTrace( ex ) );
        }
      }
      // Listeners are removed and the image stream closed before dispose; the FileInputStream
      // itself is closed by try-with-resources.
      reader.removeAllIIOReadProgressListeners();
      if( reader.getInput() instanceof ImageInputStream )
      {
        ((ImageInputStream) reader.getInput()).close();
      }
      reader.dispose();
      return image;
    } catch( Exception ex )
    {
      Log.logger.error( Log.getStackTrace( ex ) );
      return null;
    }
  }

  public boolean process( @NotNull TaskWorker worker )
  {

    final Counter[] tracker = getTracker();

    final JobModel model = worker.getModel();
    JobModel bounded = null;
    // A bounded job model is built only when the worker's model has bounds, using the child
    // style's bounds when present; its label is then updated at each stage.
    if( model != null )
    {
      StyledBounds bounds = model.getBounds();
      if( bounds != null )
      {

        StyledBounds childBounds = bounds.getStyle().getChild();
        if( childBounds == null )
        {
          childBounds = bounds;
        }

        bounded = new JobModel( childBounds, createRanges() );
      }
    }

    // Each step is a fraction of the progress left at entry: starting at 20, 80 remain, so the
    // first update adds 0.8, the memo step 4 and each tiling step 8.
    float STEP_IMAGE_READ = 0.01f;

    float STEP_WHOLE_READ = 0.14f;

    float STEP_MEMO_GEN = 0.05f;

    float STEP_TILING = 0.100f;

    float STEP_SAVING = 0.690f;

    float accumulation = 0f;

    if( worker != null )
    {
      accumulation = (float) worker.currentProgress();
    }

    float percentRemains = 100f - accumulation;

    updateProgress( worker, false, 0f, percentRemains * STEP_IMAGE_READ,
            strings[43] );

    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[47] ) );
    }

    Dimension dim0 = getImageSize();

    TileFactory actor = null;

    // With an item, a tile factory is required; without one the import stops before any file is
    // read.
    if( source != null )
    {

      actor = source.getTileFactory();

      if( actor == null )
      {
        reporter.error( strings[41] );
        return false;
      }

      actor.setSourceSize( dim0 );
    }

    if( dim0 == null )
    {

      String info = new StringBuilder( strings[3] )
              .append( file ).toString();
      reporter.error( info );
      updateProgress( worker, false, 0f, -1f, info );
      return false;
    }

    BufferedImage inlineImage = null;

    BufferedImage halves = inlineImage;

    // very wide images are read as two halves
    if( dim0.width >= wideThreshold )
    {
      halves = readHalves( worker, STEP_WHOLE_READ, dim0, halves );
    }
    else
    {

      halves = readFallback( worker, STEP_WHOLE_READ, halves );
    }

    // The reader has already reported the error, so nothing more is reported here.
    if( halves == null )
    {
      return false;
    }


    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[20] ) );
    }


    Path tgt0 = getTargetPath();

    FileChecker.ensureDirectory( tgt0 );

    Path tgt = tgt0.resolve( strings[15] );
    FileChecker.ensureDirectory( tgt );

    int width = dim0.width, height = dim0.height;

    Dimension dim1 = new Dimension( dim0 );

    // The optional copy is resized to maxSize by maxSize/2 and written into the subfolder under
    // name, suffix and the job's label.
    if( saveCopy )
    {
      Path copyFile = tgt.resolve( name );

      Log.logger.debug( strings[40] );
      BufferedImage grid = ImageWriter.resize( halves, maxSize,
              maxSize / 2 );

      Log.logger.debug( strings[11] );

      boolean result = ImageWriter.write( grid, copyFile.toString() + suffix
              + job.getLabel().getValue(), ImageFormat.JPG );
      Log.logger
              .debug( new StringBuilder( strings[27] ).append( result ).toString() );
    }

    updateProgress( worker, false, 0f, percentRemains * STEP_MEMO_GEN, strings[22] );

    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[6] ) );
    }

    // the image is scaled so that its width is a whole number of tiles
    final int partitionWidth = (tileSize - 2 * margin);
    // With tile size 1024, margin 0 and height 8000: rowCat 7, rows 14, width1 14336, height1
    // 7168, so a 16000x8000 source is resized to 14336x7168. Integer division drops leftover
    // height, and a height under one block gives 0 rows.
    int rowCat = (height / partitionWidth);
    rows = 2 * rowCat;
    int width1 = partitionWidth * rows;
    int height1 = width1 / 2;

    if( width1 != width )
    {
      reporter.info( strings[36] );
      halves = ImageWriter.resize( halves, width1,
              height1 );
      Log.logger.debug( strings[39] );

      // Collection is requested between large allocations so the old full-size image can be
      // released before tiling.
      MemoryUtil.collect( true );

      Runtime runtime = Runtime.getRuntime();

      runtime.freeMemory();
      runtime.gc();
      Log.logger.debug( strings[30] );

      MemoryUtil.collect( true );

      // width, height and dim1 now hold the resized size; dim0 keeps the original for the factory
      // and metadata.
      width = width1;
      height = height1;

      dim1.setSize( width, height );
    }

    updateProgress( worker, false, 0f, percentRemains * STEP_TILING, strings[19] );

    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[23] ) );
    }

    if( splitEnabled )
    {
      // Strips margin columns wide are taken from the left edge and from the right edge starting
      // at width-1-margin; with margin 0 both are null.
      BufferedImage leftMargin = margin != 0 ? ImageWriter.crop( halves, 0, 0, margin, height ) : null;
      BufferedImage rightMargin =
              margin != 0 ? ImageWriter.crop( halves, width - 1 - margin, 0, margin, height ) : null;
      BufferedImage blockL = leftMargin != null ? ImageWriter.copyImage( leftMargin ) : null;
      BufferedImage blockR = rightMargin != null ? ImageWriter.copyImage( rightMargin ) : null;

      Log.logger.debug( strings[42] );

      int progress = 0;
      if( worker != null )
      {
        progress = worker.currentProgress();
      }
      // progressBase and percentRemains are reset so the absolute updates in the loop count from
      // where tiling started.
      progressBase = progress;
      percentRemains = 100 - progress;

      // Total tile count, for example 14 columns by 7 rows gives 98.
      int spread = rows * rowCat;

      ProgressTracker tracker1 = null;

      if( bounded != null )
      {
        final StyledBounds child = bounded.getBounds();
        tracker1 = child.getStyle();
        // The child style is positioned at the tile total and advanced once per tile with an "n of
        // total" message.
        child.getStyle().seek( spread );
      }

      // with a tracker set, the first tile is written before the bound is checked
      for( int tileIndex = 0; (tileIndex == 0 && tracker != null) || tileIndex < spread; tileIndex++ )
      {

        writeTile( halves, margin, rows, rowCat, tileIndex,
                tgt, prefix, strings[1], getName(),
                blockL, blockR );

        // The integer percent is computed before scaling: tile 49 of 98 gives 49*100/98 = 50,
        // times 0.69 is 34.5.
        float fract = tileIndex * 100 / spread * STEP_SAVING;

        updateProgress( worker, true, progressBase, fract, strings[32] + tileIndex + "" );

        if( tracker1 != null )
        {
          tracker1.advance( new Messages( String.format( strings[8], tileIndex + 1, spread ) ) );
        }
      }
    }

    updateProgress( worker, false, 0f, percentRemains * STEP_TILING, strings[37] );

    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[33] ) );
    }


    // With 14 columns and maxTiles 128 this is 1792; it is kept only if the original width exceeds
    // minSize, otherwise the original width is used, and either way it is raised to minSize, so
    // with 4096 the result is 4096 by 2048.
    int maxedRes = maxTiles * rows;

    maxedRes = dim0.width > minSize ? maxedRes : dim0.width;
    maxedRes = maxedRes < minSize ? minSize : maxedRes;

    int maxedHeight = maxedRes / 2;

    MemoryUtil.collect( true );

    reporter.info( strings[10] );

    halves = ImageWriter.resize( halves, maxedRes, maxedHeight );
    reporter.info( strings[34] );

    MemoryUtil.collect( true );

    Runtime runtime = Runtime.getRuntime();

    runtime.freeMemory();
    runtime.gc();
    Log.logger.debug( strings[17] );
    MemoryUtil.collect( true );

    // A second resize at the same size applies resizeHint; the result goes to the subfolder under
    // a name built for the NAMED layer, with the original file's extension deciding the format.
    BufferedImage ii = ImageWriter.resize( halves, maxedRes, maxedHeight, resizeHint );

    File TEST = tgt.resolve( FileExtension.fromFile( file ).buildName(
            TileFactory.fileName( ImageTileLayer.NAMED, name, true ), true ) )
                   .toFile();

    boolean progressFine = ImageWriter.write( ii, TEST, ImageFormat.detect( TEST ) );
    reporter.info( new StringBuilder( strings[18] ).append( progressFine ).toString() );

    int offset = 0;
    String note = "";
    Orientation frame = AxisFrames.create( xAxis, yAxis, zAxis, origin );

    // actor is non-null here because process returned earlier when an item had no factory; the
    // item gets UHD quality, the frame, grid values, layer 0, scale 1, alpha 255 and is marked not
    // dirty.
    if( source != null )
    {
      source.setQuality( Quality.UHD );
      source.setFrame( frame );
      actor.setOriginalSize( dim0 );
      actor.setSourceSize( dim1 );
      actor.setRows( rows );
      actor.setMargin( margin );
      actor.setZoom( zoom );
      actor.setOffset( offset );
      source.setTiled( true );
      actor.setFormat( strings[48] );
      source.setLayer( layer );
      source.setScale( scale );
      source.setAlpha( alpha );
      source.setComment( comment );
      source.setTitle( new TypedValue( title, Path.class ) );
      source.setDate( this.date );
      source.setBaseName( getBaseName() );
      source.getAttributes().put( strings[21], (Object) strings[2] );
      source.setDirty( false );
    }

    // without an item, or with a tracker set, the tile metadata is written as well
    if( source == null || tracker != null )
    {
      // The metadata file goes into the target folder with the mapped frame, original and resized
      // sizes, grid, margin, zoom and item fields.
      Orientation mapped = FrameMapper.map( frame );
      TileMetadata.write( index, Quality.UHD, tgt0.resolve( Item.META.buildName( getName(), false ) ), getName(),
              mapped, dim0, dim1, rows, margin, zoom, offset, true, note, strings[38], layer, scale, alpha,
              comment, title, revision, tag, this.date, null, settings, getBaseName(), Origin.UNDEFINED, null );
    }

    // progressBase comes from the tile loop start when splitting, otherwise from the start of the
    // last read.
    updateProgress( worker, true, progressBase, 100f, strings[16] );

    if( bounded != null )
    {
      bounded.setLabel( new Messages( strings[24] ) );
    }

    return true;
  }

  public BufferedImage readFallback( TaskWorker worker, float STEP_WHOLE_READ, BufferedImage halves )
  {
    try
    {
      // Both an exception and a null image lead to the same error report and a null result.
      BufferedImage image = readRegion( worker, STEP_WHOLE_READ, null, false );
      if( image != null )
      {
        reporter.info( new StringBuilder( strings[9] )
                .append( getBaseName() ).toString() );
        return image;
      }
    } catch( Exception ex )
    {
      Log.logger.error( Log.getStackTrace( ex ) );
    }

    reporter.error( new StringBuilder( strings[14] )
            .append( getBaseName() ).toString() );
    return null;
  }

  @Deprecated public BufferedImage readHalves( TaskWorker worker, float STEP_WHOLE_READ, Dimension dim0,
                                               BufferedImage halves )
  {
    try
    {
      int width = dim0.width, height = dim0.height;
      // Width 35001 gives centerX 17500, so the left read is 17500 wide and the right 17501.
      int centerX = (int) (width * 0.50);

      Rectangle leftHalf = new Rectangle( 0, 0, centerX, height );
      Log.logger.info( strings[44] );
      BufferedImage lh = readRegion( worker, STEP_WHOLE_READ, leftHalf, false );

      if( lh == null )
      {
        reporter.error( strings[28] );
        return null;
      }

      MemoryUtil.collect( true );

      Rectangle rightHalf = new Rectangle( centerX, 0, width - centerX, height );
      Log.logger.debug( strings[7] );

      BufferedImage rh = readRegion( worker, STEP_WHOLE_READ, rightHalf, false );
      if( rh == null )
      {
        reporter.error( strings[49] );
        return null;
      }
      MemoryUtil.collect( true );

      Log.logger.debug( strings[4] );

      // A fresh full-size RGB canvas receives both halves; the SRC composite copies pixels instead
      // of blending them.
      halves = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
      MemoryUtil.collect( true );

      Graphics2D g = halves.createGraphics();

      g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 1 ) );

      g.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
              RenderingHints.VALUE_INTERPOLATION_BICUBIC );

      Log.logger.debug( strings[46] );
      g.drawImage( lh, 0, 0, centerX, height,
              null );

      MemoryUtil.collect( true );

      Log.logger.debug( strings[35] );
      g.drawImage( rh, centerX, 0, width - centerX, height, null );
      MemoryUtil.collect( true );

      g.dispose();

      Log.logger.debug( strings[45] );

      MemoryUtil.collect( true );

      Runtime runtime = Runtime.getRuntime();

      runtime.freeMemory();
      runtime.gc();
      Log.logger.debug( strings[17] );
      MemoryUtil.collect( true );


    } catch( Exception ex )
    {
      // Any exception, including one while drawing, discards the partial canvas and returns null.
      reporter.error(
              new StringBuilder( strings[31] ).append( getBaseName() ).toString() );
      halves = null;
    }
    return halves;
  }

  /**
   * Writes one tile of the grid; tiles on the left and right edge get the margin strip of the other side
   * of the image.
   */
  public void writeTile(
          BufferedImage image, int margin, int dim1,
          int dim2, int index, Path tgt, String PREFIX, String prop,
          String item, BufferedImage blockL, BufferedImage blockR )
  {
    int imageType = image.getType();

    // Block width is the image width over the column count: 14336 over 14 gives 1024.
    int blockSize = image.getWidth() / dim1;

    // Row-major grid position: index 17 with 14 columns gives row 1, column 3.
    int yProg0 = index / dim1;
    int xProg0 = index - (yProg0 * dim1);

    // With 7 rows, row 1 column 3 maps to source column 10 and row 5, so the crop starts at x
    // 10240, y 5120.
    int colCat = dim1 - 1 - xProg0;
    int rowCat = dim2 - 1 - yProg0;

    // tiles are taken in mirrored order
    int dstX = colCat * blockSize;
    int dstY = rowCat * blockSize;

    // The tile includes the margin on both sides: 1024 + 2*margin.
    int width = blockSize + 2 * margin;
    int height = blockSize + 2 * margin;

    boolean onEdge;
    boolean topRow = false;

    String onEdge0 = "";

    Rectangle rCrop;

    // The crop extends margin pixels into neighbours except past the image border: the last column
    // maps to x 0 and is margin narrower, the first column maps to the rightmost block and loses
    // its right margin, the last row maps to y 0, and the first row maps to the bottom block and
    // is margin shorter.
    if( margin != 0 )
    {
      if( xProg0 == dim1 - 1 )
      {
        onEdge = true;
        onEdge0 = strings[12];

        if( yProg0 == dim2 - 1 )
        {
          rCrop = new Rectangle( dstX, dstY, width - margin, height );
        }
        else if( yProg0 != 0 )
        {
          rCrop = new Rectangle( dstX, dstY - margin, width - margin, height );
        }
        else
        {
          rCrop = new Rectangle( dstX, dstY - margin, width - margin, height - margin );
          topRow = true;
        }
      }
      else if( xProg0 == 0 )
      {
        onEdge = true;
        onEdge0 = strings[25];

        if( yProg0 == dim2 - 1 )
        {
          rCrop = new Rectangle( dstX - margin, dstY, width - margin, height );
        }
        else if( yProg0 != 0 )
        {
          rCrop = new Rectangle( dstX - margin, dstY - margin, width - margin, height );
        }
        else
        {
          rCrop = new Rectangle( dstX - margin, dstY - margin, width - margin, height - margin );
          topRow = true;
        }
      }
      else
      {
        onEdge = false;

        if( yProg0 == dim2 - 1 )
        {
          rCrop = new Rectangle( dstX - margin, dstY, width, height );
        }
        else if( yProg0 != 0 )
        {
          rCrop = new Rectangle( dstX - margin, dstY - margin, width, height );
        }
        else
        {
          rCrop = new Rectangle( dstX - margin, dstY - margin, width, height - margin );
          topRow = true;
        }
      }
    }
    else
    {
      // Without a margin the crop is exactly one block.
      rCrop = new Rectangle( dstX, dstY, width, height );
      onEdge = false;
      topRow = false;
    }

    BufferedImage cropped = ImageWriter.copyImage(
            ImageWriter.crop( image, rCrop.x, rCrop.y, rCrop.width, rCrop.height ) );

    BufferedImage tile;
    // Tiles outside both edge columns and the first row are used as cropped; the others are pasted
    // into a new full-size image of the source type.
    if( !onEdge && !topRow )
    {
      tile = cropped;
    }
    else
    {
      Object rasterData = ImageWriter.getRasterData( cropped );
      tile = new BufferedImage( width, height, imageType );

      int overlap = 0;
      if( onEdge0.equals( strings[26] ) )
      {
        overlap = margin;
      }

      // The cropped pixels shift right by margin only when the edge marker equals table entry 26.
      tile.getRaster().setDataElements( overlap, 0, cropped.getWidth(), cropped.getHeight(), rasterData );

      // The strip's start and height follow the crop's vertical extent so its rows line up with
      // the tile.
      int yProg2 = dstY - margin;
      if( yProg0 == dim2 - 1 )
      {
        yProg2 = dstY;
      }

      int heightSUR = height;
      if( yProg0 == 0 )
      {
        heightSUR = height - margin;
      }

      int imX0 = 0;
      BufferedImage marginC = null;
      // The strip comes from the right-edge crop at x 0 or the left-edge crop at width minus
      // margin; when the marker matches neither entry, no strip is added.
      if( onEdge0.equals( strings[26] ) )
      {
        marginC = ImageWriter.crop( blockR, 0, yProg2, margin, heightSUR );
        imX0 = 0;
      }
      else if( onEdge0.equals( strings[0] ) )
      {
        marginC = ImageWriter.crop( blockL, 0, yProg2, margin, heightSUR );
        imX0 = width - margin;
      }

      if( marginC != null )
      {
        Object marginData = ImageWriter.getRasterData( marginC );
        tile.getRaster().setDataElements( imX0, 0, margin, heightSUR, marginData );
      }
    }

    // The path uses the grid row and column, not the mirrored source position, and the tile is
    // always written as JPEG.
    Path tgtF = TileFactory.tilePath( yProg0, xProg0, tgt, PREFIX, prop, item, ImageTileLayer.TILE );
    File tileFile = tgtF.toFile();

    ImageWriter.write( tile, tileFile, ImageFormat.JPG );
  }

  public void incrementCount()
  {
    // The count belongs to this instance only and is logged with table entry 29.
    count++;

    Log.logger.info( strings[29] + count );
  }

  public static void setTracker( Counter[] tracker ) { ImageTiler.tracker = tracker; }

  public static Counter[] getTracker() { return tracker; }

  public static StyledBounds[] createRanges()
  {
    // Seven contiguous spans covering 0 to 100; the fifth takes an extra argument of 50.
    return new StyledBounds[]{ new StyledBounds( 0.0f, 1.0f ), new StyledBounds( 1.0f, 14.0f ),
            new StyledBounds( 14.0f, 20.0f ), new StyledBounds( 20.0f, 30.0f ),
            new StyledBounds( 30.0f, 70.0f, 50 ), new StyledBounds( 70.0f, 85.0f ),
            new StyledBounds( 85.0f, 100.0f ) };
  }

  /**
   * Filled once by the static initializer; every message, suffix and name part in this class is
   * looked up here by index.
   */
  static private final String[] strings;

  static
  {
    String[] decoded = new String[50];
    int filled = 0;
    String data = "\";d\024\011\004$;o\031\003%:g\030\0233m\022\022)z\"7b\030])25rp\025\0078z?4#\031\0303o\012\030.z\"7b\030Q}0?;m\025\023:z$:f\021\006}1l\014\004p\024\0031b\020\0243=p&k\031]-;>=q\035\020<\026\0027b\030\0243=p&k\031]/37:w\\\025<66\015\004;o\031]x>p=e\\X9\005\0027b\030]\024\0031b\020\0243=p&k\031]2,5 u\025\030*\013\023=s\005].91>f\030\004<7e\010\006}1l\014\004p\014\0233m\022\022)z\"7b\030]\005$;o\031\016\013\004;o\025\023:z4=m\031\020\0357n\023\017$z3=o\020\030>.56\022\037$f\016\0134?'rt\016\024).5<9\\\015\023'w\010\0243=p&j\020\030.\015\0003m\023\017<71rq\031\0349\006$;o\025\023:\015\0003m\023\017<71rq\031\0349\015\023'w\010\0243=p&j\020\030.\004\024=m\031";
    int length = data.length();
    int chunkLength = 5;
    int key = 61;
    boolean secondBlock = false;
    int pos = -1;
    // The shared tracker starts as null, so only the constructors can install one.
    setTracker( null );
    // each chunk is followed by the length of the next one
    while( true )
    {
      // pos is advanced to the first character of the next chunk; each character is XORed with key
      // XOR a mask chosen by its position in the chunk modulo 7, and the result is interned into
      // the next slot.
      pos++;
      char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
      for( int n = 0; n < chars.length; n++ )
      {
        int mask;
        switch( n % 7 )
        {
          case 0:
            mask = 109;
            break;
          case 1:
            mask = 111;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 64;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 103;
            break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
      }
      decoded[filled++] = new String( chars ).intern();
      // After the chunk, the character at pos holds the next chunk's length as its char value, and
      // the next pos++ skips past it.
      pos += chunkLength;
      if( pos < length )
      {
        chunkLength = data.charAt( pos );
        continue;
      }
      if( secondBlock )
      {
        break;
      }
      // When the first data runs out, a second block is decoded the same way with key 95, and the
      // loop ends when that one runs out.
      data = "@Y\006vk\004^U\007j\016q_\021g?HJ[D\025{q\005\030\031qQ\017ppK\030@U\000z?KPW\020\015{yK\030ZQ\015x\017fY\015{l\037O@Y\025jzQ\002\022\027aS\000rz[\030F_AjwZ\030FY\015{?XJ[T\032qQ\017ppK\030@U\000z?KPW\020\011\u007fsI]A\020\016x?\005fY\015{?\024eB\010jvQ_\022D\011{?PNWB\027wzH\017}F\004liV]E\020\022}~S]V\026vB\000ivQ_\022D\011{?MQUX\025>w^TT\030aS\000rvQ_\022D\016>kW]\022D\010rz\037_@Y\005\015fY\015{l\037O@Y\025jzQ\003X@\006\006aS\000rz[\016aS\000rvQ_\022QA}pOA fX\004>vK]_\020\011\u007fl\037V]\020\025wsZ\030VU\022}mVHFY\016p\023qE\025jvQ_\022D\011{?RY@W\010pl\024`U\000zvQ_\022D\011{?OY\\_\023\u007fr^\025`U\000zvQ_\022D\011{?S]TDAv~S^\015zQ\015hzL\030X_\010pz[\025vB\000ivQ_\022D\011{?S]TDAv~S^\024`U\000zvQ_\022D\011{?OY\\_\023\u007fr^\003X@\006\032qQ\017ppK\030@U\000z?KPW\020\023wxWL\022X\000ry";
      length = data.length();
      chunkLength = 5;
      key = 95;
      secondBlock = true;
      pos = -1;
    }
    // The tiling settings are assigned only after the table is complete.
    strings = decoded;
    margin = 0;
    resizeHint = 0;
    tileSize = 1024;
    maxTiles = 128;
  }

}
