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
    private static boolean licensed;
    private static final String[] strings;

    public static synchronized boolean loadNativeLibraries() {
        String libraryPath = System.getProperty(strings[16]);
        int debugMode = Counter.getLevel();
        Log.logger.debug(String.format(strings[3], libraryPath));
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
                for (String part : libraryPath.split("")) {
                    Path path = Paths.get(part).resolve(strings[9]);
                    Log.logger.error(String.format(strings[12], path, (path.toFile().exists())));
                }
                Log.logger.error(strings[4] + ule);
                Log.logger.error(Log.stackTraceOf(ule));
                Log.logger.error("");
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
            result.set(true);
        } catch (UnsatisfiedLinkError ule2) {
            Log.logger.error(strings[0] + Log.stackTraceOf(ule2));
        }
        return result.get();
    }

    public static boolean checkLicense() {
        final int debugMode = Counter.getMode();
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

    @Override
    public TreeNode createBuilder() {
        throw new LicenseException();
    }

    public static Session importModel(final File file, final String outputPath, final Item3 options) {
        final long beginTime = System.currentTimeMillis();
        if (!checkLicense()) {
            Log.logger.info(strings[33]);
            return null;
        }
        final long licenseCheck = System.currentTimeMillis();
        Log.logger.info(strings[28] + (licenseCheck - beginTime));
        Log.logger.info(String.format(strings[10], file));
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
        byte[] zeeish = converter.getBuffer().toByteArray();
        final byte[] copy = zeeish;
        TreeLoader loader = null;
        final boolean wut = !options.isStrict();
        final BinaryStream stream = new BinaryStream(new ByteArrayInputStream(zeeish));
        Session session;
        try {
            loader = new TreeLoader(EventBus.getInstance(), record.getFolder());
            final PropertyMap params = new PropertyMap();
            params.put(strings[31], options.isStrict());
            params.put(strings[30], record);
            params.put(strings[17], wut);
            loader.setNodes(params);
            loader.createParser(stream);
            final PropertyMap builder = loader.getGroups();
            session = builder.get(strings[8], Session.class, null);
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
            createEntry(session, null, Format.MSZ, true, options.isStrict(), true, options.isMerged(), false, record, null, options.getTolerance(), options.getMaxDepth(), zeeish, true, loader.getName(), loader.getDescription(), null);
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
        Log.logger.info(strings[18] + extension.toUpperCase() + strings[27] + (finalTime - beginTime));
        return session;
    }

    static {
        // Two encoded blobs of length-prefixed chunks, each chunk XOR-ed with the blob key and a position mask
        String[] decoded = new String[35];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = '$';
        int key = 11;
        int offset = -1;
        boolean secondBlob = false;
        while (true) {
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
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u001b';
            key = 85;
            offset = -1;
        }
        strings = decoded;
    }
}
