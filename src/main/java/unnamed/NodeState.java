package unnamed;

import annotations.Nullable;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;

public class NodeState {
    public int[] ids = null;
    public Object payload = null;
    public boolean dirty = false;
    public GeometricComponent parent = null;
    public Object extra = null;
    public Detail owner = null;
    public Transform3D transform = new Transform3D();
    public Point3d position = new Point3d();
    @Nullable
    private Picked source = null;
    public Blueprint scale = null;
    private PickSet items = new PickSet();
    private PickSet otherItems = new PickSet();
    public Point3d center = null;
    public String name = null;
    public Object tag = null;
    public Vector3d normal = null;
    public LabelSet labelSet = new LabelSet();
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public double zoom = 1.0;
    public boolean enabled = false;
    public boolean locked = true;
    public boolean flipped = false;
    public GeometricComponent auxComponent;

    public boolean isLabelValid() {
        if (labelSet == null) {
            return false;
        }
        return this.labelSet.isValid();
    }

    @Nullable
    public Point3d getBounds() {
        if (getSource() != null) {
            return getSource().getNode().getCenter();
        }
        return null;
    }

    @Nullable
    public Picked getSource() {
        return this.source;
    }

    public void setSource(Picked data) {
        if (AudioDevice.developerMode && data != null) {
            Log.logger.debug(strings[14] + data);
        }

        this.source = data != null ? new Picked(data) : null;
    }

    public PickSet getItems() {
        return this.items;
    }

    public PickSet getOtherItems() {
        return this.otherItems;
    }

    public boolean hasParentOrOwner() {
        if (this.parent != null || this.owner != null) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        int[] flags = AudioDevice.getFlags();
        String[] names = new String[]{strings[9], strings[5], strings[22], strings[10], strings[7], strings[17],
                strings[1], strings[21], strings[2]};
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = this.collectLines(names).iterator();
        // without flags, the iterator is checked before each element is read
        boolean checkNext = flags == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return sb.toString();
                }
                checkNext = false;
                continue;
            }

            String line = iterator.next();
            sb.append(strings[15]);
            sb.append(line);
            checkNext = true;
        }
    }

    public List<String> collectLines(String[] names) {
        int[] flags = AudioDevice.getFlags();
        List<String> lines = new ArrayList<>();
        int count = names.length;
        int index = 0;
        // without flags, the bound is checked before each element is read
        boolean checkEnd = flags == null;

        while (true) {
            if (checkEnd) {
                if (index >= count) {
                    return lines;
                }
                checkEnd = false;
                continue;
            }

            String name = names[index];
            String value = strings[20];
            byte field = -1;
            switch (name.hashCode()) {
                case -1396445108:
                    if (name.equals(strings[12])) {
                        field = 9;
                    }
                    break;
                case -409095117:
                    if (name.equals(strings[3])) {
                        field = 3;
                    }
                    break;
                case -257245929:
                    if (name.equals(strings[6])) {
                        field = 5;
                    }
                    break;
                case -156301769:
                    if (name.equals(strings[8])) {
                        field = 1;
                    }
                    break;
                case -70628618:
                    if (name.equals(strings[0])) {
                        field = 4;
                    }
                    break;
                case -56196978:
                    if (name.equals(strings[19])) {
                        field = 0;
                    }
                    break;
                case 416838343:
                    if (name.equals(strings[13])) {
                        field = 6;
                    }
                    break;
                case 1081292027:
                    if (name.equals(strings[18])) {
                        field = 10;
                    }
                    break;
                case 1264083402:
                    if (name.equals(strings[11])) {
                        field = 2;
                    }
                    break;
                case 1295281531:
                    if (name.equals(strings[4])) {
                        field = 7;
                    }
                    break;
                case 2017081381:
                    if (name.equals(strings[16])) {
                        field = 8;
                    }
            }

            // with flags set, a matched entry falls through to the following ones
            switch (field) {
                case 0:
                    if (this.parent == null) {
                        break;
                    }

                    value = this.parent.getLabelText();
                    if (flags == null) {
                        break;
                    }
                case 1:
                    if (this.owner == null) {
                        break;
                    }

                    value = this.owner.getInfo().getDetailText();
                    if (flags == null) {
                        break;
                    }
                case 2:
                    if (this.scale == null) {
                        break;
                    }

                    value = this.scale.getLabelText();
                    if (flags == null) {
                        break;
                    }
                case 3:
                    value = Boolean.toString(this.enabled);
                    if (flags == null) {
                        break;
                    }
                case 4:
                    value = Boolean.toString(this.flipped);
                    if (flags == null) {
                        break;
                    }
                case 5:
                    if (this.auxComponent == null) {
                        break;
                    }

                    value = this.auxComponent.getLabelText();
                    if (flags == null) {
                        break;
                    }
                case 6:
                    if (this.getSource() == null) {
                        break;
                    }

                    value = this.getSource().toString();
                    if (flags == null) {
                        break;
                    }
                case 7:
                    if (this.items == null) {
                        break;
                    }

                    value = this.items.toString();
                    if (flags == null) {
                        break;
                    }
                case 8:
                    if (this.otherItems == null) {
                        break;
                    }

                    value = this.otherItems.toString();
                    if (flags == null) {
                        break;
                    }
                case 9:
                    if (this.labelSet == null) {
                        break;
                    }

                    value = this.labelSet.toString();
                    if (flags == null) {
                        break;
                    }
                case 10:
                    value = this.position.toString();
            }

            lines.add(String.join(" ", name, "", value));

            ++index;
            checkEnd = true;
        }
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] records = new String[23];
        int recordCount = 0;
        String value = "\020\035<wldE\005\037\0050jo\010\006\036&nhhN\030\007\023\0374epdE\005\037\0050jo\005\031\006;bn\003\027\004-\007\020\035<wldE\005\031\006;bn\006\006\020'bru\007\023\0374epdE\005\005\0224ky";
        int padLength = "\020\035<wldE\005\037\0050jo\010\006\036&nhhN\030\007\023\0374epdE\005\037\0050jo\005\031\006;bn\003\027\004-\007\020\035<wldE\005\031\006;bn\006\006\020'bru\007\023\0374epdE\005\005\0224ky".length();
        char charCount = '\u0007';
        int position = -1;
        int cipherKey = 99;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = value.substring(position, position + charCount).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 66;
                        break;
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (cipherKey ^ mask));
                ++charIndex;
            } while (charIndex < chars.length);

            records[recordCount++] = new String(chars).intern();

            if ((position += charCount) < padLength) {
                charCount = value.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            value = "oeB\027\005\007\006pkU\000\012\021\015SmC\031I\007;vvC\027ST\003\011$\000\012lpH\027\033= fiS\006pkU\000\012\021\010skS\033\035\035;m\006seR\027\007\000\001.\012lpH\027\033= fiS\005pgA\036\014";
            padLength = "oeB\027\005\007\006pkU\000\012\021\015SmC\031I\007;vvC\027ST\003\011$\000\012lpH\027\033= fiS\006pkU\000\012\021\010skS\033\035\035;m\006seR\027\007\000\001.\012lpH\027\033= fiS\005pgA\036\014".length();
            charCount = '\u0006';
            position = -1;
            cipherKey = 22;
            lastPart = true;
        }

        strings = records;
        label = strings[19];
    }

    public static final String label;


}
