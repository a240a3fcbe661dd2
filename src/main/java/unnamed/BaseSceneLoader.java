/*
 * Abstract base for Java3D loaders that read one input (a file, a URL, a Reader or a whole binary
 * file) and hand its content to subclass hooks. The token path wraps the input in a BufferedReader
 * and a StreamTokenizer, then passes each word-led record to parseRecord. The line path feeds each
 * text line to parseLine. The binary path copies the file into memory and passes it to
 * createParser. Every path calls onReset before parsing and sets the loaded flag, after which the
 * load methods do nothing. A static strict flag, shared by all instances, changes how reading,
 * progress and createEntry behave. The static createEntry turns a parsed Session into an EntryMeta
 * in a folder, exporting it to MSZ first when needed.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;

/**
 * The Loader methods here always return null as their Scene, so callers read the outcome through
 * getResult, getNodes, getGroups, getGeometry and getErrorLog.
 */
public abstract class BaseSceneLoader extends LoaderBase implements Loader 
{
    protected static final boolean ENABLED = true;

    /**
     * Default progress listener that ignores both arguments; setProgressListener falls back to it
     * when handed null.
     */
    public static final BiConsumer<Long, Long> NO_OP_PROGRESS;

    /**
     * Taken from entry 26 of the string table once that table has been built in the static block.
     */
    public static final String DEFAULT_LABEL;

    protected String name = "";
    protected String description = "";
    protected Transform3D owner = null;

    /**
     * Replaced by the argument of the ImportReport constructor; the binary path records its
     * failures here.
     */
    protected ImportReport errorLog = new ImportReport();
    /**
     * Set at the end of each load path, including after errors that loadFromFile, loadTextFile and
     * loadBinaryFile only log, so a second load call on the same instance does nothing.
     */
    public boolean loaded = false;
    protected File parentDir;
    protected File sourceFile = null;
    protected String baseName = null;
    protected int loadedCount = 0;
    protected int totalCount = 0;
    /**
     * Counts records in parseTokens and lines in parseLines; only parseLines resets it to zero,
     * and parseTokens uses it to decide when to report progress.
     */
    protected int lineNumber = 0;
    /**
     * Checked right after each token is read in the lenient token loop, which returns at that
     * point, so parsing stops at the next token once this is set.
     */
    protected boolean cancelled = false;
    /**
     * When a subclass sets this during createParser, loadBinaryFile stores the raw file bytes in
     * it and adds it to the session.
     */
    protected EntryMeta result;

    protected PropertyMap nodes = new PropertyMap();

    protected PropertyMap groups = new PropertyMap();

    /**
     * getRootScene returns its center only while BoundingBox.isValid accepts it.
     */
    protected BoundingBox geometry = new BoundingBox();

    protected BiConsumer<Long, Long> progressListener = NO_OP_PROGRESS;

    /**
     * Total used for progress reporting and to choose the reporting step in parseTokens; 0 when
     * the file is missing.
     */
    private long fileLength;

    /**
     * Static, so a change made through one loader, or by the ImportReport constructor, affects
     * every loader and createEntry.
     */
    private static boolean strict;

    /**
     * The 38 message texts built in the static block and used by index in log lines and exception
     * messages.
     */
    private static final String[] STRINGS;

    /**
     * Splits two packed strings into segments. Each segment's length is the character just before
     * it: the first length is given as 28. After a segment ends, the character at the new offset
     * holds the next length, and the loop's offset++ then steps past it. For example, the first
     * segment is packed[0..28), the character at 28 gives the next length, and that segment starts
     * at 29.
     */
    static
    {
        // Both packed strings together must yield exactly 38 segments, or storing the next segment
        // fails with an index error.
        String[] decoded = new String[38];
        int count = 0;
        String packed = "1\006BK]\023z\000\002\007\015Y\020{E\031F\030\020\022q\021NA\004E\022z\036$NI\036]\036{\027NP\012C\\{\035\036B\010D\031zE\017SK\\\025p\000N\031_NFKB\031}\012\034CKV\035w\011\035\007\012D\\r\014\000BK\002_N!7\013F\017Y\022yE\031N\037X\\j\015\013\007\017U\032\u007f\020\002SKU\022}\012\012N\005W\016+\001SKQ\\p\020\003E\016BF>\002_N\0111\006BKV\025r\000N\036$NI\036]\036{\027NP\012C\\{\035\036B\010D\031zE\017SK\\\025p\000N$$NP\003_\020{E\000R\006R\031lE\031F\030\020\031f\025\013D\037U\030>\004\032\007\007Y\022{E\0361\006BK]\023z\000\002\007\010Q\022p\012\032\007\011U\\l\000\017CKV\016q\010N\0161\006BKC\031m\026\007H\005\027\017>\015E\006F\030\020\022qE;u'\012\\\027E\007TK^\023jE\005I\004G\0222E\034B\012T\025p\002N!7\013F\017Y\022yE\031N\037X\\j\015\013\007\017U\032\u007f\020\002SKU\022}\012\012N\005W\015E\015H\006@\023p\000\000S\030\034\\\011E\017SK\\\025p\000N\0321\006BK]\023z\000\002\007\010Q\022p\012\032\007\011U\\l\000\017CQ\020!$NU\016S\023l\001NS\003U\\r\012\017C\016B\\z\012\013TK^\023jE\034B\012T";
        int packedLength = packed.length();
        char segmentLength = '\034';
        // Puts the shared flag in lenient mode when the class initializes.
        setStrict(false);
        int offset = -1;
        int seed = 38;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // every character is xored with the seed and a key that cycles over seven values
            do {
                int key;
                // The key depends only on the position within the segment, so index 7 uses the
                // same key as index 0.
                switch (index % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 56;
                        break;
                }
                // The seed is fixed for the whole packed string: 38 in the first pass and 94 in
                // the second.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // Interned so equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            // While characters remain, the one at offset is the length of the next segment.
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            // Reached when the current packed string is used up: the second pass ends the loop,
            // and the first pass switches to the second string.
            if (lastPart) {
                break;
            }
            packed = "16>ghh\017ss\u007f\014I~:3;a\025n\u007f0}h\031=u0f$`Fsy+3*aFjd6g<a\010=b03\036I~:3<a\036i69z$aF~w1}'pF\u007fs\u007fa-e\002'6\035I~:3%k\002xz\u007fu!h\003=u>}&k\022=t:3:a\007y\025I~:3.m\012x67r;$\010r6\012A\004>F\021Hx:k8a\005is;3<k\015xx\u007f\005Py;v$\027=u0~8k\010xx+`hh\017x6(z<l\017s6\012I~:3%k\002xz\u007f\027=\u007f,3&k\022=}1|?jJ=d:r,m\010z6\024Sy+3)$\021uy3vhj\023pt:ar$\015I~:3-j\005rr6}/$\006|p+v:$\017^y1e-v\022xr\u007f~'`\003q\011=w+3$m\010x6\011=w+3$m\010x6\034\\6(|:`Fjw,3-|\026xu+v,$\007i63z&aF\015I~:3-j\005rr6}/$";
            packedLength = packed.length();
            segmentLength = '\012';
            // Set to -1 so the loop's offset++ starts the second string at index 0, with a first
            // segment length of 10.
            offset = -1;
            seed = 94;
            lastPart = true;
        }
        STRINGS = decoded;
        DEFAULT_LABEL = STRINGS[26];
        NO_OP_PROGRESS = (done, total) -> {};
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public abstract TreeNode createBuilder();

    public void setOwner(Transform3D transform) {
        this.owner = transform;
    }

    public Transform3D getOwner() {
        return owner;
    }

    public ImportReport getErrorLog() {
        return errorLog;
    }

    public EntryMeta getResult() {
        return result;
    }

    /**
     * Stores a new PropertyMap built from the argument rather than the argument itself.
     */
    public void setNodes(PropertyMap propertyMap) {
        this.nodes = new PropertyMap(propertyMap);
    }

    public PropertyMap getNodes() {
        return nodes;
    }

    public PropertyMap getGroups() {
        return groups;
    }

    public BoundingBox getGeometry() {
        return geometry;
    }

    /**
     * Returns null while the bounding box is not valid, for example before any geometry has been
     * added.
     */
    public Point3d getRootScene() {
        return !BoundingBox.isValid(geometry) ? null : geometry.getCenter();
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    protected void setFileLength(long l) {
        this.fileLength = l;
    }

    /**
     * Records the file's size as the progress total; for a missing file the total becomes 0.
     */
    public void readFile(File file) {
        boolean strictMode = isStrict();
        if (file.exists()) {
            setFileLength(file.length());
            if (!strictMode) {
                return;
            }
        }
        setFileLength(0L);
    }

    /**
     * Keeps the ImportReport created by the field initializer.
     */
    public BaseSceneLoader() {
    }

    /**
     * Each construction while RuntimeFlags.mode() is non-zero inverts the shared strict flag. Two
     * such constructions in a row therefore bring it back to its earlier value, and every loader
     * sees the change.
     */
    public BaseSceneLoader(ImportReport importReport) {
        super();
        boolean strictMode = isStrict();
        this.errorLog = importReport;
        if (RuntimeFlags.mode() != 0) {
            setStrict(!strictMode);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBeforeLoad() {
    }

    /**
     * Uses LoaderBase's basePath, when set, instead of the file for the base name and the URL
     * given to the parser. The file itself is always what gets read. baseName is the name without
     * extension, so for example "part.obj" gives "part". File-not-found and other I/O errors are
     * logged, not thrown, and loaded still becomes true. Parse failures from parseReaderAt do
     * propagate.
     */
    private void loadFromFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        this.sourceFile = file;
        URL url = null;
        File file2;
        if (this.basePath != null) {
            file2 = new File(this.basePath);
        } else {
            file2 = file;
        }
        this.baseName = FilenameUtils.getBaseName(file2.getName());
        this.parentDir = file.getParentFile();
        try {
            url = file2.toURI().toURL();
        } catch (MalformedURLException malformedUrl) {
            Log.logger.debug(Log.stackTrace(malformedUrl));
        }
        readFile(file);
        // The try-with-resources closes the first stream; a fallback stream opened in the catch is
        // closed by parseReaderAt's finally block.
        try (InputStream stream = this.openInputStream(file)) {
            try {
                this.parseReaderAt(new InputStreamReader(stream, FileImportFlags.encoding), url);
            } catch (UnsupportedEncodingException invalidCharset) {
                Log.logger.error(STRINGS[37] + FileImportFlags.encoding + STRINGS[29] + file);
                Log.logger.error(invalidCharset.getMessage());
                Log.logger.info(STRINGS[14]);
                // Retries with the platform default charset when the configured encoding name is
                // not supported.
                this.parseReader(new InputStreamReader(this.openInputStream(file)));
            }
        } catch (FileNotFoundException notFound) {
            Log.logger.error(STRINGS[0]);
            Log.logger.error(Log.stackTrace(notFound));
        } catch (IOException io) {
            Log.logger.error(STRINGS[23]);
            Log.logger.error(Log.stackTrace(io));
        }
        this.loaded = true;
    }

    private InputStream openFileStream(String s) throws FileNotFoundException, IOException {
        return openInputStream(new File(s));
    }

    /**
     * Every file read in this class goes through this method, so a subclass can override it to
     * supply the bytes from elsewhere.
     */
    protected InputStream openInputStream(File file) throws FileNotFoundException, IOException {
        return new FileInputStream(file);
    }

    public Scene load(String s) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        return loadFile(new File(s));
    }

    /**
     * Parses only on the first call for this instance; the Scene result is always null.
     */
    public Scene loadFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!this.loaded) {
            this.loadFromFile(file);
        }
        return null;
    }

    public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!this.loaded) {
            this.loadUrl(url);
        }
        return null;
    }

    public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!this.loaded) {
            this.parseReader(reader);
        }
        return null;
    }

    /**
     * LoaderBase's baseUrl, when set, replaces the stream's URL as the URL passed to the parser.
     * available() only estimates the bytes readable without blocking, so the progress total can be
     * below the real size for network streams. Any IOException, including from opening, becomes a
     * FileNotFoundException naming the URL.
     */
    private void loadUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        URL base = url;
        if (this.baseUrl != null) {
            base = this.baseUrl;
        }

        try (InputStream stream = url.openStream()) {
            setFileLength(stream.available());
            try {
                this.parseReaderAt(new InputStreamReader(stream, FileImportFlags.encoding), base);
            } catch (UnsupportedEncodingException invalidCharset) {
                Log.logger.error(STRINGS[31] + FileImportFlags.encoding + STRINGS[13] + stream);
                Log.logger.error(invalidCharset.getMessage());
                Log.logger.info(STRINGS[4]);
                this.parseReader(new InputStreamReader(stream));
            }
        } catch (IOException io) {
            throw new FileNotFoundException(STRINGS[10] + url);
        }
        this.loaded = true;
    }

    /**
     * Parses with no URL, so parseRecord receives null and error messages in parseTokens carry a
     * null name.
     */
    private void parseReader(Reader r) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        this.parseReaderAt(r, null);
        this.loaded = true;
    }

    /**
     * Every failure from parseTokens, including Errors, is rethrown as ParsingErrorException
     * carrying only the message. The reader is always closed, and a failure while closing throws
     * its own ParsingErrorException, which replaces any exception already in flight.
     */
    private void parseReaderAt(Reader reader, URL url) throws FileNotFoundException {
        Reader bufferedReader = reader;
        if (!(bufferedReader instanceof BufferedReader)) {
            bufferedReader = new BufferedReader(reader);
        }
        try {
            this.parseTokens(bufferedReader, url);
        } catch (IOException io) {
            throw new ParsingErrorException(io.getMessage());
        } catch (Throwable failure) {
            throw new ParsingErrorException(failure.getMessage());
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException io) {
                throw new ParsingErrorException(io.getMessage());
            }
        }
        this.loaded = true;
    }

    /**
     * Hook run before parseTokens, parseLines and createParser start reading, so a subclass can
     * clear its per-parse state there.
     */
    public void onReset() {
    }

    /**
     * The progress step grows with the input size. A 50,000,000-byte file exceeds 20,000,000, so
     * the step is 1000, and progress is reported at records 0, 1000, 2000 and so on. The check
     * runs before lineNumber is incremented, so the first record always reports. The done count is
     * the running sum of parseRecord's return values.
     */
    private void parseTokens(Reader reader, URL url) throws IOException {
        boolean strictMode = isStrict();
        this.onReset();
        long l = 0;
        int step = 100;
        if (this.fileLength > 20000000L) {
            step = 1000;
        }
        if (this.fileLength > 200000000L) {
            step = 10000;
        }
        if (this.fileLength > 2000000000L) {
            step = 100000;
        }

        // Used only in error messages; FilenameUtils.getBaseName returns null for a null URL
        // string.
        String name = FilenameUtils.getBaseName(url != null ? url.toString() : null);
        StreamTokenizer streamtokenizer = SettingValueParser.createTokenizer(reader);
        while (true) {
            // In lenient mode each pass reads one token and returns at end of input or when
            // cancelled is set.
            if (!strictMode && (streamtokenizer.nextToken() == StreamTokenizer.TT_EOF || this.cancelled)) {
                return;
            }
            switch (streamtokenizer.ttype) {
                // A word token starts a record that parseRecord consumes. An exception there is
                // logged with the tokenizer's line number and parsing continues with the next
                // token.
                case StreamTokenizer.TT_WORD:
                    try {
                        l += this.parseRecord(streamtokenizer, url);
                        if (this.lineNumber % step == 0) {
                            this.reportProgress(Long.valueOf(l), Long.valueOf(this.fileLength));
                        }
                    } catch (Exception exception) {
                        Log.logger.error(STRINGS[28] + name + STRINGS[2] + streamtokenizer.lineno());
                        Log.logger.error(Log.stackTrace(exception));
                    }
                    ++this.lineNumber;
                    break;
                // End-of-line tokens appear only if the tokenizer reports them, and they are
                // skipped.
                case StreamTokenizer.TT_EOL:
                    break;
                // Any other token type, such as a number, a quoted string or an ordinary
                // character, ends the parse; parseReaderAt turns this into a
                // ParsingErrorException.
                default:
                    throw new IncorrectFormatException(STRINGS[25] + streamtokenizer.sval + STRINGS[16] + streamtokenizer.lineno());
            }
            if (strictMode) {
                throw new IncorrectFormatException(STRINGS[25] + streamtokenizer.sval + STRINGS[16] + streamtokenizer.lineno());
            }
        }
    }

    /**
     * Default record parser: logs at debug level, reads no tokens and adds 0 to the progress
     * count. Subclasses override it and return how much they consumed.
     */
    public int parseRecord(StreamTokenizer streamtokenizer, URL url) throws IOException {
        Log.logger.debug(STRINGS[18]);
        return 0;
    }

    /**
     * Numbers must arrive as word tokens: if the tokenizer itself parses numbers, nextToken
     * returns TT_NUMBER and this throws. "12" gives 12, while "1.5" fails parseInt and throws
     * IncorrectFormatException with the text and line number.
     */
    public static int readInt(StreamTokenizer streamtokenizer) throws IOException {
        if (streamtokenizer.nextToken() != StreamTokenizer.TT_WORD) {
            throw new IncorrectFormatException(STRINGS[9] + streamtokenizer.lineno());
        }
        try {
            return Integer.parseInt(streamtokenizer.sval);
        } catch (NumberFormatException exception) {
            throw new IncorrectFormatException(STRINGS[30] + streamtokenizer.sval + STRINGS[19] + streamtokenizer.lineno());
        }
    }

    /**
     * Fails unless the next token is a word; quoted strings are rejected as well.
     */
    public static String readWord(StreamTokenizer streamtokenizer) throws IOException {
        if (streamtokenizer.nextToken() != StreamTokenizer.TT_WORD) {
            throw new IncorrectFormatException(STRINGS[36] + streamtokenizer.lineno());
        }
        return streamtokenizer.sval;
    }

    /**
     * Like readInt but accepts anything Float.parseFloat accepts, so "1e3" gives 1000.0.
     */
    public static float readFloat(StreamTokenizer streamtokenizer) throws IOException {
        if (streamtokenizer.nextToken() != StreamTokenizer.TT_WORD) {
            throw new IncorrectFormatException(STRINGS[1] + streamtokenizer.lineno());
        }
        try {
            return Float.parseFloat(streamtokenizer.sval);
        } catch (NumberFormatException exception) {
            throw new IncorrectFormatException(STRINGS[5] + streamtokenizer.sval + STRINGS[35] + streamtokenizer.lineno());
        }
    }

    /**
     * Same contract as readFloat, returning a double.
     */
    public static double readDouble(StreamTokenizer streamtokenizer) throws IOException {
        if (streamtokenizer.nextToken() != StreamTokenizer.TT_WORD) {
            throw new IncorrectFormatException(STRINGS[8] + streamtokenizer.lineno());
        }
        try {
            return Double.parseDouble(streamtokenizer.sval);
        } catch (NumberFormatException exception) {
            throw new IncorrectFormatException(STRINGS[5] + streamtokenizer.sval + STRINGS[34] + streamtokenizer.lineno());
        }
    }

    /**
     * Entry point for the line-by-line path; it does nothing once loaded is true.
     */
    public void ensureLoaded(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!this.loaded) {
            this.loadTextFile(file);
        }
    }

    /**
     * Failures to build the URL and failures while reading are both only logged, and loaded
     * becomes true afterwards in either case.
     */
    private void loadTextFile(File file) {
        this.sourceFile = file;
        File file2;
        if (this.basePath != null) {
            file2 = new File(this.basePath);
        } else {
            file2 = file;
        }
        this.baseName = file2.getName();
        if (this.baseName.contains("")) {
            this.baseName = this.baseName.substring(0, this.baseName.lastIndexOf(""));
        }
        this.parentDir = file.getParentFile();
        try {
            // only checks that the path can be turned into a URL
            file2.toURI().toURL();
        } catch (Exception exception) {
            Log.logger.error(STRINGS[7] + file + STRINGS[12] + exception.getMessage());
        }
        try {
            InputStream inputstream = this.openInputStream(file);
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream, FileImportFlags.encoding);
            this.parseLines(inputstreamreader);

            inputstreamreader.close();
            inputstream.close();
        } catch (Exception exception) {
            Log.logger.error(STRINGS[22] + file + STRINGS[3] + exception.getMessage());
        }
        this.loaded = true;
    }

    /**
     * lineNumber restarts at 0, so parseLine can read it as the zero-based index of the current
     * line. readLine strips line terminators, and an empty input makes no parseLine calls.
     */
    public void parseLines(InputStreamReader reader) throws Exception {
        this.onReset();
        BufferedReader bufferedReader = new BufferedReader(reader);

        lineNumber = 0;
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            this.parseLine(line);
            ++this.lineNumber;
        }
        try {
            bufferedReader.close();
        } catch (Exception exception) {
            Log.logger.debug(Log.stackTrace(exception));
        }
    }

    /**
     * Default line handler ignores every line.
     */
    public void parseLine(String line) throws IOException {
    }

    /**
     * Returns the whole file's bytes when parsing produced a session; it returns null when already
     * loaded or when loading failed.
     */
    public byte[] readBytes(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!this.loaded) {
            return this.loadBinaryFile(file);
        }
        return null;
    }

    /**
     * Sets LoaderBase's baseUrl to the file's URL before parsing, so createParser can see it. A
     * URL failure is logged, recorded in errorLog as an ERROR, marks the loader as loaded and
     * returns null.
     */
    private byte[] loadBinaryFile(File file) {
        this.sourceFile = file;
        File file2;
        if (this.basePath != null) {
            file2 = new File(this.basePath);
        } else {
            file2 = file;
        }
        this.baseName = FileRef.baseNameOf(file2.getName());
        this.parentDir = file.getParentFile();
        try {
            this.baseUrl = file2.toURI().toURL();
        } catch (Exception exception) {
            String msg = STRINGS[24] + file;
            Log.logger.error(msg + STRINGS[3] + exception.getMessage());
            this.errorLog.record(ImportReport.ERROR, msg);
            this.loaded = true;
            return null;
        }
        try {
            InputStream stream = this.openInputStream(file);
            // The capacity from available() is only a starting size; IOUtils.copy reads the stream
            // to its end regardless.
            ByteArrayOutputStream out = new ByteArrayOutputStream(stream.available());
            IOUtils.copy(stream, out);
            stream.close();
            byte[] bytes = out.toByteArray();
            // The parser reads from an in-memory copy, so the same byte array can afterwards be
            // attached to result and returned.
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            BinaryStream binaryStream = new BinaryStream(in);
            this.onReset();
            Session session = this.createParser(binaryStream);
            if (this.result != null) {
                this.result.data = bytes;
                session.addEntry(this.result);
            }
            binaryStream.close();
            // A null session from createParser makes this method return null, though loaded is
            // still set.
            if (session == null) {
                bytes = null;
            }
            this.loaded = true;
            return bytes;
        } catch (Exception exception) {
            // Only a TreeLoader adds its match count to the message; -1 means the count is left
            // out.
            int matchCount = this instanceof TreeLoader ? ((TreeLoader) this).getMatchCount() : -1;
            String matchInfo = matchCount != -1
                    ? new StringBuilder(STRINGS[32]).append(matchCount).append(STRINGS[15]).toString()
                    : "";

            String msg = STRINGS[17] + matchInfo + file;
            Log.logger.error(msg + STRINGS[3] + exception.getMessage());
            Log.logger.error(Log.stackTrace(exception));
            this.errorLog.record(ImportReport.ERROR, msg);
            this.loaded = true;
            return null;
        }
    }

    /**
     * Default binary parser produces no session, so readBytes on a subclass that doesn't override
     * it returns null.
     */
    public Session createParser(BinaryStream binaryStream) throws Exception {
        return null;
    }

    /**
     * Returns null when session or refRecord is null. An entry is built only when notifyAdded is
     * true and thumbnailAsStrip is false. In every other case the session is still refreshed and
     * its events fired, but null is returned. lenient is read once from the shared flag.
     */
    public static EntryMeta createEntry(Session session, File sourceFile, GroupEntry format, boolean notifyAdded, boolean thumbnailAsStrip, boolean preserveSource, boolean preserveExisting, boolean visible, FileRecord refRecord, Transform3D rootOffset, boolean useExisting, boolean allowDuplicate, byte[] data, boolean convert, String titleOverride, String prefix, EntryMeta reference) {
        boolean lenient = isLenient();
        if (session == null || refRecord == null) {
            return null;
        }
        EntryMeta entry = null;
        if (notifyAdded) {
            BaseFolder parent = refRecord.getFolder();
            if (!thumbnailAsStrip) {
                File _sourceFile = sourceFile;
                GroupEntry _format = format;
                // Export happens for any format other than MSZ, or whenever convert is true. With
                // MSZ and convert false, the given data, titleOverride, prefix and rootOffset are
                // used unchanged.
                boolean export = format != Format.MSZ || convert;
                String exportTitle;
                String clientId;
                byte[] exportData;
                Transform3D transform;
                // Anything not already in MSZ format (or when conversion is requested) is exported
                // as an MSZ file into the folder's directory first.
                if (export) {
                    // The MSZ output file sits in the parent folder's directory. It is named from
                    // the source file's name, or from the session title when sourceFile is null,
                    // with FileChecker choosing the final path.
                    Path targetDir = Paths.get(parent.getDirectory().toString());
                    _format = Format.MSZ;
                    FileExtension finalFileExtension = _format.getFileExtension();
                    String fileTitle;
                    if (sourceFile != null) {
                        fileTitle = sourceFile.getName();
                    } else {
                        fileTitle = session.getTitle();
                    }
                    _sourceFile = FileChecker.resolveOutputFile(FilenameUtils.getBaseName(fileTitle), targetDir, finalFileExtension);
                    File exportedDir = null;
                    FileRecord sourceRecord = session.getRecord();
                    clientId = FileImportFlags.getPrefixKey();
                    // The title comes from entry 33 of the string table.
                    exportTitle = STRINGS[33];
                    boolean compressed = false;
                    FileExporter exporter = new FileExporter();
                    exporter.setData(data);
                    exporter.sourceFile = _sourceFile;
                    exporter.targetDir = exportedDir;
                    exporter.title = exportTitle;
                    exporter.clientId = clientId;
                    exporter.source = session;
                    exporter.compressed = compressed;
                    exporter.progressCallback = null;
                    exporter.strict = true;
                    exporter.verified = false;
                    exporter.includeMetadata = false;
                    boolean exportSuccess = exporter.execute();
                    exportData = exporter.getData();
                    // The error line is written when the export fails and also whenever the shared
                    // flag is strict.
                    if (!exportSuccess || !lenient) {
                        Log.logger.error(STRINGS[20] + session.getTitle() + STRINGS[21] + _sourceFile + STRINGS[6] + exporter.logger.getLabel());
                    }

                    sourceRecord.update((entry3) -> entry3.finish());
                    // Exported entries take no root offset; only the unexported branch passes
                    // rootOffset on.
                    transform = null;
                } else {
                    exportData = data;
                    exportTitle = titleOverride;
                    clientId = prefix;
                    transform = rootOffset;
                }
                // The entry is created for the exported file when an export ran, and for
                // sourceFile otherwise. A reference entry supplies a new Settings built from its
                // settings.
                entry = parent.getEntryFactory().newEntry(_sourceFile);
                if (reference != null) {
                    entry.settings = new Settings(reference.settings);
                }
                entry.setPath(_sourceFile.toPath());
                entry.extension = _format.getFileExtension().getExtension();
                // Both casts narrow long values to int, so values above Integer.MAX_VALUE wrap.
                entry.size = (int) refRecord.getSize();
                entry.setSession(session);
                entry.index = (int) session.getIndex();
                entry.visible = visible;
                entry.selected = useExisting;
                entry.data = exportData;
                entry.clientId = clientId;
                entry.title = exportTitle;
                entry.setSelected(useExisting);
                if (transform != null) {
                    entry.setTransform(transform);
                }
                session.addEntry(entry);
                // Only with preserveSource is the entry inserted into the folder, with
                // preserveExisting passed through.
                if (preserveSource) {
                    parent.insert(entry, preserveExisting);
                }
            }
            if (useExisting) {
                session.setActive(true);
            }
            // The session is enabled unless thumbnailAsStrip is set, or useExisting is set while
            // in lenient mode.
            if (!(useExisting && lenient) && !thumbnailAsStrip) {
                session.setEnabled(true);
            }
        }

        // Records are collected before refresh so the colour-change event below carries the
        // pre-refresh list.
        ArrayList oldRecords = new ArrayList<>();
        session.collect(oldRecords);
        session.refresh();
        CellPattern pattern = session.getNodeBuilder() != null ? session.getNodeBuilder().build() : null;
        if (pattern != null) {
            BoundingBox bounds = session.getBounds();
            int count = (int) session.getCount();
            boolean ready = BoundingBox.isValid(bounds);
            // Logs an error when the bounds are valid, there are more than 1000 items, and the
            // largest extent is under twice the pattern scale. For example, a scale of 0.5 with
            // 5000 items and an extent of 0.8 is logged, since 0.8 is less than 1.0.
            if (ready && count > 1000 && bounds.getMaxExtent() < 2.0D * pattern.getScale()) {
                Log.logger.error(STRINGS[11] + count + STRINGS[27] + bounds.getMaxExtent() + "");
            }
        }

        NodeBuilder nodes = session.getNodeBuilder();
        if (allowDuplicate && nodes != null) {
            nodes.fire(new ItemsChangeEvent(ChangeType.GROUP_ADDED, false).withPayload(session.getRecord()));
        }

        if (thumbnailAsStrip && nodes != null) {
            nodes.fire(new ItemsChangeEvent(ChangeType.GROUP_COLOR_MODIFIED, false).withPayload(oldRecords));
        }

        return entry;
    }

    /**
     * Passing null restores NO_OP_PROGRESS, so reportProgress always has a listener to call unless
     * a subclass sets the field itself.
     */
    public void setProgressListener(BiConsumer<Long, Long> biConsumer) {
        boolean strictMode = isStrict();
        if (biConsumer != null) {
            this.progressListener = biConsumer;
            if (!strictMode) {
                return;
            }
        }
        this.progressListener = NO_OP_PROGRESS;
    }

    /**
     * The null check covers a subclass setting the protected field to null directly.
     */
    public void reportProgress(Long aLong, Long aLong2) {
        if (this.progressListener != null) {
            this.progressListener.accept(aLong, aLong2);
        }
    }

    public void onStrictChanged(boolean flag) {
    }

    /**
     * Static setter; the change applies to all loader instances and to createEntry.
     */
    public static void setStrict(boolean flag) {
        strict = flag;
    }

    public static boolean isStrict()
    {
        return strict;
    }

    /**
     * The inverse of isStrict; createEntry uses it to decide export logging and session enabling.
     */
    public static boolean isLenient()
    {
        return !isStrict();
    }
}
