package unnamed;

import annotations.Nullable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

public class ContentSource extends MapAccessor implements NodeValue {
    protected String name;
    private Path subPath;
    @Nullable
    private String fileName;
    private Path baseDir;
    protected final List<BaseFolder> items = new ArrayList();
    protected List<Integer> indices;
    private final Settings attributes = new Settings();
    private NodeTree cachedTree;
    private boolean dirty;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string tables; after the first chunk each chunk is preceded by its length.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "\011I-\001C\011\013\025Hx\007H\011e\011O,\026\020)N7\004\000\030-\037\006+\034U\036&\037\006\004\024G5\026\005\016O,\037E\013\023Hx\007H\011e\016T=\026\0144Ix\005A\0000\037\0067\025\000\023.N=SS\0030\010E=SI\037e\011N7\004N\0213H.\022L\005!ZU-\021\000\034$\016Nx\002@\006\003\021C!\007\011I-\001C\0116";
        int packedLength = "\011I-\001C\011\013\025Hx\007H\011e\011O,\026\020)N7\004\000\030-\037\006+\034U\036&\037\006\004\024G5\026\005\016O,\037E\013\023Hx\007H\011e\016T=\026\0144Ix\005A\0000\037\0067\025\000\023.N=SS\0030\010E=SI\037e\011N7\004N\0213H.\022L\005!ZU-\021\000\034$\016Nx\002@\006\003\021C!\007\011I-\001C\0116".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 73;
        boolean secondTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            packed = "='Pfg\005z3Pa7\004n(Kq\004v(Qp";
            packedLength = "='Pfg\005z3Pa7\004n(Kq\004v(Qp".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 46;
            secondTable = true;
        }
        STRINGS = decoded;
    }

    @Override
    public String getName() {
        return this.name != null ? this.name : "";
    }

    public void setBaseDir(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path getFilePath() {
        if (this.fileName == null || this.baseDir == null) {
            return null;
        }
        Path dir = this.baseDir;
        if (this.subPath != null) {
            dir = dir.resolve(this.subPath);
        }
        return dir.resolve(this.fileName);
    }

    public String getDisplayName() {
        return getName();
    }

    public List<BaseFolder> getItems() {
        return this.items;
    }

    public ContentSource(String name, List<Integer> list) {
        this.name = name;
        addIndices(list);
    }

    private void addIndices(List<Integer> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        if (this.indices == null) {
            this.indices = new ArrayList();
        }
        this.indices.addAll(list);
    }

    public void setFileName(@Nullable String fileName) {
        this.fileName = fileName;
    }

    public boolean setSubPath(String source) {
        try {
            this.subPath = Paths.get(source);
            return true;
        } catch (Exception e) {
            Log.logger.error(STRINGS[8] + source + STRINGS[9] + e.getMessage());
            return false;
        }
    }

    public void resolveItems(List<BaseFolder> list) {
        Counter[] flags = BaseFolder.getCounters();
        if (CollectionUtil.isEmpty(list) || CollectionUtil.isEmpty(this.indices)) {
            return;
        }
        this.items.clear();
        for (Integer index : this.indices) {
            this.items.add(list.get(index.intValue()));
        }
        this.indices = null;
    }

    public void onNodesAdded(List<SiteCoordinateSystem> nodes) {
        markDirtyFor(nodes);
    }

    public void onNodesChanged(List<SiteCoordinateSystem> nodes) {
        markDirtyFor(nodes);
    }

    public void onNodeAdded(SiteCoordinateSystem node) {
        List nodes = new ArrayList();
        nodes.add(node);
        markDirtyFor(nodes);
    }

    public void onNodeRemoved(SiteCoordinateSystem node) {
        List nodes = new ArrayList();
        nodes.add(node);
        markDirtyFor(nodes);
    }

    private void markDirtyFor(List<SiteCoordinateSystem> nodes) {
        Counter[] flags = BaseFolder.getCounters();
        if (CollectionUtil.isEmpty(this.items) || CollectionUtil.isEmpty(nodes)) {
            return;
        }
        for (SiteCoordinateSystem node : nodes) {
            if (this.items.contains(node)) {
                this.dirty = true;
                if (flags != null) {
                    return;
                }
            }
        }
    }

    private synchronized NodeTree buildTree() {
        Counter[] flags = BaseFolder.getCounters();
        if (!this.dirty && this.cachedTree != null) {
            return this.cachedTree;
        }
        List<String> mimeTypes = new ArrayList<>();
        for (Object item : this.items) {
            ((SiteCoordinateSystem) item).getModel().getDefinitions().visit(node2 -> {
                if (!mimeTypes.contains(node2.getName()) && node2.isGroupable()) {
                    mimeTypes.add(node2.getName());
                }
                return true;
            });
        }
        List<SceneGroup> groups = new ArrayList<>();
        for (String mimeType : mimeTypes) {
            SceneGroup group = new SceneGroup(mimeType);
            groups.add(group);
            for (Object item : this.items) {
                ((SiteCoordinateSystem) item).getModel().getInstances().visit(rawContentKey -> {
                    if (mimeType.equals(rawContentKey.getName())) {
                        group.addItem(rawContentKey);
                        return false;
                    }
                    return true;
                });
            }
        }
        this.cachedTree = new NodeTree();
        this.cachedTree.setContent((NodeValue) this);
        for (SceneGroup group2 : groups) {
            NodeTree child = new NodeTree();
            child.setContent((NodeValue) group2);
            this.cachedTree.addChild(child);
        }
        this.dirty = false;
        return this.cachedTree;
    }

    public XmlNode buildStructure(StructureType type, boolean updateRewritePaths) {
        Counter[] flags = BaseFolder.getCounters();
        NodeTree tree = new NodeTree();
        tree.setContent((NodeValue) this);
        XmlNode note = tree.build(false);
        boolean addGroups;
        switch (type) {
            case GROUP_STRUCTURE:
                for (Object item : this.items) {
                    SiteCoordinateSystem campaign = (SiteCoordinateSystem) item;
                    NodeValue structure = campaign.getStructure(type);
                    if (structure != null) {
                        note.addChild(structure.toXml(false));
                    }
                }
                addGroups = flags == null;
                break;
            case SITE_STRUCTURE:
                addGroups = true;
                break;
            default:
                addGroups = false;
                break;
        }
        if (addGroups) {
            NodeTree tree2 = buildTree();
            if (tree2 != null) {
                tree2.forEachChild(node -> {
                    note.addChild(((SceneGroup) ((NodeTree) node).getContent()).toXml(false));
                });
            }
        }
        if (updateRewritePaths) {
            note.updateRewritePaths();
        }
        return note;
    }

    public boolean hasMatchingNode() {
        Counter[] flags = BaseFolder.getCounters();
        for (Object item : this.items) {
            if (((SiteCoordinateSystem) item).isMatching()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<MenuItem> createMenuItems(Object obj) {
        String hint;
        Counter[] flags = BaseFolder.getCounters();
        List<MenuItem> items = new ArrayList<>();
        String name = getName();
        MenuItem item = new BoldMenuItem(new Messages(name));
        item.emphasize();
        items.add(item);
        boolean hasMatchingNode = hasMatchingNode();
        if (obj instanceof TreeEventDispatcher) {
            hint = STRINGS[5];
            if (flags == null && obj instanceof SiteMarker) {
                hint = STRINGS[1];
            }
        } else if (obj instanceof SiteMarker) {
            hint = STRINGS[1];
        } else {
            hint = "";
        }
        if (hasMatchingNode) {
            MenuItem hiddenItem = new IndentedMenuItem(STRINGS[7], null);
            hiddenItem.hide();
            items.add(hiddenItem);
        } else {
            items.add(new SeparatorEntry());
            items.add(new IndentedMenuItem(new Messages(STRINGS[2] + hint),
                    false, "", () -> {}));
            items.add(new SeparatorEntry());
        }
        return items;
    }

    @Override
    public Stream<Cell> getPropertyKeys() {
        return Stream.of(ReportField.values());
    }

    @Override
    public Access getAccess(Cell key, Object host) {
        return Access.READ_ONLY;
    }

    @Override
    public Object getValue(Cell key) {
        ReportField fieldId = key.unwrap(ReportField.class);
        if (fieldId == null) {
            return super.getValue(key);
        }
        switch (fieldId) {
            case NUM_CAMPAIGNS:
                return this.items.size();
            default:
                Log.logger.error(STRINGS[6] + getClass().getSimpleName() + STRINGS[12] + key + "");
                return null;
        }
    }

    @Override
    public boolean setValue(@Nullable Cell cell, @Nullable Object value, boolean sync) {
        return false;
    }

    @Override
    public String getKind() {
        return "";
    }

    @Override
    public Object lookupValue(String prop, String... args) {
        if (prop.equals(STRINGS[3]) || prop.equals(STRINGS[4]) || prop.equals(STRINGS[10])) {
            return getName();
        }
        if (prop.equals(STRINGS[15])) {
            return getKind();
        }
        return "";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public long getSize() {
        return 0L;
    }

    @Override
    protected boolean checkOption(String option, boolean value) {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public String getOwner() {
        return null;
    }

    @Override
    public boolean isValidName(String value, boolean alreadyTrimmed) {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean matchesFilter(boolean target, boolean allowDisabled) {
        return false;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    protected DesktopOpener getDataSource() {
        return null;
    }

    @Override
    protected boolean isModifiedSince(Date after, boolean inclusive) {
        return false;
    }

    @Override
    public Object getAttribute(String key) {
        return this.attributes.get(key);
    }

    @Override
    protected Settings getAttributes() {
        return this.attributes;
    }

    @Override
    public void putAttribute(String key, Object value, boolean force) {
        this.attributes.put(key, value);
    }

    @Override
    public void removeAttribute(String key, boolean b) {
        this.attributes.remove(key);
    }

    @Override
    public void configure(boolean evaluateComponentType, boolean evaluateX) {
    }
}
