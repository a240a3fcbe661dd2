package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class SceneGroup extends MapAccessor implements NodeValue {
    public DataFile getItem(int index) {
        if (index < 0 || index >= order.size()) {
            return null;
        }
        return entries.get(order.get(index));
    }

    private final String key;
    private final List<BaseFolder> order;
    private final Map<BaseFolder, DataFile> entries;
    public SceneGroup(String key) {
        this.key = key;
        order = new ArrayList<>();
        entries = new HashMap<>();
    }
    public void addItem(@NotNull DataFile dataFile) {
        BaseFolder mode = dataFile.getFolder();
        if (!order.contains(mode)) {
            order.add(mode);
        }
        entries.put(mode, dataFile);
    }
    @Override
    public XmlNode buildTree(boolean all) {
        XmlNode result = new XmlNode();
        result.setInfo(new NodeInfo(this));
        for(BaseFolder b : order) {
            DataFile dataFile = entries.get(b);
            if (dataFile != null) {
                CatalogPlanItem catalogPlanItem = new CatalogPlanItem(b.getName(), dataFile);
                result.add(catalogPlanItem.buildTree(false));
            }
        }
        if (all) {
            result.expandAll();
        }
        return result;
    }
    @Override
    public Object invoke(String operation, String... args) {
        if (operation.equals(strings[10])) {
            return getLabel();
        }
        if (operation.equals(strings[5]) || operation.equals(strings[11]) || operation.equals(strings[12])) {
            return getName();
        }
        return "";
    }
    @Override
    public Collection<MenuItem> createWidgets(Object event) {
        List<MenuItem> widgets = new ArrayList<>();
        boolean mode = false;
        String title = getName();
        MenuItem titleItem = new BoldMenuItem(new Messages(title));
        titleItem.copy();
        widgets.add(titleItem);
        String modeTitle = "";
        if (event instanceof TreeEventDispatcher) {
            modeTitle = strings[6];
        } else if (event instanceof SiteMarker) {
            modeTitle = strings[1];
        }
        widgets.add(new SeparatorEntry());
        Messages message = new Messages(strings[7] + modeTitle);
        Runnable callback = () -> {
        };
        IndentedMenuItem menuItem = new IndentedMenuItem(message,  mode, "", callback);
        widgets.add(menuItem);
        widgets.add(new SeparatorEntry());
        return widgets;
    }
    @Override
    public String getIconName() {
        return null;
    }
    @Override
    public String getTitle() {
        return "";
    }
    @Override
    public String getName() {
        return key;
    }
    @Override
    public long getSize() {
        return 0;
    }
    @Override
    protected boolean applyKey(String key, boolean expanded) {
        return false;
    }
    @Override
    public boolean isModified() {
        return false;
    }
    @Override
    public String getOwnerName() {
        return null;
    }
    @Override
    public boolean acceptsName(String s, boolean b) {
        return false;
    }
    @Override
    public boolean isLocked() {
        return false;
    }
    @Override
    public boolean checkState(boolean b, boolean b1) {
        return false;
    }
    @Override
    public String getSourcePath() {
        return null;
    }
    @Override
    protected boolean applyDate(Date date, boolean b) {
        return false;
    }
    @Override
    public Object getAttribute(String s) {
        return null;
    }
    @Override
    protected Settings getSettings() {
        return null;
    }
    @Override
    public void setAttribute(String s, Object o, boolean b) {}
    @Override
    public void removeAttribute(String s, boolean b) {}
    @Override
    protected DesktopOpener getLauncher() {
        return null;
    }
    @Override
    public void applyState(boolean b, boolean b1) {}
    @Override
    public Stream<Cell> columns() {
        return Stream.of(ReportField.values());
    }
    @Override
    public Access getAccess(Cell col, Object object) {
        return Access.READ_ONLY;
    }
    @Override
    public Object getValue(Cell col) {
        ReportField field = col.unwrap(ReportField.class);
        if (field == null) {
            return super.getValue(col);
        }
        else {
            switch (field) {
                case NUM_CAMPAIGNS:
                    return order.size();
                default:
                    Log.logger.error(strings[8] + getClass().getSimpleName() + strings[3] + col + "");
                    return null;
            }
        }
    }
    @Override
    public boolean setValue(@Nullable Cell column, @Nullable Object value, boolean ctrlPressed)
    {
        return false;
    }
    private static final String [ ] strings ;
    // Decodes the string table: chunks are length-prefixed and XOR-ed with a seed and a rotating mask.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "\017/.\021\013\016 c\000v\"/\022'7\021\004\017/.\021\005A(,\006>\005\006<,\001n\004\017/.\021";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int offset = -1;
        int seed = 121;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "Ia\"A7cnT}gP\017sgmB\u007fr&E/eG0s>\000\014n`\"C>j;E/mS\u007f\005G}m@/\005Ln`P3\005TfvY:\003Kj{";
            dataLength = data.length();
            chunkLength = '\u000b';
            offset = -1;
            seed = 56;
            secondPart = true;
        }
        strings = decoded;
    }
}
