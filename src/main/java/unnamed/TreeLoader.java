/*
 * Reads a binary stream into a tree of nodes and a tree of sessions, then streams entries into
 * them. createParser reads a header attribute map and takes one of two paths. On the tree path it
 * reads node records and links them to parents by index. buildView then creates a FileRecord and
 * Session per node, recorded in a shared map. loadEntry parses each entry and attaches it to the
 * session found for its node, or hands it to the folder's handler, updating shared counters and
 * timings. On the grouped path, two header strings are checked and the whole read is passed to
 * Session.create.
 */
package unnamed;

import annotations.NotNull;
import org.jogamp.java3d.Transform3D;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class TreeLoader extends BaseSceneLoader {

    /**
     * Filled once by the static block; every lookup below reads a fixed index of this table.
     */
    private static final String[] STRINGS2;

    static {
        // The first call's returned count becomes the start index of the second, so the two blobs
        // fill consecutive slots of one table.
        String[] table = new String[65];
        int count = decodeStrings("I1C6\015P>T2+\037Gq9S:;\025\023j5T10\037Q\0311C*?\030JP>Pd~\020j5T10\037Q\031>V37\025E\003p\004W1Z;\004w\037s\033\001[)m8R~3\024F\\<\0273?\002\002W?C~<\036\002K5V:~\022LM?\027*6\036\002K5T1,\037\012K?X*\026\022F]5Y\021j5T10\037Q\031 [?=\022L^j\027\004K?X*\006]5C?7\027\027j5T10\037Q\0316^0:\022L^pY1:\036Q\003p\002\003p&m8R~3\024F\\<\02761\027FJp^*-[EK?B.-[CJpD;-\010KV>D\022w?S;~\013CM8D~?\013RU9R:\021z?Z.1\025GW$D~,\036C]j\027\006U5P?=\002\012\0311C~;\025VK)\027\005K5Z?.\006K5T1,\037\023z?Z.1\025GW$D~1\035\002R9Y:~\014X<[1)\036Fm)G;-\011J8X,*\030WM#\032j5T10\037Q\0316^0:\022L^pD;-\010KV>Dd~\011J8X,*\030WM# w?\027,;\030MK4\027*1[P\\1S~*\023G\031=X:;\027\002P>C1\002P4\012X$C,7\031WM5D\001X\006I1E;0\017\031t?S;2[P\\1S~7\025\002\0344\02737\025\002\0344\027-", 4, 20, table, 0);
        decodeStrings("T!\\2#\000\004U!F4\004I/D%\005J+['%\005N M%8\007P/[.)\013[\013N*h44\027UE;]%\006K/P%2\026\021t+J/.\001O\007>H23\014R@t\011\021d!D0/\013YI:Z`2\000]Ct\011\014C+O!5\011Hd!E/2\005j\001m\005\014\006C+]!)\011\006S/['%\021\005J+['%\004W/](\001^\034s&L`-\012XB\"\0163`\026HU+H-`\007NH%L`/\003Z\004Q'L7\005K'D)4\001]\013C+Z#2\014LS'F.\013D/J(%#SK*L2\015U+Z4/\027Yk/P%2\026\005N M%8\032fnJ/-\025SI+G4`\006]I F4`\007Y\007<L!$\001_\006W/[%.\021\007@<F50\000X\017i!M%`\021NB+\011\"5\014PS\012u!F4`\013SC+\011\012j!M%,ENB/M\012A'E%\022\000_H<M", 6, 10, table, count);
        STRINGS2 = table;
    }

    // decodes a blob of length-prefixed chunks into the string table, returns the next free index
    private static int decodeStrings(String blob, int firstLength, int mask, String[] table, int count) {
        // Only the first chunk's length comes from the argument; each later length is the single
        // char that follows the previous chunk.
        int chunkLength = firstLength;
        // Starting at -1 makes the increment at the loop top land on 0 for the first chunk and
        // step past the length char afterwards. For example, with a first length of 4, chars 0 to
        // 3 are read, pos becomes 4, the char at 4 gives the next length L, and the next chunk
        // spans 5 to 4+L.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key cycles with period 7 over the position inside the chunk, so the cycle
                // restarts at each chunk.
                switch (k % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 74;
                        break;
                    case 4:
                        key = 74;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 54;
                        break;
                }
                // Each char is XORed with mask XOR key; applying the same XOR again would restore
                // it.
                chars[k] = (char) (chars[k] ^ (mask ^ key));
            }
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // A length char that points past the end makes substring throw
            // StringIndexOutOfBoundsException on the next pass.
            if (pos >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    /**
     * Passed by reference into loadEntry and Session.create, which increment it for each accepted
     * entry; reset to zero at the start of each createParser call.
     */
    private AtomicInteger matchCount = new AtomicInteger(0);

    @Override
    public TreeNode createBuilder() {
        return rootNode;
    }

    public ArrayList<PropertyMap> getItems() {
        return items;
    }

    public TreeNode getRoot() {
        return rootNode;
    }

    public int getMatchCount() {
        return matchCount.get();
    }

    /**
     * Incremented by loadEntry for entries that fail to parse to a valid component or fall outside
     * the EventBus.ids filter.
     */
    private AtomicInteger processedCount = new AtomicInteger(0);

    public int getProcessedCount() {
        return processedCount.get();
    }

public int[] metrics = new int[12];
public int metricCount = 0;
private EventBus session;
protected TreeNode rootNode = new TreeNode();

private String targetName = "";
private BaseFolder options;
private ArrayList<PropertyMap> items;

/**
 * Set only by the second constructor and only when a panel is given; receives the read position as
 * a percentage.
 */
private Consumer<Float> progressListener;
private boolean noTarget;

    public TreeLoader(EventBus bus, BaseFolder fs) {
super();
this.items = new ArrayList<PropertyMap>();
        for (int i = 0; i < metrics.length; i++) {
            metrics[i] = 0;
        }
        this.session = bus;
this.options = fs;
    }

    /**
     * Unlike the first constructor, this one keeps the target name and an optional progress panel.
     */
    public TreeLoader(EventBus bus, BaseFolder fs, ImportReport report, boolean useHierarchy, String fileName, TaskProgressPanel progressListener) {
        super(report);
        this.items = new ArrayList<PropertyMap>();
        this.targetName = fileName;
        if (progressListener != null) {
            // The panel's total is cleared before its update method becomes the listener.
            progressListener.setTotal(0);
            this.progressListener = progressListener::update;
        }
        Arrays.fill(this.metrics, 0);
        this.session = bus;
        this.options = fs;
        // True when there is no folder or the folder has no handler.
        this.noTarget = options == null || options.getHandler() == null;
    }

    /**
     * These run after the static block because static initializers execute in textual order;
     * moving them above it would read a null table.
     */
    public static final String STR_X = STRINGS2[58];
    public static final String STR_Y = STRINGS2[48];
    public static final String STR_Z = STRINGS2[52];
    public static final String STR_A = STRINGS2[29];
    public static final String STR_B = STRINGS2[6];

    @Override
    public Session createParser(BinaryStream input) throws Exception {
        FileRecord fileInfo = (FileRecord) this.nodes.get(STRINGS2[64]);
        if (fileInfo == null) {
            Log.logger.error(STRINGS2[26]);
            return null;
        }

        if (!Application.isAllowed(fileInfo, options)) {
            Log.logger.error(STRINGS2[7]);
            return null;
        }

        long tStart = System.currentTimeMillis();
        // Captured before any read and used as the progress denominator. For example, position 512
        // of 2048 gives 25.0.
        int totalAvailable = input.available();
        this.items = new ArrayList<PropertyMap>();
        this.matchCount.set(0);
        this.processedCount.set(0);

        Session view = null;

        final PropertyMap cacheMap = new PropertyMap();

        long[] timingAccumulators = new long[10];

        PropertyMap attributes = Helpers.readAttributes(input, this.errorLog);
        if (attributes == null) {
            return null;
        }
        name = attributes.getString(STRINGS2[34], null);
        boolean legacy = false;
        int remap = 0;
        boolean grouped = false;
        String attrLayers = (String) attributes.get(STRINGS2[39]);
        if (attrLayers != null) {
            // The attribute is a ';' separated list of entries, each optionally in key=value form,
            // with keys trimmed and lowercased. A value is taken only when the entry splits into
            // exactly two parts.
            String[] layers = attrLayers.split(";");
            for (int i = 0; i < layers.length; i++) {
                String[] parts = layers[i].trim().split("=");
                String key = parts[0].trim().toLowerCase();
                if (key.equals(STRINGS2[17])) {
                    legacy = true;
                } else if (key.equals(STRINGS2[53])) {
                    if (parts.length == 2) {
                        description = parts[1].trim();
                    }
                } else if (key.equals(STRINGS2[19])) {
                    remap = 1;
                } else if (key.equals(STRINGS2[60])) {
                    grouped = true;
                    Log.logger.debug(STRINGS2[14]);
                }
            }
        }

        // The header must carry this attribute, because the cast and the toLowerCase call throw
        // when it is absent. It matches targetName when both agree after trimming and lowercasing.
        boolean merge = legacy || ((String) attributes.get(STRINGS2[45])).toLowerCase().trim().equals(this.targetName.toLowerCase().trim());
        Session source = (Session) this.nodes.get(STRINGS2[32]);
        boolean rootHidden = this.nodes.getBoolean(STRINGS2[8], false);
        Color defaultColor = (Color) this.nodes.get(STRINGS2[42]);
        Layout allowedTypes = (Layout) this.nodes.get(STRINGS2[22]);
        File cacheFolder = (File) this.nodes.get(STRINGS2[54]);
        // The limit is checked before each entry and stops only once the count exceeds it. With
        // limit 2, three entries are matched before the loop breaks.
        int limit = this.nodes.getInt(STRINGS2[51], Integer.MAX_VALUE);
        boolean includeHidden = this.nodes.getBoolean(STRINGS2[1], true);
        boolean restoreLayers = this.nodes.getBoolean(STRINGS2[55], true);

        if (!grouped) {
            rootNode.setProps(new PropertyMap());
            rootNode.setName(targetName);
            PropertyMap props = rootNode.getProps();
            props.put(STRINGS2[28], attributes);
            PropertyMap rootProps = new PropertyMap();
            rootProps.put(STRINGS2[11], attributes.get(STRINGS2[44]));
            props.put(STRINGS2[33], rootProps);
            props.put(STRINGS2[35], merge);

            List<TreeNode> raw = new ArrayList<TreeNode>();
            List<TreeNode> roots = new ArrayList<TreeNode>();
            Map<Integer, TreeNode> byEntry = new HashMap<Integer, TreeNode>();

            // Records for which readProps returns null are skipped and get no TreeNode.
            int nodes = input.readInt();
            for (int i = 0; i < nodes; i++) {
                PropertyMap nodeProps = Session.readProps(input, this.name, this.description);
                if (nodeProps != null) {
                    int indexEntry = (Integer) nodeProps.get(STRINGS2[36]);
                    String nodeName = (String) nodeProps.get(STRINGS2[4]);
                    int lkid = (nodeProps.containsKey(STRINGS2[30])) ? (Integer) nodeProps.get(STRINGS2[59]) : Integer.MIN_VALUE;
                    TreeNode trs = new TreeNode();
                    raw.add(trs);
                    trs.setProps(new PropertyMap()); // store map
                    PropertyMap tnProps = trs.getProps();
                    tnProps.put(STRINGS2[20], nodeProps);
                    trs.setName(remap != 0 ? targetName : nodeName);
                    // A later record with the same index replaces the earlier one in this map.
                    byEntry.put(indexEntry, trs);
                    if (lkid == Integer.MIN_VALUE) {
                        Log.logger.debug(new StringBuilder()
                                .append(STRINGS2[62])
                                .append(trs.getName())
                                .append(STRINGS2[18])
                                .append(indexEntry).toString());
                        roots.add(trs);
                    }
                }
            }
            // Linking happens in a second pass, so a parent that appears after its child in the
            // stream still resolves. A missing or unknown parent index puts the node directly
            // under rootNode.
            for (TreeNode tr2 : raw) {
                PropertyMap trProps = tr2.getProps();
                PropertyMap props2 = (PropertyMap) trProps.get(STRINGS2[20]);
                int id = (Integer) props2.get(STRINGS2[56]);
                int parent = (props2.containsKey(STRINGS2[59])) ? (Integer) props2.get(STRINGS2[59]) : Integer.MIN_VALUE;
                TreeNode parentNode = parent != Integer.MIN_VALUE ? byEntry.get(parent) : null;
                if (parentNode != null) {
                    parentNode.addChild(tr2);
                } else {
                    rootNode.addChild(tr2);
                }
            }

            Log.logger.debug(STRINGS2[61]);
            PropertyMap v = new PropertyMap();
            // buildView fills v with each node's session and file record; v is passed below as
            // loadEntry's groupProps.
            view = buildView(source, rootNode, this.session, fileInfo, defaultColor, includeHidden, rootHidden, this.errorLog, v);
            if (view != null) {
                view.bind(this);
            }
            this.groups.put(STRINGS2[50], view);

            rootNode.apply(true);
            Log.logger.debug(STRINGS2[15]);

            int blockRemaining = 0;
            // A chunked stream gives an explicit entry count. Otherwise, entries are read until
            // available reports zero.
            boolean chunkedStream = input.readBoolean();
            if (chunkedStream) {
                blockRemaining = input.readInt();
            }

            int lastStep = 0;

            // The post-decrement runs the body exactly blockRemaining times; a count of 3 gives
            // three iterations.
            while (chunkedStream ? blockRemaining-- > 0 : input.available() > 0) {
                if (matchCount.get() > limit) {
                    break;
                }
                try {
                    // Only a probe, so a stream that throws here ends the loop instead of failing
                    // inside the parser.
                    input.available();
                } catch (Exception exc) {
                    Log.logger.error(STRINGS2[49]);
                    break;
                }

                long position = input.position();
                float progress = 100f * position / totalAvailable;
                // Progress is reported only when the whole percent changes. Going from 24 to 25.3
                // reports, while a following 25.8 does not.
                if (Math.floor(progress) != lastStep) {
                    lastStep = (int) Math.floor(progress);
                    if (progressListener != null) {
                        progressListener.accept(progress);
                    }
                    reportProgress(position, (long) totalAvailable);
                }

                // cacheMap is passed as loadEntry's statistics map v, and v as its groupProps.
                // record is null, so each entry's destination comes from byEntry.
                GeometricComponent component = loadEntry(input, name, description,
                        restoreLayers, owner, allowedTypes, cacheFolder, includeHidden,
                        rootHidden, null, options, byEntry, rootNode, v, errorLog, timingAccumulators, cacheMap, matchCount, processedCount);

                // loadEntry returns null only when parsing throws or yields no component or an
                // invalid one, so the first such entry ends the read. Filtered entries come back
                // non-null and the loop continues.
                if (component == null) {
                    break;
                }
            }
            if (this.errorLog != null) {
                this.errorLog.add(ImportReport.KEY_MESSAGE, STRINGS2[16] + matchCount);
            }

            // entries statistics
            for (Iterator iterator = cacheMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry event = (Map.Entry) iterator.next();
                int offset = (Integer) event.getKey();
                int times = (Integer) event.getValue();
                if (this.errorLog != null) {
                    this.errorLog.add(ImportReport.KEY_MESSAGE, STRINGS2[21] + GeometricComponent.label(offset) + STRINGS2[13] + times);
                }
            }

            // Whole elapsed seconds split into minutes and remainder; 135 s gives 2 and 15.
            long tPassed = (System.currentTimeMillis() - tStart) / 1000;
            long minutes = tPassed / 60;
            long secondsFull = tPassed - 60 * minutes;
            Log.logger.info(String.format(STRINGS2[31], minutes, secondsFull));
            Log.logger.info(String.format(STRINGS2[63]));

            // Slots hold nanoseconds, so dividing by 1E9 and truncating logs whole seconds per
            // phase.
            Log.logger.info(STRINGS2[40] + (int)(timingAccumulators[0] / 1E9));
            Log.logger.info(STRINGS2[9] + (int)(timingAccumulators[1] / 1E9));
            Log.logger.info(STRINGS2[12] + (int)(timingAccumulators[2] / 1E9));
            Log.logger.info(STRINGS2[24] + (int)(timingAccumulators[3] / 1E9));
            Log.logger.info(STRINGS2[3] + (int)(timingAccumulators[4] / 1E9));
            Log.logger.info(STRINGS2[2] + (int)(timingAccumulators[5] / 1E9));

        } else {

            // Both header strings are compared ignoring case; a mismatch returns null before
            // result is set.
            String head = input.readUTF();
            if (!STRINGS2[43].equalsIgnoreCase(head)) {
                return null;
            }
            String def = input.readUTF();
            if (!STRINGS2[5].equalsIgnoreCase(def)) {
                return null;
            }

            view = Session.create(input, this.name, description, source, remap != 0 ? targetName : null,
                    rootNode.getAttributes(), defaultColor, fileInfo, includeHidden,
                    rootHidden, legacy, restoreLayers, owner, allowedTypes, cacheFolder, this.errorLog,
                    timingAccumulators, cacheMap, matchCount, processedCount);

            if (view != null) {
                view.bind(this);
            }
            this.groups.put(STRINGS2[50], view);
        }
        // Reached only when no early return occurred, so a failed call leaves result as it was.
        this.result = new EntryMeta();
        this.result.format = Format.MSZ.toString();
        this.result.name = this.name;
        this.result.description = this.description;
        this.result.grouped = grouped;
        return view;
    }

    /**
     * Slots 0 to 5 of timingAccumulators take nanoseconds for parsing, setting the transform,
     * finding the destination node, looking up its session, applying prefix and postfix, and
     * attaching. Entries that return early add no time.
     */
    public static GeometricComponent loadEntry(BinaryStream source, String name, String description, boolean restoreLayers, Transform3D owner,
                                       Layout allowedTypes, File cacheFolder, boolean expandShortcuts, boolean rootHidden, FileRecord record,
                                       BaseFolder options, Map<Integer, TreeNode> byEntry, TreeNode node, PropertyMap groupProps, ImportReport errors,
                                       long[] timingAccumulators, PropertyMap v, @NotNull AtomicInteger matchCounter, @NotNull AtomicInteger processedCounter) {

        long t0 = System.nanoTime();

        GeometricComponent component = null;
        try {
            component = PageParser.parse(source, options, name, description, restoreLayers);
        } catch (Exception exc) {
            Log.logger.error(STRINGS2[57]);
            Log.logger.error(Log.describe(exc));
            return null;
        }
        if (component != null && !component.isValid()) {
            if (errors != null) {
                errors.add(STRINGS2[37], component.getName());
            }
            component = null;
        }

        // missing or filtered-out entries are only counted
        if (component == null || EventBus.ids != null && !EventBus.ids.contains(component.getIndex())) {
            processedCounter.incrementAndGet();
            return component;
        }

        if (timingAccumulators != null) {
            timingAccumulators[0] += System.nanoTime() - t0;
        }
        t0 = System.nanoTime();

        if (owner != null) {
            component.setTransform(owner);
        }
        if (timingAccumulators != null) {
            timingAccumulators[1] += System.nanoTime() - t0;
        }
        t0 = System.nanoTime();

        Session storage = null;
        FileRecord fr = null;
        String prefix = "";
        String postfix = "";

        // With an explicit record the entry goes to that record's session, and byEntry and node
        // are not consulted.
        if (record != null) {
            fr = record;
            storage = fr.getSession();
        } else {
            // The component key, cast to int, selects the node whose index record matches.
            TreeNode tnDest = byEntry.get((int) component.getKey());
            if (tnDest == null) {
	tnDest = node;
	PropertyMap nodeProps = node.getProps();
	                // Without a matching node the entry falls back to the given node, or to its
	                // first child when the node's props hold this key and it has children.
	                if (nodeProps != null && nodeProps.containsKey(STRINGS2[46])) {
	                    if (node.hasChildren()) {
                    tnDest = node.getChild(0);
}	
	                }
            }
            
            if (timingAccumulators != null) {
                timingAccumulators[2] += System.nanoTime() - t0;
            }
            t0 = System.nanoTime();
            // groupProps works as a node-to-session map with the file record stored as meta, both
            // registered by buildView.
            storage = (Session) groupProps.get(tnDest);
            fr = (FileRecord) groupProps.getMeta(tnDest);

            if (timingAccumulators != null) {
                timingAccumulators[3] += System.nanoTime() - t0;
            }
            t0 = System.nanoTime();
            prefix = tnDest.getProps().getString(STRINGS2[0], "");
            postfix = tnDest.getProps().getString(STRINGS2[38], "");
        }

        if (!"".equals(prefix)) {
            // The prefix and name are joined with "/", so prefix "a" and name "b" give "a/b".
            component.setProperty(STRINGS2[47], prefix + "/" + component.getName(), false);
        }

        if (!"".equals(postfix)) {
            component.setProperty(STRINGS2[27], postfix, false);
        }

        if (timingAccumulators != null) {
            timingAccumulators[4] += System.nanoTime() - t0;
        }
        t0 = System.nanoTime();

        // The size is truncated to int before being passed to the handler.
        int spaceIncrement = (int) component.getSize();

        // Counted before dispatch, so an entry counts as matched whichever branch receives it.
        matchCounter.incrementAndGet();
        // The folder's handler takes the entry when shortcuts are expanded and a handler exists.
        // Otherwise, the destination session attaches it directly.
        if (expandShortcuts && options != null && options.getHandler() != null) {
            options.getHandler().onEntry(component, fr, allowedTypes, rootHidden, spaceIncrement, cacheFolder);
        } else {
            storage.attach(component);
        }
        component.finish();
        if (timingAccumulators != null) {
            timingAccumulators[5] += System.nanoTime() - t0;
        }
        t0 = System.nanoTime();

        // add to statistics
        if (v != null) {
            // Counts entries per component index, so three entries with index 7 leave 7 mapped to
            // 3.
            v.put(component.getIndex(), v.getInt(component.getIndex(), 0) + 1);
        }
        // Logs at every 10000th match.
        if (matchCounter.get() % (10 * 1000) == 0) {
            Log.logger.debug(STRINGS2[41] + matchCounter.get());
        }

        return component;
}

@Override
public void parseLines(InputStreamReader reader) throws Exception {
}

    /**
     * Recursively creates a FileRecord and Session for node and its subtree, registering each in
     * groupProps. Returns the session made for node, or null when node or parentRecord is null.
     */
    public static Session buildView(Session parent, TreeNode node, EventBus main, FileRecord parentRecord, Color defCol, boolean includeHidden, boolean rootHidden,
                                    ImportReport errorLog, PropertyMap groupProps) {

        if (node == null || parentRecord == null) {
            return null;
        }
        PropertyMap props0 = node.getProps();
        boolean merge = props0.getBoolean(STRINGS2[35], false);

        boolean isSingle = node.hasOnlyChild();

        // merge shortcut name settings
        if (merge && isSingle) {

            // invoke method recursively
            return buildView(parent, node.getChildren().get(0), main, parentRecord, defCol, includeHidden, rootHidden, errorLog, groupProps);
        }


        // For a root with one child, the child's shortcut text is loaded into Settings, one key is
        // removed, and the rest is stored back in multiline form under another key.
        if (isSingle && node.getParent() == null) {
            PropertyMap nprops = node.getChildren().get(0).getProps();
            PropertyMap properties0 = (PropertyMap) nprops.get(STRINGS2[20]);
            String layerShortcut = properties0 != null ? (String) properties0.get(STRINGS2[25]) : null;
            Settings shortcuts = new Settings();
            if (layerShortcut != null) {
                shortcuts.appendText(layerShortcut);
            }
            shortcuts.remove(STRINGS2[10]);
            if (properties0 != null) {
                properties0.put(STRINGS2[23], shortcuts.toMultiline());
            }
        }

        FileRecord fileInfo = null;
        fileInfo = FileRecord.create(parent, (PropertyMap) node.getProps().get(STRINGS2[20]), main, node.getName(), node.getAttributes(),
                defCol, parentRecord, includeHidden, rootHidden, errorLog);

        // The new record's session replaces the argument and becomes the return value.
        parent = fileInfo.getSession();

        // store view for each node
        groupProps.register(node, parent, fileInfo);
        // add views for its node's children
        if (node.getChildren() != null) {
            for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext(); ) {
                TreeNode childNode = (TreeNode) iterator.next();
                // Children get a null parent session and this node's record as parent record.
                // Their returned sessions are not kept, because registration in groupProps is the
                // effect that matters.
                buildView(null, childNode, main, fileInfo, defCol, includeHidden, rootHidden, errorLog, groupProps);
            }
        }
        return parent;
    }

}
