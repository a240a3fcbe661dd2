/*
 * Loads native libraries, activates a license once per class load, and imports a model file into a
 * Session. loadNativeLibraries must succeed before any native model object is built, and
 * importModel calls checkLicense itself before it converts anything. The converter's byte buffer
 * is parsed back by a TreeLoader into a Session, then registered through createEntry. Every log
 * message, library name and the license key come from the strings table, which the static
 * initializer fills when the class loads.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;

public class ModelImporter extends BaseSceneLoader {
    /**
     * Caches a successful activation so later calls to checkLicense skip LicenseManager; once set
     * it is never cleared.
     */
    private static boolean licensed;
    /**
     * Indexed from 0 to 34 by the methods below and filled only by the static initializer.
     */
    private static final String[] strings;

    /**
     * Returns true only if a whole set of System.loadLibrary calls completes. The first set is
     * tried when DebugFlags is enabled, the fallback set otherwise or after a failure.
     */
    public static synchronized boolean loadNativeLibraries() {
        String libraryPath = System.getProperty(strings[16]);
        int debugMode = Debug.getLevel();
        Log.logger.debug(String.format(strings[3], libraryPath));
        // AtomicBoolean serves only as a mutable result holder; it starts false, so any early
        // return before set(true) reports failure.
        AtomicBoolean result = new AtomicBoolean(false);
        if (DebugFlags.isEnabled()) {
            try {
                System.loadLibrary(strings[13]);
                System.loadLibrary(strings[34]);
                System.loadLibrary(strings[11]);
                System.loadLibrary(strings[5]);
                System.loadLibrary(strings[2]);
                System.loadLibrary(strings[19]);
                System.loadLibrary(strings[29]);
                System.loadLibrary(strings[6]);
                System.loadLibrary(strings[7]);
                result.set(true);
                return result.get();
            } catch (UnsatisfiedLinkError ule) {
                // For each entry of the library path property, logs the resolved file and whether
                // it exists, to show where the lookup failed.
                for (String part : libraryPath.split(File.pathSeparator)) {
                    Path path = Paths.get(part).resolve(strings[9]);
                    Log.logger.error(String.format(strings[12], path, (path.toFile().exists())));
                }
                Log.logger.error(strings[4] + ule);
                Log.logger.error(Log.stackTraceOf(ule));
                Log.logger.error("");
                // A non-zero debug level stops after the first set fails; level zero falls through
                // and tries the fallback set.
                if (debugMode != 0) {
                    return result.get();
                }
            }
        }
        // fallback set of libraries
        try {
            System.loadLibrary(strings[22]);
            System.loadLibrary(strings[21]);
            System.loadLibrary(strings[24]);
            System.loadLibrary(strings[26]);
            System.loadLibrary(strings[20]);
            // Reached only if all five fallback loads succeed; the first UnsatisfiedLinkError
            // skips it and leaves the result false.
            result.set(true);
        } catch (UnsatisfiedLinkError ule2) {
            Log.logger.error(strings[0] + Log.stackTraceOf(ule2));
        }
        return result.get();
    }

    /**
     * Any failed activation returns false. A message goes to the logger when one exists, and also
     * to standard error unless the debug mode is 0.
     */
    public static boolean checkLicense() {
        final int debugMode = Debug.getMode();
        if (licensed) {
            return true;
        }
        final String licenseKey = strings[32];
        if (!LicenseManager.Activate(licenseKey)) {
            if (Log.logger != null) {
                Log.logger.error(strings[15]);
                if (debugMode == 0) {
                    return false;
                }
            }
            System.err.println(strings[1]);
            return false;
        }
        licensed = true;
        return true;
    }

    /**
     * Always throws, so this loader cannot be used through the builder path of BaseSceneLoader.
     */
    @Override
    public TreeNode createBuilder() {
        throw new LicenseException();
    }

    /**
     * Returns null when the license check fails or when any exception is raised while loading.
     * Otherwise returns the parsed Session with its metadata filled in.
     */
    public static Session importModel(final File file, final String outputPath, final ModelImportEntry options) {
        final long beginTime = System.currentTimeMillis();
        if (!checkLicense()) {
            Log.logger.info(strings[33]);
            return null;
        }
        final long licenseCheck = System.currentTimeMillis();
        Log.logger.info(strings[28] + (licenseCheck - beginTime));
        Log.logger.info(String.format(strings[10], file));
        // All four output flags are fixed to true and passed unchanged to writeModel.
        boolean lod = true;
        boolean geom = true;
        boolean mesh = true;
        boolean groups = true;
        final ModelData_Model meshModel = new ModelData_Model();
        final FileRecord record = options.getFileRecord();
        BaseFolder folder = null;
        if (record != null) {
            folder = record.getFolder();
        }
        final ModelConverter converter = new ModelConverter(file.toString(), options, meshModel, folder);
        converter.writeModel(outputPath, meshModel, record, lod, geom, mesh, groups);
        // zeeish first holds the converter's raw output. copy keeps that raw array, because zeeish
        // may be replaced by the serialized session below.
        byte[] zeeish = converter.getBuffer().toByteArray();
        final byte[] copy = zeeish;
        TreeLoader loader = null;
        // The third loader parameter is always the inverse of the strict option.
        final boolean wut = !options.isStrict();
        final BinaryStream stream = new BinaryStream(new ByteArrayInputStream(zeeish));
        Session session;
        try {
            // record is dereferenced here without a null check, so a missing file record ends in
            // the catch block and the method returns null.
            loader = new TreeLoader(EventBus.getInstance(), record.getFolder());
            final PropertyMap params = new PropertyMap();
            params.put(strings[31], options.isStrict());
            params.put(strings[30], record);
            params.put(strings[17], wut);
            loader.setNodes(params);
            loader.createParser(stream);
            final PropertyMap builder = loader.getGroups();
            session = builder.get(strings[8], Session.class, null);
            // When the converter is ready, the raw bytes are attached as metadata only while
            // writeSession runs, then detached so the session is registered without them.
            if (session != null && converter.isReady()) {
                final EntryMeta meta = new EntryMeta();
                meta.type = strings[23];
                meta.data = zeeish;
                meta.label = converter.getLabel();
                meta.kind = converter.getKind();
                session.setMeta(meta);
                zeeish = Helpers.writeSession(session, true, true, false, converter.getLabel(), converter.getKind());
                session.setMeta(null);
            }
            // zeeish is either the serialized session or, if the branch above was skipped, the raw
            // converter bytes.
            createEntry(session, null, Format.MSZ, true, options.isStrict(), true, options.isMerged(), false, record, null, options.getTolerance(), options.getMaxDepth(), zeeish, true, loader.getName(), loader.getDescription(), null);
            // A null session fails here and is handled by the catch; after registration, the
            // metadata is pointed back at the raw converter output.
            final EntryMeta meta = session.getMeta();
            meta.data = copy;
            meta.ready = converter.isReady();
        } catch (Exception exc) {
            Log.logger.error(strings[14]);
            Log.logger.error(Log.stackTraceOf(exc));
            return null;
        }
        final long finalTime = System.currentTimeMillis();
        final String extension = FilenameUtils.getExtension(file.toString());
        Log.logger.info(String.format(strings[25], extension.toUpperCase(), file));
        // The elapsed time is measured from the start of the call, so it includes the license
        // check.
        Log.logger.info(strings[18] + extension.toUpperCase() + strings[27] + (finalTime - beginTime));
        return session;
    }

    static {
        // Two encoded blobs of length-prefixed chunks, each chunk XOR-ed with the blob key and a position mask
        String[] decoded = new String[35];
        int count = 0;
        // Each chunk is preceded by a character giving its length, except the first, whose length
        // is set below.
        String blob = "hW\035g0un\034z\000$\033UD[Z\012g pa\033LX)\022@CJZX+\032VX]M\021\"\000\024I]Q\026(\007\024HY\037\024(\022POX\005X$hW\035g0un\034z\000$\033UD[Z\012g pa\034W\0314SZE\034S\021$\026ZIY\011\u007f^\034\002\013rhd[\027r^\014.\005Q\012PV\0325\022FS\034O\0313\033\016\012\031L6}\037\026&\007]\\Y\037\024.\021FKNFX(\025\024^TZX\0042p\012yG\033/\022ZMYMX\0247\u007f\012ULX*\032GYUQ\037}S\011\u007f^\034\002\013}l\u007f[\012\u007f^\034\002\013~KJ^\034\021\u007f^\034\002\013~KJ^/5\022DZYM\034\004JV\0350\020PV\032\004\022PoD|\0275\026P\004OP\014uR\010(\001@CRXXb\000\012\u007f^\034\002\013g~yo\034\015\031LX\"\013]YHLBgVV\012\u007f^\034\002\013wENZ\034\"hW\035g\020[DJZ\0123\026P\012QP\034\"\037\024I]Q\026(\007\024HY\037\012\"\022P,hW\035g0un\034z\000$\033UD[Z\012g pa\033LX+\032WOR\\\035g\032G\012RP\014g\005UFU[\021V^\016&]XC^M\0315\012\032Z]K\020\015UQ\033+\006POtV\034#\026Z";
        int blobLength = blob.length();
        // The first chunk spans 0x3b = 59 characters, so the next length character is read at
        // index 59 and the next chunk starts at 60.
        int chunkLength = '\u003b';
        int key = 11;
        int offset = -1;
        boolean secondBlob = false;
        while (true) {
            // offset points at the length character just read, so the increment moves it to the
            // first character of the chunk.
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // With key 11 and the position-0 mask 55, the character is XOR-ed with 60. The
                // mask cycles every 7 positions within a chunk, restarting at each chunk.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // A length character is read only while one remains; reaching the end finishes the
            // current blob.
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // The second blob is decoded with the same loop, using its own first length of 19 and
            // key 85, and its strings are appended after the first blob's.
            secondBlob = true;
            blob = "6\010K|\015\036\033B\010KiB\030\000B\025N|\015\011!\000B\\U.,$\005\011!\000B\\U \025\024\000\011!\000B\\U9 '1\011!\000B\\U)\033\020\004\005\001\000B|U\010!\000B\\U#2!\024G\022\006tB\016\021\016A\003j\015\003\031\022\016TmH\016\010!\000B\\U,6:\014B\014I}H\006XB\014U#\015\027.\010E|C\011\021B\002N|N\001\021\006AOw\015\007\007XA\012!\000B\\U<\035\007\026B\012\004\010J|\u007f\017\027\015\023B\015\020\004UmB\030\021.\000_|_\031\020J\017I9A\003\027\007\017E|\015\001\021\033H?6\011C9n+0B$^zE\013\032\005\004T9~.?B\011Gj\015\004\033B\015OzH\004\027\007[\006mE\017T\017\016B|AJ\035\021AHvYJ\035\017\021IkY\017\020\012!\000B\\U'\021\021\011B";
            blobLength = blob.length();
            chunkLength = '\023';
            key = 85;
            offset = -1;
        }
        // Published only once both blobs are decoded, so every method sees a filled table.
        strings = decoded;
    }
}
