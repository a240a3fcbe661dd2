package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Binding for direction values, laid out on the given panel.
 */
public class PanelBinding extends VectorBinding {
    private static final List<MeasureField> allowedFlags;

    private static final String[] strings;

    static {
        // decodes the string table; the second block uses another key
        String[] decoded = new String[4];
        int count = 0;
        String data = "\014\024&a!\014.\017Sp\024f>%\021a\\_r8>QZnTl\012\022\032NhO,1 \021PZ";
        int dataLength = data.length();
        int chunkLength = '\u0004';
        int pos = -1;
        int key = 93;
        boolean secondBlock = false;
        while(true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0: mask = 10; break;
                    case 1: mask = 20; break;
                    case 2: mask = 32; break;
                    case 3: mask = 97; break;
                    case 4: mask = 90; break;
                    case 5: mask = 101; break;
                    default: mask = 93; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if(secondBlock)
                break;
            data = "y\006v:\0322\014LO}=H'\016VC~s\0346\004]U2<\006;\026\030B{!\0154\033QI| \020QHa6\034$O\010\0122$\0326\037\030\025";
            dataLength = data.length();
            chunkLength = '\'';
            pos = -1;
            key = 50;
            secondBlock = true;
        }
        strings = decoded;
        allowedFlags = CollectionUtil.listOf(new MeasureField[]{
                MeasureField.DIRECTION3, MeasureField.DIRECTION3_INVARIANT}
        );
    }

    protected JPanel panel = null;
    protected DirectionPickListener options;

    protected PanelBinding(CellSettingItem vector, JPanel panela) {
        super(vector);
        if(!allowedFlags.contains(vector.getConfig()))
            throw new IllegalArgumentException(strings[2]);
        panel = panela;
    }

    public PanelBinding(CellSettingItem vector, DirectionPickListener options, JPanel panel) {
        this(vector, panel);
        this.options = options;
    }

    @Override
    protected JComponent createComponent() {
        DirectionPickPanel pnl_rootV = new DirectionPickPanel(getCurrentValue(), true, true, context.getConfig(), getState(), panel);
        pnl_rootV.setLayout(new LayoutBuilder(strings[3], strings[1], strings[0]).build());
        pnl_rootV.setListener(options);

        pnl_rootV.setTarget(VectorMath.forCell(getSlot()));
        pnl_rootV.handleInput(transform(readValue()));

        pnl_rootV.setHandler(this::applyValue);

        this.view = pnl_rootV;
        return view;
    }
}
