package unnamed;

import java.awt.Font;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.SwingConstants;

public class SettingEditorFactory {
    private static final String[] strings;
    private static Function<CellSettingItem, ValueBinding<?>> converter;

    // Decodes the class's string table
    static {
        String[] decoded = new String[12];
        int i = 0;
        String data = "(\\\0213DOX\011A\0210OT\014\004\022AD3\010\003WX\"AD@\003\006\025FW0I^\002=n\006\016VP2ET";
        int length = data.length();
        int chunkLen = '\u000e';
        int offset = -1;
        int seed = 106;
        boolean secondStage = false;
        while (true) {
            offset++;
            char[] charArray = data.substring(offset, offset + chunkLen).toCharArray();
            int decode = 0;
            do {
                int mask;
                switch (decode % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                charArray[decode] = (char) (charArray[decode] ^ (seed ^ mask));
                decode++;
            } while (decode < charArray.length);

            decoded[i++] = new String(charArray).intern();
            offset += chunkLen;
            if (offset < length) {
                chunkLen = data.charAt(offset);
                continue;
            }
            if (secondStage) {
                break;
            }
            data = "n\007\020j\004Y\031\\\014\016X(\025\010\003vS\033\020\025\005\006l\007\032\015\025\006\015wS\024_C\001\016p\026U\020S@\026m\026U\034Y\001\021vS\027B\022\003uSDS\025\011\014v\026\001\014\025RN%\025\034\023Y\030\006q\011\003i\034\022\010f\005\026q\032\033\030\025\005S\011\007i\027";
            length = data.length();
            chunkLen = '\u000b';
            offset = -1;
            seed = 57;
            secondStage = true;
        }
        strings = decoded;
        converter = null;
        layout = new LayoutBuilder(strings[8], strings[6], strings[4]);
    }

    public static final LayoutBuilder layout;

    public static void setConverter(Function<CellSettingItem, ValueBinding<?>> c) {
        converter = c;
    }

    static ValueBinding<?> createEditor(CellSettingItem item) {
        MeasureField type = item.getType();
        ValueBinding<?> binding = null;

        if (converter != null && (binding = converter.apply(item)) != null) {
            return binding;
        }

        switch (type) {
            case LENGTH:
            case SURFACE:
            case VOLUME:
            case ANGLE:
            case TIME:
            case INTEGER:
            case SCALE:
            case PERCENTAGE:
            case PIPE_DIAM:
                MeasureSettingItem host;
                if (item instanceof MeasureSettingItem) {
                    host = (MeasureSettingItem) item;
                } else {
                    host = new MeasureSettingItem(item.getLabel(), item.getCell(), item.getAccessor(), item.getLayout());
                }
                return new BoundField(host);
            case POSITION3:
            case ANGLE3:
            case POSITION3_INVARIANT:
            case DISPLACEMENT3_INVARIANT:
            case ANGLE3_INVARIANT:
            case DISPLACEMENT3:
            case DISPLACEMENT3_LITERAL:
            case DISPLACEMENT2_LITERAL:
            case TUPLE2_LITERAL:
                return new TupleBinding(item);
            case DIRECTION3:
            case DIRECTION3_INVARIANT:
                return new PanelBinding(item, new AbstractBinding(Slot.W), null);
            case VERTEX_LIST:
                return new VertexTableBinding(item);
            case PROVIDER_LIST:
                return new TableBinding(item);
            case PIVOT:
                return new DefaultBinding(item);
            case GENERIC_LIST:
                return new ListBinding<>(item);
            case MATRIX3:
            case MATRIX4:
                return new MatrixBinding(item);
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
            case HYPERPATH:
            case PATH:
                return new TextBinding(item);
            case BOOLEAN:
                return new CheckBoxBinding(item);
            case EMPTY:
                return new EmptyBinding(item);
            default:
                Log.logger.error(strings[10]
                        + item.getName() + " " + type + strings[7] + item.readValue().getClass().getSimpleName());
                return null;
        }
    }

    private static GeometricComponent resolveComponent(AbstractPanel panel) {
        if (panel == null) {
            return null;
        }
        return ComponentSource.current();
    }

    // True when clz overrides every listed method of base; false otherwise or on lookup failure.
    public static <T> boolean verifyMethodsUnshadowed(Class<T> base, Class<? extends T> clz, String... methods) {
        try {
            for (Method method : base.getMethods()) {
                String name = method.getName();
                Class[] parameterTypes = method.getParameterTypes();
                for (String methodName : methods) {
                    if (name.equals(methodName) && clz.getMethod(NameRemapper.remapMethod(name, clz, parameterTypes), parameterTypes)
                            .getDeclaringClass() == method.getDeclaringClass()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (NoSuchMethodException | SecurityException e) {
            return false;
        }
    }

    public static void parseSettings(String[] set, PropertyMap settings, PropertyMap reference, List<String> keys) {
        settings.clear();
        reference.clear();
        keys.clear();

        for (int index = 0; index < set.length; index++) {
            String scope = null;
            String control = null;
            String objectId = null;
            boolean offline = false;

            String[] entries = set[index].replace("\t", "").trim().split(";");
            for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                String[] parts = entries[entryIndex].trim().split("=");
                if (parts.length < 2) {
                    continue;
                }

                String key = parts[0].trim();
                StringBuilder s = new StringBuilder(parts[1]);
                if (parts.length > 2) {
                    for (int i = 2; i < parts.length; i++) {
                        s.append("=" + parts[i]);
                    }
                }
                String value = s.toString().trim();

                switch (key.hashCode()) {
                    case -1221270899:
                        if (key.equals(strings[5])) {
                            objectId = value;
                        }
                        break;
                    case -891422895:
                        if (key.equals(strings[3])) {
                            control = value;
                        }
                        break;
                    case 97427706:
                        if (key.equals(strings[11])) {
                            scope = value;
                        }
                        break;
                    case 1602416228:
                        if (key.equals(strings[2])) {
                            offline = strings[1].equalsIgnoreCase(value);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (scope != null && control != null && objectId != null) {
                settings.put(scope, control, Boolean.valueOf(offline));
                reference.put(scope, objectId);
                keys.add(scope);
            }
        }
    }

    public static JLabel createLabel(String label) {
        JLabel jlabel = new JLabel(label);
        Font font = jlabel.getFont();
        jlabel.setHorizontalAlignment(SwingConstants.LEFT);
        String fontName = strings[9];
        jlabel.setFont(new Font(fontName, Font.PLAIN, font.getSize() - 1));
        return jlabel;
    }

    public static NonTextControlSpec createDefaultDescriptor() {
        Class spinnerClass = ObservableSpinner.class;
        return new NonTextControlSpec(null, null, null, spinnerClass, 4, null);
    }

    public static JComponent createComponent(SettingItem descriptor) {
        JComponent component = descriptor.getComponent();
        if (component == null) {
            String message = strings[0];
            String name = descriptor.getName();
            message = message + name;
            Log.logger.debug(message);
            component = new JLabel(message);
        }

        return component;
    }

    public static JComponent createPanel(SettingItem[] modules) {
        JPanel panel = new JPanel();
        EmptyBorder padding = new EmptyBorder(5, 5, 5, 5);
        EtchedBorder etched = new EtchedBorder();
        CompoundBorder border = new CompoundBorder(etched, padding);
        panel.setLayout(layout.createLayout());
        panel.setBorder(border);
        panel.setOpaque(true);
        panel.setVisible(true);

        for (SettingItem module : modules) {
            if (module != null) {
                panel.add(createComponent(module));
            }
        }
        return panel;
    }
}
