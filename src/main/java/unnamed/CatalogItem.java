package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An entry of a catalog (a task, a location, a frame...): its label, its attributes by column name, its
 * child entries and, where it is scheduled, its times. It is read from an element of a catalog file: the
 * element's attributes are its columns, "name" (else "label", else the tag) its label, "start" and "end"
 * its planned times and "minStart", "maxStart", "minEnd", "maxEnd" the limits it may be moved in.
 */
public class CatalogItem implements NodeValue, NamedPropertySource, ScheduleItem {
    public static final String NAME = "name";
    public static final String LABEL = "label";
    public static final String START = "start";
    public static final String END = "end";

    private String label;
    private CatalogItem parent;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<CatalogItem> children = new ArrayList<CatalogItem>();
    private Calendar start;
    private Calendar end;
    private Calendar originalStart;
    private Calendar originalEnd;
    private Calendar minStart;
    private Calendar minEnd;
    private Calendar maxStart;
    private Calendar maxEnd;
    private boolean moved;
    private int position;

    public CatalogItem(String label) {
        this.label = label;
    }

    /** The entry of a catalog file's element, with the entries of its child elements. */
    public static CatalogItem fromElement(Element element) {
        String name = element.getAttribute(NAME);
        if (name.isEmpty()) {
            name = element.getAttribute(LABEL);
        }
        if (name.isEmpty()) {
            name = element.getTagName();
        }
        CatalogItem setting = new CatalogItem(name);
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node attribute = map.item(i);
            setting.attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        setting.start = calendarOf(setting.attributes.get(START));
        setting.end = calendarOf(setting.attributes.get(END));
        if (setting.start != null && setting.end == null) {
            setting.end = (Calendar) setting.start.clone();
        }
        if (setting.start != null) {
            setting.originalStart = (Calendar) setting.start.clone();
            setting.originalEnd = (Calendar) setting.end.clone();
            setting.minStart = limitOf(setting.attributes.get("minStart"), Long.MIN_VALUE / 2);
            setting.maxStart = limitOf(setting.attributes.get("maxStart"), Long.MAX_VALUE / 2);
            setting.minEnd = limitOf(setting.attributes.get("minEnd"), Long.MIN_VALUE / 2);
            setting.maxEnd = limitOf(setting.attributes.get("maxEnd"), Long.MAX_VALUE / 2);
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                setting.add(fromElement((Element) nodes.item(i)));
            }
        }
        return setting;
    }

    private static Calendar calendarOf(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Date date = TimeUtils.parseDate(text);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Calendar limitOf(String text, long otherwise) {
        Calendar calendar = calendarOf(text);
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(otherwise);
        }
        return calendar;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public CatalogItem getParent() {
        return parent;
    }

    public List<CatalogItem> getChildren() {
        return children;
    }

    public void add(CatalogItem child) {
        child.parent = this;
        children.add(child);
    }

    /** The value of a column: the attribute of that name; the label for "name" and "label" where unset. */
    public String get(String key) {
        String value = attributes.get(key);
        if (value == null && (NAME.equals(key) || LABEL.equals(key))) {
            return label;
        }
        return value;
    }

    public void set(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public Object getProperty(String key, String... args) {
        return get(key);
    }

    /** The entry as a node of the program's trees, with the nodes of its child entries. */
    @Override
    public XmlNode toXmlNode(boolean declaration) {
        XmlNode node = new XmlNode();
        node.setInfo(new NodeInfo(this));
        if (declaration) {
            node.addDeclaration();
        }
        for (CatalogItem child : children) {
            node.addChild(child.toXmlNode(false));
        }
        return node;
    }

    /** The entities assigned to the entry (see MenuActions.editSettings). */
    private final List<SessionShot> members = new ArrayList<SessionShot>();

    public List<SessionShot> getMembers() {
        return members;
    }

    /** Whether entities may be assigned to the entry: it has its times. */
    public boolean isAvailable() {
        return isScheduled();
    }

    /** Plans the entry from start to end (its original times too); a null start leaves it unplanned. */
    public void setTimes(Calendar start, Calendar end) {
        this.start = start == null ? null : (Calendar) start.clone();
        this.end = start == null ? null : (Calendar) (end != null ? end : start).clone();
        this.originalStart = this.start == null ? null : (Calendar) this.start.clone();
        this.originalEnd = this.end == null ? null : (Calendar) this.end.clone();
    }

    /** Whether the entry has times (it is drawn in the time grid). */
    public boolean isScheduled() {
        return start != null && end != null;
    }

    @Override
    public Calendar getStart() {
        return start;
    }

    @Override
    public Calendar getEnd() {
        return end;
    }

    @Override
    public Calendar getMinStart() {
        return minStart;
    }

    @Override
    public Calendar getMinEnd() {
        return minEnd;
    }

    @Override
    public Calendar getMaxStart() {
        return maxStart;
    }

    @Override
    public Calendar getMaxEnd() {
        return maxEnd;
    }

    @Override
    public Calendar getOriginalStart() {
        return originalStart;
    }

    @Override
    public Calendar getOriginalEnd() {
        return originalEnd;
    }

    @Override
    public long getDuration() {
        return isScheduled() ? end.getTimeInMillis() - start.getTimeInMillis() : 0L;
    }

    @Override
    public long getTimeSpan() {
        return getDuration();
    }

    public boolean isMoved() {
        return moved;
    }

    @Override
    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return label;
    }
}
