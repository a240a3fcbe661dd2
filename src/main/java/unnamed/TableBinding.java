package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class TableBinding extends ValueBinding<TableData> {
    private JTable table;
    private static final String[] strings10;

    static {
        // decodes the string table; the second block uses another key
        String[] decoded = new String[6];
        int count = 0;
        String data = "=p(s\023\006't*a\002$\012K9!h\002>W\016bm";
        int dataLength = data.length();
        int chunkLength = '\u0005';
        int pos = -1;
        int key = 1;
        boolean secondBlock = false;
        while(true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0: mask = 106; break;
                    case 1: mask = 16; break;
                    case 2: mask = 69; break;
                    case 3: mask = 7; break;
                    case 4: mask = 119; break;
                    case 5: mask = 77; break;
                    default: mask = 63; break;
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
            data = "6g(l\027\005'`(r\013\004S`2>";
            dataLength = data.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 25;
            secondBlock = true;
        }
        strings10 = decoded;
    }

    public EntryContainer getEntryContainer() {
        return (EntryContainer) getModel();
    }

    public TableBinding(CellSettingItem ofVector) {
        super(ofVector);

    }

    @Override protected JComponent createComponent() {
        {
            table = new JTable();
            table.setModel(new BindingTableModel(this,
                new Object[][]{},
                new String[]{
                    "", Messages.translate(strings10[4]) + strings10[2], Messages.translate(strings10[0]),
                }
            ));

            JPanel unmanagedPanel = new JPanel();

            unmanagedPanel.setPreferredSize(new Dimension(SliderUtil.DEFAULT_SIZE.width, 50));
            unmanagedPanel.setMaximumSize(new Dimension(unmanagedPanel.getPreferredSize()));
            final JPanel radiusPanel = unmanagedPanel;
            unmanagedPanel.setVisible(false);

            table.getColumnModel().getColumn(1).setHeaderValue(
                Messages.translate(strings10[1]) + strings10[5] + LengthUnit.current().getSymbol() + "");
            DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
            centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            table.setDefaultRenderer(String.class, centerRenderer);
            DefaultTableCellRenderer cRend1 = new DefaultTableCellRenderer();
            cRend1.setHorizontalAlignment(SwingConstants.RIGHT);
            table.getColumnModel().getColumn(0).setPreferredWidth(23);

            table.getColumnModel().getColumn(1).setPreferredWidth(195);
            table.getColumnModel().getColumn(2).setPreferredWidth(61);
            table.getColumnModel().getColumn(2).setCellRenderer(cRend1);

            BorderLayout borderLayout = new BorderLayout(0, 0);
            radiusPanel.setBorder(BorderFactory.createEmptyBorder(SliderUtil.TOP_INSET, SliderUtil.LEFT_INSET, 0, 0));

            radiusPanel.setLayout(borderLayout);
            JScrollPane scp = new JScrollPane(table);
            radiusPanel.add(scp);
            table.getColumnModel().getColumn(1).setHeaderValue(strings10[3]);

            table.getColumnModel().getColumn(2).setMinWidth(0);
            table.getColumnModel().getColumn(2).setPreferredWidth(0);
            table.getColumnModel().getColumn(2).setMaxWidth(0);

        }

        JComponent p = new JPanel();

        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        p.add(new JScrollPane(table));

        new TableEntryListener(table, getEntryContainer());

        applyValue(new TableData());
        return p;
    }

    @Override
    protected void applyValue(TableData lFormat) {
        SliderUtil.fillTableFromEntries(getEntryContainer(), table);
        table.revalidate();
    }

    @Override
    protected TableData readValue() {
        final Object obj = readModelValue();

        if(obj instanceof TableData)
            return (TableData) obj;

        return new TableData();
    }

    @Override
    public TableData currentValue() {
        return null;
    }
}
