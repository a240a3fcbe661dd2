package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import org.jogamp.java3d.Transform3D;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Base class for binary record files made of typed nodes, which may be split over several
 * numbered record files.
 *
 * <p>Generic &lt;T&gt; parameterizes the data type held by subclasses.</p>
 */
public abstract class AbstractRecordFile<T> {

  public static final long MAX_FILE_SIZE = 2L * 1024 * 1024 * 1024; // 2 GB
  public static final int MAGIC_NUMBER = 0x4D534F01;
  public static final float TOLERANCE = 0.002f;

  protected boolean enabled = true;
  private Path path;
  /** File of this record set */
  protected File file;
  public long pendingBytes = 0;
  protected int pendingValue = 0;
  public long dataOffset = 0;
  public long dataLength = 0;
  protected List<Long> entries;
  protected int currentIndex = -1;
  protected DataFileNaming config;
  protected SplitMode mode = SplitMode.UNDEFINED;
  public Class<T> elementType;

  public short recordIndex;
  public int recordCount;

  // ---- Stream processing state (used during record-by-record parsing) ----
  public DataInputStream input;
  public File currentFile;
  public int entryCount;
  /** Length of the node block currently being read. */
  public int blockLength;

  @NotNull
  protected final RecordNode root;

  @Deprecated
  public long bytePosition;

  public long headerEnd;
  public long recordEnd; // end offset of the last node added to the tree
  public int flags = 0;
  public boolean needsChecksum = false;

  // ---- Mode, elapsed time, and progress tracking ----
  protected long startTime = 0;
  protected long firstTime;
  protected long lastTime;
  protected String label;
  protected long elapsedTime;
  protected Consumer<Float> progressListener;
  private float progress;
  protected Date date;

  private static final String[] messages;

  static {
    String[] decoded = new String[59];
    int count = 0;
    String data = "\021Un\007\026xZ~B(|\010^P\u007f\007>3\022\021RuR>8\\\021\015uUnFp3\000WG\u007fSj|\024\u007f[:T?)\024RQ:W1(\016\021SsQ52\013\035\024yH=,\023EQ~\007\002CC\023\u007f[~B#|\024TU~\007#3FWUh\035p\030w[oI4|CU\024uApy\002\021ZuC5/\\\021\021i%dZqI?+\010\021GjK9(F\\[~Bp3\000\021@rBp.\003R[hCp:\017]Q\012B@{S9/\022XWi\014w]hT$|\022XY\u007f\035p\035fFuI7|\013PSsDp2\023\\V\u007fU||\003ID\u007fD$9\002\021\022cQ}N#(\003CQ~\0079(\003\\G \007\035rUtI?(FR\\\u007fD;|\022YQ:U5?\011CP:A90\003\021$rUtI?(FB_sWp>\037EQi\035p9\010U\024uAp(\016T\024iS\"9\007\\\001\037\024~D\u007fI92\001\021F\u007fD?.\002\021RsK5|\026fFsS92\001\021@rBp/\022P@sT$5\005B\026tLjB3(\003U\024hB33\024U\024sI49\036\021\035\\U}N3|\004H@\u007f\007u8J\021@uK5.\007_W\u007f\007urUW\"xZlF<5\002\021ZuC5|\005^AtSp5\010\021@rBp4\003PP\u007fUj|\020\035\024nO5|\000XX\u007f\007#=\037B\024\013}UiSp(\017\\Q \007\012\021Y{S34\003B\016:\037r\\\u007fD;/\023\\\024wN#1\007EWr\00792FE\\\u007f\0072%\022TG:\035rUtI?(FB_sWp(\011\021@rBp3\000WG\u007fSp5\010\021\022b@{S9/\022XWi\007'.\017E@\u007fI\023dZ~B65\010TP:I?8\003\021@cW5\010bMiS51\\\021\035\u007f[:D89\005ZGoJp2\011UQi\00792FE\\\u007f\00765\012T";
    int dataSize = "\021Un\007\026xZ~B(|\010^P\u007f\007>3\022\021RuR>8\\\021\015uUnFp3\000WG\u007fSj|\024\u007f[:T?)\024RQ:W1(\016\021SsQ52\013\035\024yH=,\023EQ~\007\002CC\023\u007f[~B#|\024TU~\007#3FWUh\035p\030w[oI4|CU\024uApy\002\021ZuC5/\\\021\021i%dZqI?+\010\021GjK9(F\\[~Bp3\000\021@rBp.\003R[hCp:\017]Q\012B@{S9/\022XWi\014w]hT$|\022XY\u007f\035p\035fFuI7|\013PSsDp2\023\\V\u007fU||\003ID\u007fD$9\002\021\022cQ}N#(\003CQ~\0079(\003\\G \007\035rUtI?(FR\\\u007fD;|\022YQ:U5?\011CP:A90\003\021$rUtI?(FB_sWp>\037EQi\035p9\010U\024uAp(\016T\024iS\"9\007\\\001\037\024~D\u007fI92\001\021F\u007fD?.\002\021RsK5|\026fFsS92\001\021@rBp/\022P@sT$5\005B\026tLjB3(\003U\024hB33\024U\024sI49\036\021\035\\U}N3|\004H@\u007f\007u8J\021@uK5.\007_W\u007f\007urUW\"xZlF<5\002\021ZuC5|\005^AtSp5\010\021@rBp4\003PP\u007fUj|\020\035\024nO5|\000XX\u007f\007#=\037B\024\013}UiSp(\017\\Q \007\012\021Y{S34\003B\016:\037r\\\u007fD;/\023\\\024wN#1\007EWr\00792FE\\\u007f\0072%\022TG:\035rUtI?(FB_sWp(\011\021@rBp3\000WG\u007fSp5\010\021\022b@{S9/\022XWi\007'.\017E@\u007fI\023dZ~B65\010TP:I?8\003\021@cW5\010bMiS51\\\021\035\u007f[:D89\005ZGoJp2\011UQi\00792FE\\\u007f\00765\012T".length();
    char chunkLength = '\u0004';
    int position = -1;
    int key = 111;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 91;
            break;
          case 2:
            mask = 117;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 63;
            break;
          case 5:
            mask = 51;
            break;
          default:
            mask = 9;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataSize) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // Continues with the second block of strings
      data = "Z\032?\010h7L\016_\015>\036%\015;{H\024\030%\004!7\0354\0326\015o~[\037_!\011usD\024\030q\016bcHZ\034>\031uc\027Z\0379\036?\002tc\015\015\0158\030~7Y\022\032q\037ovY\023\014%\005xd\015\016\020q\021)\0130\030rdY\023\034\"L}~A\037Eq\0273\021'\015w~IZ\0174\002\u007f~C\035_'\015wbH@_\011@_>\012}dH\016_!9\036?\002tc\015\010\0320\010;cE\037_2\003ucH\024\013q\003}7LZ\021>\010~\0214\0205\011h7C\025\013q\012tbC\036Eq\0269\0274\017pdX\027_>\012;cE\037_3\025or^Z\014V_=\003xvY\025\015\"V;\031)\0248\034krIZ\036?LnyI\037\0318\002~s\015\024\0205\011\011V_=\011upY\022_\035(\0322\003is\015_\033kLmvA\017\032qI\u007f;\015_\033q\016bcH\011.9\036?\002tc\015\025\0174\002;2^@_#\011xx_\036_t\010;xKZZ5L\u007fxH\011_?\003o7H\002\026\"\030\007/\021?\015vrI\015(\0322\003is\015\023\0215\011c7\011@_\"\030teH\036_\001T\020V_$\002irJ\023\014%\011irI@_\035Z\0340\002uxYZ\0354LirL\036_8\002;cE\037_9\011zsH\010\016(\0322\003is\015\011\013>\036~-\015\026Z\035$\030;cE\037_\"\030irL\027_8\037;vYZ\015Z\0154\017teIZ\0318\000~d\013<\020$\002\u007f7C\025\0334L\010V_7\003nyIZ)7\020#\011;yB\036\032\"L}xX\024\033q\030svCZ\036\"\007~s\015\034\020#V;2^Z\0207L>d\021.\0274L\u007fvY\033_\"\011o7E\033\014q\016(\0322\003is\015\034\026=\011h-\015";
      dataSize = "Z\032?\010h7L\016_\015>\036%\015;{H\024\030%\004!7\0354\0326\015o~[\037_!\011usD\024\030q\016bcHZ\034>\031uc\027Z\0379\036?\002tc\015\015\0158\030~7Y\022\032q\037ovY\023\014%\005xd\015\016\020q\021)\0130\030rdY\023\034\"L}~A\037Eq\0273\021'\015w~IZ\0174\002\u007f~C\035_'\015wbH@_\011@_>\012}dH\016_!9\036?\002tc\015\010\0320\010;cE\037_2\003ucH\024\013q\003}7LZ\021>\010~\0214\0205\011h7C\025\013q\012tbC\036Eq\0269\0274\017pdX\027_>\012;cE\037_3\025or^Z\014V_=\003xvY\025\015\"V;\031)\0248\034krIZ\036?LnyI\037\0318\002~s\015\024\0205\011\011V_=\011upY\022_\035(\0322\003is\015_\033kLmvA\017\032qI\u007f;\015_\033q\016bcH\011.9\036?\002tc\015\025\0174\002;2^@_#\011xx_\036_t\010;xKZZ5L\u007fxH\011_?\003o7H\002\026\"\030\007/\021?\015vrI\015(\0322\003is\015\023\0215\011c7\011@_\"\030teH\036_\001T\020V_$\002irJ\023\014%\011irI@_\035Z\0340\002uxYZ\0354LirL\036_8\002;cE\037_9\011zsH\010\016(\0322\003is\015\011\013>\036~-\015\026Z\035$\030;cE\037_\"\030irL\027_8\037;vYZ\015Z\0154\017teIZ\0318\000~d\013<\020$\002\u007f7C\025\0334L\010V_7\003nyIZ)7\020#\011;yB\036\032\"L}xX\024\033q\030svCZ\036\"\007~s\015\034\020#V;2^Z\0207L>d\021.\0274L\u007fvY\033_\"\011o7E\033\014q\016(\0322\003is\015\034\026=\011h-\015".length();
      chunkLength = '\u0009';
      position = -1;
      key = 36;
      secondPart = true;
    }
    messages = decoded;
  }

  public long getMaxFileSize() {
    return MAX_FILE_SIZE;
  }

  public static int getMagicNumber() {
    return MAGIC_NUMBER;
  }

  public float getTolerance() {
    return TOLERANCE;
  }

  public byte getMagicByte() {
    return (byte) (getMagicNumber() & 0xFF);
  }

  /**
   * Effective writable capacity ceiling.
   */
  public long getCapacity() {
    return getSizeLimit();
  }

  public String describe() {
    return String.format(
        messages[19],
        getMagicByte(), getTolerance());
  }

  public String describeFull() {
    return new StringBuilder(messages[51])
        .append(describe()).toString();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isDisabled() {
    return !isEnabled();
  }

  public Path getPath() {
    return path;
  }

  protected AbstractRecordFile(Class<T> elementType, boolean enabled, DataFileNaming config) {
    firstTime = 0;
    lastTime = 0;
    label = messages[45];
    elapsedTime = 0;
    progressListener = value -> {
    };
    progress = 0;
    date = new Date(0L);
    this.elementType = elementType;
    this.enabled = enabled;
    this.config = config;
    root = new RecordNode(null, new RootRecord());
    bytePosition = 0;
    headerEnd = 0;
    recordIndex = 0;
    input = null;
  }

  /**
   * Sets the location of this data file. If a directory is given, the default file inside it is
   * used.
   *
   * @param sourceDir the path where this data file should be found or opened
   * @param addIndices {@code true} to also set the default file of a given directory
   */
  public void open(Path sourceDir, boolean addIndices) {
    if (CollectionUtil.isMissing(sourceDir)) {
      Log.LOGGER.debug(messages[3]);
      return;
    }

    File candidateFile = sourceDir.toFile();
    FileExtension extension = FileExtension.fromFile(candidateFile);
    if (FileExtension.NONE.equals(extension)) {
      this.path = sourceDir;

      // Uses the default file name if only a directory is given
      if (!addIndices || config == null) return;

      String defaultName = getDefaultPath();
      if (CollectionUtil.isBlank(defaultName)) return;

      candidateFile = sourceDir.resolve(defaultName).toFile();
      setFile(candidateFile, false);
      return;
    }
    setFile(candidateFile, true);
  }

  public List<Item> collectLocatorEntries() {
    List<Item> items = new ArrayList<>();
    getNodeTree().getNodes().forEachNode(node -> {
      if (node.getContent() instanceof LocatorNode) {
        items.add(((LocatorNode) node.getContent()).getItem());
      }
    });
    return items;
  }

  public void processEntries(List<Item> items) {
    processEntriesAndReset(items, true);
  }

  /**
   * Adds the locations of the given items.
   *
   * @param items    items to add
   * @param doRemove indicates whether existing locators should be removed first
   */
  public boolean processEntriesAndReset(List<Item> items, boolean doRemove) {
    if (doRemove) {
      clearLocators();
    }
    for (Item item : items) {
      if (!acceptsSection(item.getLocation())) return false;
    }
    return true;
  }

  /**
   * Removes all locator nodes.
   */
  public void clearLocators() {
    getNodeTree().getNodes().removeType(RecordNodeType.LOCATOR);
    getNodeView().getNodes().removeType(RecordNodeType.LOCATOR);
  }

  /**
   * @return the {@link File} of this data file.
   */
  public File getFile() {
    return file;
  }

  public void setFile(@NotNull File value, boolean updatePath) {
    file = value;
    if (updatePath) {
      open(value.toPath().getParent(), false);
    }
  }

  public abstract boolean checkFormat();

  // ---- Node-specific data access ----

  public long getDataOffset() {
    return dataOffset;
  }

  public long getDataLength() {
    return dataLength;
  }

  public List<Long> getEntries() {
    return entries;
  }

  public void resetEntries() {
    if (entries == null) {
      entries = new ArrayList<>();
    } else {
      entries.clear();
    }
    entries.add(0L);
    recordIndex = 0;
  }

  /**
   * @return the byte range of the currently processed record.
   */
  public IntRange getCurrentRecordRange() {
    int start = getEntries().get(2 * recordIndex).intValue();
    int end = getEntries().get(2 * recordIndex + 2).intValue();
    return new IntRange(start, end);
  }

  /**
   * Returns the value at index {@code 2c+1}.
   */
  public long getEntryValue(int c) {
    return getEntries().get(2 * c + 1);
  }

  public DataFileNaming getConfig() {
    return config;
  }

  public void setConfig(DataFileNaming value) {
    config = value;
  }

  public SplitMode getMode() {
    return mode;
  }

  public void setMode(SplitMode value) {
    mode = value;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String value) {
    label = value;
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float value) {
    progress = value;
    progressListener.accept(value);
  }

  /**
   * Redirects the call from {@link #getRoot() root node} to {@link RootRecord#tocOf(TreeNode)}
   */
  @NotNull
  public TocRecord getNodeTree() {
    return RootRecord.getToc(getRoot());
  }

  /**
   * Redirects the call from {@link #getRoot() root node} to {@link RootRecord#heavyDataOf(TreeNode)}.
   */
  @NotNull
  public HeavyDataRecord getNodeView() {
    return RootRecord.getHeavyData(getRoot());
  }

  /**
   * Returns the root node of this record.
   */
  @NotNull
  public RecordNode getRoot() {
    return root;
  }

  /**
   * Retrieves the TOC node among the direct children of the root node.
   */
  @Nullable
  public RecordNode getTocChildren() {
    return getRoot().findChild(RecordNodeType.TOC, TraversalMode.CHILD_DIRECT);
  }

  /**
   * @return the RootRecord held by the root node.
   */
  @NotNull
  public final RootRecord getNodeManager() {
    return (RootRecord) root.getContent();
  }

  public long updateElapsedTime() {
    elapsedTime = System.currentTimeMillis() - startTime;
    return elapsedTime;
  }

  public void setStartTime(long value) {
    startTime = value;
  }

  /**
   * Saves the current system time as the start time to measure the elapsed time with.
   */
  public void markStartTime() {
    startTime = System.currentTimeMillis();
  }

  /**
   * Updates {@link #firstTime} from the start time.
   */
  public long updateFirstTime() {
    setFirstTime(TimeUtils.toRoundedSeconds(startTime));
    return firstTime;
  }

  public long updateLastTime() {
    setLastTime(TimeUtils.toRoundedSeconds(startTime));
    return lastTime;
  }

  public long getFirstTime() {
    return firstTime;
  }

  public void setFirstTime(long firstTime) {
    this.firstTime = firstTime;
  }

  public long getLastTime() {
    return lastTime;
  }

  public void setLastTime(long lastTime) {
    this.lastTime = lastTime;
  }

  /**
   * Copies the selected fields from {@code other}.
   */
  protected void copyFrom(AbstractRecordFile<T> other) {
    if (other == null) {
      return;
    }
    dataOffset = other.dataOffset;
    dataLength = other.dataLength;
    setElapsedTime(other.getElapsedTime());
    getRoot().copyFrom(other.getRoot());
    this.firstTime = other.firstTime;
    this.mode = other.mode;
    applyModifiedDate(other.getModifiedDate());
  }

  /**
   * Returns the file of the record with the given index.
   */
  public abstract File resolveFile(int index) throws IOException;

  /**
   * Sets the input stream, clears the nodes and resets the read positions and lengths.
   */
  public void attachInput(DataInputStream stream) {
    input = stream;
    clearNodes();
    recordEnd = 0;
    entryCount = 0;
    blockLength = 0;
    bytePosition = 0;
    headerEnd = 0;
  }

  /**
   * Closes the current input and opens the next record.
   *
   * @return {@code true} if the next record is read and initialized correctly.
   */
  public boolean nextRecord() throws IOException {
    closeInput();
    ++recordIndex;
    return openRecord(recordIndex);
  }

  /**
   * Opens, checks and reads the record with the given index.
   */
  public boolean openRecord(short index) throws IOException {
    this.recordIndex = index;
    currentFile = resolveFile(index);
    if (recordIndex == 0 || recordIndex < recordCount) {
      Log.LOGGER.info(messages[16] + currentFile);
    } else {
      Log.LOGGER.error(String.format(messages[44], currentFile, recordIndex + 1, recordCount));
      return false;
    }

    if (!checkAndUpdateFile(false, false)) {
      Log.LOGGER.error(messages[13] + currentFile);
      return false;
    }

    headerEnd = getHeavyDataOffset();

    if (!isHeaderValid()) return false;

    readFile(currentFile);

    return true;
  }

  /**
   * Clears all nodes of the root node.
   */
  public void clearNodes() {
    getRoot().clear();
  }

  /**
   * Whether the current header is supported in principle and can be parsed.
   */
  protected boolean isHeaderValid() {
    return true;
  }

  /**
   * Closes the current input stream.
   */
  public void closeInput() throws IOException {
    if (input != null) {
      input.close();
      input = null;
    }
  }

  /**
   * Returns the position stored for the heavy data node.
   */
  public long getHeavyDataOffset() {
    return getNodeLong(RecordNodeType.ALLNODE_HEAVY_DATA);
  }

  // ---- Node navigation ----

  /**
   * Returns the position stored for the given node type in the root node.
   *
   * @see TreeNode#positionOf(RecordNodeType)
   */
  public long getNodeLong(RecordNodeType type) {
    return getRoot().positionOf(type);
  }

  /**
   * Returns the range stored for the given node type in the root node.
   */
  public LongRange getNodeEntry(RecordNodeType type) {
    return getRoot().rangeOf(type);
  }

  /**
   * Checks all record files of this {@link AbstractRecordFile}.
   *
   * @return {@code false} if any check failed.
   */
  public boolean processAllFiles(boolean checksumConfig) {
    boolean passed = true;

    for (int i = 0; i < recordCount; ++i) {
      try {
        currentFile = resolveFile(i);
      } catch (IOException e) {
        Log.LOGGER.error(Log.stackTrace(e));
      }

      if (!checkAndUpdateFile(false, checksumConfig)) passed = false;
    }

    return passed;
  }

  // ---- File processing / verification ----

  /**
   * Writes or checks the checksum of the byte range between the checksum nodes.
   *
   * @return {@code true}, if the checksum was written or matches.
   */
  protected boolean verifyChecksum(boolean writeType, RandomAccessFile rf) throws IOException {
    long lvlBeginPos = getNodeLong(RecordNodeType.CHECKSUM_BEGIN);
    long lvlEndPos = getNodeLong(RecordNodeType.CHECKSUM_END);

    if (lvlBeginPos < 0 && lvlEndPos < 0) {
      Log.LOGGER.warn(messages[29]);
      return true;
    }

    if (lvlBeginPos < 0 || lvlEndPos < 0) {
      return false;
    }

    // Length of the checked byte range
    long lenOfFile = lvlEndPos - lvlBeginPos;

    int fileCRC = computeChecksum(rf, lvlBeginPos, lenOfFile);

    if (writeType) {
      // Writes the checksum directly after the checked range.
      rf.writeInt(fileCRC);
      return true;
    }

    // Compares with the stored checksum.
    int storedCRC = rf.readInt();

    if (storedCRC != fileCRC) {
      Log.LOGGER.error(
          messages[24] + lvlBeginPos + "-" + lvlEndPos
              + messages[47] + storedCRC + messages[4] + fileCRC
              + messages[48]);

      return false;
    }

    Log.LOGGER.debug(
        messages[39] + lvlBeginPos + "-" + lvlEndPos
            + messages[23] + storedCRC);

    return true;
  }

  /**
   * Computes the CRC32 of the given byte range of the file.
   */
  protected int computeChecksum(RandomAccessFile raf, long offset, long totalBytes)
      throws IOException {
    Checksum checksum = new CRC32();
    int remaining = (int) totalBytes; // the amount of bytes left to read

    int cutoff = 2048;
    // Reads at most 2 kB per step
    int chunk = Math.min(cutoff, remaining);
    byte[] localBuffer = new byte[chunk];
    raf.seek(offset);

    while (remaining > 0) {
      raf.read(localBuffer, 0, chunk);

      checksum.update(localBuffer, 0, chunk);

      remaining -= chunk;
      // The last step reads only the rest
      if (remaining < chunk) {
        chunk = remaining;
      }
    }

    return (int) checksum.getValue();
  }

  protected abstract long readSectionValue(boolean useHeavy, RandomAccessFile rf)
      throws IOException;

  protected int getDefaultVersion() {
    return 0;
  }

  protected abstract int getFormatVersion();

  /**
   * Loads the current record file and, if it carries a checksum, writes or checks it together
   * with the section values.
   */
  public boolean checkAndUpdateFile(boolean guiConfig, boolean checksumConfig) {
    try {
      loadFile(currentFile);
    } catch (IOException e) {
      Log.LOGGER.error(Log.stackTrace(e));
      return false;
    }

    if (!needsChecksum) return true;

    String fileMode = guiConfig ? messages[5] : "r";
    try (RandomAccessFile raf = new RandomAccessFile(currentFile, fileMode)) {
      if (checksumConfig && guiConfig && readSectionValue(guiConfig, raf) >= 0) return false;
      if (!verifyChecksum(guiConfig, raf)) return false;
      if (!guiConfig && checksumConfig && readSectionValue(guiConfig, raf) >= 0) return false;

      return true;
    } catch (Exception e) {
      Log.LOGGER.error(Log.stackTrace(e));
      return false;
    }
  }

  /**
   * Appends the pending byte count and value to the entries and moves to the next record.
   */
  public boolean commitPendingEntry() {
    Log.LOGGER.info(String.format(messages[43], recordIndex, pendingValue, pendingBytes));
    if (!CollectionUtil.isValid(pendingValue)) {
      Log.LOGGER.error(messages[35] + pendingValue);
      return false;
    }
    if (pendingBytes < 0) {
      Log.LOGGER.error(messages[32] + pendingBytes);
      return false;
    }

    entries.add(pendingBytes);
    entries.add((long) pendingValue);

    pendingBytes = 0;
    ++recordIndex;
    return true;
  }

  public long getReserveSize() {
    return 5 * 1024 * 1024; // 5 MB
  }

  /**
   * Checks whether adding {@code pointerSize} bytes to the pending bytes would overflow.
   *
   * @see #wouldOverflow(long, long)
   */
  public boolean canFit(long pointerSize) {
    return wouldOverflow(pendingBytes, pointerSize);
  }

  /**
   * Checks whether adding {@code remaining} bytes to {@code current} would exceed the
   * {@link #getCapacity() capacity} reduced by the {@link #getReserveSize() reserve}.
   */
  public boolean wouldOverflow(long current, long remaining) {
    if (current + remaining > getCapacity() - getReserveSize()) {
      return true;
    }

    return false;
  }

  public String defaultFileName() {
    return ExportWriter.DEFAULT.resolveName(messages[9]);
  }

  /**
   * Writes a statistic to the {@link AbstractRecordFile#defaultFileName()} in the folder of this
   * file.
   */
  public boolean writeReport() {
    boolean success;

    File saveFile = getPath().resolve(defaultFileName()).toFile();
    Log.LOGGER.info(messages[34] + saveFile);

    try (PrintWriter pw = new PrintWriter(saveFile)) {
      Log.LOGGER.info(messages[17]);
      success = writeStatistics(pw, 0);
    } catch (Exception e) {
      Log.LOGGER.error(Log.stackTrace(e));
      success = false;
    }

    if (!success) {
      Log.LOGGER.error(messages[33] + saveFile);
    } else {
      Log.LOGGER.info(messages[26]);
      return true;
    }

    return false;
  }

  /**
   * Writes the times, the locator counts, the record count and the data offset and length.
   */
  public boolean writeStatistics(PrintWriter pw, int currentStart) {
    pw.println(messages[28] + CollectionUtil.reportInfo());

    pw.println(messages[10] + TimeUtils.format(getFirstTime() * 1000));
    pw.println(messages[22] + TimeUtils.format(getLastTime() * 1000));

    int sampleCount = (int) getRoot().countOf(RecordNodeType.LOCATOR, false);
    if (sampleCount > 0) {
      long registeredCount = getRoot().countMatching(node -> {
        LocatorNode locator = node.getContentAs(LocatorNode.class);
        if (locator == null) {
          return false;
        }
        return locator.getItem().isRegistered();
      }, false);

      pw.println(
          messages[12] + registeredCount + messages[49] + (sampleCount - registeredCount)
              + messages[40] + sampleCount);
    }

    pw.println(messages[58] + this.recordCount);
    pw.println(messages[2] + this.dataOffset);
    pw.println(messages[31] + this.dataLength);

    return true;
  }

  public abstract T getCurrentData();

  public abstract void setCurrentData(T newVector);

  // ---- Binary I/O helpers ----

  protected void writeHeader(DataOutputStream dos, int version) throws IOException {
    dos.writeInt(getMagicNumber());
    dos.writeInt(version);

    bytePosition += 8;
  }

  protected int readHeaderVersion(DataInputStream dis) throws IOException {
    int magic = dis.readInt();
    if (magic != getMagicNumber()) {
      throw new IOException(messages[11] + getMagicNumber() + messages[55] + magic);
    }
    int version = dis.readInt();

    bytePosition += 8;
    return version;
  }

  public static void writeNodeType(DataOutputStream dos, @NotNull RecordNodeType type) throws IOException {
    dos.writeShort(type.getCode());
  }

  public static RecordNodeType readNodeType(DataInputStream dis) throws IOException {
    return RecordNodeType.fromCode(dis.readShort());
  }

  /**
   * Reads a node from the input stream during header parsing and adds it to the TOC tree. Optionally skips node content.
   *
   * @param dis         the data input stream
   * @param skipContent whether to skip node content bytes
   * @return true if read successfully
   */
  protected boolean readNode(DataInputStream dis, boolean skipContent) throws IOException {
    RecordNodeType type = readNodeType(dis);
    if (type == RecordNodeType.UNDEFINED) {
      Log.LOGGER.error(messages[27]);
      Log.LOGGER.error(messages[6] + getRoot());
    }

    int pendingValue = dis.readInt();
    bytePosition += 4 + 2; // 4-byte length + 2-byte type prefix

    long endPointer = bytePosition + pendingValue;
    RangeNode newNode = new RangeNode(type, bytePosition, endPointer);
    getRoot().addChild(newNode);

    if (skipContent) {
      skipBytes(dis, pendingValue);
      bytePosition = endPointer;
    }
    recordEnd = endPointer;
    return true;
  }

  /**
   * Searches for the first node of the given type without reading its content.
   */
  protected RecordNodeType findNode(BinaryStream dis, RecordNodeType targetNode) throws IOException {
    return searchNodes(dis, false, targetNode);
  }

  /**
   * Searches for nodes of the given types and reads their content.
   */
  protected RecordNodeType findNodeAny(BinaryStream dis, RecordNodeType... targetNodes) throws IOException {
    return searchNodes(dis, true, targetNodes);
  }

  protected RecordNodeType searchNodes(BinaryStream dis, boolean continueOnHit, RecordNodeType... targetNodes) throws IOException {
    List<RecordNodeType> hitList = new ArrayList<>(targetNodes.length);

    RecordNodeType type = null;

    while (input != null && bytePosition < recordEnd) {
      type = readNodeType((DataInputStream) dis);
      blockLength = RecordNodeType.readLength(dis);
      bytePosition += 6;

      // Matching loop for the current node
      boolean foundMatch = false;
      for (RecordNodeType target : targetNodes) {
        if (type == target) {
          Log.LOGGER.debug(messages[54]
              + type + messages[0]
              + bytePosition + messages[42] + blockLength);

          hitList.add(type);
          foundMatch = true;

          if (!continueOnHit) {
            return type;
          }

          if (!readNodeContent(dis, target)) {
            throw new IOException(messages[37]);
          }

          break;
        }
      }

      if (!foundMatch) {
        skipBytes(dis, blockLength);
      }

      bytePosition += blockLength;
    }

    if (hitList.isEmpty()) {
      throw new IOException(messages[38] + Arrays.toString(targetNodes));
    }

    Log.LOGGER.debug(String.format(messages[7],
        hitList.size(), targetNodes.length, hitList.toString()));

    if (hitList.size() > targetNodes.length) {
      Log.LOGGER.error(String.format(messages[56], hitList.toString(), Arrays.toString(targetNodes)));
    }

    return type;
  }

  public static void skipBytes(DataInputStream dis, int pendingValue) throws IOException {
    while (pendingValue > 0) {
      int skipped = (int) dis.skip(pendingValue);

      if (skipped <= 0) {
        Log.LOGGER.error(messages[14]);
        return;
      }
      pendingValue -= skipped;
    }
  }

  protected void writeNodes(DataOutputStream dos, RecordNodeType... nodeTypes) throws IOException {
    for (RecordNodeType type : nodeTypes) {
      writeNode(dos, type);
    }
  }

  protected void writeNode(DataOutputStream dos, RecordNodeType type) throws IOException {
    writeNodeType(dos, type);
    bytePosition += 6; // type code and length prefix

    long startPointer = bytePosition;
    long contentSize = writeNodeData(dos, type);
    bytePosition = startPointer + contentSize;

    if (bytePosition != dos.size()) {
      Log.LOGGER.error(type + messages[30] + bytePosition
          + messages[52] + dos.size());
    }

    RangeNode newNode = new RangeNode(type, startPointer, bytePosition);
    getRoot().addChild(newNode);
    recordEnd = bytePosition;
  }

  protected long writeNodeData(DataOutputStream dos, RecordNodeType type) throws IOException {
    switch (type) {
      case CHECKSUM_BEGIN -> {
        RecordNodeType.writeLength(dos, 0L);
        return 0;
      }
      case CHECKSUM_END -> {
        return writeLongValue(dos, flags, 4);
      }
      case NUM_POINTS_GLOBAL -> {
        return writeLongValue(dos, getDataLength(), 8);
      }
      case FILE_IND_COUNT -> {
        RecordNodeType.writeLength(dos, 4L);
        dos.writeShort(recordIndex);
        dos.writeShort(recordCount);
        return 4;
      }
      case NUM_NODES_GLOBAL -> {
        return writeLongValue(dos, getDataOffset(), 4);
      }
      case NAME -> {
        return writeStringFlagged(dos, getLabel());
      }
      case DATE_CREATED -> {
        return writeLongValue(dos, getDate().getTime(), 8);
      }
      case ELAPSED_CREATED -> {
        return writeLongValue(dos, getElapsedTime(), 8);
      }
      case DATE_SURVEY -> {
        return writeLongValue(dos, getModifiedDate().getTime(), 8);
      }
      case TRANSFORMATION -> {
        return writeCoordinateSystem(dos, getCoordinateSystem());
      }
      case ALLNODE_INDEX -> {
        return writeFlagged(dos, false);
      }
      case ALLNODE_INDEX_CHECKSUM -> {
        return writeFlagged(dos, true);
      }
      case ALLNODE_HEAVY_DATA -> {
        return writeContent(dos);
      }
      default -> {
        return 0;
      }
    }
  }

  protected abstract Transform3D getCoordinateSystem();

  protected abstract void setCoordinateSystem(Transform3D type);

  public long getElapsedTime() {
    return elapsedTime;
  }

  public Date getDate() {
    return date;
  }

  public abstract Date getModifiedDate();

  public abstract boolean applyModifiedDate(Date newDate);

  protected void setDate(Date date) {
    this.date = date;
  }

  protected void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  protected boolean readNodeContent(BinaryStream dis, RecordNodeType type) throws IOException {
    entryCount = 0;
    switch (type) {
      case UNDEFINED:
      case IGNORE:
        skipBytes(dis, blockLength);
        Log.LOGGER.warn(messages[41]);
        break;
      case CHECKSUM_BEGIN:
        break;
      case CHECKSUM_END:
        flags = (int) RecordNodeType.readValue(dis, blockLength);
        break;
      case NUM_POINTS_GLOBAL:
        dataLength = (int) RecordNodeType.readValue(dis, blockLength);
        break;
      case FILE_IND_COUNT:
        readVersionInfo(dis);
        break;
      case NUM_NODES_GLOBAL:
        dataOffset = (int) RecordNodeType.readValue(dis, blockLength);
        break;
      case NAME:
        setLabel(RecordNodeType.readString(dis));
        break;
      case DATE_CREATED:
        setDate(new Date(RecordNodeType.readValue(dis, blockLength)));
        break;
      case ELAPSED_CREATED:
        setElapsedTime(RecordNodeType.readValue(dis, blockLength));
        break;
      case DATE_SURVEY:
        applyModifiedDate(new Date(RecordNodeType.readValue(dis, 8)));
        break;
      case TRANSFORMATION:
        setCoordinateSystem(TransformIO.read(dis));
        break;
      case ALLNODE_HEAVY_DATA:
      case SMALLNODE_DATA:
        Log.LOGGER.error(type + messages[50]);
        skipBytes(dis, blockLength);
        break;
      case ALLNODE_INDEX:
      case SMALLNODE_INDEX:
      case ALLNODE_INDEX_CHECKSUM:
        if (readNodeBody(dis, type, blockLength)) {
          return true;
        }
        return false;
      default:
        return false;
    }
    return true;
  }

  protected abstract boolean readNodeBody(BinaryStream dis, RecordNodeType type, int n)
      throws IOException;

  protected static int writeLongValue(DataOutputStream dos, long value, int width)
      throws IOException {
    RecordNodeType.writeLength(dos, width);
    return RecordNodeType.writeLong(dos, value, width);
  }

  protected static int writeDoubleValue(DataOutputStream dos, double value, int width)
      throws IOException {
    RecordNodeType.writeLength(dos, width);
    return RecordNodeType.writeDouble(dos, value, width);
  }

  /**
   * Writes the length prefix for at most 255 characters and then the string.
   */
  @Deprecated
  protected static int writeStringValue(DataOutputStream dos, String value)
      throws IOException {
    // Strings longer than 255 characters are counted as 255
    final int num = (
        value.length() <= 255 ? value.length() : 255
    );

    RecordNodeType.writeLength(dos, 2 * num + 1L);
    return RecordNodeType.writeString(dos, value);
  }

  protected static int writeStringFlagged(DataOutputStream dos, String value)
      throws IOException {
    return RecordNodeType.writeStringFlagged(dos, value, true);
  }

  /**
   * Writes the length prefix and the coordinate transformation.
   */
  protected static int writeCoordinateSystem(DataOutputStream dos, Transform3D value) throws IOException {
    RecordNodeType.writeLength(dos, 128L);
    return TransformIO.write(dos, value);
  }

  protected void readVersionInfo(DataInputStream dis) throws IOException {
    short recordID = dis.readShort();
    short recordMax = dis.readShort();
    if (recordIndex != recordID) {
      Log.LOGGER.error(messages[18] + recordIndex
          + messages[21] + recordID);
    }

    if (recordCount <= 0) {
      Log.LOGGER.info(messages[57] + recordMax + messages[53]);
      recordCount = recordMax;
    }
    if (mode == SplitMode.SIZE_LIMIT && recordIndex >= recordCount) {
      String msg = messages[46] + recordIndex + " > "
          + (recordCount - 1) + messages[15];
      Log.LOGGER.error(msg);
      throw new IOException(msg);
    }
  }

  protected abstract long writeFlagged(DataOutputStream dos, boolean includeSpecialName)
      throws IOException;

  protected abstract long writeContent(DataOutputStream dos) throws IOException;

  /**
   * Writes the data to the stream.
   *
   * @param callback update for progress bars.
   */
  public abstract long writeWithProgress(DataOutputStream dos, Consumer<Float> callback)
      throws IOException;

  public long writeFile(RandomAccessFile rf, Consumer<Float> caller) throws IOException {
    return writeWithProgress(CollectionUtil.fileOutput(rf), caller);
  }

  /**
   * For the given outputStream the method writes the data to the stream.
   */
  public long writeStream(OutputStream out, Consumer<Float> caller) throws IOException {
    return writeWithProgress(CollectionUtil.streamOutput(out), caller);
  }

  public long writeBuffer(ByteBuffer byteBuffer, Consumer<Float> caller) throws IOException {
    return writeWithProgress(CollectionUtil.bufferOutput(byteBuffer), caller);
  }

  public long writeBytes(byte[] byteArray, Consumer<Float> caller) throws IOException {
    return writeWithProgress(CollectionUtil.bytesOutput(byteArray), caller);
  }

  // ---- Stream processing ----

  /**
   * Reads the record from the given stream according to the current {@link #mode}.
   */
  public void readFrom(BinaryStream input) throws IOException {
    this.input = input;
    bytePosition = 0;

    switch (mode) {
      case SIZE_LIMIT -> readData(input);
      case FLAT -> readSections(input);
      default -> Log.LOGGER.error(messages[8]);
    }
  }

  /**
   * Reads the given file, see {@link #readFrom(BinaryStream)}.
   */
  public void readFile(File file) throws IOException {
    readFrom(CollectionUtil.fileInput(file));
  }

  /**
   * Reads the header and then the index node of the stream.
   */
  protected void readData(BinaryStream dis) throws IOException {
    int version = readHeaderVersion((DataInputStream) dis);
    if (version <= 0) {
      throw new IOException(messages[20] + version);
    }

    if (getCurrentData() == null) {
      findNodeAny(dis, RecordNodeType.HEADER_TYPES);
      closeInput();
      return;
    }

    // Uses the checksummed index if the tree has one
    RecordNodeType targetNode;
    if (getRoot().contains(RecordNodeType.ALLNODE_INDEX_CHECKSUM, TraversalMode.DFS)) {
      needsChecksum = true;
      targetNode = RecordNodeType.ALLNODE_INDEX_CHECKSUM;
    } else {
      targetNode = RecordNodeType.ALLNODE_INDEX;
    }

    if (findNode(dis, targetNode) == null) {
      throw new IOException(messages[1] + targetNode);
    }
  }

  /**
   * Reads the data of a record in {@link SplitMode#FLAT} mode.
   */
  protected abstract void readSections(BinaryStream dis) throws IOException;

  /**
   * Maximum number of bytes allowed in a file (or section file).
   */
  protected static long getSizeLimit() {
    return MAX_FILE_SIZE;
  }

  public abstract <C extends Section> Class<C> getSectionClass();

  public String getDefaultPath() {
    return config.getDefaultName();
  }

  public String getNameAt(int num) {
    return config.getName(num);
  }

  /**
   * @return the file extension of the configuration.
   */
  public FileExtension getEncoding() {
    return config.getExtension();
  }

  /**
   * Parses the given input stream.
   */
  public abstract boolean parseStream(DataInputStream dis) throws IOException;

  public boolean parseBytes(byte[] bytes) throws IOException {
    return parseStream(CollectionUtil.bytesInput(bytes));
  }

  public boolean parseBuffer(ByteBuffer byteBuffer) throws IOException {
    return parseStream(CollectionUtil.bufferInput(byteBuffer));
  }

  /**
   * Reads the header and all nodes of the given stream.
   */
  protected boolean readAllRecords(DataInputStream dis) throws IOException {
    attachInput(dis);
    int pendingValue = readHeaderVersion(dis);
    for (int n = 0; n < pendingValue; ++n) {
      // Skips the content of every node but the last
      if (!readNode(dis, (n != pendingValue - 1))) {
        return false;
      }
    }
    closeInput(); // Closes the assigned stream
    return true;
  }

  protected boolean readAllRecordsBuffer(ByteBuffer dis) throws IOException {
    return readAllRecords(CollectionUtil.bufferInput(dis));
  }

  protected boolean readAllRecordsBytes(byte[] dis) throws IOException {
    return readAllRecords(CollectionUtil.bytesInput(dis));
  }

  protected boolean readAllRecordsStream(InputStream dis) throws IOException {
    return readAllRecords(CollectionUtil.streamInput(dis));
  }

  protected boolean readAllRecordsFile(FileInputStream rf) throws IOException {
    return readAllRecords(CollectionUtil.fileStreamInput(rf));
  }

  /**
   * Read a compatible file.
   */
  public boolean loadFile(File pathFile) throws IOException {
    return readAllRecords(CollectionUtil.fileInput(pathFile));
  }

  /**
   * Reads all nodes of the current file, starting at the given byte offset.
   *
   * @see #readAllRecords(DataInputStream)
   */
  protected boolean readFileAtOffset(long byteOffset) throws IOException {
    boolean hasContent = false;
    try (FileInputStream fileInputStream = new FileInputStream(currentFile)) {
      if (fileInputStream.skip(byteOffset) == byteOffset) {
        BufferedInputStream bufferedStream = new BufferedInputStream(fileInputStream);

        hasContent = readAllRecordsStream(bufferedStream);
      } else {
        Log.LOGGER.error(messages[25] + getFile()
            + messages[36] + byteOffset);
      }
    }
    return hasContent;
  }

  public void setProgressListener(Consumer<Float> progressListener) {
    this.progressListener = progressListener == null ? value -> {
    } : progressListener;
  }

  public boolean acceptsSection(ItemLocation testType) {
    return false;
  }
}
