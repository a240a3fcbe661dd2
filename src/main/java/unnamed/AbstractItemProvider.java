package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class AbstractItemProvider implements Registration {

    public static final CellSettingItem emptyItem;

    public static final int KIND_SECTION = 1;
    public static final int KIND_PAIR = 2;
    public static final int KIND_STACK = 3;

    protected static LayoutBuilder titleBuilder;
    protected static int defaultWidth;

    static LayoutBuilder rootGroup;
    private static AtomicBoolean enabledFlag;
    private static AtomicBoolean visibleFlag;

    private static final String[] strings;

    static {
        // Decodes the string table from two length-prefixed, XOR-encoded blocks
        String[] s = new String[54];
        int idx = 0;
        String raw = "=k$K\015~\016d\014=f8@\012\"X=` \035\035\020=f8@\012\"K-`\010M\025b]1a\015y(z\003T \003y(z\003T \004\032d:K\007\027w2O\015b\\\015\017b%A\016!H=i;s\"P\016=f8@\012\"A\"`%X\020hY\020=f8@\012\"K-`\010M\025b]1a\025\027j;A\014\u007f\016;cwZ\021h\016'`$]\020b@\010=k$K\015~\016d\001t\023\030j4O\025dT1%#F\034-K:q>Z\000\024=f8@\012\"J1i2Z\034R^&`$]\034i\020=f8@\012\"K-`\010M\025b]1a\005\020w6Y\027\015\035q2CY~K q>@\036~\015y(z\003T \003y(z\003T \013\020w6Y\027-G:%dj\035\004d$]Yb@tq8\016\015eKtl#K\024~\016!k3K\013-G \011=f8@\012\"K-`\027=k$K\015~\016d)wY\013l^t7{\016\037dB8}\013\007`2\003\015e\\;p0F\034|m>J\035h@ts6B\014h]td%KYaK2qwA\014y\007\007\027w2O\015hJ$\002d;[\034~\0165vwZ\021h\016=q2C^~\0162j%CY~F;r$\016\015eK9\010\030j4O\025dT1";
        int len = raw.length();
        char chunkLength = '\u0008';
        int pos = -1;
        int xorKey = 39;
        boolean secondPart = false;

        while (true) {
            pos++;
            String chunk = raw.substring(pos, pos + chunkLength);

            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int pattern;
                if ((i % 7) == 0) pattern = 115;
                else if ((i % 7) == 1) pattern = 34;
                else if ((i % 7) == 2) pattern = 112;
                else if ((i % 7) == 3) pattern = 9;
                else if ((i % 7) == 4) pattern = 94;
                else if ((i % 7) == 5) pattern = 42;
                else pattern = 9;
                chars[i] = (char) (chars[i] ^ (xorKey ^ pattern));
                i++;
            } while (i < chars.length);

            s[idx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < len) {
                chunkLength = raw.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            raw = "\014W\011q;\023i\014Q\021,,cm\012X\012p>Ym\006,@\003rr\034\022\014W\011q;\023p\023Q\024i!Yh:[\000y\017\014Z\025z<O?U\030Fy!Ps\035\006 L\026p:H\021 L\026p:H?\021\\\003?>]s\020Q\025\027\014Z\025z<O?U\030Fh:]oE\005J?.Us\011L\026>S\024p?\020y\014X\012B\023[m\012CJy!Ps8\011\014W\011q;\023z\034Q\012\014W\011q;\023i\014Q\021\002>i\025\014W\011q;\023i\014Q\021,,cl\000X\003|<Y{\006&[\012p=N\022\014W\011q;\023i\014Q\021@8Nz\026G\003{\022,@\003rhSyE@\016zhHm\000Q\\?\036)[\011t!RxER\011mhHw\000\024\022m-Y?\014@\003r;\034p\003\024\016\014W\011q;\023p\023Q\024i!Yh\0067Q\013p>Y\020!F\007h&\034v\013\024\022w-\034r\004D\004([\024z\014\014W\011q;\023{\000X\003k-\0115F\011o)[~\021Q\011\014W\011q;\023z\034Q\012$D\026z)N~\013W\003\0141F\007q;L~\027Q\010|1\011\014W\011q;\023z\034Q\013>S\024p?\020y\014X\012B";
            len = raw.length();
            chunkLength = '\u0015';
            pos = -1;
            xorKey = 22;
            secondPart = true;
        }

        strings = s;
        emptyItem = new CellSettingItem(
            new Messages(strings[11]),
            Accessor.NO_PROPERTY,
            new EmptyAccessor(null),
            null
        );
        titleBuilder = new LayoutBuilder().layout(strings[10]);
        defaultWidth = 32;
        rootGroup = new LayoutBuilder()
            .layout(strings[33])
            .columns(strings[53])
            .rows("")
            .constraints("insets 0, wrap 1, fillx");
        enabledFlag = new AtomicBoolean(false);
        visibleFlag = new AtomicBoolean(true);
    }

    @Override
    public JComponent buildComponent(Accessor acc) {
        return SettingEditorFactory.createPanel(buildItems(acc));
    }

    @Override
    public SettingItem[] buildItems(Accessor acc) {
        return new SettingItem[] {
            new GroupSettingItem(
                null,
                new SettingItem[] { buildMainGroup(acc) }
            ),
            new GroupSettingItem(
                null,
                buildExtraGroup(acc)
            ),
            new GroupSettingItem(
                null,
                new SettingItem[] { buildMetaRow(acc) }
            )
        };
    }

    @Override
    public String describe(@NotNull Accessor acc) {
        List<String> parts = new ArrayList<String>();
        addHeaderLines(parts);
        parts.add(strings[28] + acc.getIdentifier());
        String cb = OpaqueTextFlag.getContent();
        SettingItem[] specs = buildItems(acc);
        int i = 0;
        boolean guard = (cb == null);
        while (true) {
            if (guard && i >= specs.length) {
                return String.join("\n", parts);
            }
            specs[i].appendDescription(parts, 0);
            i++;
            guard = true;
        }
    }

    private static void addHeaderLines(List<String> parts) {
        parts.add(strings[16]);
        parts.add(strings[17]);
        parts.add(strings[25]);
        parts.add(strings[23]);
        parts.add(strings[3]);
    }

    @Override
    public GroupSettingItem buildMainGroup(Accessor acc) {
        List<SettingItem> items = new ArrayList<SettingItem>(25);
        Messages opaquenessHint = new Messages(strings[50]);
        items.addAll(buildPrimaryItems(acc));
        List<SettingItem> values = buildSecondaryList(acc);
        items.add(new GroupSettingItem(opaquenessHint, values).withState(enabledFlag));
        return new GroupSettingItem(
            null,
            0,
            rootGroup,
            items.toArray(new SettingItem[items.size()])
        );
    }

    public List<SettingItem> buildPrimaryItems(Accessor acc) {
        return buildFlagsList(
            acc,
            Access.HIDDEN,
            Access.HIDDEN,
            Access.ENABLED,
            Access.ENABLED,
            Access.ENABLED,
            Access.ENABLED,
            Access.HIDDEN,
            Access.ENABLED
        );
    }

    public List<SettingItem> buildFlagsList(
        Accessor acc,
        Access a1,
        Access a2,
        Access a3,
        Access a4,
        Access a5,
        Access a6,
        Access a7,
        Access a8
    ) {
        SixTuple firstGroup = new SixTuple(a2, a3, a4, a5, a6, a8);
        CoordinatePair secondGroup = new CoordinatePair(a1, a7);
        List<SettingItem> items = new ArrayList<SettingItem>();
        addPrimaryGroup(acc, firstGroup, items);
        addSecondaryGroup(acc, secondGroup, items);
        addNameItem(acc, a8, items);
        return items;
    }

    private void addSecondaryGroup(Accessor acc, CoordinatePair coordinates, List<SettingItem> targetItems) {
        List<SettingItem> group = buildSecondaryItems(acc, coordinates);
        LayoutBuilder layout = UiHelper.secondaryStyle();
        layout.constraints("insets 2, wrap 2, fillx");
        targetItems.add(
            new GroupSettingItem(
                null,
                1,
                layout,
                group.toArray(new SettingItem[group.size()])
            )
        );
    }

    private void addPrimaryGroup(Accessor acc, SixTuple flags, List<SettingItem> targetItems) {
        List<SettingItem> group = buildFlagItems(acc, flags);
        LayoutBuilder layout = UiHelper.primaryStyle();
        layout.constraints("insets 5, wrap 1, fillx");
        targetItems.add(
            new GroupSettingItem(
                null,
                1,
                layout,
                group.toArray(new SettingItem[group.size()])
            )
        );
    }

    private void addNameItem(Accessor acc, Access nameAccess, List<SettingItem> targetItems) {
        boolean flag = (OpaqueTextFlag.getContent() != null);
        if (nameAccess == Access.HIDDEN) {
            targetItems.add(null);
            if (!flag) return;
        }
        Messages nameLabel = Messages.NONE;
        List<String> export = ButtonFactory.optionList(
            strings[8],
            strings[52],
            strings[2],
            strings[35]
        );
        ButtonFactory button = new ButtonFactory(
            nameLabel,
            nameLabel,
            null,
            export,
            16,
            Access.ENABLED,
            false,
            JToggleButton.class,
            null,
            null,
            TextControlSpec.NO_ACTION
        );
        TextControlSpec textField = new TextControlSpec(
            nameLabel,
            nameLabel,
            nameAccess,
            JTextField.class,
            0,
            true
        );
        LayoutBuilder valueBuilder = UiHelper.tertiaryStyle();
        targetItems.add(
            new ValueItem(
                new Messages(strings[4]),
                ValueKind.NAME,
                PathKind.SHOWNAME,
                acc,
                valueBuilder,
                textField,
                button
            )
        );
    }

    private List<SettingItem> buildFlagItems(Accessor acc, SixTuple flags) {
        List<SettingItem> specs = new ArrayList<SettingItem>();
        boolean flag = (OpaqueTextFlag.getContent() != null);
        specs.add(createDefaultFieldItem(acc, LayerOption.COLOR, flags.x1()));
        specs.add(createDefaultFieldItem(acc, LayerOption.DRAWN, flags.y1()));
        boolean guard = flag;
        specs.add(createDefaultFieldItem(acc, LayerOption.DRAWN_IN_MAP, flags.x2()));
        specs.add(createDefaultFieldItem(acc, LayerOption.DRAWN_IN_3D, flags.y2()));
        if (flags.x3() == Access.HIDDEN) {
            specs.add(emptyItem);
            if (!guard) return specs;
        }
        specs.add(createLocalizeItem(acc, flags.x3()));
        return specs;
    }

    private List<SettingItem> buildSecondaryItems(Accessor acc, CoordinatePair coordinates) {
        boolean flag = (OpaqueTextFlag.getContent() != null);
        List<SettingItem> items = new ArrayList<SettingItem>();
        boolean guard = flag;
        if (coordinates.min() == Access.HIDDEN) {
            items.add(emptyItem);
            if (guard) addTransparencyItem(acc, coordinates.min(), items);
        } else {
            addTransparencyItem(acc, coordinates.min(), items);
        }
        if (coordinates.max() == Access.HIDDEN) {
            items.add(emptyItem);
            if (!flag) return items;
        }
        addPropagateItem(acc, coordinates.max(), items);
        return items;
    }

    private void addTransparencyItem(Accessor acc, Access access, List<SettingItem> targetItems) {
        if (((Session) acc).supportsTransparency()) {
            ButtonFactory button = new ButtonFactory(
                new Messages(strings[22]),
                Messages.NONE,
                (String) null,
                0,
                access,
                false,
                JCheckBox.class
            );
            targetItems.add(
                new ControlItem(
                    new Messages(strings[51]),
                    LayoutKey.TRANPARENCY,
                    acc,
                    button,
                    null
                )
            );
        }
    }

    private void addPropagateItem(Accessor acc, Access access, List<SettingItem> targetItems) {
        ButtonFactory button = new ButtonFactory(
            new Messages(strings[19]),
            Messages.NONE,
            (String) null,
            0,
            access,
            false,
            JCheckBox.class
        );
        targetItems.add(
            new ControlItem(
                new Messages(strings[48]),
                LayoutKey.PROPAGATE,
                acc,
                button,
                null
            )
        );
    }

    private CellSettingItem createFieldItem(
        Accessor acc,
        LayerOption option,
        Access access,
        Messages none,
        Messages label
    ) {
        if (access == Access.HIDDEN) {
            return emptyItem;
        }
        switch (option) {
            case DRAWN: {
                List<String> options = colorOptions();
                ButtonFactory button = new ButtonFactory(
                    none,
                    label,
                    options,
                    defaultWidth,
                    access,
                    false,
                    JToggleButton.class
                );
                return new ControlItem(
                    new Messages(strings[15]),
                    option,
                    acc,
                    button,
                    null
                );
            }
            case DRAWN_IN_3D: {
                List<String> options = mapOptions();
                ButtonFactory button = new ButtonFactory(
                    none,
                    label,
                    options,
                    defaultWidth,
                    access,
                    false,
                    JToggleButton.class
                );
                return new ControlItem(
                    new Messages(strings[18]),
                    option,
                    acc,
                    button,
                    null
                );
            }
            case DRAWN_IN_MAP: {
                List<String> options = drawOptions();
                ButtonFactory button = new ButtonFactory(
                    none,
                    label,
                    options,
                    defaultWidth,
                    access,
                    false,
                    JToggleButton.class
                );
                return new ControlItem(
                    new Messages(strings[45]),
                    option,
                    acc,
                    button,
                    null
                );
            }
            case COLOR: {
                if (acc instanceof Session) {
                    return new CellSettingItem(
                        new Messages(strings[9]),
                        LayerOption.COLOR,
                        acc,
                        null
                    );
                }
                return new CellSettingItem(
                    new Messages(strings[39]),
                    LayerOption.COLOR,
                    acc,
                    null
                );
            }
            default:
                return emptyItem;
        }
    }

    private CellSettingItem createDefaultFieldItem(Accessor acc, LayerOption option, Access access) {
        return createFieldItem(acc, option, access, Messages.NONE, Messages.NONE);
    }

    protected List<String> colorOptions() {
        return ButtonFactory.optionList(
            strings[14],
            strings[20],
            strings[49]
        );
    }

    protected List<String> drawOptions() {
        return ButtonFactory.optionList(
            strings[29],
            strings[43],
            strings[7]
        );
    }

    protected List<String> mapOptions() {
        return ButtonFactory.optionList(
            strings[1],
            strings[38],
            strings[27]
        );
    }

    public CellSettingItem createLocalizeItem(Accessor acc, Access access) {
        LocalizeHandler handler = new LocalizeHandler(this, "");
        List<String> opts = ButtonFactory.optionList(
            strings[36],
            strings[40]
        );
        ButtonFactory button = new ButtonFactory(
            Messages.NONE,
            Messages.NONE,
            null,
            opts,
            defaultWidth,
            access,
            false,
            JButton.class,
            null,
            null,
            handler
        );
        int texture = (acc instanceof Entity) ? 12 : 26;
        return new ControlItem(
            new Messages(strings[texture]),
            PathKind.LOCALIZE,
            acc,
            button,
            titleBuilder
        );
    }

    public List<SettingItem> buildSecondaryList(Accessor acc) {
        return buildEmptyList(acc, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED);
    }

    public List<SettingItem> buildEmptyList(
        Accessor acc,
        Access a1,
        Access a2,
        Access a3,
        Access a4
    ) {
        return new ArrayList<SettingItem>();
    }

    @Override
    public List<SettingItem> buildExtraGroup(Accessor acc) {
        List<SettingItem> inner = new ArrayList<SettingItem>();
        collectItems(inner, acc);
        List<SettingItem> result = new ArrayList<SettingItem>();
        result.add(
            new GroupSettingItem(
                new Messages(strings[46]),
                0,
                inner.toArray(new SettingItem[0])
            ).withState(visibleFlag)
        );
        return result;
    }

    public boolean collectItems(List<SettingItem> targetItems, Accessor acc) {
        Consumer<WalkableNode> visitor = (node) -> addMatchingItem((TreeNode) node, acc, targetItems);
        TreeWalker walker = TreeWalker.getInstance();
        if (walker.getLogLevel() > 1) {
            Log.logger.debug(strings[42] + acc.getValue(ValueKind.NAME));
        }
        return walker.walk(visitor, acc);
    }

    private boolean addMatchingItem(TreeNode node, Accessor acc, List<SettingItem> targetItems) {
        NamedRef ref = TreeWalker.lookup(node, acc);
        if (ref == null || ref.source == null) {
            return false;
        }
        Cell cell = ref.source;
        targetItems.add(
            new CellSettingItem(
                new Messages(cell.getName()),
                cell,
                acc,
                UiHelper.tertiaryStyle()
            )
        );
        Log.logger.debug(strings[41] + cell.name());
        return true;
    }

    @Override
    public SettingItem buildMetaRow(Accessor acc) {
        return createMetaRow(acc, Access.READ_ONLY, Access.ENABLED, Access.READ_ONLY);
    }

    public SettingItem createMetaRow(
        Accessor acc,
        Access creatorEncoded,
        Access dateEncoded,
        Access modEncoded
    ) {
        LayoutBuilder lb1 = new LayoutBuilder(
            strings[21],
            strings[34],
            strings[37]
        );
        LayoutBuilder lb2 = UiHelper.tertiaryStyle();
        LayoutBuilder lb3 = new LayoutBuilder(strings[0], strings[6], "");
        lb3.constraints(strings[30]);
        List<String> labels = ButtonFactory.optionList(
            strings[47],
            strings[13]
        );
        FormExportAction dateLister = new FormExportAction(this, "", acc);
        TextControlSpec row1 = new TextControlSpec(Messages.NONE, Messages.NONE, creatorEncoded, JTextField.class);
        ButtonFactory row2 = new ButtonFactory(Messages.NONE, Messages.NONE, labels, 32, dateEncoded, false, JButton.class);
        TextControlSpec row3 = new TextControlSpec(Messages.NONE, Messages.NONE, modEncoded, JTextField.class);
        ButtonFactory row4 = new ButtonFactory(
            new Messages(strings[31]),
            Messages.NONE,
            null,
            32,
            Access.ENABLED,
            true,
            JButton.class,
            null,
            null,
            dateLister
        );
        boolean exportEnabled = Features.isExportEnabled();
        return new GroupSettingItem(
            Messages.NONE,
            2,
            lb1,
            (creatorEncoded != null)
                ? new ValueItem(new Messages(strings[5]), ValueKind.CREATOR, acc, row1, lb2)
                : emptyItem,
            (dateEncoded != null)
                ? new ControlItem(new Messages(strings[44]), PathKind.REMOVE, acc, row2, lb3)
                : emptyItem,
            (modEncoded != null)
                ? new ValueItem(new Messages(strings[24]), ValueKind.DATE_CREATED, acc, row3, lb2)
                : emptyItem,
            exportEnabled
                ? new ControlItem(new Messages(strings[32]), ValueKind.EXPORT, acc, row4, null)
                : emptyItem
        );
    }
}
