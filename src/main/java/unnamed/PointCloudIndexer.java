/*
 * Builds a paged octree index from a group of point-cloud input files, using a shared pool of
 * direct byte buffers between a loading producer and a caching consumer. process calls
 * initScanning to create the file group and executors, preallocates the buffer pool and derives a
 * cubic index box from the scene bounds. It then starts a PageLoader that fills buffers into
 * pendingPages, while processQueue drains them into an in-memory page cache and stores entries
 * back to their pages once the cache outgrows a byte limit. A two-count latch and a shared result
 * flag end the run: the loader chain sets the flag, and processQueue writes what is left in the
 * cache through writeSummary and writeOutput once the queue is empty. main asks for input and
 * output paths, applies defaults and command-line overrides, and runs the build asynchronously.
 */
package unnamed;

import unnamed.FilterConstants;
import common.NativeLibraryLoader;
import app.text.PixelFormat;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple3d;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class PointCloudIndexer {

  /**
   * Table of message and option strings filled once by the static block below; logging, prompts
   * and parseArgs read it by fixed index, so the order of decoded chunks must not change.
   */
  private static final String[] HEADER;

  // decodes the string table from two encoded blobs of length-prefixed chunks
  static {
    // Sized for every chunk of both blobs; count keeps rising across the two passes, so the second
    // blob's strings follow the first blob's in the table.
    String[] strings = new String[98];
    int count = 0;
    // Each character is XORed with key ^ mask[j % 7], where j is its position inside its own
    // chunk, so the mask restarts for every chunk; for example j = 8 reuses mask[1].
    int[] mask = {62, 59, 124, 97, 18, 115, 16};
    String blob = "<\003E\\*J}\025\031]H:L}[\033X_,W3\024V^^\u007f[0\003\002H\005e\015 \002P^+[9S\020X@:\036\0330\027_B0J}\004\004XX:\036)\033\023\021E1Z8\013VE^:[\024<\003E\\*J}\004\004XX+[3S\037_\014zM\007\\\033TA0L$\007^\032TZ:R.\010_VEE2[gS\032'\036T\0146P9\026\016\021X-[8S\001P@4\036;\022\037]I;\0371\017EI,\036*\001\037EX:P}\007\031\021\\>Y8S\020X@:MgSSU\037'\036T\0146P9\026\016\021X-[8S\036P_\u007fP2S\004^C+\036-\022\021T&VX\000J\u007fN8\001\025TB+\036/\026\027U\000\u007fS8\036\031CU\u007f\033sB\020\021\\:L>\026\030E\024<\003E\\*J}\004\004XX+[3S\037_\014zM\030$\004XX6P:S\002YI\u007fN<\024\023B\0149_4\037\023U\010^\022X_>\\1\026/=\031\021\\-Q>\026\005BC-\0361\026\020E\0149Q/S\004TM;W3\024L\021C1[}\007\036CI>Z}\001\023PH,\006$\004^X:\036\024:\030UI'W3\024VEC0U}VX\000J\u007fM\0240\031\\\\*J4\035\021\021X7[}\021\031DB;M\014:\030AY+\036)\012\006T\026\u007f\0350\027_B0J}\004\004XX:\036)\033\023\021E1Z8\013VYI>Z8\001\031?\031PH6P:S\002YI\u007fN2\032\030E_\u007fX<\032\032TH\010_VWC*P9S\017:\030UI'W3\024VWM6R8\027\006\\\020X@:M\023=\031E\014>\0361\026\000T@\u007f]2\006\030E\026\u007f\027=\031E\014>\036+\022\032XH\u007fX2\037\022T^\u007fP<\036\023\036V\022\021N&J8\000VF^6J)\026\030\021X0\036-\022\021T\0149W1\026\005\006\\\020X@:M\0165\037_E,V8\027VWE3[}\001]\027#\004T_,\036\030\035\002T^\u007fJ2S\025]C,[sV\030\011\003\027VI,\0204\027\016\0165\004TI\u007f\\(\025\020T^,\004}\002V\030\006S\024HX:M\027'\036T\0149Q1\027\023C\0146M}\035\031E\014:S-\007\017\013_VFM6J4\035\021\013\014\0230\027_B0J}\004\004XX:\036<S\006PK:\030S\024HX:M}\022\021PE1M)S\002YI\u007fR4\036\037E\020=\031E\014>\036+\022\032XH\u007fN<\007\036\014:\030UI'\036>\006\024T\026\u007f!=\031\021\\0W3\007VWE3[.S\020^Y1Z}\032\030\021X7[}\032\030AY+\024:\030UI'W3\024VEC0U}VX\000J\u007fM\016S\024HX:MqS\020^Y1Z}\021?\031PH6P:S\005EC/N8\027L\021\022>\023\\C-G}\001\023RC)[/\026\022\013\014\0057\031_Iq\024S\005^Y-]8S\020X@:M}\037\037BX:Z\006^\025T@3M";
    // Only the first chunk's length is given here; every later length is read from the single
    // character that follows the previous chunk.
    int chunkLength = '\u0021';
    int key = 77;
    for (int pass = 0; pass < 2; pass++) {
      int pos = 0;
      while (true) {
        char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
        for (int j = 0; j < chars.length; j++)
          chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        // Interning lets these strings be compared by reference as well as by equals.
        strings[count++] = new String(chars).intern();
        pos += chunkLength;
        // Stops when a chunk ends exactly at or past the blob's end, so a blob has no trailing
        // length character.
        if (pos >= blob.length())
          break;
        // Reads the next chunk's length and skips that character, so pos points at the chunk's
        // first data character.
        chunkLength = blob.charAt(pos);
        pos++;
      }
      // The second pass uses its own blob, first chunk length and key, and the same mask.
      blob = "o^\016\023%\011bDC\031\017%\006fJGK\002jD\"M\014\011\017q\001t\021\014HK\006j\015i]_K\037k\000bQI\017\035jM\005\030j\020'^^\002\002`DsAIK\037k\000bQ\014\003\023d\000b[\007oE\007\023v^'\010\004_\033\027f\015iN\010\004B\004\025d\007oL\026gCK\005p\007o\011J\002\032`Dh[\014\015\031i\000b[\022`B\017\023}\015iN\014\015\037k\015tAI\017X\025gC\037VdDwFE\005\002%\027wHO\002\030b^'\036{I\012\022l\012`\011X\003\023%\024h@B\037Vc\015kL_K\020d\015kLH\006\011N\022\002`\027\037`B\033\003qDa@@\016Vj\026'OC\007\022`\026'FJK\006j\015i]_Q\023yC\002\030qDdEC\036\022%\015iMI\023\023w\027}D\016Vu\005`L\014\034\004l\020b[\014\030\002j\024wLH\024\014HK\024p\002aL^\030Vi\001a]\014\004\000`\026 fY\037\006p\020'OE\007\023%\020hF\014\007\027w\003b\023\014\016\016u\001d]I\017V\026`B\017\023}DoLM\017\023wDp[E\037\002`\012+\011\037jM\005\030j\020'ZC\031\002%\005'KY\015\020`\026'@B\037\031%\024fNI\030\014dI\006\031w\035'EC\034L%\011YM\014\023vJsQX\035hN\004\003qD\"M\014\033\031l\012sZ\014\002\030%\024fNIK\020l\010bZ\027kY\002\032a\015iN\014\037\036`DnGH\016\016%\020uLI\017eC\012\022l\012`\011_\037\031u\024bM\021{I\012\022l\012`\011X\003\023%\015iYY\037\004\007@\004\021\034`B\017\023}\015iN\014\015\027l\010bM\014\036\030`\034wLO\037\023a\010~\017`B\017\023}\015iN\014\037\037h\001=\011\010~^\002\002l\012`\011\016oE\005\037v\014bM\014\015\037i\001'\033\014HK\024|\020bZ\014\002\030%Ac\011O\012\025m\001c\011\\\012\021`\027\034o^\016\023%\011bDC\031\017%\000h^BK\002jD\"M\014\011\017q\001tB\014HK\002m\026bHH\030Vc\026bL\014\012\020q\001u\011\011\017Vw\001tL^\035\023a^'EE\006\037q\001c\011X\004V \000'\001M\005\022%Ac\011^\016\005`\026qLHB\024`B\017\023}\015iN\014\002\030q\001u[Y\033\002`\000\022gC\037VdDdL@\007Vf\013rGXQV\016`B\017\023}\015iN\014\017\031k\001)\021\014HK\006j\015i]_K\037k\000bQI\017\006ZC\036\004f\001\015yC\002\030q\027'EC\012\022`\000\014}C\037\027iDs@A\016L%\013\005\014\015\037i\010nGKQV\006\011N\022\002`\027\024\014HK\024p\002aL^\030Vi\001a]\014\004\000`\026\012\014_KSaD\"M\011\005\007l^\031\031w^'\007\006A\016\033j\026~\035hN\004\003qD\"M\014\033\031l\012sZ\014\002\030%\024fNIK\020l\010bZ\010yC\002\030q\027=\011\004\004\001F[#fY\037\006p\020'OE\007\023%\027nSIK\022l\002aL^\030L%\001\u007fYI\010\002`\000'";
      chunkLength = '\u001c';
      key = 23;
    }
    HEADER = strings;
  }

  /**
   * Returns the live pool list, the same object the loader takes buffers from and processQueue
   * returns them to, so callers must synchronize on it as the static helpers do.
   */
  public ArrayList<PageBuffer> getPageBuffers() {
    return pageBuffers;
  }

  public Queue<PageBuffer> getPendingPages() {
    return pendingPages;
  }

  /**
   * Null until process has created the loader.
   */
  public Queue<PageBuffer> getLoaderQueue() {
    return loader != null ? loader.getQueue() : null;
  }

  /**
   * Byte limit on the page cache in processQueue: 10 * 1024 * 1024 = 10,485,760 bytes; entries are
   * stored away until the cache sum is at or below it.
   */
  private static final int CACHE_LIMIT_BYTES = 10 * 1024 * 1024;

  /**
   * Pool of free buffers; its size is capped by pageCapacity when buffers come back through
   * addBuffer.
   */
  private ArrayList<PageBuffer> pageBuffers = new ArrayList<>();

  /**
   * Filled buffers handed from the loader's threads to processQueue on another thread, hence the
   * concurrent deque.
   */
  private Queue<PageBuffer> pendingPages = new ConcurrentLinkedDeque<>();
  private PageType getPageType(){ return getConfig().pageType; }
  private ExecutorService ioExecutor;
  private ExecutorService taskExecutor;



  public PageLoader getLoader() {
    return loader;
  }

  private ExecutorService singleExecutor;
  private ExecutorService scanExecutor;

  /**
   * Static list of fixed points filled by the second static block when the class loads.
   */
  private static final List<Point2f> seedPoints = new ArrayList<>();
  private PageLoader loader;
  private int threadCount;
  private long startTime;
  private PointIndexOctree pipeline = null;
  private FileGroup fileGroup;
  private boolean initialized;
  /**
   * Static, so it adds up over every indexer in the JVM and is not reset between runs; eviction in
   * processQueue and writeIndexEntries both add to it.
   */
  private static long totalBytesCached;

  private final PathIndex pathIndex;
  private long pointCount;
  private String label = "";


  private float progress = 0f;
  private float memoryUsage = 0f;


  /**
   * Longest time processQueue keeps collecting buffers before it checks the cache size; main also
   * uses it as the start delay of its scheduled task.
   */
  private final static int FLUSH_WAIT_MS = 10_000;
  public static final long POLL_TIMEOUT_MS = 3000;
  public long getStartTime() {
    return startTime;
  }
  public PointIndexOctree getPipeline() {  return pipeline;  }
  private long sizeLimit;
  public static final int DEFAULT_PAGE_LIMIT = 500;

  /**
   * Scales the stored fraction to a percentage, for example 0.42 becomes 42.
   */
  public float getProgress(){
    return 100 * progress;
  }
  public float getMemoryUsage(){
    return  100 * memoryUsage;
  }

  private boolean running = false;

  private int pageCapacity = DEFAULT_PAGE_LIMIT;

  public IndexBuildRun<PointIndexOctree> getContext() {
    return context;
  }

  protected IndexBuildRun<PointIndexOctree> context;

  public Config getConfig(){
    return context == null ? null : context.config;
  }

  public int getPageCapacity() {
    return pageCapacity;
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Points per buffer; a buffer holds BUFFER_POINTS * bytesPerPoint bytes, for example 100,000 *
   * 20 = 2,000,000 bytes at 20 bytes per point.
   */
  static final int BUFFER_POINTS = 100_000;

  /**
   * Policy 0 shrinks the pool and the capacity by delta; any other policy allocates delta new
   * buffers and raises the capacity by delta. For example delta 3 with policy 1 adds three buffers
   * and takes a capacity of 500 to 503. Each removal step drops only the pool's first buffer, and
   * an empty pool is left as it is.
   */
  public void adjustPageCapacity(int delta, int policy) {
    for (int i = 0; i < delta; i++)
      if (policy == 0)
        clearBuffers(pageBuffers);
      else
        allocateBuffer(pageBuffers, getConfig().format);

    if (policy == 0)
      pageCapacity -= delta;
    else
      pageCapacity += delta;
  }
  private static final float LOAD_THRESHOLD = 0.6f;


  /**
   * Clears a returned buffer before pooling it, so the loader always takes an empty one; once the
   * pool holds max buffers the returned one is not added and is no longer tracked by the pool.
   */
  public static void addBuffer(ArrayList<PageBuffer> src, int max, PageBuffer b) {
    synchronized (src) {
      if (src == null || src.size() >= max)
        return;
      b.clear();
      src.add(b);
    }
  }

  /**
   * Hands out the oldest pooled buffer, or null when the pool is empty, so callers must handle
   * null.
   */
  public static PageBuffer takeBuffer(List<PageBuffer> src) {
    synchronized (src) {
      if (src == null || src.isEmpty())
        return null;
      return src.remove(0);
    }
  }

  /**
   * Adds one direct buffer sized BUFFER_POINTS * bytesPerPoint for the given format, with an empty
   * name.
   */
  public static void allocateBuffer(List<PageBuffer> src, PointFormat format) {
    synchronized (src) {

      if (src == null)
        return;

      src.add(new PageBuffer("", ByteBuffer.allocateDirect(BUFFER_POINTS * format.bytesPerPoint()), BUFFER_POINTS));
    }
  }

  /**
   * Removes only the first buffer of the list on each call; an empty list is left unchanged.
   */
  public static void clearBuffers(List<PageBuffer> src) {
    synchronized (src) {
      if (src == null || src.isEmpty())
        return;
      int i = 0;

      PageBuffer buffer = src.remove(i);
    }
  }

  /**
   * Registers the path before the lookup so the returned index is for an entry that exists in
   * pathIndex.
   */
  int lookupPath(String path) {
    pathIndex.register(path);
    return pathIndex.indexOf(path);
  }

  /**
   * Takes the run as given and builds the path index from its config, so context.config must be
   * set beforehand.
   */
  public PointCloudIndexer(IndexBuildRun<PointIndexOctree> context) {
    this.context = context;
    pathIndex = new PathIndex(this.context.config, false);
  }

  /**
   * Builds a fresh run for the octree type around config; the path index is built from the same
   * config.
   */
  public PointCloudIndexer(final Config config) {
    this.context = new IndexBuildRun<>(PointIndexOctree.class, config);
    context.config = config;
    pathIndex = new PathIndex(config, false);


  }

  /**
   * Wraps both arguments in completed futures so that process runs asynchronously on the common
   * pool; failures come back as the future's Exception value, not as an exceptional completion.
   */
  public CompletableFuture<Exception> processAsync(ProgressListener listener, Consumer<String> logger) {

    return CompletableFuture.completedFuture(listener)
        .thenCombineAsync(CompletableFuture.completedFuture(logger), this::process);
  }

  /**
   * Runs the whole build and returns the loader's error, or an exception for a setup failure, and
   * does not throw it. Order matters: initScanning must run before taskExecutor, ioExecutor or
   * threadCount are used, and the buffer pool must exist before the loader starts.
   */
  public Exception process(ProgressListener listener, Consumer<String> logger) {

    // A null listener or logger is replaced by a default and the method is re-entered once, so the
    // code below never sees null for either.
    if (listener == null)
      return process(new ProgressListener(), logger);

    if (logger == null)
      return process(listener, System.out::println);

    getConfig().listener = logger;
    context.setStartTime(getConfig().date.getTime());
    long startTimeMS = System.currentTimeMillis();

    logger.accept(HEADER[61]);
    logger.accept(HEADER[72]);
    this.startTime = System.currentTimeMillis();
    List<InputFile> files = initScanning();


    // No input pages means nothing to index: the run returns an exception before any buffer or
    // thread is created.
    if (CollectionUtil.isEmpty(files)) {
      return new IllegalArgumentException(HEADER[41]);
    }

    // The file group's point count seeds both the size limit and the running point count; the
    // monitor later replaces pointCount with the loader's total.
    sizeLimit = this.pointCount = this.fileGroup.pointCount;

    logger.accept(HEADER[18] + getPageType().name());
    logger.accept(HEADER[95] + pointCount);
    logger.accept(HEADER[52] + files.size());

    AtomicBoolean resultFlag = new AtomicBoolean(false);

    context.begin();

    // The JVM's maximum heap, captured once and used by the printer thread's low and recovered
    // memory thresholds.
    final long maxFree = Runtime.getRuntime().maxMemory();
    pageCapacity = DEFAULT_PAGE_LIMIT;

    // Preallocates pageCapacity buffers, for example 500 * 100,000 * 20 = 1,000,000,000 bytes of
    // direct memory at 20 bytes per point; an exception here ends the run before running is set.
    try {
      for (int i = 0; i < pageCapacity; i++)
        pageBuffers.add(new PageBuffer("", ByteBuffer.allocateDirect(BUFFER_POINTS * getConfig().format.bytesPerPoint()), BUFFER_POINTS));
    } catch (Exception ex) {
      running = false;
      Log.logger.debug(Log.stackTrace(ex));
      logger.accept(HEADER[92] + ex.getMessage());
      return ex;
    }

    running = true;
    Page rootPage;
    logger.accept(HEADER[17]);
    BoundingBox sceneBounds;
    // Scene bounds come from the cache file when one exists there, otherwise the page type
    // computes them from all input files.
    if (BoundingBox.isCached(context.config.cacheFile))
      sceneBounds = BoundingBox.read(context.config.cacheFile);
    else
      sceneBounds = BoundingBox.read((getPageType().computeBounds(files, getConfig())));

    BoundingBox config = createIndexConfig(sceneBounds.getMin(), sceneBounds.getMaxExtent(), getConfig().pageCount, getConfig().pointSpacing);
    logger.accept(HEADER[40] + config);

    context.indexBox = config;

    // The index header is written on taskExecutor while the octree is built below; an IOException
    // there clears running, which also stops the monitor and printer loops.
    taskExecutor.submit(() -> {
      try {
        IndexProperties config0 = new IndexProperties();
        config0.put(HEADER[85], getConfig().inputPath.getFileName());
        IndexWriter.write(
            config,
            new FileOutputStream(context.outputPath()),
            getConfig().pageCount ,
            IndexLayout.FLAT,
            getConfig(),
            config0
        );
        pathIndex.setRoot(getConfig().outputDir);
        logger.accept(HEADER[65] + pathIndex.getCount() + HEADER[47]);


      } catch (IOException ex) {
        running = false;
        Log.logger.error(HEADER[51]);
        Log.logger.error(Log.stackTrace(ex));
        String s = HEADER[19];
        logger.accept(s);
      }

    });

    logger.accept("");
    logger.accept(HEADER[70]);
    try {
      pipeline =  new PointIndexOctree(config, getConfig());
    } catch (Throwable ex){
      Log.logger.debug(Log.stackTrace(ex));
      String s = HEADER[92] + ex.getMessage();

      logger.accept(s);
      running = false;
      return new Exception(ex);
    }

    // Counted down once by the last stage of the load chain and once by processQueue's finally
    // block, so await returns only after both sides are done.
    CountDownLatch latch = new CountDownLatch(2);

    rootPage = pipeline.getRoot();
    Consumer<Long> requestCallback;

    try {

      // Only a non-null root passes this test; a null root ends the run with an
      // IllegalArgumentException.
      if (rootPage instanceof Page) {
        this.loader = new PageLoader(ioExecutor, BUFFER_POINTS,  pendingPages,  pageBuffers , getConfig(),rootPage );
        loader.start(listener, logger);

        // Polls the loader while running is set; when the loader is busy it loops back at once,
        // and when it is idle it publishes progress and memory usage and sleeps a second. It stops
        // once a loader error is recorded, on interrupt, or when running is cleared.
        Thread monitor = new Thread(() -> {
          Exception e = null;

          while (e == null && isRunning()) {
            try {

              if (!loader.isIdle())
                continue;
              System.out.printf(HEADER[29]);

              this.progress = loader.getProgressValue();

              pointCount = this.loader.getTotalPoints();
              // Memory usage as a fraction of the full point data size; for example cached bytes
              // 5,000,000 plus a point total of 0 against 1,000,000 points * 20 bytes gives 0.25,
              // shown as 25.
              this.memoryUsage = (float) (totalBytesCached + totalPointCount) / (pointCount * getConfig().format.bytesPerPoint());
              listener.accept(progress, memoryUsage);

              String _progress = String.format(HEADER[10], 100f * progress, 100f * memoryUsage);

              logger.accept(HEADER[32] + pageBuffers.size() + HEADER[88] + loader.getQueue().size()
                  + HEADER[36] + pendingPages.size() + HEADER[6] + TimeUtils.formatMillis(System.currentTimeMillis() - startTime) + "\r");
              System.out.printf(_progress + HEADER[33]);

              if (loader.isComplete()) {
                e = loader.getError();
                continue;
              }

              Thread.sleep(1000);

            } catch (InterruptedException ex) {
              e = ex;
            }
          }

          if (e != null)
            logger.accept(HEADER[44] + e.getMessage());
        });
        monitor.start();



        // Watches free heap, estimated as freeMemory + maxMemory - totalMemory. It sets
        // loader.memoryLow once the estimate falls below 5% of the maximum and clears it only
        // above 30%; with a 4,000,000,000-byte maximum that is under 200,000,000 and over
        // 1,200,000,000 bytes, so the flag does not toggle in between.
        Thread printer = new Thread(() -> {
          long usage = 0;
          boolean running = true;
          while (running) {

            running = isRunning() && !loader.isComplete();

            Runtime runtime = Runtime.getRuntime();
            usage = (runtime.freeMemory() + maxFree - runtime.totalMemory());
            String duration = TimeUtils.formatMillisSpan(System.currentTimeMillis() - getStartTime());

            if (usage < (maxFree * .05) && !loader.memoryLow) {
              String message = String.format(HEADER[79], usage);
              Log.logger.debug( message + duration);
              appendToFile(getConfig().outputDir.toString(), HEADER[4], message + duration + "\n");
              logger.accept(HEADER[67] + message);
              loader.memoryLow = true;
            }

            if (loader.memoryLow && usage > maxFree * .3) {
              String message = String.format(HEADER[49], usage);
              appendToFile(getConfig().outputDir.toString(), HEADER[93], message + duration + "\n");
              Log.logger.debug( message + duration + "\n" );
              logger.accept(HEADER[45] + message);

              loader.memoryLow = false;

            }
          }})
            ;
        printer.start();

        // The loader reads the files in order from a copy of the list. A failure is logged and
        // turned into false, and the last stage always sets resultFlag and counts down the latch,
        // so processQueue learns that no more buffers will arrive even when loading failed.
        Future<Boolean> task = loader.load(
            new ArrayDeque<>(files),
            pointCount,
            pageCapacity,
            this.threadCount
        ).thenApplyAsync((Boolean b) -> {
          Log.logger.info(HEADER[86]);

          return true;
        }).exceptionally(e -> {
          Log.logger.error(HEADER[20]);
          Log.logger.error(Log.stackTrace(e));
          Log.logger.error(HEADER[71]);
          logger.accept(HEADER[92] + Log.stackTrace(e));
          return false;
        }).thenApplyAsync((Boolean b) -> {
          resultFlag.set(true);
          latch.countDown();
          return b;
        });

        // Turns a byte count into a fraction of the full data size, for example 5,000,000 /
        // (1,000,000 * 20) = 0.25.
        requestCallback = (Long size) -> {
          float _progress = (float) size / (pointCount * getConfig().format.bytesPerPoint());

        };

        // The consumer runs on taskExecutor and shares pendingPages, the pool and resultFlag with
        // the load chain.
        Future<Boolean> heap = taskExecutor.submit(() -> {
          boolean result = processQueue(latch,
              pendingPages,
              pageBuffers,
              PointCloudIndexer.this,
              resultFlag,
              getConfig(),
              context,
              listener, logger);

          return result;
        });

        // Both futures are complete or near completion once the latch opens, so the get calls
        // below return without a long wait.
        latch.await();


        final boolean loadResult = task.get();
        final boolean queueResult = heap.get();
        if (!loadResult) {
          String message = HEADER[58];
          Log.logger.error(message);
          logger.accept(HEADER[92] + message);

        }

        if (!queueResult) {
          final String message = HEADER[12];
          Log.logger.error(message);
          logger.accept(HEADER[92] + message);
        }
      } else {
        String message = HEADER[9];
        Log.logger.error( message);
        logger.accept(HEADER[92] + message);

        running = false;
        return new IllegalArgumentException(message);
      }

    } catch (InterruptedException e) {
      Log.logger.error(HEADER[81]);
      Thread.currentThread().interrupt();
      running = false;
      return e;
    } catch (ExecutionException e) {
      Log.logger.error(HEADER[22]);
      Log.logger.error(Log.stackTrace(e));
      running = false;
      return e;
    } catch (Throwable e) {
      running = false;
      Log.logger.error(HEADER[74]);
      Log.logger.error(Log.stackTrace(e));
      return new Exception(e);
    }

    // Final progress and memory figures, taken after both sides have finished.
    this.progress = loader.getProgressValue();

    this.memoryUsage = (float) (totalBytesCached + totalPointCount) / (pointCount * getConfig().format.bytesPerPoint());


    System.out.println(HEADER[46]);

    Log.logger.debug(String.format(HEADER[16], (System.currentTimeMillis() - startTimeMS) / 1000.0));
    logger.accept(String.format(HEADER[42], (System.currentTimeMillis() - startTimeMS) / 1000.0));
    Log.logger.debug(String.format(HEADER[84], pointCount));
    logger.accept(String.format(HEADER[50], pointCount));

    // The tree pass runs after loading and caching are done, then the run is ended and finished
    // before running is cleared.
    writeTree(pipeline, context.outputPath());
    context.end();

    context.finish();
    running = false;

    String duration = TimeUtils.formatMillisSpan(System.currentTimeMillis() - this.startTime);

    Log.logger.info(HEADER[75] + duration);

    System.out.println(HEADER[56]);
    System.out.println(HEADER[96]);

    // Null on success, since the loader records no error then.
    return loader.getError();
  }
  /**
   * Number of halvings needed, rounded up, to bring range down to pageCount * spacing; for example
   * range 100, 200 pages, spacing 0.003 gives ceil(log2(166.67)) = ceil(7.38) = 8.
   */
  private static int computeLevels(double range, int pageCount, double spacing) {
    return (int) Math.ceil(Math.log(range / pageCount / spacing) / Math.log(2));
  }

  /**
   * Builds a cube anchored at the scene minimum whose full range pageCount * spacing * 2^levels is
   * at least size. For example 200 * 0.003 * 2^8 = 153.6, which covers an extent of 100, and the
   * box size is half of that, 76.8. A zero extent gives a range of 0.
   */
  private BoundingBox createIndexConfig(Tuple3d min, double size, int pageCount, double spacing) {

    double logStep = 2.0;
    int levels = computeLevels(size, pageCount, spacing);
    double range = pageCount * spacing * Math.pow(logStep, levels);

    BoundingBox index = new BoundingBox();
    index.setPosition(min);
    index.setSize(range / 2.0);

    return index;
  }
  /**
   * Opens the output in append mode, so the header written earlier stays in place, and visits
   * every node breadth-first, calling update on each; failures are logged and not passed on.
   */
  private void writeTree(PointIndexOctree tree, File outFile) {

    try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(
        new FileOutputStream(outFile,true)))) {

      tree.getRoot().traverse(SortMode.BREADTH_FIRST, item -> {
        item.update();
        long entryCount =  item.getSize();

        return true;
      });
    } catch (IOException ex) {
      Log.logger.error(HEADER[2]);
      Log.logger.error(Log.stackTrace(ex));

    } catch (Throwable ex) {
      Log.logger.error(HEADER[7]);
      Log.logger.error(Log.stackTrace(ex));
    }
  }

  static {
    // Fills three fixed points, then (5,7), (7,9) up to (49,51): 23 more, for 26 in all.
    seedPoints.add(new Point2f(1, 3));

    seedPoints.add(new Point2f(0, 1));
    seedPoints.add(new Point2f(3, 5));
    for (float i = 5; i < 50; i += 2f)
      seedPoints.add(new Point2f(i, i + 2));

  }



  /**
   * Synchronized so two callers cannot create the file group or the executors twice; both are
   * built only once per indexer. The thread count is the processor count minus the reserved
   * threads plus one, kept between 1 and threadLimit; for example 8 processors with 2 reserved
   * gives 8 - 3 = 5, and a limit of 4 lowers that to 4.
   */
  private synchronized List<InputFile> initScanning() {
    if (this.fileGroup == null)
      this.fileGroup = loadGroup();

    FileGroup fileGroup = PointCloudIndexer.this.fileGroup;

    List<InputFile> files = fileGroup.pages;

    if (this.ioExecutor == null) {

      Path path0 = fileGroup.root;
      Path path1 = getConfig().outputDir.getRoot();

      // The I/O and scan executors are keyed by the input files' root and the task executor by the
      // output directory's root.
      ioExecutor = ExecutorFactory.create(path0);

      taskExecutor = ExecutorFactory.create(path1);

      scanExecutor = ExecutorFactory.create(path0);

      singleExecutor = Executors.newSingleThreadExecutor();
      int count = ExecutorFactory.reservedThreads() + 1;

      int remaining = Runtime.getRuntime().availableProcessors() - count;

      if (remaining < 1) {
        Log.logger.warn(HEADER[14]);
        remaining = 1;
      }
      if (remaining > getConfig().threadLimit) {
        Log.logger.warn(String.format(HEADER[80], remaining, count, getConfig().threadLimit, count));
        remaining = getConfig().threadLimit;
      }
      threadCount = remaining;
    }

    return files;


  }

  /**
   * Appends content to a file whose path is dir, filename and a fixed suffix joined without a
   * separator, so any separator must come from dir or filename. Any failure is only logged at
   * debug level.
   */
  public static void appendToFile(String dir, String filename, String content) {
    try {

      BufferedWriter writer = new BufferedWriter(new FileWriter(dir + "" + filename + HEADER[73], true));

      writer.append(content);
      writer.close();
    } catch (Exception ex) {
      Log.logger.debug(Log.stackTrace(ex));
    }
  }



  /**
   * Consumer loop: it polls filled buffers, writes each into a per-page cache, returns the buffer
   * to the pool and then checks the cache size. It returns true only after resultFlag is set and
   * the queue is empty, once writeSummary has written the remaining cache. The outer finally
   * counts down the latch on every exit, so process never waits forever on this side.
   */
  private static boolean processQueue(CountDownLatch latch,
                                      Queue<PageBuffer> buffers,
                                      ArrayList<PageBuffer> pool,
                                      PointCloudIndexer indexer,
                                      AtomicBoolean resultFlag,
                                      Config config,
                                      IndexBuildRun<PointIndexOctree> context, ProgressListener listener,Consumer<String> logger) {
    try {

      Map<Page, PageEntry> cache = new HashMap<>();

      int flushLimit = CACHE_LIMIT_BYTES;
      String outputDir = config.outputDir.toString();
      long startTime = System.currentTimeMillis();
      long fileCount = 0;
      int bufferCount = 0;
      long searchTime = 0;
      long writeTime = 0;

      int bytesPerPoint = config.format.bytesPerPoint();

      // One scratch array sized for a full buffer, reused for every write.
      byte[] tmp = new byte[BUFFER_POINTS * bytesPerPoint];


      while (true) {
        // Both conditions are needed: the flag alone could leave buffers that were queued before
        // the loader finished.
        if (resultFlag.get() && buffers.isEmpty()) {
          writeSummary(buffers, config, context, logger, cache);
          return true;
        }

        try {
          final long searchStart = System.nanoTime();

          PageBuffer buffer = buffers.poll();
          // An empty queue loops straight back to the exit check, so the thread keeps polling
          // until the flag is set.
          if (buffer == null)
            continue;

          if(buffer.dirty){
            String message = HEADER[1] + buffer.name;
            appendToFile(outputDir, HEADER[27], message + "\n");
            Log.logger.debug(message + "\n");
            logger.accept( message);
            listener.fileStarted(buffer.name);
          }

          searchTime += System.nanoTime() - searchStart;

          final long writeStart = System.nanoTime();
          int size = buffer.write(cache, tmp);
          if (size + buffer.getPointCount() != buffer.getCapacity())
            System.out.println();
          writeTime += System.nanoTime() - writeStart;
          fileCount += size;
          bufferCount++;
          PointCloudIndexer.totalPointCount += buffer.getPointCount();
          totalBytesLoaded += buffer.getCapacity();
          if(buffer.logged){
            appendToFile(outputDir, HEADER[23], HEADER[77] + buffer.name + "\n");
            Log.logger.debug(HEADER[28] + buffer.name + "\n");
            logger.accept(HEADER[28] +buffer.name);
          }

          // Returns the buffer to the pool only after its points are in the cache, so the loader
          // cannot refill it while it is still being read.
          addBuffer(pool, indexer.getPageCapacity(), buffer);

          final long endTime = System.currentTimeMillis();
          // keep collecting until the queue drains or the flush interval has passed
          if (!buffers.isEmpty() && endTime <= startTime + FLUSH_WAIT_MS)
            continue;

          final double flushTime = (endTime - startTime) / 1000.0;
          // Bytes collected since the last check in whole MiB, for example 3,145,728 / 1,048,576 =
          // 3.
          int cacheSize = (int) (fileCount / (1024 * 1024));

          bufferCount = 0;
          fileCount = 0;

          startTime = endTime;

          // Entries are stored away in PageEntry's natural order, so compareTo decides which pages
          // leave the cache first.
          final List<PageEntry> foo = cache.values().stream().collect(Collectors.toList());
          Collections.sort(foo);

          final Deque<PageEntry> queue2 = new ArrayDeque<>(foo);

          long cacheSize2 = foo.stream().mapToLong(PageEntry::size).sum();


          long unloadedBytes = 0;
          int i2 = 0;

          // evict entries in sorted order until the cache fits the limit
          while ( cacheSize2 > flushLimit) {


            PageEntry entry2 = queue2.remove();
            int entrySize = entry2.size();
            fileCount += entrySize;
            totalBytesCached += entrySize;
            cacheSize2 -= entrySize;
            PageBuffer.store(entry2.getPage(), null, entry2);
            // The two-argument remove drops the page only while it still maps to this entry.
            cache.remove(entry2.getPage(), entry2);
            i2++;
            unloadedBytes += entrySize;


          }

        } catch (IOException ex) {
          Log.logger.error(HEADER[37]);
          Log.logger.error(Log.stackTrace(ex));
        } catch (Exception ex) {
          Log.logger.error(HEADER[66]);
          Log.logger.error(Log.stackTrace(ex));
        }
      }

    } catch (Throwable ex) {
      Log.logger.error(HEADER[62]);
      Log.logger.error(Log.stackTrace(ex));
      return false;
    } finally {
      latch.countDown();
    }
  }

  /**
   * Hands every entry still cached to writeOutput, then logs how long the write took, the
   * cumulative cached byte total, a twentieth of that total and how many buffers are still queued.
   */
  private static void writeSummary(Queue<PageBuffer> buffers, Config config, IndexBuildRun<PointIndexOctree> context, Consumer<String> logger, Map<Page, PageEntry> cache)
      throws IOException, FileNotFoundException {
    long summaryStart = System.currentTimeMillis();
    List<PageEntry> entries = cache.values().stream().collect(Collectors.toList());
    long totalCachedBytes = entries.stream().mapToLong(PageEntry::size).sum();
    Log.logger.debug(String.format(HEADER[78], totalCachedBytes, entries.size()));

    writeOutput(config, context, entries);

    Duration writeTime = Duration.ofMillis((System.currentTimeMillis() - summaryStart));
    Log.logger.debug(String.format(HEADER[11], (writeTime).toString()));
    logger.accept(String.format(HEADER[3], (writeTime).toString()));
    Log.logger.debug(String.format(HEADER[8], totalBytesCached));
    logger.accept(String.format(HEADER[26], totalBytesCached));
    Log.logger.debug(String.format(HEADER[94], totalBytesCached / 20L));
    logger.accept(String.format(HEADER[69], totalBytesCached / 20L));
    Log.logger.debug(String.format(HEADER[90], buffers.size()));
    logger.accept(String.format(HEADER[63], buffers.size()));
  }
  /**
   * Static counters shared by all instances and never reset; processQueue adds to them for every
   * buffer it handles.
   */
  private static long totalPointCount;
  private static long totalBytesLoaded;
  /**
   * Splits entries between two files: an entry whose page file already exists, or whose page is
   * larger than sizeLimit, is stored to its page; every other entry is appended to the index
   * stream, with a line in the data file giving name, offset and length. For example kept sizes
   * 100 and 250 get offsets 0 and 100.
   */
  private static void writePageFiles(Config config, List<PageEntry> entries) throws IOException, FileNotFoundException {

    File dataFile = config.outputDir.resolve(HEADER[68]).toFile();
    File indexFile = config.outputDir.resolve(HEADER[31]).toFile();

    FileChecker.ensureFresh(indexFile);
    FileChecker.ensureFresh(dataFile);

    long streamBytes = 0;
    try (final PrintWriter dataWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(dataFile)))) {

      try (final BufferedOutputStream indexWriter = new BufferedOutputStream(new FileOutputStream(indexFile))) {

        for (PageEntry entry : entries) {
          final int dataBytes = entry.size();
          totalBytesCached += dataBytes;
          final Page target = entry.getPage();
          final long fileSize = target.getSize();
          final boolean validSize = target.getFile().exists() || fileSize > config.sizeLimit;
          if (validSize)
            PageBuffer.store( target, null, entry);
          else {
            dataWriter.printf(HEADER[91], target.getName(), streamBytes, dataBytes);
            entry.writeTo(indexWriter);
            streamBytes += dataBytes;
          }
        }
        indexWriter.flush();

      }
    }

  }

  /**
   * Writes the index table into memory first, then lets the context pull point data through
   * pointSupplier, which streams the same entries in the same order so the recorded offsets match
   * the bytes written. The file's length is checked only after the stream has closed, so buffered
   * bytes are counted.
   */
  private static void writeOutput(Config config, IndexBuildRun<PointIndexOctree> context, List<PageEntry> entries) throws IOException, FileNotFoundException {

    File outputFile = config.outputDir.resolve(config.format.getOutput().getFileName()).toFile();
    FileChecker.ensureFresh(outputFile);

    Log.logger.info(HEADER[76] + outputFile);

    long expectedBytes;
    try (final DataOutputStream outputWriter = new DataOutputStream(new FileOutputStream(outputFile))) {

      ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();

      context.writeMode = IndexBuildRun.MODE_STREAM;
      IndexSummary summary = writeIndexEntries(entries, config.sizeLimit, indexBuffer);
      long totalSize = summary.size;
      int pageCount = (int) summary.count;

      context.pageCount = pageCount;
      context.dataStream = indexBuffer;
      context.totalSize = totalSize;
      // streams the entries that were kept in memory when the context pulls the point data
      context.pointSupplier = () -> {

        // Uses the same keep test as writeIndexEntries so that exactly the indexed entries are
        // streamed; an IOException stops streaming and returns the bytes written so far.
        long streamBytes = 0;
        try {
          for (PageEntry entry : entries) {
            final int dataBytes = entry.size();

            final Page target = entry.getPage();
            final long fileSize = target.getSize();
            final boolean validSize = target.getFile().exists() || fileSize > config.sizeLimit;
            if (!validSize) {

              entry.writeTo(outputWriter);
              streamBytes += dataBytes;
            }
          }
        } catch (IOException ex) {
          Log.logger.debug(Log.stackTrace(ex));
        }
        return streamBytes;
      };
      context.open();
      expectedBytes = context.write(outputWriter, value -> {

      });
      Log.logger.info(HEADER[15] + expectedBytes + HEADER[59]);

    }

    // Equal sizes mean the output is complete; otherwise the error logged depends on whether the
    // file grew past maxOutputSize.
    long actualSize = outputFile.length();
    if (expectedBytes == actualSize)
      return;

    if (actualSize > context.config.maxOutputSize) {
      Log.logger.error(HEADER[64] + expectedBytes + Integer.MAX_VALUE + HEADER[38] + HEADER[21]
          + actualSize + HEADER[34]);
    } else
      Log.logger.error(HEADER[97] + expectedBytes + HEADER[43] + actualSize + HEADER[89]);
  }


  /**
   * Each kept entry adds 16 bytes to the index: a long page id, an int offset into the point
   * stream and an int length. For example kept sizes 100, 250 and 50 get offsets 0, 100 and 350, a
   * summary of 400 bytes and 3 entries, and 48 index bytes. Entries stored to their pages get no
   * index record, but every entry's size is added to totalBytesCached.
   */
  private static IndexSummary writeIndexEntries(List<PageEntry> entries, long maxSize, ByteArrayOutputStream out)
      throws IOException {
    final DataOutputStream indexWriter = new DataOutputStream(out);

    long entryCount = 0;
    long streamBytes = 0;
    for (PageEntry entry : entries) {
      final int dataBytes = entry.size();
      totalBytesCached += dataBytes;
      final Page target = entry.getPage();
      final long fileSize = target.getSize();
      final boolean validSize = target.getFile().exists() || fileSize > maxSize;
      if (validSize)
        PageBuffer.store(target, null, entry);
      else {
        indexWriter.writeLong(target.getId());
        indexWriter.writeInt((int) streamBytes);
        indexWriter.writeInt(dataBytes);
        streamBytes += dataBytes;
        entryCount++;
      }
    }

    return new IndexSummary(streamBytes, (int) entryCount);
  }

  /**
   * Loads the file group on the common pool.
   */
  public CompletableFuture<FileGroup> loadAsync() {
    return CompletableFuture.supplyAsync(this::loadGroup);
  }

  /**
   * An empty page list gives a group with no pages and no root, which process reports as no input.
   * The root picks executors in initScanning: PTS and LOCATORS use the input path's root, E57 the
   * root of the first configured page's file, and any other type none.
   */
  private FileGroup loadGroup() {

    PageType type = getPageType();
    List<InputFile> PathIndexList = type.collectPages(this, getConfig());

    if (PathIndexList.isEmpty())
      return new FileGroup(null, null);

    Path root = null;
    switch (type) {
      case PTS:
      case LOCATORS:
        root = getConfig().inputPath.getRoot();
        break;
      case E57:
        root = getConfig().pages.get(0).getFile().toPath().getRoot();


        break;
      default:
        root = null;
        break;
    }

    return new FileGroup(PathIndexList, root);
  }


  /**
   * Interactive entry point: asks until the input path exists and the output path is missing or
   * empty, fills a default config, applies command-line overrides, runs the build and waits for
   * it. System.exit at the end stops the process even though the scheduled executor's non-daemon
   * thread is still alive.
   */
  public static void main(String[] args) {

    double startTime = System.currentTimeMillis();


    NativeLibraryLoader.instance.load();

    InputStreamReader inputStream = new InputStreamReader(System.in);
    BufferedReader reader = new BufferedReader(inputStream);

    Path inputPath = null;
    do {
      System.out.println(HEADER[60]);
      String s = "";
      try {
        // Invalid path syntax or a missing path re-prompts; a read failure is only logged and the
        // prompt repeats.
        inputPath = Paths.get(reader.readLine());
        if (inputPath.toFile().exists() == false) {
          System.out.println(HEADER[55]);
          inputPath = null;
        }
      } catch (InvalidPathException e) {
        System.out.println(HEADER[39]);

        inputPath = null;
      } catch (IOException ex) {
        Log.logger.debug(Log.stackTrace(ex));
      }

    } while (inputPath == null);

    // the output folder must be missing or empty
    Path outputPath = null;
    do {

      System.out.println(HEADER[0]);
      String s = "";
      try {
        outputPath = Paths.get(reader.readLine());
        // A folder that already holds files is refused so a new index does not mix with old
        // output.
        if (outputPath.toFile().exists() && outputPath.toFile().listFiles().length > 0) {
          System.out.println(HEADER[35]);
          outputPath = null;
        }

      } catch (InvalidPathException e) {
        System.out.println(HEADER[25]);

        outputPath = null;
      } catch (IOException ex) {
        Log.logger.debug(Log.stackTrace(ex));
      }

    } while (outputPath == null);


    Config config = new Config();

    config.pages = null;
    config.outputDir = outputPath;
    config.prefix = "";
    config.inputPath = inputPath;
    config.offset = new Point2d(0.0, 0.0);
    config.setLevels(50);
    config.rotation = 0;
    config.pixelFormat = PixelFormat.defaultFormat;
    config.filterQuality = FilterConstants.octreeFilterPointQuality;
    config.pointSpacing = 0.003f;
    config.minSpacing = 0.001f;
    config.splitCount = 4;
    config.levelStep = 2;
    config.endAngle = 1;
    config.enabled = true;
    config.sizeLimit = 200;
    config.pageCount = 200;
    config.useCache = true;
    // Leaves two processors free; initScanning applies this limit to the worker thread count.
    config.threadLimit = Runtime.getRuntime().availableProcessors() - 2;
    // Only items whose id is not -1 pass the filter.
    config.filter = (item) -> {
      return item.getId() != -1;
    };

    config.pageType = PageType.LOCATORS;


    config.date = new Date();


    // Arguments are parsed after the defaults are set, so they override them.
    parseArgs(config, args);

    PointCloudIndexer indexer = new PointCloudIndexer(config);
    ProgressListener listener = new ProgressListener();
    Runnable progressPrinter = () -> {
    };

    // The task first runs after FLUSH_WAIT_MS, 10,000 ms, and then every 100 ms until it is
    // cancelled below.
    ScheduledFuture<?> printerTask = java.util.concurrent.Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
        progressPrinter, FLUSH_WAIT_MS, 100, TimeUnit.MILLISECONDS);

    CountDownLatch latch = new CountDownLatch(1);

    // Only completion is awaited; process reports failure by returning an exception, which is not
    // examined here.
    indexer.processAsync(listener, System.out::println).thenAccept(result -> {
      latch.countDown();

    });


    try {
      latch.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    String duration = TimeUtils.formatMillisSpan(System.currentTimeMillis() - Log.startTime);

    printerTask.cancel(false);

    System.out.println(HEADER[83]);
    Log.logger.info(HEADER[87] + duration);
    System.out.printf(HEADER[30]);

    // Waits for one character of input before exiting so the final messages stay visible.
    try {
      reader.read();
    } catch (IOException ex) {
      Log.logger.error(Log.stackTrace(ex));
    }

    System.exit(0);
  }

  /**
   * Matches each argument against fixed option strings from the table. The level, page count and
   * spacing options take the next argument as their value; a non-numeric value prints a message,
   * keeps the default and is still skipped. The two toggle options flip their flag, so giving one
   * twice restores the default, and unknown arguments are ignored.
   */
  private static void parseArgs(Config config, String[] args) {

    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals(HEADER[5])) {
        try {
          config.setLevels(Integer.parseInt(args[++i]));
        } catch (NumberFormatException nfx) {
          System.out.println(HEADER[24] + args[i]);
        }
      } else if (arg.equals(HEADER[13])) {
        config.enabled = !config.enabled;
      } else if (arg.equals(HEADER[48])) {
        try {
          config.pageCount = Integer.parseInt(args[++i]);
        } catch (NumberFormatException nfx) {
          System.out.println(HEADER[82] + args[i]);
        }
      } else if (arg.equals(HEADER[53])) {
        try {
          config.pointSpacing = Float.parseFloat(args[++i]);
        } catch (NumberFormatException nfx) {
          System.out.println(HEADER[57] + args[i]);
        }
      } else if (arg.equals(HEADER[54])) {
        config.useCache = !config.useCache;
      }
    }
  }
}
