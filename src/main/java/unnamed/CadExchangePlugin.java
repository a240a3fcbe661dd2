/*
 * Sets up a CAD-import plugin. initialize loads native libraries and checks a license into the
 * available flag, and only when both succeed does it create the STEP, IFC, FBX and DXF
 * sub-plugins, register each with ItemKind.GROUP and map string keys to its reader class in
 * ModelConverter. loadFile imports one ModelImportEntry through ModelImporter while temporarily
 * swapping the thread's context class loader. All log and key text comes from the strings table
 * filled by the first static block, and because static blocks run in textual order it is ready
 * before the second block builds the FileExtension constants.
 */
package unnamed;

import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.STEP_Reader;

import annotations.UsedReflectively;

import java.io.File;
import java.io.IOException;
import java.util.List;

@PluginInfo(libraryPath = "lib/CADExchange/", nativeLibraryPath = "Plugin_STEP/lib_64bits/CADExchange")
@UsedReflectively
public class CadExchangePlugin implements Plugin {

    /**
     * These constants and the grouped arrays below are assigned in the last static block, from
     * entries of the strings table.
     */
    public static final FileExtension solidFormat;
    public static final FileExtension surfaceFormat;
    public static final FileExtension meshFormat;
    public static final FileExtension wireFormat;
    public static final FileExtension pointFormat;
    public static final FileExtension solidFormats[];
    public static final FileExtension meshFormats[];
    public static final FileExtension wireFormats[];
    public static final FileExtension pointFormats[];

    @UsedReflectively
    public CadExchangePlugin() {}

    /**
     * Returns the imported session, or null when the import or its logging throws; any Throwable
     * is logged with its stack trace and not propagated.
     */
    static Session loadFile(ModelImportEntry item, ClassLoader loader) {
        File file = item.getFile();
        String name = item.getSource().getName();
        Session session = null;
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        boolean changed_loader = false;
        try {
            // The loader is swapped only for a non-null argument, and changed_loader makes the
            // finally block restore the previous one only in that case, even when the import
            // throws.
            if(loader != null) {
                Thread.currentThread().setContextClassLoader(loader);
                changed_loader = true;}
            session = ModelImporter.importModel(file,file.getName(),item);
            Log.logger.info(name + strings[15] + file);
            Log.logger.info(name + strings[23]+ session);
        } catch (Throwable err) {
            Log.logger.error(name + strings[17] + file);
            Log.logger.error(Log.stackTraceOf(err)); }
        finally {
            if(changed_loader)
                Thread.currentThread().setContextClassLoader(oldLoader); }
        return session;
    }

    /**
     * Stays false until initialize both loads the native libraries and passes the license check;
     * isAvailable reports it.
     */
    boolean available;
    ClassLoader classLoader;
    @Override
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
    @Override
    public void collect(Object value, List<MenuItem> menuItems) {}
    @Override
    public boolean isAvailable() {
        return available;
    }
    private static StepPlugin stepPlugin;
    private static IfcPlugin ifcPlugin;
    private static FbxPlugin fbxPlugin;
    private static DxfPlugin dxfPlugin;
    @Override
    public boolean initialize(EventBus bus, PluginManager man) {
        try {
            // The && skips the license check when the libraries fail to load; if either call
            // throws, the assignment never happens and available keeps its previous value, false
            // on a fresh instance.
            available = ModelImporter.loadNativeLibraries() && ModelImporter.checkLicense();
            Log.logger.info(strings[19]);
        } catch (Throwable error) {
            Log.logger.error(strings[7]);
            Log.logger.error(Log.stackTraceOf(error)); }
        if(!available) {
            Log.logger.error(strings[1]);
            return false; }
        else
            try {
                Log.logger.info(strings[0]);
                // Each format follows the same order: create the sub-plugin, register it with
                // ItemKind.GROUP, then map one or more keys to its reader, with STEP mapped under
                // two keys. A Throwable at any step returns false and leaves earlier registrations
                // in place.
                stepPlugin = new StepPlugin(this);
                ItemKind.GROUP.register(stepPlugin);
                ModelConverter.registerReader(strings[21],STEP_Reader.class);
                ModelConverter.registerReader(strings[2],STEP_Reader.class);
                Log.logger.info(strings[4]);
                ifcPlugin = new IfcPlugin(this);
                ItemKind.GROUP.register(ifcPlugin);
                ModelConverter.registerReader(strings[5],IFC_Reader.class);
                Log.logger.info(strings[18]);
                fbxPlugin = new FbxPlugin(this);
                ItemKind.GROUP.register(fbxPlugin);
                ModelConverter.registerReader(strings[20],FBX_Reader.class);
                Log.logger.info(strings[11]);
                dxfPlugin = new DxfPlugin(this);
                ItemKind.GROUP.register(dxfPlugin);
                ModelConverter.registerReader(strings[10],DXF_Reader.class);
                Log.logger.info(strings[9]);
            return true;
            } catch (Throwable error) {
                Log.logger.error(strings[22]);
                return false;
            }
    }

    @Override
    public boolean accepts(File file) {
        return false;
    }
    @Override
    public Version getInputOptions() {
        return new Version(0, 1);
    }
    @Override
    public Version getOutputOptions() {
        return new Version(1, 4, 2, 0);
    }
    public static void main(String args[]) {
        // Prints two table entries, then blocks until one byte arrives on standard input; a read
        // failure is logged only at debug level.
        System.out.println(strings[8]);
        System.out.println(strings[13]);
        try {
            System.in.read();
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTraceOf(ex)); }
    }
    private static final String strings[];
    static  {
        // Decodes the string table: length-prefixed chunks, the first part XORed with key 7, the second with key 29
        String[] decoded = new String[24];
        // The table holds exactly 24 entries, so the two literals together must yield at most 24
        // chunks.
        int count = 0;
        String value = "<F$%hC\037\034J-+;C\022\013\003\000\015_\027?\026@+-uP\037\034\003%#iZ\033\032PW:K&lXv>Nf;/sV\024\011F1lHs1NJ0luX\016NB5-r[\033\014O&v;^\016\035\003--o^\014\013\003/%yE\033\034J&?;X\010NJ7?;[\023\015F-/~\027\033\034Fc!rD\011\007M$\003=w\023\003\007E \026=w\006\034;Q\025\034N\"8;E\037\011J08~E\037\012\003'e\000\003\010A;*:K&lXv>Nf;/sV\024\011F1lHs1N@,9wSZ\000L7lyRZ\015K&/pR\036\025-b\007l^O\031\006B-+~EZ\036O6+6^\024\025*{\005l}X\010\003B7liR\035\007P7)iR\036\003*{\005\025(a\033l}X\010\003B7liR\035\007P7)iR\036";
        int len = value.length();
        int chunkLength = 37;
        // Starting at -1 makes the first increment land on 0; later increments step past the
        // length character. Example: the first chunk covers positions 0 to 36, position 37 gives
        // the next length, and the next chunk starts at 38.
        int index = -1;
        int key = 7;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = value.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so equal
                // characters at different positions decode differently.
                switch (pos % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < len) {
                chunkLength = value.charAt(index);
                continue;
            }
            // Once the first literal runs out, the loop restarts on the second with initial length
            // 4 and key 29; secondPart ends the loop when that one runs out too.
            if (secondPart)
                break;
            value = "\007M<&\022$K<%r\015%\032M<$!Y\017T\\72\003\020A?\013N\0310;qB\022\000\\=v\003\007M)\020N\031:7oC\017\000\0310;qB\022\000\031\025=\u007f\032vgB\022\031X-vsH\007\035J-3sH\004\0317x\035vDU\003\034X71d_@'}\022vbE\005\027R<2\0032{\001\004'm\034\0061 Q<vBl$T|!5iL\016\023\\+vgB\022\031X-%!N\017\001U=voB\024T[<vsH\007\035J-3sH\004\012N\031*3r^\011\033Wy";
            len = value.length();
            chunkLength = 4;
            index = -1;
            key = 29;
            secondPart = true;
        }
        strings = decoded;
    }
    static {
        solidFormat = new FileExtension(strings[12]);
        surfaceFormat = new FileExtension(strings[16]);
        meshFormat = new FileExtension(strings[6]);
        wireFormat = new FileExtension(strings[14]);
        pointFormat = new FileExtension(strings[3]);
        // solidFormats groups the solid and surface extensions; the other arrays wrap one
        // extension each.
        solidFormats = new FileExtension[]{solidFormat, surfaceFormat};
        meshFormats = new FileExtension[]{meshFormat};
        wireFormats = new FileExtension[]{wireFormat};
        pointFormats = new FileExtension[]{pointFormat};
    }
}
